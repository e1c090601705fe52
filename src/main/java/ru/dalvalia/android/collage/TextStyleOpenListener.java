package ru.dalvalia.android.collage;

import android.content.Intent;
import android.view.View;

import ru.dalvalia.android.collage.render.CollageItem;

class TextStyleOpenListener implements View.OnClickListener
{
    final StylePanel panel;
    
    TextStyleOpenListener(StylePanel stylePanel)
    {
        panel = stylePanel;
    }

    /**
     * Saves the project before opening the text-style screen, so it can still be
     * reverted to later. The result comes back to the editor under request code 3.
     */
    @Override
    public void onClick(View v)
    {
        CollageItem item = KDCollage.project.getSelectedItem();
        if (item == null) return;
        if (item.type == 3 || item.type == 4)
        {
            if (panel.popupValue == null)
                panel.savePopupValue();
            Intent intent = new Intent();
            intent.setClass(panel.editor, ActivityTextStyle.class);
            panel.editor.startActivityForResult(intent, 3);
        }
    }
}
