/*
 * Carries out the entry chosen in the editor's popup: the button stored in popup.anchor picks the
 * menu, and the position picks the action. An action either opens a panel on the editor, starts
 * another activity for a result, or changes the selected layer in place and sets project.modified.
 * Layer actions read the selection again at click time and act only for a non-empty type 2 item or
 * a type 3 or 4 item; for anything else the click does nothing.
 */
package ru.dalvalia.android.collage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import ru.dalvalia.android.collage.gallery.ActivityGallery;
import ru.dalvalia.android.collage.render.CollageItem;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityEditor editor;
    
    MenuItemClickListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {        
        // Background menu: positions 0 to 2 are passed as the mode byte to backgroundPanel.show,
        // and findSelectedIndex later compares that byte with fill.mode.
        if (editor.popup.anchor == editor.editButton3) {
            switch (position) {
                case 0:
                    editor.backgroundPanel.show((byte)0);
                    break;
                    
                case 1:
                    editor.backgroundPanel.show((byte)1);
                    break;
                    
                case 2:
                    editor.backgroundPanel.show((byte)2);
                    break;
                
                
                case 3: { // background
                    // When AppSettings.kdGallery is set, the in-app gallery is started with a
                    // limit of one picture and the background-selection flag, under request code
                    // 6. Otherwise the system content picker for any image type is started under
                    // request code 8, so the result can be told apart by code.
                    if (AppSettings.kdGallery) {
                        Intent galleryIntent = new Intent();
                        galleryIntent.setClass(editor, ActivityGallery.class);
                        galleryIntent.putExtra("MaxCount", 1);
                        galleryIntent.putExtra("SelectBgMode", true);
                        editor.startActivityForResult(galleryIntent, 6);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        editor.startActivityForResult(intent, 8);
                    }
                    break;
                }
                
                default:
                    break;
            }
        } else if (editor.popup.anchor == editor.editButton1) {
            switch (position) {
                case 0: {
                    Intent intent = new Intent();
                    intent.setClass(editor, ActivityEditText.class);
                    editor.startActivityForResult(intent, 2);
                    break;
                }
                
                case 1: {
                    Intent intent = new Intent();
                    intent.setClass(editor, ActivityStamps.class);
                    editor.startActivityForResult(intent, 4);
                    break;
                }
                    
                default:
                    break;
            }
        } else if (editor.popup.anchor == editor.editButton4) {
            switch (position) {
                case 0: // glow
                	editor.glowPanel.show();
                    break;
                    
                case 1: // borders
                    editor.borderPanel.showSeekPanel();
                    break;
                    
                case 2: // corners
                    editor.cornersPanel.show();
                    break;
                    
                default:
                    break;
            }
        } else if (editor.popup.anchor == editor.editButton2) {
            // The conditions here mirror MenuClickListener's item lists: four positions for a
            // non-empty type 2 item, and five for types 3 and 4.
            CollageItem layer = editor.projectView.project.getSelectedItem();
            if (layer != null && layer.type == 2 && !layer.isEmpty()) {
                switch (position) {                
                    case 0:
                        editor.swapPanel.show();
                        break;
                        
                    case 1:
                        // The layer is rotated, then the project is redrawn and marked modified.
                        layer.rotate();
                        editor.projectView.project.redraw();
                        editor.projectView.project.modified = true;
                        break;
                        
                    case 2:
                        editor.moveRotatePanel.show();
                        break;
                        
                    case 3:
                        // Reset is followed by pages.refresh and then a redraw, the same sequence
                        // used for types 3 and 4 below.
                        layer.reset();
                        editor.projectView.project.pages.refresh();
                        editor.projectView.project.redraw();
                        editor.projectView.project.modified = true;
                        break;
                }
            } else if (layer != null && layer.type == 3) {                
                switch (position) {
                    case 0: { // edit
                        Intent intent = new Intent();
                        intent.setClass(editor, ActivityEditText.class);
                        intent.putExtra("CHANGE", true);
                        editor.startActivityForResult(intent, 2);
                        break;
                    }
                    
                    case 1: // style
                        editor.stylePanel.showPanel();
                        break;
                    
                    case 2:
                        // Reorders the layer within pages and marks the project modified.
                        editor.projectView.project.pages.bringToFront(layer);
                        editor.projectView.project.modified = true;
                        break;
                        
                    case 3:
                        editor.moveRotatePanel.show();
                        break;
                        
                    case 4:
                        layer.reset();
                        editor.projectView.project.pages.refresh();
                        editor.projectView.project.redraw();
                        editor.projectView.project.modified = true;
                        break;
                }
            } else if (layer != null && layer.type == 4) {                
                // Same positions as type 3, except that position 0 opens the stamps screen with
                // request code 4.
                switch (position) {
                    case 0: { // edit
                        Intent intent = new Intent();
                        intent.setClass(editor, ActivityStamps.class);
                        intent.putExtra("CHANGE", true);
                        editor.startActivityForResult(intent, 4);
                        break;
                    }
                    
                    case 1: // style
                        editor.stylePanel.showPanel();
                        break;
                    
                    case 2:
                        editor.projectView.project.pages.bringToFront(layer);
                        editor.projectView.project.modified = true;
                        break;
                        
                    case 3:
                        editor.moveRotatePanel.show();
                        break;
                        
                    case 4:
                        layer.reset();
                        editor.projectView.project.pages.refresh();
                        editor.projectView.project.redraw();
                        editor.projectView.project.modified = true;
                        break;
                }
            }            
        }
    }
}
