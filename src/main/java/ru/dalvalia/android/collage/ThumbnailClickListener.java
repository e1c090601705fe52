package ru.dalvalia.android.collage;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {

	final BackgroundPanel activity;

	ThumbnailClickListener(BackgroundPanel activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
		// savePopupValue is called only when nothing is saved yet, and always before the task starts.
		if (this.activity.popupValue == null)
			this.activity.savePopupValue();
		// The clicked position is the task's only parameter.
		new PresetApplyTask(this.activity).execute(new Integer[] { position });
	}

}
