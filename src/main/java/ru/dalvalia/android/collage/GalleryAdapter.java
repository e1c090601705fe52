/*
 * Feeds the background panel's gallery with square tiles. owner.popupShowMode decides the content:
 * modes 0, 1 and 2 each count one array and draw from another. getView indexes the drawable array
 * with positions below getCount, so each drawable array must be at least as long as the array
 * counted for the same mode.
 */
package ru.dalvalia.android.collage;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryAdapter extends BaseAdapter
{
	
   	public GalleryAdapter(final BackgroundPanel owner)
    {
    	this.owner = owner;
    	final Resources res = owner.editor.getResources();
    	if (res != null)
    	{
    		// The tile side is the editor bar height minus element padding, so tiles fit inside
    		// the bar. It falls back to 48 px when resources are unavailable.
    		tileSize = res.getDimensionPixelSize(R.dimen.act_editor_height) - res.getDimensionPixelSize(R.dimen.gallery_padding_elements);
    	}
    	else
    	{
    		tileSize = 48;
    	}
    }
    
	int tileSize;
	final BackgroundPanel owner;
	@Override
	public int getCount() 
    {
		int result = 0;
		// Any mode other than 0, 1 or 2 gives an empty gallery.
		switch (owner.popupShowMode)
		{
			case 0:
				result = owner.colors.length;
				break;
			case 1:
				result = owner.colorSets.length;
				break;
			case 2:
				result = owner.patternIds.length;
				break;
		}
		return result;
	}
	@Override
	public Object getItem(int index) {return index;}
	@Override
	public long getItemId(int index) {return index;}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
    	ImageView view;
        if (convertView == null)
        {
            view = new ImageView(owner.editor);
            view.setLayoutParams(new Gallery.LayoutParams(tileSize, tileSize));
        }
        else
        {
        	view = (ImageView)convertView;
        }

		// Recycled tiles get their background set again on each call; a mode outside 0 to 2 leaves
		// the previous one.
		switch (owner.popupShowMode)
		{
			case 0:
				view.setBackgroundResource(owner.bgSet1Ids[position]);
				break;
			case 1:
				view.setBackgroundResource(owner.bgSet2Ids[position]);
				break;
			case 2:
				view.setBackgroundResource(owner.previewIds[position]);
				break;
		}

    	return view;
    	
   }
	
};
