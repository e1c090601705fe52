/*
 * Fills the template grid of one category with preview images from the loader. Inflated cells are
 * reused through a PreviewHolder kept in the view tag. Premium templates show two "new" badges
 * while the app is new, that is while fewer than 4 days have passed since the first run or fewer
 * than 4 launches have been counted in AppSettings.
 */
package ru.dalvalia.android.collage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class TemplatePreviewAdapter extends BaseAdapter
{
	
	private int category;

	final ActivityTemplates activity;
	
   	public TemplatePreviewAdapter(final ActivityTemplates activity, final int category)
    {
    	this.activity = activity; 
    	this.category = category;
    }
    
    public int getCount() {return activity.loader.getGroupCount(category);}
    public Object getItem(int pos) {return null;}
    /**
     * Every item reports its category as its id, not its position.
     */
    public long getItemId(int pos) {return category;}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
    	
		View result;
		PreviewHolder holder;
    	
		if (convertView == null)
    	{
			result = activity.getLayoutInflater().inflate(R.layout.item_preview_template, null);
            holder = new PreviewHolder(this);
            holder.newBadgeLeft = (ImageView)result.findViewById(R.id.ImageViewTemplateNew1);
            holder.preview = (ImageView)result.findViewById(R.id.ImageViewTemplatePreview);
            holder.newBadgeRight = (ImageView)result.findViewById(R.id.ImageViewTemplateNew2);
            
            result.setTag(holder);
    	}
    	else
    	{
    		result = convertView;
    		holder = (PreviewHolder)result.getTag();
    	}
    
		if (holder != null)
        {
        	
        	// Either count below 4 keeps the badges: day 10 with run 3 shows them, day 5 with run
        	// 5 hides them.
        	if (activity.loader.isPremium(category, position) && (AppSettings.firstRunTime < 4 || AppSettings.runCounter2 < 4))
        	{
        		holder.newBadgeLeft.setVisibility(View.VISIBLE);
        		holder.newBadgeRight.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		// Badges are hidden explicitly because a recycled cell may still show them.
        		holder.newBadgeLeft.setVisibility(View.INVISIBLE);
        		holder.newBadgeRight.setVisibility(View.INVISIBLE);
        	}
            holder.preview.setImageResource(activity.loader.getPreviewRes(category, position));
        }

    	return result;
    	
    }
};
