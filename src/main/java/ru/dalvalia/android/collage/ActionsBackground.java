/*
 * Offers preset backgrounds (solid colours, gradients, textures) in a Gallery and applies a tapped
 * preset to the active project's background fill. setGallery chooses the mode, binds
 * GalleryAdapter to draw thumbnails from the *_RESOURCES arrays, and preselects the entry that
 * matches the current fill. The first tap after setGallery saves the current fill as an XML
 * string. UpdateBackgroundTask then waits briefly off the UI thread and writes the preset into the
 * fill on the UI thread. restoreBkgnd reloads that saved string, and setBkgndFromGallery applies
 * an image picked through an Intent.
 */
package ru.dalvalia.android.collage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import ru.dalvalia.android.collage.layers.ProjectCollage;
import ru.dalvalia.android.utils.Utils;
import ru.dalvalia.java.xml.SimpleXML;

public class ActionsBackground
{
	/**
	 * Colour values applied to and matched against mFill.mColor; entry i pairs with
	 * BG_COLORS_RESOURCES[i], which is its thumbnail, and both arrays hold 24 entries.
	 */
	private final int[] BG_COLORS = new int[]{-1, -16777216, -2088960, -2592768, -6277096, -3661728, 
			-7855976, -6276984, -3661704, -10967040, -14647088, -14135088, -7831448, -13066088, -14657392, 
			-15183800, -11474944, -1513472, -10461184, -3117056, -12025672, -3133304, -10461048, -9932688};
	
	private final int[] BG_COLORS_RESOURCES = new int[]{R.drawable.bg_1_1, R.drawable.bg_1_2, R.drawable.bg_1_3, 
			R.drawable.bg_1_4, R.drawable.bg_1_5, R.drawable.bg_1_6, R.drawable.bg_1_7, R.drawable.bg_1_8, 
			R.drawable.bg_1_9, R.drawable.bg_1_10, R.drawable.bg_1_11, R.drawable.bg_1_12, R.drawable.bg_1_13,
			R.drawable.bg_1_14, R.drawable.bg_1_15, R.drawable.bg_1_16, R.drawable.bg_1_17, R.drawable.bg_1_18,
			R.drawable.bg_1_19, R.drawable.bg_1_20, R.drawable.bg_1_21, R.drawable.bg_1_22, R.drawable.bg_1_23, 
			R.drawable.bg_1_24};
	
	/**
	 * Each row is a list of gradient stops compared element by element with mGradientColors; rows
	 * have 2 to 7 stops, and row i pairs with thumbnail BG_GRADIENTS_RESOURCES[i].
	 */
	private final int[][] BG_GRADIENTS = new int[][]{
		new int[]{-65536, -65281, -16776961, -16711681, -16711936, -256, -65536},
		new int[]{-2696257, -65560},
		new int[]{-14208198, -9208442, -4800823},
		new int[]{-579060, -27264},
		new int[]{-1113988, -41551},
		new int[]{-34089, -284959, -268036},
		new int[]{-14527863, -11500365, -5647904},
		new int[]{-14186569, -14315571},
		new int[]{-16733728, -8659459},
		new int[]{-7816497, -6173989, -5188381},
		new int[]{-8658147, -3539152},
		new int[]{-4858327, -3217557, -524313},
		new int[]{-6896273, -5645440},
		new int[]{-13073867, -6571184, -3481961},
		new int[]{-120, -69},
		new int[]{-1208297, -470966, -596299},
		new int[]{-551907, -476343},
		new int[]{-3696624, -1394387},
		new int[]{-269667, -209587, -477952, -201536},
		new int[]{-9633767, -5700823},
		new int[]{-4165809, -7589104},
		new int[]{-854538, -3614756},
		new int[]{-2631958, -3882518},
		new int[]{-1052689, -2368549, -3026479, -2302756}
	};
	
