/*
 * Removes a selected image when its close button is tapped; the button's tag holds its whole row,
 * set in addSelected.
 */
package ru.dalvalia.android.collage.gallery;

import android.view.View;
import android.widget.ImageView;

import ru.dalvalia.android.collage.R;

class RemoveClickListener implements View.OnClickListener {

    final SelectedPanel panel;

    RemoveClickListener(SelectedPanel p) {
        panel = p;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getTag() != null) {
			View row = (View) v.getTag();
			if (row != null) {
				ImageView img = (ImageView) row.findViewById(R.id.ImageViewSelected);
				img.setImageDrawable(null);
				panel.selectedLayout.removeView(row);
				// Switches back to the empty message once the last row is gone.
				panel.updatePanelVisibility(panel.selectedLayout.getChildCount() < 1);
			}//if
		}//if
    }

}
