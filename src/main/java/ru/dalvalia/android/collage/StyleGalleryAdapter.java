/*
 * Feeds the style preset list to a Gallery as square thumbnails, with each position serving as its
 * own item and id. Views are recycled. A recycled ImageView gets a new thumbnail only when its tag
 * shows it holds a different preset, and its old bitmap is then recycled.
 */
package ru.dalvalia.android.collage;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class StyleGalleryAdapter extends BaseAdapter
{
    final StylePanel panel;
    int thumbSize;
    
    public StyleGalleryAdapter(StylePanel stylePanel)
    {
        panel = stylePanel;
        Resources res = panel.editor.getResources();
        // The thumbnail side is the editor bar height less padding on both sides, so a 64 px bar
        // with 8 px padding gives 48 px. Without resources, 48 px is used.
        if (res != null)
            thumbSize = res.getDimensionPixelSize(R.dimen.act_editor_height) - res.getDimensionPixelSize(R.dimen.gallery_padding_elements) * 2;
        else
            thumbSize = 48;
    }

    @Override
    public int getCount()
    {
        return panel.styles.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView img;
        if (convertView == null)
        {
            img = new ImageView(panel.editor);
            img.setLayoutParams(new Gallery.LayoutParams(thumbSize, thumbSize));
        }
        else
            img = (ImageView)convertView;
        // The tag is compared by reference, so the same preset object at this position skips
        // building a new thumbnail.
        if (img.getTag() != panel.styles.get(position))
        {
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setTag(panel.styles.get(position));
            // The old drawable is taken before setImageBitmap, so its bitmap can be recycled once
            // the view shows the new one.
            Drawable dr = img.getDrawable();
            img.setImageBitmap(panel.styles.thumbnail(position, KDCollage.project.getSelectedItem()));
            if (dr != null)
                ((BitmapDrawable)dr).getBitmap().recycle();
        }
        return img;
    }
}
