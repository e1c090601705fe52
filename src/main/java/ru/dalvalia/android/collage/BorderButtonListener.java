/*
 * Handles the minus and plus buttons of the border panel by moving the panel's seek bar 8 steps
 * below or above the project's current border width.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class BorderButtonListener implements View.OnClickListener
{
    final BorderPanel owner;
    BorderButtonListener(final BorderPanel owner) {this.owner = owner;}

    @Override
    public void onClick(View v) 
    {
    	if (v.getTag() != null && owner.seekBar != null)
    	{
    		// Buttons are tagged with their index, so tag 0 is minus and any other tag is plus.
    		if ((Integer)v.getTag() == 0)
    		{
    			owner.seekBar.setProgress(KDCollage.project.borderWidth - 8);
    		}
    		else
    		{
    			owner.seekBar.setProgress(KDCollage.project.borderWidth + 8);
    		}
    	}
    }
    
};