	private final int[] BG_GRADIENTS_RESOURCES = new int[]{R.drawable.bg_2_1, R.drawable.bg_2_2, R.drawable.bg_2_3, 
			R.drawable.bg_2_4, R.drawable.bg_2_5, R.drawable.bg_2_6, R.drawable.bg_2_7, R.drawable.bg_2_8, 
			R.drawable.bg_2_9, R.drawable.bg_2_10, R.drawable.bg_2_11, R.drawable.bg_2_12, R.drawable.bg_2_13,
			R.drawable.bg_2_14, R.drawable.bg_2_15, R.drawable.bg_2_16, R.drawable.bg_2_17, R.drawable.bg_2_18, 
			R.drawable.bg_2_19, R.drawable.bg_2_20, R.drawable.bg_2_21, R.drawable.bg_2_22, R.drawable.bg_2_23, 
			R.drawable.bg_2_24};
	
	/**
	 * Texture drawable ids set on the fill and matched against mTexture.mResId; all 34 entries
	 * pair by index with BG_TEXTURES_RESOURCES, so both lists must keep the same order.
	 */
	private final int[] BG_TEXTURES = new int[]{R.drawable.spec_pattern_3_01, R.drawable.spec_pattern_3_02,
			R.drawable.spec_pattern_3_03, R.drawable.spec_pattern_3_04, R.drawable.spec_pattern_3_05, 
			R.drawable.spec_pattern_3_06, R.drawable.spec_pattern_3_07, R.drawable.spec_pattern_3_08, 
			R.drawable.spec_pattern_3_09, R.drawable.spec_pattern_3_10, R.drawable.spec_pattern_3_11, 
			R.drawable.spec_pattern_3_12, R.drawable.spec_pattern_2_01, R.drawable.spec_pattern_2_02,
			R.drawable.spec_pattern_2_03, R.drawable.spec_pattern_2_04, R.drawable.spec_pattern_2_05, 
			R.drawable.spec_pattern_2_06, R.drawable.pattern_01, R.drawable.pattern_02, R.drawable.pattern_03, 
			R.drawable.pattern_04, R.drawable.pattern_05, R.drawable.pattern_06, R.drawable.pattern_07, 
			R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10, R.drawable.pattern_11, 
			R.drawable.pattern_12, R.drawable.pattern_13, R.drawable.pattern_14, R.drawable.pattern_15,
			R.drawable.spec_pattern_1_01};
	
	private final int[] BG_TEXTURES_RESOURCES = new int[]{R.drawable.bg_3_3_01, R.drawable.bg_3_3_02,
			R.drawable.bg_3_3_03, R.drawable.bg_3_3_04, R.drawable.bg_3_3_05, 
			R.drawable.bg_3_3_06, R.drawable.bg_3_3_07, R.drawable.bg_3_3_08, 
			R.drawable.bg_3_3_09, R.drawable.bg_3_3_10, R.drawable.bg_3_3_11, 
			R.drawable.bg_3_3_12, R.drawable.bg_3_2_01, R.drawable.bg_3_2_02,
			R.drawable.bg_3_2_03, R.drawable.bg_3_2_04, R.drawable.bg_3_2_05, 
			R.drawable.bg_3_2_06, R.drawable.bg_3_01, R.drawable.bg_3_02, R.drawable.bg_3_03, 
			R.drawable.bg_3_04, R.drawable.bg_3_05, R.drawable.bg_3_06, R.drawable.bg_3_07, 
			R.drawable.bg_3_08, R.drawable.bg_3_09, R.drawable.bg_3_10, R.drawable.bg_3_11, 
			R.drawable.bg_3_12, R.drawable.bg_3_13, R.drawable.bg_3_14, R.drawable.bg_3_15, 
			R.drawable.bg_3_1_01};
	
	/**
	 * These values equal the fill type codes 0, 1 and 2, which findCurrentBkgnd relies on when it
	 * compares showMode directly with mType.
	 */
	public static final byte BG_SHOW_MODE_COLORS = 0;
	public static final byte BG_SHOW_MODE_GRADIENTS = 1;
	public static final byte BG_SHOW_MODE_TEXTURES = 2;
	
