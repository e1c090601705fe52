/*
 * Applies one small step to the selected collage item for whichever of the move/rotate panel's
 * eight buttons was tapped. Before the first change it snapshots the project through the panel. It
 * then refreshes the item's bitmap or transform, the touch controller's bounds and handles, and
 * redraws. Nothing happens while no item is selected.
 */
package ru.dalvalia.android.collage;

import android.view.View;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.collage.render.ShapeCollageItem;
import ru.dalvalia.android.utils.StorageUtils;

class MoveRotateButtonListener implements View.OnClickListener
{
	final MoveRotatePanel panel;
	
	MoveRotateButtonListener( MoveRotatePanel mrp )
	{
		panel = mrp;
	}
	    
	public void onClick( View v )
	{
		final CollageItem ci = KDCollage.project.getSelectedItem();
		if( ci != null )
		{
			// The first change stores the serialized project so that cancelling the panel can
			// reload it.
			if( panel.savedValue == null )
				panel.saveValue();
			// Rotation changes by 2 per tap, and scale is multiplied or divided by 1.04 on both
			// axes. Position moves by screenWidth / 120 in integer division, for example 1080 /
			// 120 = 9; location1 and location2 move along x, and location3 and location4 along y.
			if( v == panel.rotate1Button )
				ci.rotation -= 2f;
			else if( v == panel.rotate2Button )
				ci.rotation += 2f;
			else if( v == panel.zoom1Button )
			{
				// Zoom1 enlarges and zoom2 shrinks; one tap of each returns 1.0 → 1.04 → 1.0.
				ci.scale[ 0 ] *= 1.04;
				ci.scale[ 1 ] *= 1.04;
			}
			else if( v == panel.zoom2Button )
			{
				ci.scale[ 0 ] /= 1.04;
				ci.scale[ 1 ] /= 1.04;
			}
			else if( v == panel.location1Button )
				ci.position[ 0 ] -= StorageUtils.screenWidth / 120;
			else if( v == panel.location2Button )
				ci.position[ 0 ] += StorageUtils.screenWidth / 120;
			else if( v == panel.location3Button )
				ci.position[ 1 ] -= StorageUtils.screenWidth / 120;
			else if( v == panel.location4Button )
				ci.position[ 1 ] += StorageUtils.screenWidth / 120;
			panel.updateEnabled();
			// Frame items (type 3) and shape items (type 4) regenerate their bitmaps; every other
			// type only recomputes its transform.
			switch( ci.type )
			{
			case 3:
				((FrameCollageItem)ci).refreshBitmap();
				break;
			case 4:
				((ShapeCollageItem)ci).refreshBitmap();
				break;
			default:
				ci.updateTransform();
				break;
			}
			// Bounds and handles are recomputed so the selection overlay follows the item's new
			// geometry.
			KDCollage.project.pages.touchController.updateBounds();
			KDCollage.project.pages.touchController.updateHandles();
			KDCollage.project.redraw();
		}
	}
}; // class MoveRotateButtonListener
