/*
 * Shows a preset gallery for a selected text (type 3) or stamp (type 4) item. showPanel binds the
 * adapter and the cog listener and swaps the layouts. The click listeners snapshot the serialized
 * project into popupValue before their first change. hidePanel either reloads that snapshot or
 * marks the project modified. savePopupState and restorePopupState carry the open panel and its
 * snapshot across activity recreation under the keys PopupMode and PopupValue.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.collage.render.style.StylePreset;
import ru.dalvalia.android.collage.render.style.StylePresetList;

/**
 * Bottom panel for choosing a style preset for the selected item. It swaps places with the
 * editor's edit layout and keeps the project from before the first change in popupValue until it
 * is reverted or dropped.
 */
public class StylePanel
{
    public AdapterView.OnItemClickListener itemClickListener;
    public View.OnClickListener clickListener;
    
    ActivityEditor editor;
    ProjectEditor collage;
    
    private StyleGalleryAdapter galleryAdapter;
    public StylePresetList styles;
    /**
     * Holds the serialized project taken before the first style change of this panel session; null
     * means there is nothing to revert.
     */
    String popupValue = null;
    // линки на поля экрана
    public Button cogButton;
    public Gallery gallery;
    public RelativeLayout backgroundLayout;
    
    public StylePanel(ActivityEditor activityEditor)
    {
        itemClickListener = new StyleItemClickListener(this);
        clickListener = new TextStyleOpenListener(this);
        
        editor = activityEditor;
        collage = KDCollage.project;
        // editor is assigned first because the adapter constructor reads editor resources; the
        // adapter only reads styles later, in getCount and getView.
        galleryAdapter = new StyleGalleryAdapter(this);
        styles = new StylePresetList(editor);
        
        // The page-level text and stamp presets are seeded from the first list entry when absent,
        // so the list must hold at least one preset.
        if (collage.pages.textPreset == null) // страничные текстовые стили
        {
            collage.pages.textPreset = new StylePreset();
            collage.pages.textPreset.setPreset(styles.get(0));
        }
        if (collage.pages.stampPreset == null)
        {
            collage.pages.stampPreset = new StylePreset();
            collage.pages.stampPreset.setPreset(styles.get(0));
        }
        
        cogButton = (Button)editor.findViewById(R.id.buttonCog);
        gallery = (Gallery)editor.findViewById(R.id.gallery_bg);
        backgroundLayout = (RelativeLayout)editor.findViewById(R.id.layoutSelectBkgnd);
    }
    
    public void bindGallery(Gallery galleryView)
    {
        galleryView.setAdapter(galleryAdapter);
        // The gallery opens on the preset the selected item currently uses, or on index 0.
        galleryView.setSelection(findSelectedIndex());
        galleryView.setOnItemClickListener(itemClickListener);
    }
    
    /**
     * The stored project is reloaded only if one was captured. It is cleared either way, so a second
     * call does nothing.
     */
    public void revertPopupValue()
    {
        if (popupValue != null)
        {
            KDCollage.project.loadProject(popupValue, -1.0F, true);
            KDCollage.project.pages.refresh();
        }
        popupValue = null;
    }
    
    /**
     * Returns 0 both when nothing matches and when no text or stamp item is selected, so index 0
     * is also the fallback; matching uses equals against each entry.
     */
    public int findSelectedIndex() // получить индекс текущего пресета
    {
        CollageItem item = KDCollage.project.getSelectedItem();
        if (item == null || (item.type != 3 && item.type != 4))
            return 0;
        StylePreset preset = ((FrameCollageItem)item).style;
        if (preset != null)
        {
            int count = styles.size();
            for (int i = 0; i < count; i++)
                if (styles.get(i).equals(preset))
                    return i;
        }
        return 0;
    }
    
    /**
     * When cancel is false the saved project is not loaded back, and modified is set instead.
     */
    public void hidePanel(boolean cancel)
    {
        // editMode -1 marks no panel as open; savePopupState checks for 3, so state saved after
        // this stores nothing.
        editor.editMode = -1;
        if (cancel)
            revertPopupValue();
        else
            KDCollage.project.modified = true;
        // Cleared on the commit path too, so the next session takes a fresh snapshot.
        popupValue = null;
        // The background layout is animated out only if it is visible, while the edit layout is
        // always shown again.
        if (backgroundLayout.getVisibility() == View.VISIBLE)
        {
            backgroundLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_hide));
            backgroundLayout.setVisibility(View.INVISIBLE);
        }
        editor.editLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_show));
        editor.editLayout.setVisibility(View.VISIBLE);
        
        editor.invalidateOptionsMenu();
    }

    /**
     * The first captured project is kept and later calls leave it alone, so it holds the style as it
     * was before this session's first change.
     */
    public void savePopupValue()
    {
        if (popupValue == null)
            popupValue = KDCollage.project.serialize();
    }
    
    public void refreshGallery()
    {
        if (KDCollage.project.getSelectedItem() != null)
            bindGallery(gallery);
    }

    public void restorePopupState(Bundle state)
    {
        if (state != null && state.getInt("PopupMode", -1) == 3)
        {
            // showPanel resets popupValue, so the snapshot is read from the bundle only after it;
            // in the other order it would be lost.
            showPanel();
            
            // восстанавливаем состояние popup'а
            popupValue = null;
            if (state.containsKey("PopupValue"))
                popupValue = state.getString("PopupValue");
        }
    }
    
    public void showPanel()
    {
        // savePopupState keys on editMode 3 to decide whether the panel is open.
        editor.editMode = 3;   
        
        if (KDCollage.project != null && KDCollage.project.view != null)
        {
            // If the item rect is larger than the view in either direction, the project is fitted
            // to the view first.
            if (KDCollage.project.itemRect.width() > KDCollage.project.view.getWidth() || KDCollage.project.itemRect.height() > KDCollage.project.view.getHeight())
                KDCollage.project.fitToView(true);
        }
        
        // Each opening starts without a snapshot; the first style change takes it.
        popupValue = null;
        
        bindGallery(gallery);
        
        cogButton.setOnClickListener(clickListener);
        cogButton.setVisibility(View.VISIBLE);
        
        // The hide animation plays only when the edit layout is on screen, but the layout is made
        // invisible either way.
        if (editor.editLayout.isShown())
            editor.editLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_hide));
        editor.editLayout.setVisibility(View.INVISIBLE);
        
        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_show));
        backgroundLayout.setVisibility(View.VISIBLE);
        
        editor.invalidateOptionsMenu();
        
        editor.getSupportActionBar().setTitle(R.string.title_editor_styles);
    }

    public void savePopupState(Bundle state)
    {
        if (state != null)
        {
            // PopupValue is written only when a snapshot exists, and restorePopupState then leaves
            // popupValue null.
            if (editor.editMode == 3)
            {
                state.putInt("PopupMode", 3);
                if (popupValue != null)
                    state.putString("PopupValue", popupValue);
            }
        }
    }
}
