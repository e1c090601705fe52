/*
 * Applies the corner seek bar's progress as the project's corner radius, updates the background
 * and rebuilds. A user drag is applied when it is released, and a programmatic change, such as one
 * from the minus/plus buttons, is applied at once.
 */
package ru.dalvalia.android.collage;

import android.widget.SeekBar;

class CornersSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final CornersPanel panel;
	
	CornersSeekListener( CornersPanel cp )
	{
		panel = cp;
	}
		
	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		if( !fromUser )
			onStopTrackingTouch( seekBar );
	}
	
	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{
		// Do Nothing
	}
	
	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{
		if( panel.editor.editMode != -1 )
		{
			// Only the first change per session stores the radius, so cancel returns to the value
			// from before editing began.
			if( panel.savedValue == -1 )
				panel.saveValue();
			KDCollage.project.setCornerRadius( panel.seekBar.getProgress() );
			KDCollage.project.background.update();
			KDCollage.project.rebuild();
		}
	}
}; // class CornersSeekListener
