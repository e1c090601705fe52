/*
 * Lists the photos of one album from MediaStore, newest first, and keeps a strip of chosen ones
 * below the grid. The grid and the strip both pass their image views to one ThumbnailLoadTask,
 * which runs on the thread pool until onDestroy: grid cells go to the front of its queue, strip
 * rows to the back. Each strip row holds its own ImageInfo as the tag of its image, and the strip
 * is read back from those tags. Toggling, the count limit and the returned list all work from the
 * strip's child views alone.
 */
package ru.dalvalia.android.collage.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.StorageUtils;

/**
 * The photos of one album ("BucketID") in a grid. A tap adds a photo to the selection strip, or
 * removes it when it is there already. The strip comes in and goes back as "SelectedList"
 * (ImageInfo.toSaveString strings), the form OtherAppsFragment.restoreSelected reads.
 */
public class ActivityBucketImages extends SherlockActivity
	implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * 0 means no limit. 1 hides the strip and finishes at the first pick.
	 */
	int maxCount;
	ThumbnailLoadTask thumbnailLoader;
	/** ImageInfo of each photo of the album, newest first. */
	Vector images = new Vector();
	private LinearLayout selectedLayout;
	private View scrollView;
	private TextView emptyView;
	private TextView countView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_bucket_images);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			maxCount = getIntent().getIntExtra("MaxCount", 0);
			selectedLayout = (LinearLayout) findViewById(R.id.LayoutSelectedList2);
			scrollView = findViewById(R.id.ScrollSelectedList2);
			emptyView = (TextView) findViewById(R.id.TextViewNoSelected2);
			countView = (TextView) findViewById(R.id.TextViewBucketSelect2);
			if (maxCount == 1)
				findViewById(R.id.LayoutSelected2).setVisibility(View.GONE);
			// The loader must exist before the grid adapter and addSelected run, since both
			// enqueue views into it.
			thumbnailLoader = new ThumbnailLoadTask(this);
			thumbnailLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			String[] columns = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION };
			// A missing BucketID extra queries bucket 0. The cursor columns are read by index in
			// the order of columns: 0 id, 1 orientation.
			Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					MediaStore.Images.ImageColumns.BUCKET_ID + " = ?",
					new String[] { Long.toString(getIntent().getLongExtra("BucketID", 0)) },
					MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
			while (cursor.moveToNext()) {
				ImageInfo info = new ImageInfo();
				info.id = cursor.getLong(0);
				info.orientation = cursor.getInt(1);
				images.add(info);
			}
			GridView grid = (GridView) findViewById(R.id.GridViewBucket);
			grid.setAdapter(new PreviewAdapter(this));
			grid.setOnItemClickListener(this);

			// The strip is rebuilt after the grid, so restored rows queue their thumbnails behind
			// the grid cells.
			String[] selected = getIntent().getStringArrayExtra("SelectedList");
			for (int ind = 0; selected != null && ind < selected.length; ++ind) {
				ImageInfo info = new ImageInfo();
				ImageInfo.parseInto(info, selected[ind]);
				addSelected(info);
			}
			updatePanel();
		} catch (Throwable e) {
			ErrorLogger.log(e);
			finish();
		}
	}

	/**
	 * The image tag is the ImageInfo that onItemClick and finish read back. The close button's tag
	 * is its row, which onClick removes.
	 */
	void addSelected(ImageInfo info) {
		View row = getLayoutInflater().inflate(R.layout.item_gallery_selected, selectedLayout, false);
		ImageView img = (ImageView) row.findViewById(R.id.ImageViewSelected);
		img.setImageResource(R.drawable.ic_gallery_empty);
		img.setScaleType(ImageView.ScaleType.CENTER);
		img.setTag(info);
		View btn = row.findViewById(R.id.ButtonCloseSelected);
		btn.setTag(row);
		btn.setOnClickListener(this);
		selectedLayout.addView(row);
		thumbnailLoader.enqueue(img);
	}

	/**
	 * An empty strip shows emptyView instead of the scroller, and the caption takes maxCount
	 * alone. Otherwise it takes count and maxCount, for example 2 and 5.
	 */
	void updatePanel() {
		int count = selectedLayout.getChildCount();
		emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		scrollView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		if (count == 0)
			countView.setText(String.format(getString(R.string.caption_gallery_count_1), maxCount));
		else
			countView.setText(String.format(getString(R.string.caption_gallery_count_2), count, maxCount));
	}

	/** Removes a strip row: the tag of its close button. */
	@Override
	public void onClick(View v) {
		selectedLayout.removeView((View) v.getTag());
		updatePanel();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ImageInfo info = (ImageInfo) images.get(position);
		// Rows are matched by id, not by object, because the strip holds copies. A second tap on a
		// photo removes it, so each photo is in the strip at most once.
		for (int ind = 0; ind < selectedLayout.getChildCount(); ++ind) {
			View row = selectedLayout.getChildAt(ind);
			ImageInfo sel = (ImageInfo) row.findViewById(R.id.ImageViewSelected).getTag();
			if (sel.id == info.id) {
				selectedLayout.removeView(row);
				updatePanel();
				return;
			}
		}
		// Only additions are limited; removal above is always allowed. With maxCount 3 and three
		// rows, a fourth photo only shows the toast.
		if (maxCount != 0 && selectedLayout.getChildCount() >= maxCount) {
			String msg = String.format(getString(R.string.msg_gallery_max_count), maxCount);
			StorageUtils.showToast(this, Html.fromHtml(msg), Toast.LENGTH_SHORT);
		} else {
			// The copy keeps the strip's ImageInfo apart from the one in images that the grid
			// uses.
			ImageInfo sel = new ImageInfo();
			ImageInfo.copy(sel, info);
			addSelected(sel);
			updatePanel();
			// A limit of one finishes at the first photo; ActivityGallery then completes.
			if (maxCount == 1)
				finish();
		}
	}

	@Override
	public void finish() {
		// Back, up and the single pick alike return the strip (none when onCreate failed).
		if (selectedLayout != null) {
			// The result keeps the strip's order, left to right.
			String[] selected = new String[selectedLayout.getChildCount()];
			for (int ind = 0; ind < selected.length; ++ind)
				selected[ind] = ImageInfo.toSaveString((ImageInfo) selectedLayout.getChildAt(ind).findViewById(R.id.ImageViewSelected).getTag());
			setResult(RESULT_OK, new Intent().putExtra("SelectedList", selected));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate failed before the loader was made.
		if (thumbnailLoader != null)
			thumbnailLoader.cancel(true);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported handled, not only home.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
