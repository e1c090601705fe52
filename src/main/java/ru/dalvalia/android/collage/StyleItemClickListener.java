package ru.dalvalia.android.collage;

import android.view.View;
import android.widget.AdapterView;

import ru.dalvalia.android.collage.render.CollageItem;

class StyleItemClickListener implements AdapterView.OnItemClickListener
{
    final StylePanel panel;
    
    StyleItemClickListener(StylePanel stylePanel)
    {
        panel = stylePanel;
    }

    /**
     * For kinds 3 and 4 it saves the project once, for Cancel, and copies the clicked preset into
     * the page preset for that kind (textPreset for 3, stampPreset for 4). ApplyStyleTask then
     * applies it to the item. Other kinds and an empty selection are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        CollageItem item = KDCollage.project.getSelectedItem();
        if (item != null && item.type == 3)
        {
            if (panel.popupValue == null)
                panel.savePopupValue();
            if (panel.collage.pages.textPreset != null)
                panel.collage.pages.textPreset.setPreset(panel.styles.get(position));
            new ApplyStyleTask(panel).execute(position);
        }
        else if (item != null && item.type == 4)
        {
            if (panel.popupValue == null)
                panel.savePopupValue();
            if (panel.collage.pages.stampPreset != null)
                panel.collage.pages.stampPreset.setPreset(panel.styles.get(position));
            new ApplyStyleTask(panel).execute(position);
        }
    }
}
