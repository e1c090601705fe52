/*
 * Manages the strip of selected images under the other-apps list. Each row holds a thumbnail
 * tagged with its ImageInfo and a close button tagged with the row. addSelected adds a row and
 * queues its thumbnail, then either completes the selection at once when maxCount is 1 or scrolls
 * to the new row. RemoveClickListener and clearSelected take rows away. updatePanelVisibility
 * swaps between the strip and an empty message by collapsing the hidden one to zero size, and
 * rewrites the count caption. The views are looked up only if the fragment already has its
 * activity.
 */
package ru.dalvalia.android.collage.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalvalia.android.collage.R;

//--------------------------------------------------------------------------------------------------------------------//
class SelectedPanel {
	
	final OtherAppsFragment fragment;

	public LinearLayout selectedLayout;
	public HorizontalScrollView scrollView;
	public TextView emptyView;
	public TextView countView;
	
    public View.OnClickListener removeListener;

	private LayoutInflater inflater;
	
	//----------------------------------------------------------------------------------------------------------------//
	public SelectedPanel(OtherAppsFragment f, View pView) {
		super();
		fragment = f;
        removeListener = new RemoveClickListener(this);
        if (fragment.activity != null) {
			inflater = fragment.activity.getLayoutInflater();
			selectedLayout = (LinearLayout) pView.findViewById(R.id.LayoutSelectedList1);
			scrollView = (HorizontalScrollView) pView.findViewById(R.id.ScrollSelectedList1);
			emptyView = (TextView) pView.findViewById(R.id.TextViewNoSelected1);
			countView = (TextView) pView.findViewById(R.id.TextViewBucketSelect1);
			// With a limit of one the selection label is hidden, since addSelected completes the
			// selection on the first pick.
			if (fragment.activity.maxCount == 1)
				hideSelectedLabel(pView);
			// Starts in the empty state, which also sets the count caption to show the limit
			// alone.
			updatePanelVisibility(true);
		}
	}//SelectedPanel
	
	//----------------------------------------------------------------------------------------------------------------//
	public void clearSelected() {
		if (selectedLayout != null) {
			int count = selectedLayout.getChildCount();
			for (int ind = 0; ind < count; ++ind) {
				View v = selectedLayout.getChildAt(ind);
				ImageView img = (ImageView) v.findViewById(R.id.ImageViewSelected);
				if (img != null)
					img.setImageDrawable(null);
			}//for
			selectedLayout.removeAllViews();
			updatePanelVisibility(true);
		}//if
	}//clearSelected

	//----------------------------------------------------------------------------------------------------------------//
	public void hideSelectedLabel(View pView) {
		View v = pView.findViewById(R.id.LayoutSelected1);
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
			// Zero size as well as INVISIBLE, so the hidden label also takes no space.
			v.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		}//if
	}//hideSelectedLabel
	
	//----------------------------------------------------------------------------------------------------------------//
	public void addSelected(ImageInfo imgInfo, boolean scroll) {
		if (imgInfo != null) {
			// Copied so callers can reuse the ImageInfo they pass, as setSelectedList does.
			ImageInfo selected = new ImageInfo();
			ImageInfo.copy(selected, imgInfo);

			View v = inflater.inflate(R.layout.item_gallery_selected, selectedLayout, false);
			ImageView img = (ImageView) v.findViewById(R.id.ImageViewSelected);
			// The placeholder with CENTER scale type marks the image as not yet loaded, which
			// loadSelectedThumbnails checks.
			img.setImageResource(R.drawable.ic_gallery_empty);
			img.setScaleType(ImageView.ScaleType.CENTER);
			img.setTag(selected);
			Button btn = (Button) v.findViewById(R.id.ButtonCloseSelected);
			// Tagging the button with its row lets one shared RemoveClickListener find which row
			// to remove.
			btn.setTag(v);
			btn.setOnClickListener(removeListener);
			selectedLayout.addView(v);
			// Leaves the empty state; calling it on every add also refreshes the count caption.
			updatePanelVisibility(false);
			if (fragment.activity.thumbnailLoader != null)
				fragment.activity.thumbnailLoader.enqueue(img);
			// With a limit of one the first image ends the selection, and no scroll is posted.
			if (fragment.activity.maxCount == 1) {
				fragment.activity.completeSelection();
			} else {
				if (scroll) {
					Runnable run = new ScrollToEndRunnable(this);
					scrollView.post(run);
				}//if
			}//if
		}//if
	}//addSelected

	//----------------------------------------------------------------------------------------------------------------//
	public void updatePanelVisibility(boolean emptyVisible) {
		// Each branch runs only on a real change, judged by emptyView's visibility; the hidden
		// view is collapsed to 0 by 0, and the shown one gets full width and
		// gallery_bottom_panel_size height.
		if ((!emptyVisible) && emptyView.getVisibility() != View.INVISIBLE) {
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			emptyView.setVisibility(View.INVISIBLE);
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            fragment.getResources().getDimensionPixelSize(R.dimen.gallery_bottom_panel_size)));
			scrollView.setVisibility(View.VISIBLE);
		} else if (emptyVisible && emptyView.getVisibility() != View.VISIBLE) {
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			scrollView.setVisibility(View.INVISIBLE);
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        fragment.getResources().getDimensionPixelSize(R.dimen.gallery_bottom_panel_size)));
			emptyView.setVisibility(View.VISIBLE);
		}//if
		// Empty state formats the caption with the limit only; otherwise, with 3 rows and maxCount
		// 10, caption_gallery_count_2 is formatted with 3 and 10.
		if (emptyVisible)
			countView.setText(String.format(fragment.activity.getString(R.string.caption_gallery_count_1), fragment.activity.maxCount));
		else
			countView.setText(String.format(fragment.activity.getString(R.string.caption_gallery_count_2), selectedLayout.getChildCount(), fragment.activity.maxCount));
	}//updatePanelVisibility

}//SelectedPanel
//--------------------------------------------------------------------------------------------------------------------//
