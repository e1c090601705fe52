/*
 * Opens the popup menu for each of the four edit buttons, but only while editor.editMode is -1,
 * the value BackgroundPanel.hide sets. A button fills the popup with its labels, shows it and
 * marks itself selected when the popup is closed or anchored on another button; pressing the same
 * button again dismisses it. The label order fixes the positions MenuItemClickListener acts on for
 * the same anchor, so the two must change together.
 */
package ru.dalvalia.android.collage;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.utils.StorageUtils;

class MenuClickListener implements View.OnClickListener {
    final ActivityEditor editor;
    
    MenuClickListener(ActivityEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onClick(View v) {
        if (editor.editMode == -1) {
            if (!editor.editLayout.isShown()) {
                // When the edit layout is hidden, a menu key press with a null event is passed to
                // onKeyDown before the popup logic runs, so that handler must accept a null event.
                editor.onKeyDown(KeyEvent.KEYCODE_MENU, null);
            }
            
            if (v == editor.editButton1) {
                // popup.anchor records which button opened the popup; a press on a different
                // button refills and reshows it instead of dismissing.
                if (!editor.popup.isShowing() || editor.popup.anchor != editor.editButton1) {                    
                    String items[] = new String[] {
                            editor.getResources().getString(R.string.label_add_text),
                            editor.getResources().getString(R.string.label_stamps_add)
                    };
                    editor.popup.setItems(items, null);
                    editor.popup.show(v);
                        
                    editor.editButton1.setSelected(true);
                } else {
                    editor.popup.dismiss();
                }
            } else if (v == editor.editButton2) {
                if (!editor.popup.isShowing() || editor.popup.anchor != editor.editButton2) {
                    CollageItem layer = editor.projectView.project.getSelectedItem();
                    String items[] = null;
                    
                    // With no selected layer the popup closes and a toast asks for a selection;
                    // items stays null, so nothing is shown.
                    if (layer == null) {
                        editor.popup.dismiss();
                        StorageUtils.showToast(editor,
                            editor.getResources().getString(R.string.msg_select_layer), Toast.LENGTH_SHORT);
                    }
                    
                    // Non-empty bitmap layers get four entries, and type 3 and type 4 layers get
                    // five.
                    if (layer != null && ((layer instanceof BitmapItem) && !layer.isEmpty())) {
                        items = new String[] {
                                editor.getResources().getString(R.string.caption_swap),
                                editor.getResources().getString(R.string.category_img_clg_2),
                                editor.getResources().getString(R.string.label_layers_edit),
                                editor.getResources().getString(R.string.category_edit_all_1)
                        };
                    } else if (layer != null && layer.type == 3) {
                        items = new String[] {
                                editor.getResources().getString(R.string.label_edit_text),
                                editor.getResources().getString(R.string.label_style_text),
                                editor.getResources().getString(R.string.category_img_clg_2),
                                editor.getResources().getString(R.string.label_layers_edit),
                                editor.getResources().getString(R.string.category_edit_all_1)
                        };
                    } else if (layer != null && layer.type == 4) {
                            items = new String[] {
                                editor.getResources().getString(R.string.label_stamps_edit),
                                editor.getResources().getString(R.string.label_style_text),
                                editor.getResources().getString(R.string.category_img_clg_2),
                                editor.getResources().getString(R.string.label_layers_edit),
                                editor.getResources().getString(R.string.category_edit_all_1)
                        };
                    }
                    
                    // An empty bitmap layer or any other type leaves items null, so the popup
                    // keeps its current state and the button is not marked selected.
                    if (items != null) {
                        editor.popup.setItems(items, null);
                        editor.popup.show(v);                        
                        editor.editButton2.setSelected(true);
                    }
                } else {
                    editor.popup.dismiss();
                }
            } else if (v == editor.editButton3) {
                if (!editor.popup.isShowing() || editor.popup.anchor != editor.editButton3) {
                    // Positions 0-2 go to backgroundPanel.show as the mode byte, and position 3 opens
                    // an image picker.
                    String items[] = new String[] {
                            editor.getResources().getString(R.string.category_bg_1),
                            editor.getResources().getString(R.string.category_bg_2),
                            editor.getResources().getString(R.string.category_bg_3),
                            editor.getResources().getString(R.string.category_bg_4)
                    };
                    editor.popup.setItems(items, null);
                    editor.popup.show(v);
                        
                    editor.editButton3.setSelected(true);
                } else {
                    editor.popup.dismiss();
                }
            } else if (v == editor.editButton4) {
                if (!editor.popup.isShowing() || editor.popup.anchor != editor.editButton4) {
                    // MenuItemClickListener maps these three positions to glow, borders and
                    // corners.
                    String items[] = new String[] {
                        editor.getResources().getString(R.string.label_collage_glow),
                        editor.getResources().getString(R.string.label_menu_borders),
                        editor.getResources().getString(R.string.label_menu_corners),
                    };
                    editor.popup.setItems(items, null);
                    editor.popup.show(v);
                        
                    editor.editButton4.setSelected(true);
                } else {
                    editor.popup.dismiss();
                }
            }
        }
    }
}
