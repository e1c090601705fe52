/*
 * Passes double taps to the view's double-click listener and confirmed single taps to
 * performClick, consuming both.
 */
package ru.dalvalia.android.collage.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureForwarder extends GestureDetector.SimpleOnGestureListener {
	final ProjectView view;

	GestureForwarder(ProjectView view) {
		super();
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (view.doubleClickListener != null)
			view.doubleClickListener.onClick(view);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// A confirmed single tap does not fire during a double tap, so a double tap does not also
		// click.
		view.performClick();
		return true;
	}
}
