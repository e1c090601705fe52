/*
 * Shows a bottom bar of aspect-ratio buttons plus a final orientation button, and restores the
 * project if the panel is cancelled. show builds the bar the first time it is needed and hides the
 * editor layout. RatioClickListener serializes the project into savedProject before the first
 * change, and close(true) loads that snapshot back. saveState and restoreState carry the open
 * panel and its snapshot across recreation under the "PopupMode" value 4 and the "PopupValue" key.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.dalvalia.android.view.ImgButton;

public class RatioPanel {
	/**
	 * Index i of each label array describes ratios[i], read as long side over short side; the
	 * portrait labels state the same ratio with its sides swapped.
	 */
	private String[] landscapeLabels = {
			"1:1", "3:2", "4:3", "7:5", "16:9", "3:1"
	};
	private String[] portraitLabels = {
			"1:1", "2:3", "3:4", "5:7", "9:16", "1:3"
	};
	private float[] ratios = {
			1, 1.5f, 1.3333f, 1.4f, 1.7777f, 3f
	};
	public View.OnClickListener clickListener = new RatioClickListener(this);
	
	public LinearLayout buttonBar = null; //The LinearLayout for Button-bar
	
	private ActivityEditor editor; //Контекст
	
	/**
	 * Serialized project from before the first ratio change, or null while nothing has been
	 * changed since show.
	 */
	String savedProject;
	
	public RatioPanel(ActivityEditor editor) {
		this.editor = editor;
	}

	public void saveProject() {
		this.savedProject = KDCollage.project.serialize();
	}
	
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
	        if (savedInstanceState.getInt("PopupMode", -1) == 4) {//Режим отображения всплывающей панели
	        	show();
	        	// show clears savedProject, so the stored snapshot must be read after show is
	        	// called.
	        	savedProject = null;
	        	if (savedInstanceState.containsKey("PopupValue")) {
	        		savedProject = savedInstanceState.getString("PopupValue");
	        	}
	        }
		}
	}
	
	public void close(boolean cancel) {
		// With cancel the snapshot is loaded back; otherwise the project is only marked modified,
		// and in both cases the editor layout is shown again.
		editor.editMode = -1;
		
		if (cancel) //Отмена
			applySavedProject();
		else
			KDCollage.project.modified = true;
		
		KDCollage.project.pages.touchController.reset();
		KDCollage.project.redraw();
		
		editor.projectView.setEnabled(true);
		
		if (buttonBar.isShown()) {
			buttonBar.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_hide));
			buttonBar.setVisibility(View.INVISIBLE);
		}
		editor.editLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_show));
		editor.editLayout.setVisibility(View.VISIBLE);
		
		editor.invalidateOptionsMenu();
	}
	
	public void applySavedProject() {
		// The snapshot is cleared even when it is null, so a second cancel loads nothing.
		if (savedProject != null)
			KDCollage.project.loadProject(savedProject, -1f, true);
		savedProject = null;
	}
	
	public void saveState(Bundle outState) { //Сохранение состояния всплывающей панели
		if (outState != null) {
		    if (editor.editMode == 4) {//Режим отображения всплывающей панели
			    outState.putInt("PopupMode", 4);
			    if (savedProject != null)
			        outState.putString("PopupValue", savedProject);
		    }
		}
	}

	public void updateButtonLabels() {
		int i, l, selected;
		float ratio, valueToCompare;
		boolean isPortrait = KDCollage.project.rotated;
		
		if (KDCollage.project.width > KDCollage.project.height)
			ratio = (float)KDCollage.project.width/KDCollage.project.height;
		else
			ratio = (float)KDCollage.project.height/KDCollage.project.width;
		
		// Picks the ratio closest to the project's current ratio that lies within 0.4; for example
		// 1600x900 gives 1.7778 and selects index 4, and a ratio of 4 selects nothing.
		valueToCompare = 0.4f;
		selected = -1;
		for (i = 0; i < ratios.length; i++) {
			if (Math.abs(ratio - ratios[i]) < valueToCompare) {
				valueToCompare = Math.abs(ratio - ratios[i]);
				selected = i;
			}
		}
		
		valueToCompare = 0;
		// Children alternate between a button at even indices and a divider at odd ones, so button
		// n sits at index 2n; the comparison counter counts buttons.
		l = buttonBar.getChildCount();
		for (i = 0; i < l; i = i + 1) {
			if (i%2 == 0) {
				buttonBar.getChildAt(i).setSelected(selected == valueToCompare); 
				valueToCompare++;
				
				// The last child is the orientation button, which has only an icon and never
				// receives a label.
				if (i < (l-1)) {
					if (isPortrait) {
						((ImgButton)buttonBar.getChildAt(i)).setText(portraitLabels[i/2]);
					} else {
						((ImgButton)buttonBar.getChildAt(i)).setText(landscapeLabels[i/2]);
					}
				}
			}
		}
	}
	
	public void createButtons() {
		int sz;
		LayoutInflater inflater = editor.getLayoutInflater();
        ImgButton btn;
        RelativeLayout layout = (RelativeLayout)editor.findViewById(R.id.layoutBottomEditor);
        // The inflated bottom layout is expected to be the last child of the editor's bottom
        // container, and each inflated button is likewise read back as the last child of the bar.
        inflater.inflate(R.layout.layout_bottom, layout, true);
        buttonBar = (LinearLayout)layout.getChildAt(layout.getChildCount() - 1); 
        sz = portraitLabels.length;
        for (int i = 0; i < sz; i++) {
            inflater.inflate(R.layout.layout_button, buttonBar, true);
            btn = (ImgButton)buttonBar.getChildAt(buttonBar.getChildCount() - 1);
            	btn.setText(portraitLabels[i]);
            btn.setTag(ratios[i]);
            btn.setOnClickListener(this.clickListener);
            inflater.inflate(R.layout.layout_image, buttonBar, true); //Divider
        }
        //Последней кнопкой задается переключение ориентации
        inflater.inflate(R.layout.layout_button, buttonBar, true);
        btn = (ImgButton)buttonBar.getChildAt(buttonBar.getChildCount() - 1);
        // A tag of -1 is what RatioClickListener treats as the rotate command.
        btn.setTag(Float.valueOf(-1f));
        btn.setIcon(editor.getResources().getDrawable(R.drawable.ic_action_ratio));
        btn.setOnClickListener(this.clickListener);
	}

	public void show() {
		editor.editMode = 4;
		
		// The buffer is rebuilt only when the item rectangle is larger than the buffer in either
		// dimension.
		if (KDCollage.project != null && KDCollage.project.buffer != null)
			if (KDCollage.project.itemRect.width() > KDCollage.project.buffer.getWidth() ||
					KDCollage.project.itemRect.height() > KDCollage.project.buffer.getHeight())
				KDCollage.project.rebuildBuffer(true);
		editor.projectView.setEnabled(false);
        KDCollage.project.redraw();
		
		if (buttonBar == null) createButtons();
		updateButtonLabels();
		savedProject = null;

		if (editor.editLayout.isShown()) {
			editor.editLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_hide));
		}
		editor.editLayout.setVisibility(View.INVISIBLE);
		buttonBar.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_show));
		buttonBar.setVisibility(View.VISIBLE);
		
        editor.invalidateOptionsMenu();
        editor.getSupportActionBar().setTitle(R.string.label_collage_proportions);
	}
}
