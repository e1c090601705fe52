package ru.dalvalia.android.collage.gallery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.ErrorLogger;

/**
 * The built-in photo picker. Takes "MaxCount" (0 = no limit) and "SelectBgMode", and returns the
 * picked file paths under "ImagesList". Request 1 is an album (ActivityBucketImages), request 2
 * another app's picker.
 */
public class ActivityGallery extends SherlockFragmentActivity implements View.OnClickListener {
	public ThumbnailLoadTask thumbnailLoader;
	public int maxCount;
	public boolean selectBgMode;
	public long selectedBucketId;
	GalleryPagerAdapter pagerAdapter;
	// The selection saved with the state, for the other apps page, restored or new, when it attaches.
	private String[] savedSelection;

	public void completeSelection() {
		Intent result = new Intent();
		result.putExtra("ImagesList", pagerAdapter.otherAppsFragment.getSelectedPaths());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Pages restored after re-creation come back without init, so every page is bound here,
		// before its view is made.
		if (fragment instanceof BucketListFragment)
			((BucketListFragment) fragment).init(this);
		if (fragment instanceof OtherAppsFragment) {
			pagerAdapter.otherAppsFragment = (OtherAppsFragment) fragment;
			pagerAdapter.otherAppsFragment.init(this);
			pagerAdapter.otherAppsFragment.setSelectedList(savedSelection);
		}
	}

	@Override
	public void onClick(View v) {
		completeSelection();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which re-attaches restored pages that read them.
		maxCount = getIntent().getIntExtra("MaxCount", 0);
		selectBgMode = getIntent().getBooleanExtra("SelectBgMode", false);
		pagerAdapter = new GalleryPagerAdapter(this);
		if (savedInstanceState != null)
			savedSelection = savedInstanceState.getStringArray("SelectedList");
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_gallery);
			// The loader runs until onDestroy; on the pool it holds up no other task.
			thumbnailLoader = new ThumbnailLoadTask(this);
			thumbnailLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			String[] titles = { getString(R.string.label_gallery_group_1), getString(R.string.label_gallery_group_2) };
			pagerAdapter.addTabs(this, (ViewPager) findViewById(R.id.PagerGallery), titles);
			// A limit of one finishes at the first photo, so only larger limits get the control.
			View finishView = findViewById(R.id.LayoutFinishGallery);
			if (maxCount == 1)
				finishView.setVisibility(View.GONE);
			else
				finishView.setOnClickListener(this);
		} catch (Throwable e) {
			ErrorLogger.log(e);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1)
				pagerAdapter.otherAppsFragment.restoreSelected(data);
			else if (requestCode == 2)
				pagerAdapter.otherAppsFragment.addSelectedFromIntent(data);
		}
	}

	@Override
	protected void onDestroy() {
		if (thumbnailLoader != null)
			thumbnailLoader.cancel(true);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
		} catch (Throwable exp) {
			ErrorLogger.log(exp);
		}
		if (pagerAdapter.otherAppsFragment != null)
			outState.putStringArray("SelectedList", pagerAdapter.otherAppsFragment.getSelectedList());
	}
}
