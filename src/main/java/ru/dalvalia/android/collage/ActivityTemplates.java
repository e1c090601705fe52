/*
 * Lets the user browse template groups in a ViewPager, one page per group name from
 * TemplateCatalog. The current page index is written to AppSettings.lastTemplates when the
 * activity finishes and is read back on create, so the screen reopens at the last group viewed.
 * Taps on templates go to TemplateClickListener. Dialog 1 is a non-cancelable loading indicator.
 * Lifecycle calls are wrapped so errors are logged, and ads run only for one package-name hash.
 */
package ru.dalvalia.android.collage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.templates.TemplateCatalog;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.ads.AdManager;

public class ActivityTemplates extends SherlockFragmentActivity {
    ViewPager pager;
    private LinearLayout templatesLayout;
    private String[] templateNames;
    TemplateCatalog loader;
    public AdapterView.OnItemClickListener itemClickListener = new TemplateClickListener(this);

    /**
     * Stores the visible page and saves settings before closing. If setup failed before pager was
     * assigned, the stored index stays as it was.
     */
    @Override
    public void finish() {
        try {
            if (pager != null) {
                AppSettings.lastTemplates = pager.getCurrentItem();
                AppSettings.saveSettings(this);
            }
            super.finish();
        }
        catch (Throwable exp) {
            ErrorLogger.log(exp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.templates);
			// Settings are loaded from storage only on a fresh start. On recreation the in-memory
			// AppSettings values are kept.
			if (savedInstanceState == null)
				AppSettings.loadSettings(this);
            loader = new TemplateCatalog(this);
            // The number of group names sets how many pages the pager gets.
            templateNames = loader.getGroupNames();
            pager = (ViewPager)findViewById(R.id.pager_templates);
            // The adapter is not kept in a field. It receives the pager, so any link to the pager
            // is made in its constructor.
            new TemplatePagerAdapter(this, this, pager, templateNames);
            // Returns to the group saved by the last finish().
            pager.setCurrentItem(AppSettings.lastTemplates);
            templatesLayout = (LinearLayout) findViewById(R.id.layoutTemplates);
            // The check runs after the layout is built, and finish() still lets onCreate continue.
            if (KDCollage.controller == null || KDCollage.project == null) finish();
            System.gc();
        }
        catch (Throwable exp) {
            ErrorLogger.log(exp);
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog (int id) {
        Dialog dialog;
        switch (id) {
            case 1:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.msg_templates_load));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                break;
            default:
                // Ids other than 1 go to the framework's default.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
	
	@Override
	protected void onDestroy() 
	{
	    // Any error from super.onDestroy is dropped without being logged.
	    try {
		    super.onDestroy();
	    }
        catch(Throwable exp) {
	    }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
		
    @Override
    public void onResume() {
        super.onResume();
        if (getPackageName().hashCode() == 1577592006)
            AdManager.resume(this, templatesLayout);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    try {
		    // Any error from the default state saving is logged, and nothing extra is stored.
		    super.onSaveInstanceState(outState);
	    }
        catch(Throwable exp) {
            ErrorLogger.log(exp);
	    }
	}
	
	@Override
	protected void onStop() 
	{
        // Ads stop before super.onStop, under the same package check as in onResume.
        if (getPackageName().hashCode() == 1577592006)
            AdManager.stop(this, templatesLayout);

	    super.onStop();
	}
}
