/*
 * Scrolls the selected-images strip fully right; addSelected posts it to run after the row is
 * added.
 */
package ru.dalvalia.android.collage.gallery;

import android.view.View;

class ScrollToEndRunnable implements Runnable {

	final SelectedPanel panel;

	ScrollToEndRunnable(SelectedPanel p) {
		super();
        panel = p;
	}

	@Override
	public void run() {
		panel.scrollView.fullScroll(View.FOCUS_RIGHT);
	}//run

}//ScrollToEndRunnable
