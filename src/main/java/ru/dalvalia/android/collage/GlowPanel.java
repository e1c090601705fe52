/*
 * Runs the glow-style panel (editMode 5), a bottom bar of three buttons with image separators
 * between them. show() creates the bar on first use, highlights the button for the current
 * glowMode and clears savedValue. GlowButtonListener then changes the mode live, and the first
 * change stores the serialized project. close(true) reloads that snapshot, while close(false)
 * marks the project modified. saveState and restoreState carry the mode and the snapshot string
 * through a Bundle, restoring only after show() has run.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.dalvalia.android.view.ImgButton;

public class GlowPanel
{
	public View.OnClickListener buttonListener = new GlowButtonListener( this );
	
	private ActivityEditor editor;
	private String labels[];
	private int icons[];
	/**
	 * The whole project serialized before the first glow change; null means no snapshot exists.
	 */
	String savedValue;
	public LinearLayout bottomLayout = null;
	
	public GlowPanel( ActivityEditor editor )
	{
		this.editor = editor;
		labels = new String[ 3 ];
		icons = new int[ 3 ];
		// The array index is both the button tag and the glowMode value that button selects.
		labels[ 0 ] = editor.getString( R.string.label_collage_glow_1 );
		labels[ 1 ] = editor.getString( R.string.label_collage_glow_2 );
		labels[ 2 ] = editor.getString( R.string.label_collage_glow_3 );
		icons[ 0 ] = R.drawable.ic_action_border_type1;
		icons[ 1 ] = R.drawable.ic_action_border_type2;
		icons[ 2 ] = R.drawable.ic_action_border_type3;
	}
	
	public void saveValue()
	{
		savedValue = KDCollage.project.serialize();
	}
	
	public void restoreState( Bundle savedInstanceState )
	{
		if( savedInstanceState != null )
		{
			// 5 is the editMode set by show(), so only this panel's saved state is restored.
			if( savedInstanceState.getInt( "PopupMode", -1 ) == 5 )
			{
				show();
				// Read after show(), which also clears savedValue, so the restored snapshot is not
				// overwritten.
				savedValue = null;
				if( savedInstanceState.containsKey( "PopupValue" ) )
					savedValue = savedInstanceState.getString( "PopupValue" );
			}
		}
	} // restoreState()
	
	public void close( boolean cancel )
	{
		editor.editMode = -1;
		// cancelling restores the state saved before editing
		if( cancel )
			revert();
		else
			KDCollage.project.modified = true;
		KDCollage.project.pages.touchController.reset();
		KDCollage.project.redraw();
		editor.projectView.setEnabled( true );
		if( bottomLayout.isShown() )
		{
			bottomLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_hide ) );
			bottomLayout.setVisibility( View.INVISIBLE );
		}
		editor.editLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_show ) );
		editor.editLayout.setVisibility( View.VISIBLE );
		editor.invalidateOptionsMenu();
	} // close()
	
	public void revert()
	{
		// Undo reloads the entire project from the snapshot rather than resetting only the glow
		// field.
		if( savedValue != null )
			KDCollage.project.loadProject( savedValue, -1.0f, true );
		savedValue = null;
	} // revert()
		
	public void saveState( Bundle outState )
	{
		if( outState != null )
		{
			if( editor.editMode == 5 )
			{
				outState.putInt( "PopupMode", 5 );
				if( savedValue != null )
					outState.putString( "PopupValue", savedValue );
			}
		}
	} // saveState()
	
	public void createButtons()
	{
		LayoutInflater inflater = editor.getLayoutInflater();
		RelativeLayout layout = (RelativeLayout)editor.findViewById( R.id.layoutBottomEditor );
		inflater.inflate( R.layout.layout_bottom, layout, true );
		// inflate with attachToRoot true returns the container, so the new bar is taken as its
		// last child.
		bottomLayout = (LinearLayout)layout.getChildAt( layout.getChildCount() - 1 );
		final int len = labels.length;
		for( int i = 0; i < len; i++ )
		{
			inflater.inflate( R.layout.layout_button, bottomLayout, true );
			ImgButton button = (ImgButton)bottomLayout.getChildAt( bottomLayout.getChildCount() - 1 );
			button.setText( labels[ i ] );
			button.setIcon( editor.getResources().getDrawable( icons[ i ] ) );
			button.setTag( i );
			button.setOnClickListener( buttonListener );
			// The separators make the children button, image, button, image, button, which
			// updateSelection depends on.
			if( i != len - 1 )
				inflater.inflate( R.layout.layout_image, bottomLayout, true );
		}
	} // createButtons()
	
	public void updateSelection()
	{
		if( KDCollage.project != null )
		{
			final byte glowMode = KDCollage.project.background.glowMode;
			final int count = bottomLayout.getChildCount();
			int type = 0;
			// buttons sit at even positions, separators in between
			for( int i = 0; i < count; i++ )
			{
				// Children at i = 0, 2 and 4 map to types 0, 1 and 2. With glowMode 1, only the
				// child at index 2 is selected.
				if( i % 2 == 0 )
				{
					View button = bottomLayout.getChildAt( i );
					button.setSelected( glowMode == type );
					++type;
				}
			}
		}
	} // updateSelection()
	
	public void show()
	{
		editor.editMode = 5;
		if( ( KDCollage.project != null ) && ( KDCollage.project.view != null ) )
		{
			if( ( KDCollage.project.itemRect.width() > KDCollage.project.view.getWidth() ) ||
				( KDCollage.project.itemRect.height() > KDCollage.project.view.getHeight() ) )
				KDCollage.project.fitToView( true );
		}
		editor.projectView.setEnabled( false );
		KDCollage.project.clearSelection();
		if( bottomLayout == null )
			createButtons();
		// The highlight is synced before the bar appears, because glowMode may have changed since
		// the panel was last shown.
		updateSelection();
		savedValue = null;
		if( editor.editLayout.isShown() )
			editor.editLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_hide ) );
		editor.editLayout.setVisibility( View.INVISIBLE );
		bottomLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_show ) );
		bottomLayout.setVisibility( View.VISIBLE );
		editor.invalidateOptionsMenu();
		editor.getSupportActionBar().setTitle( R.string.label_collage_glow );
	} // show()

}; // class GlowPanel
