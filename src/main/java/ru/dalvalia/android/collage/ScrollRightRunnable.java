/*
 * Scrolls the move/rotate button row fully to its right end; show() posts it right after the panel
 * appears.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class ScrollRightRunnable implements Runnable
{
	final MoveRotatePanel panel;

	ScrollRightRunnable( MoveRotatePanel mrp )
	{
		panel = mrp;
	}
	
	public void run()
    {
        panel.scrollView.fullScroll( View.FOCUS_RIGHT );
    }
}; // class ScrollRightRunnable
