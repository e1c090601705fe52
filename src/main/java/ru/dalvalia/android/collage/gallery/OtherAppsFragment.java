/*
 * Owns the tab that lists other image-picker apps together with the panel of images selected so
 * far, and serializes that selection for intents. The selection lives in SelectedPanel once
 * onCreateView has run. Before that, entries are buffered as ImageInfo save strings in
 * pendingSelection and replayed when the view is created. addSelectedFromIntent resolves
 * media-store ids through ImageInfo.fromMediaStore and treats other URIs as paths with their EXIF
 * rotation. The SelectedList extra carries the list between intents through saveSelected and
 * restoreSelected. onCreateView relies on init having set activity and the adapter.
 */
package ru.dalvalia.android.collage.gallery;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.PhotoItem;

//--------------------------------------------------------------------------------------------------------------------//
public final class OtherAppsFragment extends Fragment {
	
	/**
	 * Null until onCreateView; each selection method checks it to choose between the live panel
	 * and pendingSelection.
	 */
	SelectedPanel selectedPanel;
	AppsAdapter appsAdapter;
	
	ActivityGallery activity;
	/**
	 * Save strings held while no panel exists; null means nothing is pending.
	 */
	private String[] pendingSelection;
	
    public AdapterView.OnItemClickListener itemClickListener = new OtherAppsClickListener(this);

	//----------------------------------------------------------------------------------------------------------------//
	public OtherAppsFragment() {
		super();
	}//OtherAppsFragment

