/*
 * Closes the stamps activity on click without setting a result.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final ActivityStamps activity;
    CloseClickListener(final ActivityStamps activity) {this.activity = activity;};
    
	@Override
	public void onClick(View v) {activity.finish();}

};
