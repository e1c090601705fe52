/*
 * Supplies the four rows of the project action menu, each a title and an icon from two parallel
 * arrays. Rows come in the order ProjectActionDialogListener switches on, 0 to 3. The constructor
 * adjusts both arrays once for the platform level and for the current pager tab, and getView only
 * reads them.
 */
package ru.dalvalia.android.collage;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class ProjectMenuAdapter extends BaseAdapter {

	final ActivityProjects activity;
	private final int[] titles = {
		R.string.menu_item_project1,
		R.string.menu_item_project2,
		R.string.menu_item_project3,
		R.string.menu_item_project4
	};
	private final int[] icons = {
		R.drawable.ic_my_collages_dark,
		R.drawable.ic_action_edit_dark,
		R.drawable.ic_action_remove_dark,
		R.drawable.ic_action_copy_dark
	};
	/**
	 * True above API 11. Otherwise the rows use non-dark icons and the light-theme primary text
	 * colour.
	 */
	private boolean holoTheme = Build.VERSION.SDK_INT > 11;
	private LayoutInflater inflater;

	public ProjectMenuAdapter(ActivityProjects activity, Activity host) {
		super();
		this.activity = activity;
		this.inflater = host.getLayoutInflater();
		// Entries 1 to 3 switch to their non-dark drawables here; entry 0 is set below for both
		// themes.
		if (!this.holoTheme) {
			this.icons[1] = R.drawable.ic_action_edit;
			this.icons[2] = R.drawable.ic_action_remove;
			this.icons[3] = R.drawable.ic_action_copy;
		}
		// On tab 1, the favorites tab, row 0 gets the menu_item_project5 title and a favdel icon.
		// On any other tab it keeps the default title and icon. The arrays are instance fields, so
		// each new adapter starts from the defaults.
		if (this.activity.pager.getCurrentItem() == 1) {
			this.titles[0] = R.string.menu_item_project5;
			if (!this.holoTheme)
				this.icons[0] = R.drawable.ic_action_favdel;
			else
				this.icons[0] = R.drawable.ic_action_favdel_dark;
		} else {
			this.titles[0] = R.string.menu_item_project1;
			if (!this.holoTheme)
				this.icons[0] = R.drawable.ic_my_collages;
			else
				this.icons[0] = R.drawable.ic_my_collages_dark;
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int itemIndex) {
		return itemIndex;
	}

	@Override
	public View getView(int itemIndex, View convertView, ViewGroup parent) {
		final View view;
		final ProjectMenuHolder holder;
		// Rows are recycled. A new row is inflated and its views are cached in a ProjectMenuHolder
		// tag, and a reused row gets its holder back from the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_item_icon, parent, false);
			holder = new ProjectMenuHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.list_item_image);
			holder.title = (TextView) view.findViewById(R.id.list_item_text);
			if (!this.holoTheme) {
				holder.title.setTextColor(this.activity.getResources().getColor(android.R.color.primary_text_light));
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProjectMenuHolder) view.getTag();
		}
		holder.title.setText(this.titles[itemIndex]);
		holder.icon.setImageResource(this.icons[itemIndex]);
		return view;
	}

}