	//----------------------------------------------------------------------------------------------------------------//
	public void addSelectedFromIntent(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				ImageInfo imgInfo = null;
				long id = 0;
				try {
					// A URI whose last segment is not a number makes parseId throw; the error is
					// logged and id stays 0.
					id = ContentUris.parseId(uri);
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
				// A nonzero id is looked up in the media store; otherwise the URI string itself
				// becomes the path.
				if (id != 0) {
					imgInfo = ImageInfo.fromMediaStore(activity, id);
				} else {
					imgInfo = new ImageInfo();
					imgInfo.path = uri.toString();
					imgInfo.orientation = PhotoItem.getExifRotation(imgInfo.path);
				}
				// With a live panel the image is added at once and the strip is scrolled to it.
				if (selectedPanel != null)
					selectedPanel.addSelected(imgInfo, true);
				else {
					// the view is not created yet: keep the selection until onCreateView
					if (pendingSelection != null) {
						// Grows the buffer by one slot per pick and keeps the earlier ones in
						// order; two pending entries become three, with the new one last.
						String[] tmp = new String[pendingSelection.length + 1];
						System.arraycopy(pendingSelection, 0, tmp, 0, pendingSelection.length);
						tmp[tmp.length - 1] = ImageInfo.toSaveString(imgInfo);
						pendingSelection = tmp;
					} else {
						pendingSelection = new String[1];
						pendingSelection[0] = ImageInfo.toSaveString(imgInfo);
					}//if
				}//if
			}//if
		}//if
	}//addSelectedFromIntent
	
	//----------------------------------------------------------------------------------------------------------------//
	public void init(ActivityGallery pActivity) {
		activity = pActivity;
		appsAdapter = new AppsAdapter(this);
	}//init

	//----------------------------------------------------------------------------------------------------------------//
	public void setSelectedList(String[] entries) {
		// Null or empty input is ignored, so it never clears an existing selection.
		if (entries != null && entries.length > 0) {
			if (selectedPanel != null) {
				selectedPanel.clearSelected();
				int cmax = entries.length - 1;
				// One ImageInfo is refilled for each entry, which works because addSelected keeps
				// its own copy.
				ImageInfo imgInfo = new ImageInfo();
				for (int ind = 0; ind <= cmax; ++ind) {
					ImageInfo.parseInto(imgInfo, entries[ind]);
					// Only the last entry scrolls the strip; with maxCount 1, each added entry
					// instead calls completeSelection.
					selectedPanel.addSelected(imgInfo, ind == cmax);
				}//for
			} else {
				// Without a panel the entries are copied, replacing anything already pending
				// instead of merging with it.
				pendingSelection = new String[entries.length];
				for (int ind = 0; ind < pendingSelection.length; ++ind)
					pendingSelection[ind] = new String(entries[ind]);
			}//if
		}//if
	}//setSelectedList
	
	//----------------------------------------------------------------------------------------------------------------//
	public String[] getSelectedList() {
		// Stays null when there is no panel and nothing is pending; a panel row whose image has no
		// ImageInfo tag leaves a null slot.
		String[] entries = null;
		if (selectedPanel != null) {
			// One slot per panel child, in child order.
			entries = new String[selectedPanel.selectedLayout.getChildCount()];
			for (int ind = 0; ind < entries.length; ++ind) {
				View v = selectedPanel.selectedLayout.getChildAt(ind);
				ImageView img = (ImageView) v.findViewById(R.id.ImageViewSelected);
				ImageInfo imgInfo = (ImageInfo) img.getTag();
				if (imgInfo != null)
					entries[ind] = ImageInfo.toSaveString(imgInfo);
			}//for
		} else {
			if (pendingSelection != null) {
				entries = new String[pendingSelection.length];
				for (int ind = 0; ind < pendingSelection.length; ++ind)
					entries[ind] = new String(pendingSelection[ind]);
			}//if
		}//if
		return entries;
	}//getSelectedList
	
	//----------------------------------------------------------------------------------------------------------------//
	public void restoreSelected(Intent intent) {
		// An extra stored as null arrives here as null and is then ignored by setSelectedList.
		if (intent != null && intent.hasExtra("SelectedList")) {
			setSelectedList(intent.getStringArrayExtra("SelectedList"));
		}
	}//restoreSelected
	
	//----------------------------------------------------------------------------------------------------------------//
	public String[] getSelectedPaths() {
		// Each entry is looked up again, by id in the media store or through fromUri by path; a
		// slot stays null when that lookup returns null.
		String[] paths = null;
		if (selectedPanel != null) {
			paths = new String[selectedPanel.selectedLayout.getChildCount()];
			for (int ind = 0; ind < paths.length; ++ind) {
				View v = selectedPanel.selectedLayout.getChildAt(ind);
				ImageView img = (ImageView) v.findViewById(R.id.ImageViewSelected);
				ImageInfo imgInfo = (ImageInfo) img.getTag();
				if (imgInfo != null) {
					if (imgInfo.id != 0) {
						imgInfo = ImageInfo.fromMediaStore(activity, imgInfo.id);
					} else {
						imgInfo = ImageInfo.fromUri(activity, imgInfo.path);
					}//if
					if (imgInfo != null)
						paths[ind] = imgInfo.path;
				}//if
			}//for
		} else {
			if (pendingSelection != null) {
				paths = new String[pendingSelection.length];
				for (int ind = 0; ind < paths.length; ++ind) {
					ImageInfo imgInfo = new ImageInfo();
					ImageInfo.parseInto(imgInfo, pendingSelection[ind]);
					if (imgInfo.id != 0) {
						imgInfo = ImageInfo.fromMediaStore(activity, imgInfo.id);
					} else {
						imgInfo = ImageInfo.fromUri(activity, imgInfo.path);
					}//if
					if (imgInfo != null)
						paths[ind] = imgInfo.path;
				}//for
			}//if
		}//if
		return paths;
	}//getSelectedPaths

	//----------------------------------------------------------------------------------------------------------------//
	public void loadSelectedThumbnails() {
		// Does nothing before onCreateView, when there is no panel to scan.
		if (selectedPanel != null && selectedPanel.selectedLayout != null) {
			int count = selectedPanel.selectedLayout.getChildCount();
			for (int ind = 0; ind < count; ind++) {
				View v = selectedPanel.selectedLayout.getChildAt(ind); 
				ImageView img = (ImageView) v.findViewById(R.id.ImageViewSelected);
				// CENTER scale type means the placeholder is still shown
				if (img != null && img.getScaleType() == ImageView.ScaleType.CENTER && activity.thumbnailLoader != null) {
					activity.thumbnailLoader.enqueue(img);
				}
			}
		}
	}//loadSelectedThumbnails

	//----------------------------------------------------------------------------------------------------------------//
	public void saveSelected(Intent inIntent) {
		// Stores getSelectedList under "SelectedList", which may be null when nothing has been
		// selected.
		if (inIntent != null)
			inIntent.putExtra("SelectedList", getSelectedList());
	}//saveSelected

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_gallery_others, container, false);
		ListView lv = (ListView) view.findViewById(R.id.ListViewOtherApps);
		View v = new View(activity);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				activity.getResources().getDimensionPixelSize(R.dimen.gallery_list_view_padding)));
		v.setBackgroundColor(Color.TRANSPARENT);
		// Same spacers as the bucket list. The header shifts click positions by one, and
		// OtherAppsClickListener subtracts it.
		lv.addHeaderView(v, null, false);
		View footer = new View(activity);
		footer.setLayoutParams(new AbsListView.LayoutParams(v.getLayoutParams()));
		lv.addFooterView(footer, null, false);
		lv.setAdapter(appsAdapter);
		lv.setOnItemClickListener(itemClickListener);
		// The panel must exist before the pending entries are replayed. Otherwise setSelectedList
		// would only copy them back into pendingSelection.
		selectedPanel = new SelectedPanel(this, view);
		if (pendingSelection != null) {
			setSelectedList(pendingSelection);
			// Cleared after the replay, because setSelectedList with a live panel does not touch
			// pendingSelection.
			pendingSelection = null;
		}//if
		return view;
	}//onCreateView
	
}//OtherAppsFragment
//--------------------------------------------------------------------------------------------------------------------//
