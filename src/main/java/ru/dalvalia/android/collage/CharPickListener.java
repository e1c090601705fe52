/*
 * Returns the tapped grid character to the caller of the stamps activity, together with the
 * change-mode flag, as an OK result and then closes the activity.
 */
package ru.dalvalia.android.collage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CharPickListener implements AdapterView.OnItemClickListener
{

	final ActivityStamps activity;

	CharPickListener(final ActivityStamps activity) 
    {
		this.activity = activity; 
    	busy = false;
	}

	// Ignores further clicks while one is being handled.
	public boolean busy; 
    
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (busy) return;
		busy = true;
    	try
		{
			Intent intent = new Intent();
		    intent.putExtra("ChangeMode", activity.changeMode);
		    // Grid positions map to characters starting at '!'.
    		intent.putExtra("Text", Character.toString((char)('!' + position)));
		    activity.setResult(Activity.RESULT_OK, intent);
		}
		finally
		{
	    	// The flag is cleared and the activity is finished even if building the result throws;
	    	// in that case no result is set.
	    	busy = false;
			activity.finish(); 
		}
	}

};
