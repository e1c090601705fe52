package ru.dalvalia.android.collage.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

/**
 * Page 0 lists the albums, page 1 the other picker apps with the selection strip. Swipes select
 * the tab, and tab taps move the pager.
 */
class GalleryPagerAdapter extends FragmentPagerAdapter
	implements
		ViewPager.OnPageChangeListener,
		TabListener {

	/**
	 * Set by ActivityGallery.onAttachFragment, for new pages and for pages restored after
	 * re-creation alike.
	 */
	OtherAppsFragment otherAppsFragment;
	private ActionBar actionBar;
	private ViewPager pager;

	public GalleryPagerAdapter(ActivityGallery activity) {
		super(activity.getSupportFragmentManager());
	}

	public void addTabs(ActivityGallery activity, ViewPager pager, String[] titles) {
		this.actionBar = activity.getSupportActionBar();
		this.actionBar.setDisplayHomeAsUpEnabled(true);
		this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		this.pager = pager;
		this.pager.setAdapter(this);
		this.pager.setOnPageChangeListener(this);
		for (int i = 0; i < titles.length; i++) {
			Tab tab = this.actionBar.newTab();
			tab.setText(titles[i]);
			tab.setTabListener(this);
			this.actionBar.addTab(tab);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the FragmentManager holds no page for the position.
		if (position == 0)
			return new BucketListFragment();
		return new OtherAppsFragment();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
		this.pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
	}

}
