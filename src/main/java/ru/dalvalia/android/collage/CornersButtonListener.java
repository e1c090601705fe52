/*
 * Steps the corner seek bar 5 below the project's cornerFactor for the button tagged 0, or 5 above
 * it for any other tag. The SeekBar clamps the value to its range, and the resulting non-user
 * change reaches CornersSeekListener, which applies it.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class CornersButtonListener implements View.OnClickListener
{
	final CornersPanel panel;
	
	CornersButtonListener( CornersPanel cp )
	{
		panel = cp;
	}
		    	      
    public void onClick(View v)
    {
    	if( ( v.getTag() != null ) && ( panel.seekBar != null ) )
    	{
    		if( ((Integer)v.getTag()).intValue() == 0 )
    			panel.seekBar.setProgress( KDCollage.project.cornerFactor - 5 );
    		else
    			panel.seekBar.setProgress( KDCollage.project.cornerFactor + 5 );
    	}
    }
	
}; // class CornersButtonListener