	/**
	 * The reference is copied once when this object is built, so a project assigned to
	 * KDCollage.activeProject later is not seen here.
	 */
	private ProjectCollage activeProject = KDCollage.activeProject;
	
	private GalleryAdapter galleryAdapter = new GalleryAdapter();
	private byte showMode = BG_SHOW_MODE_COLORS;
	/**
	 * XML snapshot of the fill taken before the first tap of the current gallery session; null
	 * means no snapshot, and setGallery resets it.
	 */
	private String lastBackground = null;
	
	private Context context;

	public ActionsBackground(Context aContext)
	{
		context = aContext;
	}
	
	/**
	 * Serializes the fill through SimpleXML into a string, so later taps can overwrite the fill
	 * while restoreBkgnd can still bring it back.
	 */
	public void saveCurrentBkgnd()
	{
		SimpleXML xml = new SimpleXML();
		activeProject.mBackground.mFill.saveToXML(xml.root);		
		lastBackground = xml.saveToString();
	}
	
	public void restoreBkgnd()
	{
		// Does nothing without a snapshot; the snapshot is kept, so repeated calls reload the same
		// fill.
		if (lastBackground != null)
		{
			SimpleXML xml = new SimpleXML();
			xml.loadFromString(lastBackground);			
			activeProject.mBackground.mFill.loadFromXML(xml.root);
			// updateFill runs before repaintFull so the redraw uses the reloaded fill.
			activeProject.mBackground.updateFill();			
			activeProject.repaintFull();
		}
	}
	
	/**
	 * Returns the index of the current fill in the active mode's array, or 0 when the fill's type
	 * differs from showMode or no entry matches, so the gallery falls back to the first item.
	 * Example: in gradient mode with a fill whose stops equal BG_GRADIENTS[3], the loop stops at i
	 * = 3 and returns 3; the first match wins.
	 */
	public int findCurrentBkgnd()
	{
		int i;
		int res = 0;
		
		if (showMode == activeProject.mBackground.mFill.mType)
		{
			switch(activeProject.mBackground.mFill.mType)
			{
			case 0:
				int sColor = activeProject.mBackground.mFill.mColor;
				for(i=0; i<BG_COLORS.length; i++)
				{
					if (BG_COLORS[i] == sColor)
					{
						res = i;
						break;
					}
				}
				break;
			case 1:
				int[] gColors = activeProject.mBackground.mFill.mGradientColors;
				for(i=0; i<BG_GRADIENTS.length; i++)
				{
					if(Utils.equalsInts(BG_GRADIENTS[i], gColors))
					{
						res = i;
						break;
					}
				}
				gColors = null;
				break;				
			case 2:
				int texture = activeProject.mBackground.mFill.mTexture.mResId;
				for(i=0; i<BG_TEXTURES.length; i++)
				{
					if (BG_TEXTURES[i] == texture)
					{
						res = i;
						break;
					}
				}
				break;
			}
		}
		
		return res;
	}
	
	public void setBkgndFromGallery(Intent data)
	{
		// A null Intent leaves the fill untouched.
		if (data != null)
		{
			Uri selectedImage = data.getData();
			
			// Type 4 equals none of the preset mode constants, so findCurrentBkgnd returns 0 for a
			// picked image in any of the three modes.
			activeProject.mBackground.mFill.mType = 4;
			activeProject.mBackground.mFill.mTexture.setBitmap(selectedImage, true);
			activeProject.mBackground.updateFill();
			activeProject.repaintFull();
		}
	}
		
