/*
 * Runs the photo-swap mode: the first tap on a non-empty image item marks it, and the next tap on
 * any image item exchanges their images and rotations. Before the first swap, saveItems records
 * each item, its bitmap cache and a serialized copy of the project. Cancelling puts the caches
 * back and reloads that copy. show resets all of this state and switches the touch controller to
 * NO_MOVE_ROTATE; close switches it back to MOVE_ROTATE. saveState and restoreState keep the open
 * panel and its serialized copy across recreation under the "PopupMode" value 8.
 */
package ru.dalvalia.android.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.EditMode;
import ru.dalvalia.android.utils.PhotoItem;

public class SwapPanel {
	/**
	 * The item tapped first, waiting for a partner; any call to swapItems clears it, whether or
	 * not a swap happened.
	 */
	public BitmapItem pendingItem = null;
	public TextView label = null;
	
	private ActivityEditor editor; //Контекст
	
	private CollageItem[] items = null;
	private PhotoItem[] savedImages = null;
	private String savedProject = null;

	public SwapPanel(ActivityEditor editor) {
		this.editor = editor;
	}
	
	public void saveItems() {
		items = null;
		savedImages = null;
		savedProject = null;
		// savedImages is parallel to items, holding the bitmap cache for type 2 items and null at
		// every other index.
		items = new CollageItem[KDCollage.project.pages.items.size()];
		savedImages = new PhotoItem[items.length];
		int sz = items.length;
		for (int i = 0; i < sz; i++) {
			items[i] = (CollageItem)KDCollage.project.pages.items.elementAt(i);
			if (items[i] == null || items[i].type != 2)
				savedImages[i] = null;
			else
				savedImages[i] = ((BitmapItem)items[i]).bitmapCache;
		}
		savedProject = KDCollage.project.serialize();
	}
	
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
	        if (savedInstanceState.getInt("PopupMode", -1) == 8) {
	        	show();
	        	// show clears all saved state, so the serialized project is read from the Bundle
	        	// afterwards; the item arrays stay null, because only the text survives
	        	// recreation.
	        	items = null;
	        	savedImages = null;
	        	savedProject = null;
	        	if (savedInstanceState.containsKey("PopupValue")) {
	        		savedProject = savedInstanceState.getString("PopupValue");
	        	}
	        }
		}
	}
	
	public void close(boolean cancel) {
		editor.editMode = -1;
		if (cancel) //Отменена замена изображений
			restoreItems();
		else
			KDCollage.project.modified = true;
		
		KDCollage.project.redraw();
		KDCollage.project.setSwapMode(false);
		KDCollage.project.pages.touchController.mode = EditMode.MOVE_ROTATE;
		if (label.isShown()) {
			label.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_hide));
			label.setVisibility(View.INVISIBLE);
		}
		editor.editLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_show));
		editor.editLayout.setVisibility(View.VISIBLE);
		
		editor.invalidateOptionsMenu();
	}
	
	public void restoreItems() {
		if (items != null && savedImages != null) {
			int sz = items.length;
			for (int i = 0; i < sz; i++)
				if (items[i] != null && items[i].type == 2) {
					if (savedImages[i] != null)
						((BitmapItem)items[i]).bitmapCache = savedImages[i];
				}
		}
		if (savedProject != null)
			KDCollage.project.loadProject(savedProject, -1f, items != null);
		
		savedProject = null;
		items = null;
		savedImages = null;				
	}
	
	public void swapItems(BitmapItem item) {
		if (item != null && item.type == 2)
			if (pendingItem != null) {
				// The snapshot is taken lazily and only once, before the first swap since show.
				if (items == null) {
					saveItems();
				}
				PhotoItem imag1, imag2;
				float r1, r2;
				imag1 = pendingItem.bitmapCache; //Меняем местами ссылки на изображения
				imag2 = item.bitmapCache;
				r1 = pendingItem.rotation;
				r2 = item.rotation;
				// Nothing is exchanged if either item has no cached image, but the pending item is
				// still cleared below.
				if (imag1 != null && imag2 != null) {
					pendingItem.bitmapCache = imag2;
					item.bitmapCache = imag1;
					pendingItem.rotation = r2;
					item.rotation = r1;

					pendingItem.resetBounds(null);
					item.resetBounds(null);
					pendingItem.updateTransform();
					item.updateTransform();
					pendingItem.updateBounds();
					item.updateBounds();
					
					KDCollage.project.redraw();
				}
			}
		pendingItem = null;
	}
	
	public void selectItem(CollageItem item) {
		if (item == null) {
			pendingItem = null;
		} else if (item.type == 2) {
			
			// An empty image item cannot be marked first; it can only receive an image from an
			// already marked item.
			if (item.isEmpty()) {
				if (pendingItem != null) //Меняем местами изображения
					swapItems((BitmapItem)item);
			} else {
				if (pendingItem != null) //Меняем местами изображения
					swapItems((BitmapItem)item);
				else //Запоминаем изображение, с которым будет осущестлятся замена
					pendingItem = (BitmapItem)item;
			}
			
		}
	}
	
	public void saveState(Bundle outState) { //Сохранение состояния всплывающей панели
		if (outState != null) {
		    if (editor.editMode == 8) {
			    outState.putInt("PopupMode", 8);
			    if (savedProject != null)
			        outState.putString("PopupValue", savedProject);
		    }
		}
	}
	
	public void createLabel() {
		LayoutInflater inflater = editor.getLayoutInflater();
        RelativeLayout layout = (RelativeLayout)editor.findViewById(R.id.layoutBottomEditor);
        inflater.inflate(R.layout.layout_swap, layout, true);
        label = (TextView)layout.getChildAt(layout.getChildCount() - 1); 
	}
	
	public void show() {
		editor.editMode = 8;
		
		if (KDCollage.project != null && KDCollage.project.buffer != null)
			if (KDCollage.project.itemRect.width() > KDCollage.project.buffer.getWidth() ||
					KDCollage.project.itemRect.height() > KDCollage.project.buffer.getHeight())
				KDCollage.project.rebuildBuffer(true);
		
		KDCollage.project.redraw();
		KDCollage.project.setSwapMode(true);
		KDCollage.project.pages.touchController.mode = EditMode.NO_MOVE_ROTATE;
		// The label is created once and reused on later shows.
		if (label == null)
			createLabel();
		
		items = null;
		savedImages = null;
		savedProject = null;
		pendingItem = null;

		if (editor.editLayout.isShown()) {
			editor.editLayout.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_hide));
		}
		editor.editLayout.setVisibility(View.INVISIBLE);
		label.startAnimation(AnimationUtils.loadAnimation(editor, R.anim.panel_bottom_show));
		label.setVisibility(View.VISIBLE);
		
        editor.invalidateOptionsMenu();
        editor.getSupportActionBar().setTitle(R.string.label_collage_proportions);
	}
	
	public boolean isShowing() {
		// Requires createLabel to have run, since label stays null until show has been called.
		return ((editor.editMode == 8) && label.isShown());
	}
}
