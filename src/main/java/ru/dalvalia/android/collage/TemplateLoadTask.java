/*
 * Loads a chosen template into the shared project. The XML is read when the task is built, and
 * dialog 1 is shown before the work starts. The project then parses the XML on a worker thread
 * using the saved aspect ratio. The result decides between finishing with RESULT_OK and showing a
 * failure toast.
 */
package ru.dalvalia.android.collage;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.Utils;
import ru.dalvalia.android.utils.StorageUtils;

class TemplateLoadTask extends AsyncTask<Void, Void, Boolean>
{
    final ActivityTemplates activity;
	public TemplateLoadTask(final ActivityTemplates activity, final int category, final int index) 
    {
		this.activity = activity; 
    	// The template is read here, on the calling thread, before the task runs.
    	templateXml = Utils.loadRawString(activity.getResources(), activity.loader.getTemplateRes(category, index), false);
	}

    @Override
    protected void onPreExecute() {activity.showDialog(1);}

    private String templateXml;
    
    protected Boolean doInBackground(Void... params) 
    {
    		Boolean result = false;
            try
	    	{
    			// Any throwable is logged and treated as failure, so onPostExecute still dismisses
    			// the dialog.
    			result = KDCollage.project.loadProject(templateXml, AppSettings.ratio, false);
	    	}
	    	catch (Throwable e) {ErrorLogger.log(e);}
	    	return result;
	}

	@Override
	protected void onPostExecute(Boolean success) 
	{
		// On failure the dialog is dismissed and the activity stays open, so another template can
		// be picked.
		if (success)
		{
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else
		{
			activity.dismissDialog(1);
			StorageUtils.showToast(activity, activity.getString(R.string.err_template_noload), Toast.LENGTH_SHORT);
		}
	}
	
};
