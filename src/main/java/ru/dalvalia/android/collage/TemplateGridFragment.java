/*
 * Shows one template category as a pager page. When the loader reports no items for the category,
 * the page is a centered empty-list label. Otherwise it is a grid backed by
 * TemplatePreviewAdapter, whose clicks go to the activity's shared listener. The adapter is
 * created once in the constructor and reused each time the view is created.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TemplateGridFragment extends Fragment 
{
	
	private int category;
	private TemplatePreviewAdapter adapter;
	final ActivityTemplates activity;
	
	/**
	 * category is the page position passed by TemplatePagerAdapter.
	 */
	public TemplateGridFragment(final ActivityTemplates activity, final int category) 
	{
		super();
		this.activity = activity;
		this.category = category;
		this.adapter = new TemplatePreviewAdapter(activity, category);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) 
	{
    	View result = null;
		// A count below 1, including 0, shows the label instead of an empty grid.
		if (activity.loader.getGroupCount(category) < 1)
		{
			TextView textView = new TextView(getActivity());
	        textView.setGravity(Gravity.CENTER);
	        textView.setText(R.string.label_empty_projects);
	        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

	        final LinearLayout layout = new LinearLayout(getActivity()); 
	        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        layout.setGravity(Gravity.CENTER);
	
	        layout.addView(textView);
			result = layout;  
		}
		else
		{
			GridView grid = new GridView(getActivity(), null, android.R.attr.gridViewStyle);
			
			grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Column count, spacing and top padding are read from resources, so they can differ
			// per screen configuration.
			grid.setNumColumns(getResources().getInteger(R.integer.projects_collums_count));
			grid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.template_preview_border));
	  	    grid.setPadding(0, getResources().getDimensionPixelSize(R.dimen.template_preview_border), 0, 0);
	  	    grid.setSelector(R.drawable.selectable_background_main);
	  	    grid.setGravity(Gravity.CENTER);
	  	    
	  	    grid.setAdapter(adapter);
	  	    grid.setOnItemClickListener(activity.itemClickListener);
	  	    result = grid; 
		}
  	    return result;
	    
	}
	
};
