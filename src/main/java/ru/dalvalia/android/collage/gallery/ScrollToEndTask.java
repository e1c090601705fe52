package ru.dalvalia.android.collage.gallery;

import android.view.View;

/**
 * Runs after layout, so the scroll reaches the child just added.
 */
class ScrollToEndTask implements Runnable {

	final SelectedPanel panel;

	ScrollToEndTask(SelectedPanel p) {
		super();
        panel = p;
	}

	@Override
	public void run() {
		panel.scrollView.fullScroll(View.FOCUS_RIGHT);
	}//run

}//ScrollToEndTask
