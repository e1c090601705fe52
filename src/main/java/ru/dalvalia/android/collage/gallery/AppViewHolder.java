/*
 * Holds the name and icon views of one app-list row, kept as the row's tag so AppsAdapter.getView
 * refills recycled rows without new view lookups.
 */
package ru.dalvalia.android.collage.gallery;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	
	final AppsAdapter adapter;

	TextView nameView;
	ImageView iconView;

	//----------------------------------------------------------------------------------------------------------------//
	AppViewHolder(AppsAdapter a) {
		super();
		adapter = a;
	}//AppViewHolder
	
}//AppViewHolder

//--------------------------------------------------------------------------------------------------------------------//
