/*
 * Drives the bottom panel that picks the collage background. show puts the editor into edit mode 0
 * and swaps the edit layout for this panel. It also attaches the adapter to the gallery with the
 * current fill preselected. hide returns the editor to mode -1 and brings the edit layout back.
 * savePopupValue serializes the fill into popupValue, and hide with cancel true loads that
 * snapshot back through revertPopupValue; otherwise the project is marked modified. saveState and
 * restoreState carry the mode byte and the snapshot across an activity restart while mode 0 is
 * active.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import ru.dalvalia.java.xml.SimpleXML;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.utils.Utils;

/**
 * Bottom panel for choosing the collage background. The background from before the edits is held
 * as a serialized string in popupValue until revertPopupValue loads it back into the model.
 */
public class BackgroundPanel {
    /**
     * Owning activity: it supplies the views looked up in the constructor and the editMode value
     * that show and hide write and saveState reads.
     */
    ActivityEditor editor;
    
    public RelativeLayout panel;
    public Gallery gallery;
    private Button cogButton;
    
    ProjectEditor model;
    
    // GALLERY
    byte popupShowMode;
    
    
    
    
    /**
     * One instance, created in the constructor, is reattached to the gallery on every setupGallery
     * call.
     */
    private GalleryAdapter adapter;
    
