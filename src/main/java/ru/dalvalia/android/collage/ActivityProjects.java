/*
 * Shows saved projects on a two-page ViewPager, where page 1 holds favourites and page 0 holds
 * recent projects, and deletes, moves or duplicates the selected one. The remove, move and
 * duplicate methods look up selectedIndex in the current page's list and call
 * KDCollage.projectList. On success they rebuild the pages. selectedIndex survives recreation
 * through the saved state. For the hash-matching edition, ads are resumed and paused as on the
 * main screen.
 */
package ru.dalvalia.android.collage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.ads.AdManager;

public class ActivityProjects extends SherlockFragmentActivity {
	ViewPager pager;
	/**
	 * -1 means nothing is selected, and the action methods then do nothing. Otherwise it indexes
	 * favoriteProjects or recentProjects, depending on the current page.
	 */
	int selectedIndex;
	private String[] groupTitles;
	private LinearLayout projectsLayout;
	private ProjectsPagerAdapter pagerAdapter;
	public AdapterView.OnItemClickListener itemClickListener;
	public AdapterView.OnItemLongClickListener itemLongClickListener;
	public DialogInterface.OnClickListener actionListener;
	public View.OnClickListener actionClickListener;

	public ActivityProjects() {
		super();
		this.itemClickListener = new ProjectItemClickListener(this);
		this.itemLongClickListener = new ProjectItemLongClickListener(this);
		this.actionListener = new ProjectActionDialogListener(this);
		this.actionClickListener = new ProjectsCloseListener(this);
	}

	/**
	 * On success the adapter is set again so the pager rebuilds its pages from the changed list.
	 * The page index is read before and restored after, because setting the adapter can move the
	 * pager back to its first page.
	 */
	public void removeSelectedProject() {
		boolean favorites = false;
		try {
			if (this.selectedIndex != -1) {
				favorites = this.pager.getCurrentItem() == 1;
				// An index outside the chosen list makes elementAt throw; the catch logs it and
				// the list is left unchanged.
				String path = favorites ? KDCollage.projectList.favoriteProjects.elementAt(this.selectedIndex) : KDCollage.projectList.recentProjects.elementAt(this.selectedIndex);
				if (KDCollage.projectList.deleteProject(null, path, favorites)) {
					int ind = this.pager.getCurrentItem();
					this.pager.setAdapter(this.pagerAdapter);
					this.pager.setCurrentItem(ind);
				} else {
					StorageUtils.showToast(this, this.getString(R.string.err_remove_project), Toast.LENGTH_SHORT);
				}
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Same flow as removeSelectedProject, passing the path and the favourites flag to moveProject.
	 */
	public void moveSelectedProject() {
		boolean favorites = false;
		try {
			if (this.selectedIndex != -1) {
				favorites = this.pager.getCurrentItem() == 1;
				String path = favorites ? KDCollage.projectList.favoriteProjects.elementAt(this.selectedIndex) : KDCollage.projectList.recentProjects.elementAt(this.selectedIndex);
				if (KDCollage.projectList.moveProject(path, favorites)) {
					int ind = this.pager.getCurrentItem();
					this.pager.setAdapter(this.pagerAdapter);
					this.pager.setCurrentItem(ind);
				} else
					StorageUtils.showToast(this, this.getString(R.string.err_move_project), Toast.LENGTH_SHORT);
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Same flow with duplicateProject; a failure shows a toast and leaves the pager as it is.
	 */
	public void duplicateSelectedProject() {
		boolean favorites = false;
		try {
			if (this.selectedIndex != -1) {
				favorites = this.pager.getCurrentItem() == 1;
				String path = favorites ? KDCollage.projectList.favoriteProjects.elementAt(this.selectedIndex) : KDCollage.projectList.recentProjects.elementAt(this.selectedIndex);
				if (KDCollage.projectList.duplicateProject(path, favorites)) {
					int ind = this.pager.getCurrentItem();
					this.pager.setAdapter(this.pagerAdapter);
					this.pager.setCurrentItem(ind);
				} else
					StorageUtils.showToast(this, this.getString(R.string.err_dublicate_project), Toast.LENGTH_SHORT);
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.projects);
			StorageUtils.updateScreenSize(this);
			// -1 is also the fallback when the saved bundle lacks the key.
			this.selectedIndex = -1;
			if (savedInstanceState != null) {
				this.selectedIndex = savedInstanceState.getInt("lastProjectIndex", this.selectedIndex);
			}
			this.groupTitles = new String[2];
			this.groupTitles[0] = this.getResources().getString(R.string.label_favorites_group_1);
			this.groupTitles[1] = this.getResources().getString(R.string.label_favorites_group_2);
			this.pager = (ViewPager)this.findViewById(R.id.pager);
			this.pagerAdapter = new ProjectsPagerAdapter(this, this, this.pager, this.groupTitles);
			this.projectsLayout = (LinearLayout)this.findViewById(R.id.layoutProjects);
			// Without the shared state that ActivityMain.onCreate builds, the screen closes
			// itself; any exception during setup closes it too.
			if (KDCollage.controller == null || KDCollage.project == null) {
				this.finish();
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
			this.finish();
		}
	}

	/**
	 * Id 1 is a non-cancelable progress dialog, id 2 is the project action menu whose choices go
	 * to actionListener, and id 3 is the delete confirmation whose positive button goes to
	 * ProjectDeleteListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 1:
				dialog = new ProgressDialog(this);
				// Declared inside case 1 but used by cases 2 and 3, since a switch body is one
				// scope. Moving it into case 2 would leave case 3 without it.
				AlertDialog.Builder ab;
				((ProgressDialog)dialog).setMessage(this.getString(R.string.msg_project_loading));
				((ProgressDialog)dialog).setIndeterminate(true);
				((ProgressDialog)dialog).setCancelable(false);
				break;
			case 2:
				ab = new AlertDialog.Builder(this);
				ab.setTitle(R.string.menu_title_projects);
				ProjectMenuAdapter adapter = new ProjectMenuAdapter(this, this);
				ab.setAdapter(adapter, this.actionListener);
				dialog = ab.create();
				break;
			case 3:
				ab = new AlertDialog.Builder(this);
				ab.setTitle(R.string.label_project_del);
				ab.setMessage(R.string.msg_remove_project);
				ab.setPositiveButton(R.string.label_del, new ProjectDeleteListener(this));
				ab.setNegativeButton(R.string.label_cancel, null);
				dialog = ab.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Any exception from the superclass teardown is swallowed.
		try {
			super.onDestroy();
		} catch (Throwable e) {
			// ignored
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key shows a hint toast instead of a menu and is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			StorageUtils.showToast(this, this.getString(R.string.msg_projects_info), Toast.LENGTH_SHORT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
	protected void onResume() {
		super.onResume();
		// The free edition is recognized by the hash of its package name
		if (this.getPackageName().hashCode() == 1577592006)
			AdManager.resume(this, this.projectsLayout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			// Pairs with onCreate, which reads the same key back on recreation.
			outState.putInt("lastProjectIndex", this.selectedIndex);
			super.onSaveInstanceState(outState);
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onStop() {
		// Pauses the ads that onResume started, on the same layout.
		if (this.getPackageName().hashCode() == 1577592006) {
			AdManager.pause(this, this.projectsLayout);
		}
		super.onStop();
	}
}
