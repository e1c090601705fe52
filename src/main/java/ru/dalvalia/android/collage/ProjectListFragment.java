/*
 * Builds one page of the projects pager. The page is a grid of project thumbnails for either the
 * recent list or the favorites list, or a centred message when the chosen list is empty. The grid
 * reuses the activity's shared click and long-click listeners, so every page sends taps to the
 * same handlers. The thumbnail adapter is created once in the constructor and reused each time the
 * view is built again.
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

public final class ProjectListFragment extends Fragment {

	final ActivityProjects activity;
	/**
	 * True shows favoriteProjects and false shows recentProjects; the same flag is handed to the
	 * adapter.
	 */
	private boolean secondTab;
	private ProjectThumbAdapter adapter;

	public ProjectListFragment(ActivityProjects activity, final boolean secondTab) {
		super();
		this.activity = activity;
		this.secondTab = secondTab;
		this.adapter = new ProjectThumbAdapter(this.activity, this.secondTab);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = null;
		// When projectList is null, neither branch runs and null is returned, so the page gets no
		// view.
		if (KDCollage.projectList != null) {
			// The grid appears only when the chosen list has at least one entry. Example: with
			// secondTab true and 0 favorites, the first test fails and the empty message is shown,
			// even if recents hold projects.
			if (!(
				this.secondTab
				&&
				(KDCollage.projectList.favoriteProjects.size() < 1)
			)
			&&
			!(
				!(this.secondTab)
				&&
				(KDCollage.projectList.recentProjects.size() < 1)
			)) {
				GridView projectsView = new GridView(this.getActivity(), null, android.R.attr.gridViewStyle);
				fragmentView = projectsView;
				projectsView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				));
				// Column count, spacing and top padding all come from resources. The top padding
				// equals the vertical spacing, so the first row is spaced like the rows between.
				projectsView.setNumColumns(this.getResources().getInteger(R.integer.projects_collums_count));
				projectsView.setVerticalSpacing(this.getResources().getDimensionPixelSize(R.dimen.template_preview_border));
				projectsView.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.template_preview_border), 0, 0);
				projectsView.setSelector(R.drawable.selectable_background_main);
				projectsView.setGravity(Gravity.CENTER);
				projectsView.setAdapter(this.adapter);
				projectsView.setOnItemClickListener(this.activity.itemClickListener);
				projectsView.setOnItemLongClickListener(this.activity.itemLongClickListener);
			} else {
				// The message is wrapped in a full-size LinearLayout with centre gravity, so it
				// sits in the middle of the page.
				TextView emptyText = new TextView(this.getActivity());
				emptyText.setGravity(Gravity.CENTER);
				emptyText.setText(R.string.label_empty_projects);
				emptyText.setTextColor(this.getResources().getColor(R.color.stamps_color));
				emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				LinearLayout textContainer = new LinearLayout(this.getActivity());
				fragmentView = textContainer;
				textContainer.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				));
				textContainer.setGravity(Gravity.CENTER);
				textContainer.addView(emptyText);
			}
		}
		return fragmentView;
	}


}