    /**
     * Public and reassignable; setupGallery installs whatever listener it holds at that moment.
     */
    public AdapterView.OnItemClickListener itemClickListener;
    
    
    // BKGND
    final int bgSet1Ids[] = {
        R.drawable.bg_1_1, R.drawable.bg_1_2, R.drawable.bg_1_3,
        R.drawable.bg_1_4, R.drawable.bg_1_5, R.drawable.bg_1_6,
        R.drawable.bg_1_7, R.drawable.bg_1_8, R.drawable.bg_1_9,
        R.drawable.bg_1_10, R.drawable.bg_1_11, R.drawable.bg_1_12,
        R.drawable.bg_1_13, R.drawable.bg_1_14, R.drawable.bg_1_15,
        R.drawable.bg_1_16, R.drawable.bg_1_17, R.drawable.bg_1_18,
        R.drawable.bg_1_19, R.drawable.bg_1_20, R.drawable.bg_1_21,
        R.drawable.bg_1_22, R.drawable.bg_1_23, R.drawable.bg_1_24
    };
    /**
     * 24 entries; in fill mode 0 findSelectedIndex returns the index whose value equals fill.color
     * exactly, so a color not listed here selects index 0.
     */
    final int colors[] = {
        -1, -16777216, -2088960,
        -2592768, -6277096, -3661728,
        -7855976, -6276984, -3661704,
        -10967040, -14647088, -14135088,
        -7831448, -13066088, -14657392,
        -15183800, -11474944, -1513472,
        -10461184, -3117056, -12025672,
        -3133304, -10461048, -9932688
    };
    /**
     * 24 lists of two to seven entries; in fill mode 1 the first row for which
     * Utils.equalsInts(row, fill.colors) is true gives the gallery index.
     */
    final int colorSets[][] = {
        { -65536, -65281, -16776961, -16711681, -16711936, -256, -65536 },
        { -2696257, -65560 },
        { -14208198, -9208442, -4800823 },
        { -579060, -27264 },
        { -1113988, -41551 },
        { -34089, -284959, -268036 },
        { -14527863, -11500365, -5647904 },
        { -14186569, -14315571 },
        { -16733728, -8659459 },
        { -7816497, -6173989, -5188381 },
        { -8658147, -3539152 },
        { -4858327, -3217557, -524313 },
        { -6896273, -5645440 },
        { -13073867, -6571184, -3481961 },
        { -120, -69 },
        { -1208297, -470966, -596299 },
        { -551907, -476343 },
        { -3696624, -1394387 },
        { -269667, -209587, -477952, -201536 },
        { -9633767, -5700823 },
        { -4165809, -7589104 },
        { -854538, -3614756 },
        { -2631958, -3882518 },
        { -1052689, -2368549, -3026479, -2302756 }
    };
    /**
     * 24 drawable ids, the same count as bgSet1Ids, colors and colorSets.
     */
    final int bgSet2Ids[] = {
        R.drawable.bg_2_1, R.drawable.bg_2_2, R.drawable.bg_2_3,
        R.drawable.bg_2_4, R.drawable.bg_2_5, R.drawable.bg_2_6,
        R.drawable.bg_2_7, R.drawable.bg_2_8, R.drawable.bg_2_9,
        R.drawable.bg_2_10, R.drawable.bg_2_11, R.drawable.bg_2_12,
        R.drawable.bg_2_13, R.drawable.bg_2_14, R.drawable.bg_2_15,
        R.drawable.bg_2_16, R.drawable.bg_2_17, R.drawable.bg_2_18,
        R.drawable.bg_2_19, R.drawable.bg_2_20, R.drawable.bg_2_21,
        R.drawable.bg_2_22, R.drawable.bg_2_23, R.drawable.bg_2_24 
    };
    /**
     * 45 drawables; in fill mode 2 fill.image.resourceId is compared with these ids, so an image
     * not taken from one of them selects index 0.
     */
    final int patternIds[] = {
        R.drawable.spec_pattern_4_01, R.drawable.spec_pattern_4_02, R.drawable.spec_pattern_4_03,
        R.drawable.spec_pattern_4_04, R.drawable.spec_pattern_4_05, R.drawable.spec_pattern_4_06,
        R.drawable.spec_pattern_4_07, R.drawable.spec_pattern_4_08, R.drawable.spec_pattern_4_09,
        R.drawable.spec_pattern_4_10, R.drawable.spec_pattern_4_11, R.drawable.spec_pattern_2_01,
        R.drawable.spec_pattern_2_02, R.drawable.spec_pattern_2_03, R.drawable.spec_pattern_2_04,
        R.drawable.spec_pattern_2_05, R.drawable.spec_pattern_2_06, R.drawable.pattern_01,
        R.drawable.pattern_02, R.drawable.pattern_03, R.drawable.pattern_04,
        R.drawable.pattern_05, R.drawable.pattern_06, R.drawable.pattern_07,
        R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10,
        R.drawable.pattern_11, R.drawable.pattern_12, R.drawable.pattern_13,
        R.drawable.pattern_14, R.drawable.pattern_15, R.drawable.spec_pattern_3_01,
        R.drawable.spec_pattern_3_02, R.drawable.spec_pattern_3_03, R.drawable.spec_pattern_3_04,
        R.drawable.spec_pattern_3_05, R.drawable.spec_pattern_3_06, R.drawable.spec_pattern_3_07,
        R.drawable.spec_pattern_3_08, R.drawable.spec_pattern_3_09, R.drawable.spec_pattern_3_10,
        R.drawable.spec_pattern_3_11, R.drawable.spec_pattern_3_12, R.drawable.spec_pattern_1_01
    };
    /**
     * Same length (45) and same group order as patternIds, so entry i here lines up with
     * patternIds[i].
     */
    final int previewIds[] = {
            R.drawable.spec_pattern_4_01_preview, R.drawable.spec_pattern_4_02_preview, R.drawable.spec_pattern_4_03_preview,
            R.drawable.spec_pattern_4_04_preview, R.drawable.spec_pattern_4_05_preview, R.drawable.spec_pattern_4_06_preview,
            R.drawable.spec_pattern_4_07_preview, R.drawable.spec_pattern_4_08_preview, R.drawable.spec_pattern_4_09_preview,
            R.drawable.spec_pattern_4_10_preview, R.drawable.spec_pattern_4_11_preview, R.drawable.bg_3_2_01,
            R.drawable.bg_3_2_02, R.drawable.bg_3_2_03, R.drawable.bg_3_2_04,
            R.drawable.bg_3_2_05, R.drawable.bg_3_2_06, R.drawable.bg_3_01,
            R.drawable.bg_3_02, R.drawable.bg_3_03, R.drawable.bg_3_04,
            R.drawable.bg_3_05, R.drawable.bg_3_06, R.drawable.bg_3_07,
            R.drawable.bg_3_08, R.drawable.bg_3_09, R.drawable.bg_3_10,
            R.drawable.bg_3_11, R.drawable.bg_3_12, R.drawable.bg_3_13,
            R.drawable.bg_3_14, R.drawable.bg_3_15, R.drawable.bg_3_3_01,
            R.drawable.bg_3_3_02, R.drawable.bg_3_3_03, R.drawable.bg_3_3_04,
            R.drawable.bg_3_3_05, R.drawable.bg_3_3_06, R.drawable.bg_3_3_07,
            R.drawable.bg_3_3_08, R.drawable.bg_3_3_09, R.drawable.bg_3_3_10,
            R.drawable.bg_3_3_11, R.drawable.bg_3_3_12, R.drawable.bg_3_1_01
    };
    
