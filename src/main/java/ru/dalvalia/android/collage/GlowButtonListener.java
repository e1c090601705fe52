/*
 * Sets the background glow mode to the tapped button's tag, 0, 1 or 2. Before the first change it
 * snapshots the serialized project so the panel can revert. It then updates the background,
 * rebuilds, and refreshes which button looks selected. A tag outside 0–2 leaves the mode unchanged
 * but still rebuilds.
 */
package ru.dalvalia.android.collage;

import android.view.View;

class GlowButtonListener implements View.OnClickListener
{
	final GlowPanel panel;
	
	GlowButtonListener( GlowPanel gp )
	{
		panel = gp;
	}
	
	public void onClick(View v)
    {
    	if( ( v.getTag() != null ) && ( KDCollage.project != null ) )
    	{
    		if( panel.savedValue == null )
    			panel.saveValue();
    		switch( (Integer)v.getTag() )
    		{
    		case 0:
    			KDCollage.project.background.glowMode = 0;
    			break;
    		case 1:
    			KDCollage.project.background.glowMode = 1;
    			break;
    		case 2:
    			KDCollage.project.background.glowMode = 2;
    			break;
    		}
    		KDCollage.project.background.update();
    		KDCollage.project.rebuild();
    		panel.updateSelection();
    	}
    }
}; // class GlowButtonListener
