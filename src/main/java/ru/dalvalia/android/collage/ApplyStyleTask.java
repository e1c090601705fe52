/*
 * Applies a chosen style preset to the selected item after a short pause. doInBackground sleeps
 * about 240 ms off the UI thread and hands the preset index back unchanged. onPostExecute then
 * runs on the UI thread: it copies that preset into the item's style, rebuilds its bitmap and
 * refreshes the pages and views.
 */
package ru.dalvalia.android.collage;

import android.os.AsyncTask;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;

class ApplyStyleTask extends AsyncTask<Integer, Void, Integer>
{
    final StylePanel panel;
    
    ApplyStyleTask(StylePanel stylePanel)
    {
        super();
        panel = stylePanel;
    }

    protected Integer doInBackground(Integer... params)
    {
        try
        {
            // If the sleep is interrupted, the exception is swallowed and the index is still
            // returned.
            Thread.sleep(240);
        }
        catch (Exception ex)
        {
        }
        return params[0];
    }

    /**
     * The selected item must still be a FrameCollageItem with a preset when this runs. redraw
     * runs even when nothing is selected.
     */
    protected void onPostExecute(Integer result)
    {
        CollageItem item = KDCollage.project.getSelectedItem();
        if (item != null)
        {
            FrameCollageItem collageItem = ((FrameCollageItem)item);
            // result is the index passed to execute, which is the gallery position that was
            // clicked.
            collageItem.style.setPreset(panel.styles.get(result));
            collageItem.refreshBitmap();
            KDCollage.project.pages.refresh();
            KDCollage.project.redraw();
        }
        panel.collage.redraw();
    }
}
