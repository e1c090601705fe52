/*
 * Handles taps on the ratio panel buttons: a positive Float tag applies that aspect ratio, and any
 * other tag rotates the project clockwise.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class RatioClickListener implements View.OnClickListener {

	final RatioPanel panel;

    RatioClickListener(RatioPanel panel) {
		this.panel = panel;
	}

	@Override
    public void onClick(View v) {
        if (v.getTag() != null) {
        	// The undo snapshot is taken on the first tap only, so cancelling goes back to the
        	// state from before the panel was used.
        	if (panel.savedProject == null) panel.saveProject();
        	
            float ratio = (Float)v.getTag();
            if (ratio > 0) {
        		KDCollage.controller.applyAspectRatio(ratio);
        	} else {
        		KDCollage.controller.rotate(true);
        	}
            
        	panel.updateButtonLabels();
    	}
    }
}
