/*
 * Runs the corner-radius editing panel (editMode 6). It builds a bottom bar with a minus button, a
 * seek bar and a plus button. show() creates the bar on first use and loads cornerFactor into the
 * seek bar. The seek and button listeners then change the radius live, and the first change stores
 * the prior radius in savedValue. close(true) reverts to that stored radius, while close(false)
 * marks the project modified. saveState and restoreState carry the open mode and the stored radius
 * through a Bundle, and restoreState must call show() before it reads the stored value.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import ru.dalvalia.android.view.ImgButton;

public class CornersPanel
{
	/**
	 * Both listeners keep a reference to this panel and reach seekBar and savedValue through it.
	 */
	public View.OnClickListener buttonListener = new CornersButtonListener( this );
	public SeekBar.OnSeekBarChangeListener seekListener = new CornersSeekListener( this );
	
	ActivityEditor editor;
	
	SeekBar seekBar;
	/**
	 * The corner radius from before the first change in this session; -1 means nothing has been
	 * stored yet.
	 */
	int savedValue = -1;
	
	private String labels[];
	private int icons[];
	
	public LinearLayout bottomLayout = null;
	
	public CornersPanel( ActivityEditor editor )
	{
		this.editor = editor;
		// The labels are empty, so the two buttons show only icons. Index 0 (minus) becomes the
		// tag CornersButtonListener treats as "decrease".
		labels = new String[ 2 ];
		icons = new int[ 2 ];
		labels[ 0 ] = "";
		labels[ 1 ] = "";
		icons[ 0 ] = R.drawable.ic_action_minus;
		icons[ 1 ] = R.drawable.ic_action_plus;
	}
	
	public void saveValue()
	{
		savedValue = KDCollage.project.cornerFactor;
	}
	
	public void restoreState( Bundle savedInstanceState )
	{
		if( savedInstanceState != null )
		{
			// 6 is the editMode set by show(), so state saved by another panel is ignored here.
			if( savedInstanceState.getInt( "PopupMode", -1 ) == 6 )
			{
				show();
				savedValue = -1;
				// read after show(), because show() resets savedValue to -1.
				if( savedInstanceState.containsKey( "PopupValue" ) )
					savedValue = savedInstanceState.getInt( "PopupValue" );
			}
		}
	} // restoreState()
	
	public void close( boolean cancel )
	{
		// The mode is cleared first, so the seek listener stops applying values once the panel is
		// closing.
		editor.editMode = -1;
		// cancelling restores the value saved before editing
		if( cancel )
			revert();
		else
			KDCollage.project.modified = true;
		KDCollage.project.pages.touchController.reset();
		KDCollage.project.redraw();
		editor.projectView.setEnabled( true );
		// The hide animation and INVISIBLE are applied only when the bar is on screen.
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
		// -1 means no change was made since show(), so there is nothing to undo. Resetting
		// afterwards makes a second revert do nothing.
		if( savedValue != -1 )
		{
			KDCollage.project.setCornerRadius( savedValue );
			KDCollage.project.background.update();
			KDCollage.project.rebuild();
		}
		savedValue = -1;
	} // revert()
		
	public void saveState( Bundle outState )
	{
		if( outState != null )
		{
			if( editor.editMode == 6 )
			{
				outState.putInt( "PopupMode", 6 );
				// PopupValue is written only when a radius is stored, so restoreState leaves
				// savedValue at -1 otherwise.
				if( savedValue != -1 )
					outState.putInt( "PopupValue", savedValue );
			}
		}
	} // saveState()
	
	public void createButtons()
	{
		LayoutInflater inflater = editor.getLayoutInflater();
		RelativeLayout layout = (RelativeLayout)editor.findViewById( R.id.layoutBottomEditor );
		inflater.inflate( R.layout.layout_bottom, layout, true );
		// inflate with attachToRoot true returns the container, not the new view, so the new bar
		// is fetched as the container's last child.
		bottomLayout = (LinearLayout)layout.getChildAt( layout.getChildCount() - 1 );
		final int len = labels.length;
		for( int i = 0; i < len; i++ )
		{
			inflater.inflate( R.layout.layout_button, bottomLayout, true );
			ImgButton button = (ImgButton)bottomLayout.getChildAt( bottomLayout.getChildCount() - 1 );
			button.setBottomMode( false );
			button.setText( labels[ i ] );
			button.setIcon( editor.getResources().getDrawable( icons[ i ] ) );
			button.setTag( i );
			button.setOnClickListener( buttonListener );
			// A seek bar is placed after every button except the last. With two labels the order
			// is minus, seek bar, plus, and the single seek bar is kept in the field.
			if( i != len - 1 )
			{
				inflater.inflate( R.layout.layout_seekbar, bottomLayout, true );
				seekBar = (SeekBar)bottomLayout.getChildAt( bottomLayout.getChildCount() - 1 );
			}
		}
	} // createButtons()
	
	public void show()
	{
		editor.editMode = 6;
		if( ( KDCollage.project != null ) && ( KDCollage.project.view != null ) )
		{
			// The project is fitted to the view when the item rect is wider or taller than the
			// view.
			if( ( KDCollage.project.itemRect.width() > KDCollage.project.view.getWidth() ) ||
				( KDCollage.project.itemRect.height() > KDCollage.project.view.getHeight() ) )
				KDCollage.project.fitToView( true );
		}
		KDCollage.project.clearSelection();
		editor.projectView.setEnabled( false );
		if( bottomLayout == null )
			createButtons();
		// Cleared on every show, so cancel undoes only changes from this session.
		savedValue = -1;
		if( seekBar != null )
		{
			// The listener is detached while the progress is set, because a programmatic
			// setProgress arrives with fromUser false. It would otherwise apply the radius and
			// store a saved value before any edit.
			seekBar.setOnSeekBarChangeListener( null );
			seekBar.setProgress( KDCollage.project.cornerFactor );
			seekBar.setOnSeekBarChangeListener( seekListener );
		}
		if( editor.editLayout.isShown() )
			editor.editLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_hide ) );
		editor.editLayout.setVisibility( View.INVISIBLE );
		bottomLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_show ) );
		bottomLayout.setVisibility( View.VISIBLE );
		editor.invalidateOptionsMenu();
		editor.getSupportActionBar().setTitle( R.string.label_menu_corners );
	} // show()

}; // class CornersPanel
