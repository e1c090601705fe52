/*
 * Starts loading the tapped template. The category comes from the pager's current page and the
 * index from the grid position; the task reads the template text in its constructor, on this
 * click's thread.
 */
package ru.dalvalia.android.collage;

import android.view.View;
import android.widget.AdapterView;

class TemplateClickListener implements android.widget.AdapterView.OnItemClickListener 
{

	final ActivityTemplates activity;
	
	TemplateClickListener(final ActivityTemplates activity) {this.activity = activity;}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
    	new TemplateLoadTask(activity, activity.pager.getCurrentItem(), position).execute();
	}

};
