/*
 * Groups every image in the external media store into folders and lists them. loadBuckets walks
 * the images newest first. It creates a Bucket from the first row of each new bucket id and counts
 * the later rows, so each bucket's date and thumbnail come from its newest image. getView binds a
 * bucket to a row and shows a placeholder. It then tags the thumbnail with the bucket's first
 * ImageInfo and hands it to the activity's thumbnail loader through enqueueFirst.
 */
package ru.dalvalia.android.collage.gallery;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.ErrorLogger;

class BucketAdapter extends BaseAdapter {
	
	final BucketListFragment fragment;

	/**
	 * Buckets in the order their first image appears in the query, so folders with newer images
	 * come first.
	 */
	public Vector buckets = new Vector();
	private LayoutInflater inflater;
	
	//----------------------------------------------------------------------------------------------------------------//
	public BucketAdapter(BucketListFragment f) {
		super();
		fragment = f;
		inflater = fragment.activity.getLayoutInflater();
		loadBuckets();
	}//BucketAdapter
	
	//----------------------------------------------------------------------------------------------------------------//
	public void loadBuckets() {
		try {
			// Clearing first makes a repeated call rebuild the list instead of appending
			// duplicates.
			buckets.clear();

			String[] columns = new String[] {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, 
				MediaStore.Images.ImageColumns.DATE_TAKEN, 
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.ORIENTATION};
			// Sorted by DATE_TAKEN descending; the grouping below relies on that order to take
			// each bucket's fields from its newest image.
			Cursor cursor = fragment.activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
			// A query with no rows leaves the list empty, which BucketListFragment shows as its
			// empty-state message.
			if (cursor.moveToFirst()) {
				int idBucketColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
				int idImageColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				int nameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				int pathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				int dateColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
				int orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
				Bucket bucket = null;
				DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
				Long bucketId = null;
				boolean newBucket = false;
				do {
					bucketId = cursor.getLong(idBucketColumn);
					newBucket = true;
					// an already known bucket only gets its image count increased
					Iterator it = buckets.iterator();
					while (it.hasNext()) {
						bucket = (Bucket) it.next();
						if (bucket.bucketId.equals(bucketId)) {
							newBucket = false;
							++bucket.count;
							break;
						}//if
					}//while

					if (newBucket) {
						bucket = new Bucket(fragment);
						bucket.bucketId = cursor.getLong(idBucketColumn);
						bucket.name = cursor.getString(nameColumn);
						// DATE_TAKEN holds milliseconds since the epoch, which is what Date
						// expects.
						bucket.date = dateFormat.format(new Date(cursor.getLong(dateColumn)));
						bucket.path = cursor.getString(pathColumn);
						bucket.count = 1;

						bucket.firstImage = new ImageInfo();
						bucket.firstImage.id = cursor.getLong(idImageColumn);
						bucket.firstImage.orientation = cursor.getInt(orientationColumn);
						
						// Turns the image's file path into the folder's parent directory. Example:
						// /storage/Pics/Camera/a.jpg with name Camera becomes
						// /storage/Pics/Camera, then /storage/Pics.
						if (bucket.path != null && bucket.name != null) {
							int ind = bucket.path.lastIndexOf(File.separatorChar);
							if (ind > 0)
								bucket.path = bucket.path.substring(0, ind);
							// The extra 1 also removes the separator in front of the folder name.
							if (bucket.path.endsWith(bucket.name)) {
								bucket.path = bucket.path.substring(0, bucket.path.length() - bucket.name.length() - 1);
							}
						}
						buckets.add(bucket);
					}//if
				} while (cursor.moveToNext());
			}
		} catch(Throwable e) {
			ErrorLogger.log(e);
		}
	}//loadBuckets
	
	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public int getCount() {
		return buckets.size();
	}//getCount

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public long getItemId(int position) {
		return position;
	}

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		BucketViewHolder holder = null;
		if (row == null) {
			row = inflater.inflate(R.layout.item_gallery_bucket, parent, false);
			holder = new BucketViewHolder(fragment);
			holder.nameView = (TextView) row.findViewById(R.id.TextBucketName);
			holder.countView = (TextView) row.findViewById(R.id.TextBucketCount);
			holder.pathView = (TextView) row.findViewById(R.id.TextBucketPath);
			holder.dateView = (TextView) row.findViewById(R.id.TextBucketDate);
			holder.thumbView = (ImageView) row.findViewById(R.id.ImageBucket);

			row.setTag(holder);
		} else {
			holder = (BucketViewHolder) row.getTag();
		}
		Bucket bucket = (Bucket) getItem(position);

		holder.nameView.setText(bucket.name);
		holder.countView.setText(Integer.toString(bucket.count));
		holder.pathView.setText(bucket.path);
		holder.dateView.setText(bucket.date);
		// Every bind resets the centred placeholder; the CENTER scale type is how
		// loadVisibleThumbnails tells that an image is still unloaded.
		holder.thumbView.setImageResource(R.drawable.ic_gallery_empty);
		holder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
		// Replaces whatever ImageInfo a recycled row carried, so the thumbnail matches this
		// bucket.
		holder.thumbView.setTag(bucket.firstImage);
		holder.bucket = bucket;

		// Rows being bound now use enqueueFirst, while loadVisibleThumbnails requeues with plain
		// enqueue.
		if (fragment.activity.thumbnailLoader != null)
			fragment.activity.thumbnailLoader.enqueueFirst(holder.thumbView);
		return row;
	}//getView

}//BucketAdapter

//--------------------------------------------------------------------------------------------------------------------//
