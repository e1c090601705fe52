/*
 * Scrolls the move/rotate button row fully to its left end; show() posts this 700 ms after
 * scrolling right.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class ScrollLeftRunnable implements Runnable
{
	final MoveRotatePanel panel;

	ScrollLeftRunnable( MoveRotatePanel mrp )
	{
		panel = mrp;
	}
	
	public void run()
    {
        panel.scrollView.fullScroll( View.FOCUS_LEFT );
    }

}; // class ScrollLeftRunnable
