/*
 * Applies the seek bar position as the project's border width, then updates the borders and
 * rebuilds the project. This runs when a drag is released, or at once for a change not made by the
 * user. Before the first change it calls the panel's saveValue, checked by its popupValue still
 * being null.
 */
package ru.dalvalia.android.collage;

import android.widget.SeekBar;

class BorderSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final BorderPanel panel;
	
	BorderSeekListener( BorderPanel bp )
	{
		panel = bp;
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
		// The panels set editMode to -1 when they close, so nothing is applied while no editor is
		// active.
		if( panel.activity.editMode != -1 )
		{
			if( panel.popupValue == null )
				panel.saveValue();
			KDCollage.project.setBorderWidth( panel.seekBar.getProgress() );
			KDCollage.project.updateBorders( false );
			KDCollage.project.rebuild();
		}
	}
}; // class BorderSeekListener
