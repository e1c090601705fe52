package ru.dalvalia.android.collage.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ru.dalvalia.android.collage.R;

/**
 * One cell per photo of the album: item_gallery_preview, tagged with the photo's ImageInfo.
 */
class PreviewAdapter extends BaseAdapter {

	final ActivityBucketImages activity;

	public PreviewAdapter(ActivityBucketImages act) {
		super();
		activity = act;
	}

	@Override
	public int getCount() {
		return activity.images.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null)
			img = (ImageView) activity.getLayoutInflater().inflate(R.layout.item_gallery_preview, parent, false);
		// Placeholder plus CENTER until the loader sets the thumbnail, as in BucketAdapter.
		img.setImageResource(R.drawable.ic_gallery_empty);
		img.setScaleType(ImageView.ScaleType.CENTER);
		img.setTag(getItem(position));
		activity.thumbnailLoader.enqueueFirst(img);
		return img;
	}

}
