/*
 * Shows the gallery's folder tab: a list of media-store buckets, or a centred message when there
 * are none. init must run before onCreateView, because it stores the ActivityGallery and builds
 * the BucketAdapter, which queries the media store at once. Without init the empty message is
 * shown. Tapping a row opens ActivityBucketImages for that bucket and passes it the limit, the
 * background mode and the selection from the other-apps tab. loadVisibleThumbnails requeues
 * thumbnails that still show their placeholder.
 */
package ru.dalvalia.android.collage.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ru.dalvalia.android.collage.R;

//--------------------------------------------------------------------------------------------------------------------//
public class BucketListFragment extends Fragment {
	
	private ListView bucketList;
	private BucketAdapter adapter;
	
	ActivityGallery activity;

    private AdapterView.OnItemClickListener itemClickListener = new BucketClickListener(this);

	//----------------------------------------------------------------------------------------------------------------//
	public BucketListFragment() {
		super();
	}//BucketListFragment
	
	//----------------------------------------------------------------------------------------------------------------//
	public long getBucketId(View v) {
		// 0 stands for no bucket, which openBucket treats as nothing to open.
		long bucketId = 0;
		if (v != null && v.getTag() != null && (v.getTag() instanceof BucketViewHolder))
			bucketId = ((BucketViewHolder) v.getTag()).bucket.bucketId;
		return bucketId;
	}//getBucketId

	//----------------------------------------------------------------------------------------------------------------//
	public void loadVisibleThumbnails() {
		if (bucketList != null) {
			int count = bucketList.getChildCount();
			for (int ind = 0; ind < count; ind++) {
				// Children are only the rows now on screen plus any visible spacer, which has no
				// such image and is skipped by the null check.
				ImageView img = (ImageView) bucketList.getChildAt(ind).findViewById(R.id.ImageBucket);
				// CENTER scale type means the placeholder is still shown
				if (img != null && img.getScaleType() == ImageView.ScaleType.CENTER && activity.thumbnailLoader != null) {
					activity.thumbnailLoader.enqueue(img);
				}
			}
		}
	}//loadVisibleThumbnails

	//----------------------------------------------------------------------------------------------------------------//
	public void openBucket(long bucketId) {
		if (bucketId != 0) {
			Intent imagesIntent = new Intent();
			imagesIntent.setClass(activity, ActivityBucketImages.class);
			// The extras carry the folder, the selection limit, the background mode and, through
			// saveSelected, the images already picked.
			imagesIntent.putExtra("BucketID", bucketId);
			imagesIntent.putExtra("MaxCount", activity.maxCount);
			imagesIntent.putExtra("SelectBgMode", activity.selectBgMode);
			activity.pagerAdapter.otherAppsFragment.saveSelected(imagesIntent);
			// Request code 1 marks a result from the image browser; AppsAdapter uses code 2 for
			// other apps.
			activity.startActivityForResult(imagesIntent, 1);
			// Set only for a nonzero id, recording the folder that was opened last.
			activity.selectedBucketId = bucketId;
		}
	}//openBucket

	//----------------------------------------------------------------------------------------------------------------//
	public void init(ActivityGallery pActivity) {
		activity = pActivity;
		// Building the adapter here runs the media-store query synchronously on the calling
		// thread.
		adapter = new BucketAdapter(this);
	}//init
	
	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup result = null;
        // A null adapter means init never ran; the choice uses the bucket count at the time the
        // view is created.
        if (adapter != null && adapter.getCount() > 0) {
            bucketList = (ListView) inflater.inflate(R.layout.activity_gallery_buckets, container, false);
            // Transparent spacers, gallery_list_view_padding high, as header and footer (a view
            // has one place in a list). Passing false keeps them from being clicked.
            View v = new View(activity);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    activity.getResources().getDimensionPixelSize(R.dimen.gallery_list_view_padding)));
            v.setBackgroundColor(Color.TRANSPARENT);
            bucketList.addHeaderView(v, null, false);
            View footer = new View(activity);
            // The footer gets its own params object with the header's width and height.
            footer.setLayoutParams(new AbsListView.LayoutParams(v.getLayoutParams()));
            bucketList.addFooterView(footer, null, false);
            bucketList.setAdapter(adapter);
            bucketList.setOnItemClickListener(itemClickListener);
            result = bucketList;
        } else {
            // Empty state: a centred message in the stamps colour at 18sp, filling the container.
            TextView emptyText = new TextView(getActivity());
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setText(R.string.caption_gallery_none_baskets);
            emptyText.setTextColor(getResources().getColor(R.color.stamps_color));
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            LinearLayout layout = new LinearLayout(getActivity());
            result = layout;
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);
            layout.addView(emptyText);
        }
        return result;
	}

}//BucketListFragment
//--------------------------------------------------------------------------------------------------------------------//
