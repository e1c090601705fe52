package ru.dalvalia.android.collage;

import android.os.AsyncTask;

/**
 * Applies the chosen background preset after a short delay.
 */
class PresetApplyTask extends AsyncTask<Integer, Void, Integer>
{
    final BackgroundPanel owner;
    PresetApplyTask(final BackgroundPanel owner) {this.owner = owner;}

    @Override
    protected Integer doInBackground(Integer... num) 
    {
    	// Waits 240 ms off the UI thread, and an interrupt just ends the wait early.
    	try {Thread.sleep(240);} catch (Exception e) {}
        return num[0];
    }

    @Override
    protected void onPostExecute(Integer index) 
    {
    	
    	// The mode is read when the delay ends, and the index must fit that mode's array.
    	switch (owner.popupShowMode)
    	{
	    	case 0:
	        	owner.model.background.fill.mode = 0;
	    		owner.model.background.fill.color = owner.colors[index];
	    		break;
	    	case 1:
	        	owner.model.background.fill.mode = 1;
	    		// The preset is cloned so later edits to the background leave it unchanged.
	    		owner.model.background.fill.colors = owner.colorSets[index].clone();
	    		break;
	    	case 2:
	        	owner.model.background.fill.mode = 2;
	    		owner.model.background.fill.image.loadResource(owner.patternIds[index]);
	    		break;
    	}
    	owner.model.background.update();
    	owner.model.redraw();
    	
    }
};
