/*
 * Caches one menu row's title and icon views, so recycled rows skip findViewById.
 */
package ru.dalvalia.android.collage;

import android.widget.ImageView;
import android.widget.TextView;

class ProjectMenuHolder {
	TextView title;
	ImageView icon;
	final ProjectMenuAdapter owner;
	
	ProjectMenuHolder(ProjectMenuAdapter owner) {
		super();
		this.owner = owner;
	}
}
