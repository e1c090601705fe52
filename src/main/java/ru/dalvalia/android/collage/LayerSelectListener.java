package ru.dalvalia.android.collage;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.ItemChangeListener;

/**
 * Forwards selection changes to the panel of the active edit mode, then to the swap panel or the
 * image picker.
 */
class LayerSelectListener implements ItemChangeListener {
    final ActivityEditor editor;
    
    LayerSelectListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onItemChanged(CollageItem item) {
        switch (editor.editMode) {
            case 2:
                editor.moveRotatePanel.updateEnabled();
                break;
                
            case 3:
                editor.stylePanel.refreshGallery();
                break;
                
            default:
                break;
        }
        
        // While the swap panel is active it receives the selection, and an empty image slot is
        // not picked.
        if (editor.swapPanel.isShowing()) {                        
            editor.swapPanel.selectItem(item);
        } else if (item != null && item.type == 2) {
            if (item.isEmpty()) {
                // Recorded before pickImages(false) starts, tying the pick to this empty type-2
                // item.
                editor.currentItem = item;
                editor.pickImages(false);
            }
        }
    }
}
