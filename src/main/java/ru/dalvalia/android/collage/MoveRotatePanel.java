/*
 * Runs the move/rotate panel (editMode 2), a horizontally scrolling row of eight buttons that
 * rotate, zoom and shift the selected item. show() builds the row on first use and switches the
 * touch controller to ONLY_MOVE. It enables the buttons according to the selection, then scrolls
 * the row right and back. MoveRotateButtonListener edits the item and has saveValue snapshot the
 * whole project once per session. close(true) reloads that snapshot and refreshes pages. Every
 * close restores MOVE_ROTATE touch mode. saveState and restoreState carry the mode and the
 * snapshot through a Bundle.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.EditMode;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.view.ImgButton;

public class MoveRotatePanel
{
	public View.OnClickListener buttonListener = new MoveRotateButtonListener( this );
	
	private ActivityEditor editor;
	/**
	 * Set in createButtons and compared by identity in MoveRotateButtonListener to decide which
	 * action to take.
	 */
	ImgButton location1Button, location2Button, location3Button, location4Button;
	ImgButton zoom1Button, zoom2Button, rotate1Button, rotate2Button;
	/**
	 * Still null until createButtons has run, which show() uses to build the row only once.
	 */
	HorizontalScrollView scrollView = null; 
		
	/**
	 * The serialized project from before the first edit in this session; null means no snapshot
	 * has been taken.
	 */
	String savedValue;
	
	public MoveRotatePanel( ActivityEditor editor )
	{
		this.editor = editor;
	}
		
	private void createButtons()
	{
		LayoutInflater inflater = editor.getLayoutInflater();
		RelativeLayout layout = (RelativeLayout)editor.findViewById( R.id.layoutBottomEditor );
		inflater.inflate( R.layout.layout_move_rotate, layout, true );
		// inflate with attachToRoot true returns the container, so the new scroll view is its last
		// child.
		scrollView = (HorizontalScrollView)layout.getChildAt( layout.getChildCount() - 1 );
		if( scrollView != null )
		{
			LinearLayout buttonLayout = (LinearLayout)scrollView.findViewById( R.id.LayoutPositionButtons );
			if( buttonLayout != null )
			{
				rotate1Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonRotate1 );
				rotate2Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonRotate2 );
				zoom1Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonZoom1 );
				zoom2Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonZoom2 );
				
				location1Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonLocation1 );
				location2Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonLocation2 );
				location3Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonLocation3 );
				location4Button = (ImgButton)buttonLayout.findViewById( R.id.ButtonLocation4 );
				
				// Each button is a quarter of the screen width, so the eight span two screens and
				// the row scrolls. At 1080 px each button is 270 px and the row is 2160 px.
				int bw = StorageUtils.screenWidth / 4;
				rotate1Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				rotate2Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				zoom1Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				zoom2Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				location1Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				location2Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				location3Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				location4Button.setLayoutParams( new LinearLayout.LayoutParams( bw, LayoutParams.MATCH_PARENT ) );
				
				zoom2Button.setOnClickListener( buttonListener );
				zoom1Button.setOnClickListener( buttonListener );
				rotate1Button.setOnClickListener( buttonListener );
				rotate2Button.setOnClickListener( buttonListener );
				location1Button.setOnClickListener( buttonListener );
				location2Button.setOnClickListener( buttonListener );
				location3Button.setOnClickListener( buttonListener );
				location4Button.setOnClickListener( buttonListener );
			} // if( buttonLayout != null )
			// The row starts hidden; show() animates it in.
			scrollView.setVisibility( View.INVISIBLE );
		}
	} // createButtons()
	
	public void show()
	{
		// 2 is the value that saveState and restoreState look for.
		editor.editMode = 2;
		if( ( KDCollage.project != null ) && ( KDCollage.project.view != null ) )
		{
			if( ( KDCollage.project.itemRect.width() > KDCollage.project.view.getWidth() ) ||
				( KDCollage.project.itemRect.height() > KDCollage.project.view.getHeight() ) )
				KDCollage.project.fitToView( true );
		}
		savedValue = null;
		if( scrollView == null )
			createButtons();
		// The touch controller stays in ONLY_MOVE while the panel is open, and close() sets it
		// back to MOVE_ROTATE.
		KDCollage.project.pages.touchController.mode = EditMode.ONLY_MOVE;
		KDCollage.project.redraw();
		// The buttons are enabled only when an item is selected, since the listener does nothing
		// without one.
		updateEnabled();
		if( editor.editLayout.isShown() )
			editor.editLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_hide ) );
		editor.editLayout.setVisibility( View.INVISIBLE );
		scrollView.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_show ) );
		scrollView.setVisibility( View.VISIBLE );
		editor.invalidateOptionsMenu();
		editor.getSupportActionBar().setTitle( R.string.label_layers_edit );
        // scroll to the end and back to hint that the panel scrolls
        scrollView.post( new ScrollRightRunnable( this ) );
        // The right scroll is queued for the next UI pass, and this one returns the row to the
        // left 700 ms later.
        scrollView.postDelayed( new ScrollLeftRunnable( this ), 700 );
	} // show()
	
	public void restoreState( Bundle savedInstanceState )
	{
		if( savedInstanceState != null )
		{
			if( savedInstanceState.getInt( "PopupMode", -1 ) == 2 )
			{
				show();
				// Read after show(), because show() clears savedValue.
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
		// MOVE_ROTATE is restored whether the session is cancelled or kept.
		KDCollage.project.pages.touchController.mode = EditMode.MOVE_ROTATE;
		KDCollage.project.pages.touchController.reset();
		KDCollage.project.redraw();
		if( scrollView.isShown() )
		{
			scrollView.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_hide ) );
			scrollView.setVisibility( View.INVISIBLE );
		}
		editor.editLayout.startAnimation( AnimationUtils.loadAnimation( editor, R.anim.panel_bottom_show ) );
		editor.editLayout.setVisibility( View.VISIBLE );
		editor.invalidateOptionsMenu();
	} // close()
	
	public void saveValue()
	{
		// The guard keeps the earliest snapshot, so later taps cannot replace the state to revert
		// to.
		if( savedValue == null )
			savedValue = KDCollage.project.serialize();
	}
	
	public void saveState( Bundle outState )
	{
		if( outState != null )
		{
			if( editor.editMode == 2 )
			{
				outState.putInt( "PopupMode", 2 );
				if( savedValue != null )
					outState.putString( "PopupValue", savedValue );
			}
		}
	} // saveState()
	
	public void revert()
	{
		if( savedValue != null )
		{
			KDCollage.project.loadProject( savedValue, -1.0f, true );
			// Pages are refreshed after reloading so they reflect the restored project.
			KDCollage.project.pages.refresh();
		}
		savedValue = null;
	} // revert()
	
	public void updateEnabled()
	{
		// All eight buttons share one state: enabled exactly when getSelectedItem returns an item.
		final CollageItem item = KDCollage.project.getSelectedItem();
		rotate1Button.setEnabled( item != null );
		rotate2Button.setEnabled( item != null );
		zoom2Button.setEnabled( item != null );
		zoom1Button.setEnabled( item != null );
		location1Button.setEnabled( item != null );
		location2Button.setEnabled( item != null );
		location3Button.setEnabled( item != null );
		location4Button.setEnabled( item != null );
	}
	
}; // class MoveRotatePanel