    /**
     * Serialized background from before the edits; null means nothing has changed yet.
     */
    String popupValue = null;
    
    /**
     * Must run after the editor's content view holds buttonCog, gallery_bg and layoutSelectBkgnd,
     * because the lookups and the setVisibility call below depend on them. The panel starts hidden
     * until show.
     */
    public BackgroundPanel(ActivityEditor editor) {
        this.editor = editor;
        // Captured once; show and hide read KDCollage.project directly instead.
        this.model = KDCollage.project;
        this.adapter = new GalleryAdapter(this);
        this.popupShowMode = 0;
        
        itemClickListener = new ThumbnailClickListener(this);
        cogButton = (Button)editor.findViewById(R.id.buttonCog);
        gallery = (Gallery)editor.findViewById(R.id.gallery_bg);
        panel = (RelativeLayout)editor.findViewById(R.id.layoutSelectBkgnd);
        panel.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Snapshots the current fill through SimpleXML into a string. A later call overwrites the
     * earlier snapshot, so cancel restores the state from the most recent call since setupGallery
     * last cleared it.
     */
    public void savePopupValue() {        
        SimpleXML xml = new SimpleXML();
        model.background.fill.saveState(xml.root);
        popupValue = xml.saveToString();
    }
    
    // DIALOG VIEW -----------------------------------------------------------------------------
    public void show(byte showMode) {        
        // background selection mode
        editor.editMode = 0;
            
        // The buffer is rebuilt when the item rectangle exceeds it in either dimension. For
        // example, an 800x600 rect against a 640x640 buffer is rebuilt because 800 > 640, while a
        // 600x600 rect is not.
        if (KDCollage.project != null && KDCollage.project.buffer != null) {
            if (KDCollage.project.itemRect.width() > KDCollage.project.buffer.getWidth() ||
                    KDCollage.project.itemRect.height() > KDCollage.project.buffer.getHeight()) 
            {
                KDCollage.project.rebuildBuffer(true);
            }
        }
        
        // The canvas stops taking input while the panel is open; hide enables it again.
        editor.projectView.setEnabled(false);
        editor.projectView.project.redraw();
        // setupGallery clears popupValue, so any earlier snapshot is dropped each time the panel
        // opens.
        setupGallery(gallery, showMode);
        
        cogButton.setVisibility(View.INVISIBLE);
        cogButton.setOnClickListener(null);        
        
        // The hide animation plays only if the edit layout is on screen; it is made invisible in
        // either case.
        if (editor.editLayout.isShown()) {
            editor.editLayout.startAnimation(AnimationUtils.loadAnimation(
                    editor, R.anim.panel_bottom_hide));
        }
        editor.editLayout.setVisibility(View.INVISIBLE);    
        panel.startAnimation(AnimationUtils.loadAnimation(
                editor, R.anim.panel_bottom_show));
        panel.setVisibility(View.VISIBLE);
        
        // Asks the activity to rebuild its options menu after the mode change.
        editor.invalidateOptionsMenu();
        editor.getSupportActionBar().setTitle(R.string.btn_edit_3);
    }
    
    /**
     * Reopens the panel only when the bundle holds PopupMode 0; a missing key reads as -1 and
     * nothing happens.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("PopupMode", -1) == 0) {
                this.show(savedInstanceState.getByte("PopupShowMode", (byte) 0));
                // This must come after show, because show runs setupGallery, which sets popupValue
                // to null; read any earlier, the restored snapshot would be lost.
                popupValue = null;
                if (savedInstanceState.containsKey("PopupValue")) {
                    popupValue = savedInstanceState.getString("PopupValue");
                }
            }
        }
    }
    
    /**
     * Records the mode and clears the snapshot before the selection is computed, so
     * findSelectedIndex compares against the mode just passed.
     */
    public void setupGallery(Gallery gal, byte showMode) {
        popupShowMode = showMode;
        popupValue = null;
        gal.setAdapter(adapter);
        gal.setSelection(findSelectedIndex());
        gal.setOnItemClickListener(itemClickListener);
    }
    
    /**
     * Closes the panel. With cancel true the saved popupValue is loaded first; update() runs in
     * both cases.
     */
    public void hide(boolean cancel) {
        // no edit mode
        editor.editMode = -1;
        
        // Cancel loads the snapshot back, if one exists; otherwise the current fill is kept and
        // the project is flagged modified.
        if (cancel) {
            this.revertPopupValue();
        } else {
            KDCollage.project.modified = true;
        }
        // The redraw runs in both branches, after any revert.
        KDCollage.project.redraw();
        
        editor.projectView.setEnabled(true);
        
        // The panel is animated out only when it is showing; an already hidden panel is left
        // alone.
        if (panel.isShown()) {
            panel.startAnimation(AnimationUtils.loadAnimation(
                    editor, R.anim.panel_bottom_hide));
            panel.setVisibility(View.INVISIBLE);
        }
        
        // The edit layout is always shown again with its animation.
        editor.editLayout.startAnimation(AnimationUtils.loadAnimation(
                editor, R.anim.panel_bottom_show));
        editor.editLayout.setVisibility(View.VISIBLE);
        
        editor.invalidateOptionsMenu();
    }
    
    /**
     * Does nothing when popupValue is null. Clearing it afterwards means one saved background is
     * loaded back at most once.
     */
    public void revertPopupValue() {
        if (popupValue != null) {
            // обновляем значение в модели
            SimpleXML xml = new SimpleXML();
            xml.loadFromString(popupValue);
            model.background.fill.loadState(xml.root);
            // Runs after loadState so it sees the newly loaded values.
            model.background.update();
            
            // перерисовываем
            model.redraw();
            popupValue = null;
        }
    }
    /**
     * Saves the popup state into the bundle while the background panel is open.
     */
    public void saveState(Bundle savedInstanceState) {
        // Writes only while editMode is 0, the value show sets. PopupValue is left out when there
        // is no snapshot, so restoreState then keeps popupValue null.
        if (savedInstanceState != null && editor.editMode == 0) 
        {
            savedInstanceState.putInt("PopupMode", 0);
            savedInstanceState.putByte("PopupShowMode", popupShowMode);
            if (popupValue != null) {
                savedInstanceState.putString("PopupValue", popupValue);
            }
        }
    }
    
    /**
     * Searches only when the panel's mode equals fill.mode; with popupShowMode 1 and fill.mode 0
     * it returns 0 at once. Within a matching mode the first equal entry wins: fill.mode 0 with
     * fill.color equal to colors[3] returns 3. No match, or a mode outside 0 to 2, also gives 0.
     */
    public int findSelectedIndex() {
        if (popupShowMode == model.background.fill.mode) {
            switch (model.background.fill.mode) {
                case 0: {
                    int curColor = model.background.fill.color;
                    for (int ii = 0; ii < colors.length; ii++) {
                        if (colors[ii] == curColor) {
                            return ii;
                        }
                    }
                    break; 
                }
                    
                case 1: {
                    int curColor[] = model.background.fill.colors;
                    for (int ii = 0; ii < colorSets.length; ii++) {
                        if (Utils.equalsInts(colorSets[ii], curColor)) {
                            return ii;
                        }
                    }
                    break; 
                }
                    
                case 2: {
                    int patternId = model.background.fill.image.resourceId;
                    for (int ii = 0; ii < patternIds.length; ii++) {
                        if (patternIds[ii] == patternId) {
                            return ii;
                        }
                    }
                    
                    break;
                }
            }
        }
        
        return 0;
    }
}
