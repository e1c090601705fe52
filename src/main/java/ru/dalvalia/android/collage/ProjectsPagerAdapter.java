/*
 * Links the ViewPager with action bar tabs both ways: swiping selects the tab at the same index,
 * and selecting a tab moves the pager. The constructor needs a host with a support action bar. It
 * switches that bar to tab mode, attaches itself as the pager's adapter and page listener, and
 * then adds one tab per title. Tab and page positions match because both come from the titles
 * array.
 */
package ru.dalvalia.android.collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;

class ProjectsPagerAdapter extends FragmentPagerAdapter
	implements
		ViewPager.OnPageChangeListener,
		TabListener {

	final ActivityProjects activity;
	private final String[] titles;
	private final ActionBar actionBar;
	private final ViewPager pager;

	public ProjectsPagerAdapter(ActivityProjects activity, SherlockFragmentActivity host, ViewPager pager, String[] tabTitles) {
		super(host.getSupportFragmentManager());
		this.activity = activity;
		this.titles = tabTitles;
		this.actionBar = host.getSupportActionBar();
		this.actionBar.setDisplayHomeAsUpEnabled(true);
		this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		this.pager = pager;
		this.pager.setAdapter(this);
		this.pager.setOnPageChangeListener(this);
		// Tabs are added only after the pager is wired up. Adding the first tab selects it, so
		// onTabSelected can call setCurrentItem right away.
		addTabs();
	}

	public void addTabs() {
		for (int i = 0; i < this.titles.length; i++) {
			Tab tab = this.actionBar.newTab();
			tab.setText(this.titles[i]);
			tab.setTabListener(this);
			this.actionBar.addTab(tab);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is made on each call. Position 1 shows favorites and any other position
		// shows recent projects.
		return new ProjectListFragment(this.activity, (position == 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the selected tab in step with swipes; the reverse direction is handled by
		// onTabSelected.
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
