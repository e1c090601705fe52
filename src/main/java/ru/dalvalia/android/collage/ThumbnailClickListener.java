package ru.dalvalia.android.collage;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {

	final BackgroundPanel panel;

	ThumbnailClickListener(BackgroundPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
		// savePopupValue is called only when nothing is saved yet, and always before the task starts.
		if (this.panel.popupValue == null)
			this.panel.savePopupValue();
		// The clicked position is the task's only parameter.
		new PresetApplyTask(this.panel).execute(new Integer[] { position });
	}

}