	public void setGallery(Gallery gallery, byte mode)
	{
		// showMode is set before the adapter is bound because getCount and getView read it, and
		// findCurrentBkgnd needs the adapter's mode to pick the selection index.
		showMode = mode;
		// Clearing the snapshot makes the next tap save the fill as it is now.
		lastBackground = null;
				
		gallery.setAdapter(galleryAdapter);	
		gallery.setSelection(findCurrentBkgnd());
		gallery.setOnItemClickListener(galleryItemListener);
	}
	
	public AdapterView.OnItemClickListener galleryItemListener = new AdapterView.OnItemClickListener() 
	{	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Only the first tap of a session takes a snapshot, so restoreBkgnd returns to the
			// fill from before any preset was tried, not to the previous tap.
			if(lastBackground == null) saveCurrentBkgnd();
			new UpdateBackgroundTask().execute(position);
		}
	}; 
	
	private class UpdateBackgroundTask extends AsyncTask<Integer, Integer, Integer>
	{
		// The mode of the tap: the position indexes this mode's array, even if the gallery
		// switches modes during the pause.
		private final byte mode = showMode;

		@Override
		protected Integer doInBackground(Integer... params) 
		{                        
            try 
            {
                // The 240 ms pause runs off the UI thread; an interruption is swallowed and the
                // position is still returned.
                Thread.sleep(240);
            } 
            catch (Exception e) {}
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// The result indexes the array of the captured mode; a mode outside the three
			// constants leaves the fill unchanged but still updates and repaints.
			switch (mode)
			{
    		case BG_SHOW_MODE_COLORS:
    			activeProject.mBackground.mFill.mType = 0;
    			activeProject.mBackground.mFill.mColor = BG_COLORS[result];
    			break;    			
    		case BG_SHOW_MODE_GRADIENTS:
    			activeProject.mBackground.mFill.mType = 1;
    			// The row is cloned so later edits to the fill's stops cannot change the preset
    			// table.
    			activeProject.mBackground.mFill.mGradientColors = BG_GRADIENTS[result].clone();    			
    			break;    			
    		case BG_SHOW_MODE_TEXTURES:
    			activeProject.mBackground.mFill.mType = 2; 			
    			activeProject.mBackground.mFill.mTexture.setBitmap(BG_TEXTURES[result]);
    			break;
			}
			
			activeProject.mBackground.updateFill();
			activeProject.repaintFull();
		}	
	}
	
	/**
	 * Items are plain positions; the count and thumbnails follow showMode, so a mode change takes
	 * effect on the next adapter refresh.
	 */
	public class GalleryAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			int res;
			switch(showMode)
			{		
			case BG_SHOW_MODE_COLORS:
				res = BG_COLORS.length;
				break;
			case BG_SHOW_MODE_GRADIENTS:
				res = BG_GRADIENTS.length;
				break;
			case BG_SHOW_MODE_TEXTURES:
				res = BG_TEXTURES.length;
				break;
			default:
				res = 0;
			}
			
			return res;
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
			ImageView imageView;
			View view;
			
			// New views are squares sized by the gallery_bg_item_size dimension; recycled views
			// keep the size they were given.
			if (convertView == null) 
			{  
				view = new ImageView(context);
				
				int sizePx = context.getResources().getDimensionPixelSize(R.dimen.gallery_bg_item_size);
				imageView = (ImageView) view;
				imageView.setLayoutParams(new Gallery.LayoutParams(sizePx, sizePx));
			}
			else 
			{
				view = convertView;
				imageView = (ImageView) view;
			}
			
			// The thumbnail is set on every call, because a recycled view still shows the previous
			// item's image.
			switch(showMode)
			{		
			case BG_SHOW_MODE_COLORS:
				view.setBackgroundResource(BG_COLORS_RESOURCES[position]);
				break;
			case BG_SHOW_MODE_GRADIENTS:
				view.setBackgroundResource(BG_GRADIENTS_RESOURCES[position]);
				break;				
			case BG_SHOW_MODE_TEXTURES:
				view.setBackgroundResource(BG_TEXTURES_RESOURCES[position]);
				break;
			}
			
			return view;
		}		
	}
}
