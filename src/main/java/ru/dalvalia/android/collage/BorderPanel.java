/*
 * Drives the bottom panel that edits the collage border width. showSeekPanel switches the editor
 * into mode 7, hides the main edit bar, builds the minus, seek bar and plus row once, and shows
 * it. close leaves that mode and either reverts or marks the project modified. popupValue holds a
 * serialized project as the undo point: saveValue fills it, revertValue loads it back, and
 * saveState and restoreState carry it across activity recreation. The button and seek listeners
 * reach back into this panel's seekBar.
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

public class BorderPanel
{

	ActivityEditor activity;
	private String[] labels;
	private int[] iconRes;
	
	public BorderPanel(final ActivityEditor activity)
	{
		this.activity = activity;
		this.labels = new String[2];
		this.iconRes = new int[2];
		
		this.labels[0] = "";
		this.labels[1] = "";
		this.iconRes[0] = R.drawable.ic_action_minus;
		this.iconRes[1] = R.drawable.ic_action_plus;
		
	}

	/**
	 * Set by buildButtons and stays null until the panel is first built, which the button listener
	 * checks before using it.
	 */
	SeekBar seekBar;
	
    public void saveValue()
    {
    	// Stores the current collage state so that revertValue can load it back.
    	popupValue = KDCollage.project.serialize();
    }

    public View.OnClickListener buttonClickListener = new BorderButtonListener(this);
    
    public SeekBar.OnSeekBarChangeListener seekListener = new BorderSeekListener(this);

    /**
     * Restores only when the saved mode was 7. It reopens the panel first and puts the undo value
     * back afterwards, because showSeekPanel clears popupValue.
     */
    public void restoreState(final Bundle saveState)
    {
        if (saveState != null && saveState.getInt("PopupMode", -1) == 7)
        {
        	showSeekPanel();
        	popupValue = null;
        	if (saveState.containsKey("PopupValue")) popupValue = saveState.getString("PopupValue");
        }
    }

    /**
     * cancel loads the saved state back. Otherwise the collage is left as it is and marked changed.
     */
    public void close(final boolean cancel) 
    {
    	// Mode -1 leaves border editing before the project is reverted or marked, then the touch
    	// state is reset and the project is redrawn.
    	activity.editMode = -1;
    	if (cancel)
    	{
            revertValue();
    	}
    	else
    	{
            KDCollage.project.modified = true;
    	}
    	KDCollage.project.pages.touchController.reset();
    	KDCollage.project.redraw();
    	activity.projectView.setEnabled(true);
    	// The hide animation plays only when the panel is on screen, but the main edit bar is
    	// shown again in every case.
    	if (panel.isShown())
    	{
            panel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.panel_bottom_hide));
            panel.setVisibility(View.INVISIBLE);
    	}
        activity.editLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.panel_bottom_show));
        activity.editLayout.setVisibility(View.VISIBLE);
        activity.invalidateOptionsMenu(); 
    }

    public void revertValue() 
    {
        if (popupValue != null)
        {
        	KDCollage.project.loadProject(popupValue, -1f, true);
        	KDCollage.project.redraw();
        }
        // The value is cleared either way, so a second revert does nothing.
        popupValue = null;
    }

    String popupValue = null;
    public LinearLayout panel = null;
    
    /**
     * Writes nothing unless the border panel is open. A null undo value is omitted, and
     * restoreState then leaves popupValue null.
     */
    public void saveState(final Bundle saveState)
    {
        if (saveState != null)
        {
	    	if (activity.editMode == 7)
	    	{
	    		saveState.putInt("PopupMode", 7);
	    		if (popupValue != null) saveState.putString("PopupValue", popupValue);
	    	}
        	
        }
    }
    
    /**
     * Inflates the container into the bottom area and takes it as the newest child; each button
     * and the seek bar are found the same way right after inflating. With two labels the row
     * becomes minus, seek bar, plus. Each button is tagged with its index for
     * BorderButtonListener.
     */
    public void buildButtons()
    {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final RelativeLayout layout = (RelativeLayout)activity.findViewById(R.id.layoutBottomEditor);
        inflater.inflate(R.layout.layout_bottom, layout, true);
        panel = (LinearLayout)layout.getChildAt(layout.getChildCount() - 1);
        ImgButton button;
        for (int i = 0, len = labels.length; i < len; i++)
        {
            inflater.inflate(R.layout.layout_button, panel, true);
            button = (ImgButton)panel.getChildAt(panel.getChildCount() - 1);
            button.setBottomMode(false);
            button.setText(labels[i]);
            button.setIcon(activity.getResources().getDrawable(iconRes[i]));
            
            button.setTag(Integer.valueOf(i));
            button.setOnClickListener(buttonClickListener);
            // A seek bar sits between the minus and plus buttons.
            if (i != len - 1)
            {
            	inflater.inflate(R.layout.layout_seekbar, panel, true);
            	seekBar = (SeekBar)panel.getChildAt(panel.getChildCount() - 1);
            }
        }
    }

    public void showSeekPanel()
    {

    	activity.editMode = 7;

        // KDCollage.project and its view must be non-null, because only the fit check tests them.
        if (KDCollage.project != null && KDCollage.project.view != null)
        if (KDCollage.project.itemRect.width() > KDCollage.project.view.getWidth() || KDCollage.project.itemRect.height() > KDCollage.project.view.getHeight())
        {
        	// The collage is refitted only when its item rectangle is wider or taller than the
        	// view.
        	KDCollage.project.fitToView(true); 
        }
        KDCollage.project.clearSelection();
        activity.projectView.setEnabled(false);

        // The row is built once and reused on later openings.
        if (panel == null) buildButtons();

        popupValue = null;
        if (seekBar != null)
        {
        	// The listener is detached while the starting value is set, so this setProgress is not
        	// handled by seekListener as a user change.
        	seekBar.setOnSeekBarChangeListener(null);
        	seekBar.setProgress(KDCollage.project.borderWidth);
        	seekBar.setOnSeekBarChangeListener(seekListener);
        }
        if (activity.editLayout.isShown())
        {
        	activity.editLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.panel_bottom_hide));
        }
    	activity.editLayout.setVisibility(View.INVISIBLE);
        panel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.panel_bottom_show));
        panel.setVisibility(View.VISIBLE);
        activity.invalidateOptionsMenu();
        activity.getSupportActionBar().setTitle(R.string.label_menu_borders);
        
     }
    
};
