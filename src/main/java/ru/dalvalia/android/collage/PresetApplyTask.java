/*
 * Applies a background preset chosen in the background panel after a short pause on a worker
 * thread, then updates and redraws the model on the UI thread. The index passed to execute selects
 * from the arrays of the mode captured at construction: 0 a single color, 1 a color set, 2 a
 * pattern image.
 */
package ru.dalvalia.android.collage;

import android.os.AsyncTask;

class PresetApplyTask extends AsyncTask<Integer, Void, Integer>
{
    final BackgroundPanel owner;
    // The gallery mode of the tap: the index fits this mode's array, even if the mode changes
    // during the delay.
    final byte mode;
    PresetApplyTask(final BackgroundPanel owner) {this.owner = owner; this.mode = owner.popupShowMode;}

    @Override
    protected Integer doInBackground(Integer... num) 
    {
    	// The 240 ms pause runs off the UI thread, and an interrupt only ends it early.
    	try {Thread.sleep(240);} catch (Exception e) {}
        return num[0];
    }

    @Override
    protected void onPostExecute(Integer index) 
    {
    	
    	switch (mode)
    	{
	    	case 0:
	        	owner.model.background.fill.mode = 0;
	    		owner.model.background.fill.color = owner.colors[index];
	    		break;
	    	case 1:
	        	owner.model.background.fill.mode = 1;
	    		// The set is cloned, so later edits to the fill leave the preset array unchanged.
	    		owner.model.background.fill.colors = owner.colorSets[index].clone();
	    		break;
	    	case 2:
	        	owner.model.background.fill.mode = 2;
	    		owner.model.background.fill.image.loadResource(owner.patternIds[index]);
	    		break;
    	}
    	// update and redraw run for every mode, even one that left the fill untouched.
    	owner.model.background.update();
    	owner.model.redraw();
    	
    }
};
