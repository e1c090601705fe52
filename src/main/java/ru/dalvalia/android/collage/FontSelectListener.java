/*
 * When a font is chosen, sets the style's typeface to the font name at that list position and
 * refreshes the preview.
 */
package ru.dalvalia.android.collage;

import android.view.View;
import android.widget.AdapterView;

import ru.dalvalia.android.utils.FontManager;

class FontSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    final ActivityTextStyle activity;
    
    FontSelectListener(final ActivityTextStyle activity) {this.activity = activity;}
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing changes when there is no style editor or its type is 4.
        if (activity.styleEditor != null && activity.styleEditor.type != 4) {

            activity.styleEditor.style.setTypefaceName(FontManager.getFontName(position));
            activity.updatePreview();
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
};
