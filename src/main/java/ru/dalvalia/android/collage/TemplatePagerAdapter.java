/*
 * Links a ViewPager with action bar tabs, one tab and one page per title. Swiping selects the
 * matching tab, and selecting a tab moves the pager, so both keep the same position. Each page is
 * a TemplateGridFragment whose category is its position.
 */
package ru.dalvalia.android.collage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

class TemplatePagerAdapter extends FragmentPagerAdapter 
    implements ViewPager.OnPageChangeListener, ActionBar.TabListener
{

	private final ViewPager pager;
    private final ActionBar actionBar;
	private final String[] titles;
	final ActivityTemplates activity;

   	public TemplatePagerAdapter(final ActivityTemplates activity,
                                SherlockFragmentActivity host, ViewPager pager, String[] titles)  
    {
        // The pager gets this adapter and page listener before the tabs are added, and the action
        // bar is switched to tab navigation first.
        super(host.getSupportFragmentManager());
    	
    	this.activity = activity; 
    	this.titles = titles;
        actionBar = host.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        this.pager = pager;
        this.pager.setAdapter(this);
        this.pager.setOnPageChangeListener(this);
        addTabs();

    }
   	
   	public void addTabs() 
   	{
        for (int i = 0; i < titles.length; i++) 
        {
            ActionBar.Tab tab = actionBar.newTab();
            tab.setText(titles[i]);
            tab.setTabListener(this);
            actionBar.addTab(tab);
        }
        notifyDataSetChanged();
    }

   	@Override
	public void onPageSelected(int position) 
    {
		// Selecting the tab triggers onTabSelected, which sets the pager to the same position
		// again.
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
	public void onPageScrollStateChanged(int state) {}

    @Override
    public int getCount() {return titles.length;}

	@Override
    public Fragment getItem(int position) 
    {
        // A new fragment is created for each call, and the position serves as the category index.
        return new TemplateGridFragment(activity, position);
    }
	
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
    {
        pager.setCurrentItem(tab.getPosition());
    }

	@Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

};
