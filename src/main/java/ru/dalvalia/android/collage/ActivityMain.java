/*
 * Runs the start screen. On first creation it sets up the process-wide collage state held in
 * KDCollage, wires the two collage buttons and the four recent-project thumbnails, and starts the
 * editor when a launched activity returns RESULT_OK with request code 1 or 2. Each resume reloads
 * AppSettings, counts a run once per fresh creation, refreshes the project list and redraws the
 * thumbnails. Numbered dialogs are built lazily in onCreateDialog. A package-name hash check
 * splits behaviour: the matching edition gets ads, news and the thanks counter, and the other gets
 * a license task and a first-run thanks message.
 */
package ru.dalvalia.android.collage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.collage.projects.ProjectItem;
import ru.dalvalia.android.collage.projects.ProjectList;
import ru.dalvalia.android.utils.AppConsts;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.FontManager;
import ru.dalvalia.android.utils.NewsManager;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.ads.AdManager;
import ru.dalvalia.android.utils.market.SignatureChecker;
import ru.dalvalia.android.utils.market.ThanksDialog;

public class ActivityMain extends SherlockActivity {
	private MenuItem aboutMenuItem;
	private MenuItem settingsMenuItem;
	/**
	 * Created once in the constructor, each bound to this activity. onCreate attaches
	 * collageClickListener to both collage buttons, and refreshLastProjects attaches
	 * lastProjectClickListener to each filled thumbnail frame.
	 */
	public View.OnClickListener collageClickListener;
	public View.OnClickListener lastProjectClickListener;
	public DialogInterface.OnClickListener aboutBuyListener;
	Button firstCollageButton;
	Button secondCollageButton;
	private LinearLayout mainLayout;
	/**
	 * Four slots, indexed 0 to 3 in the order of the layout ids set in onCreate.
	 */
	private FrameLayout[] lastProjectFrames;
	private ImageView[] lastProjectImages;
	/**
	 * Static, so every instance shares it. It decides whether dialog 1 is built as a progress
	 * dialog or not at all, and onResume discards dialog 1 while it is false.
	 */
	static boolean loading = false;
	/**
	 * True only for a creation without saved state, and cleared by the first onResume, so a
	 * rotation or a return from another screen is not counted as a new run.
	 */
	private boolean firstLaunch;

	public ActivityMain() {
		super();
		this.collageClickListener = new MainMenuClickListener(this);
		this.lastProjectClickListener = new MainProjectClickListener(this);
		this.aboutBuyListener = new MarketLinkDialogListener(this);
	}

	/**
	 * Built for dialog id 17. It cannot be cancelled with the back key, so the user must pick the
	 * RateDialogListener or the ExitDialogListener button.
	 */
	public Dialog createNoLicenseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.msg_market_no_license);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.label_buy_market, new RateDialogListener(this));
		builder.setNegativeButton(R.string.label_cancel, new ExitDialogListener(this));
		return builder.create();
	}

	/**
	 * Built for dialog id 18, and likewise not cancelable, so one of its two buttons must be
	 * chosen.
	 */
	public Dialog createDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.msg_apk_file);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.label_download_market, new MarketFreeDialogListener(this));
		builder.setNegativeButton(R.string.label_cancel, new ExitFreeDialogListener(this));
		return builder.create();
	}

	/**
	 * Each project takes a slot, gets its thumbnail decoded from its path plus ".preview", and
	 * gets its item as the frame tag. Unused slots are made INVISIBLE so they keep their space.
	 * With two projects, slots 3 and 2 show them and slots 1 and 0 are hidden; with showRecents
	 * off, all four are hidden. Any exception is logged and the method returns.
	 */
	public void refreshLastProjects() {
		try {
			// Recent projects fill the slots from the last one downwards
			int i = 3;
			if (AppSettings.showRecents) {
				int imax = KDCollage.projectList.items.size();
				for (int n = 0; n < imax; n++) {
					ProjectItem item = (ProjectItem)KDCollage.projectList.items.elementAt(n);
					String imgPath = item.path;
					// decodeFile yields null for a preview it cannot read, which leaves the image
					// view empty instead of failing.
					this.lastProjectImages[i].setImageBitmap(BitmapFactory.decodeFile(imgPath + ".preview"));
					this.lastProjectFrames[i].setVisibility(View.VISIBLE);
					// All frames share one listener, so the ProjectItem tag is the only thing that
					// tells the frames apart.
					this.lastProjectFrames[i].setTag(item);
					this.lastProjectFrames[i].setOnClickListener(this.lastProjectClickListener);
					i--;
				}
			}
			while (i >= 0)
				this.lastProjectFrames[i--].setVisibility(View.INVISIBLE);
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes open the editor only on RESULT_OK (-1). Code 2 also clears the
		// current project, the dirty flag and the favourite flag, so the editor starts with no
		// project.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					KDCollage.project.skipLoad = false;
					Intent act = new Intent();
					act.setClass(this, ActivityEditor.class);
					startActivity(act);
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					KDCollage.project.skipLoad = false;
					KDCollage.project.fileName = null;
					KDCollage.project.modified = false;
					KDCollage.project.modeFavorite = false;
					Intent act = new Intent();
					act.setClass(this, ActivityEditor.class);
					startActivity(act);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		this.firstLaunch = savedInstanceState == null;
		AppConsts.mainActivity = this;
		StorageUtils.updateScreenSize(this);
		// The shared objects are built only once per process; a later ActivityMain, such as after
		// rotation, reuses the existing project, controller and list.
		if (KDCollage.project == null) {
			FontManager.init(this);
			KDCollage.project = new ProjectEditor(this, null);
			KDCollage.controller = new CollageController();
			KDCollage.projectList = new ProjectList(this);
		}
		this.firstCollageButton = (Button)this.findViewById(R.id.buttonCollage1);
		this.secondCollageButton = (Button)this.findViewById(R.id.buttonCollage2);
		this.mainLayout = (LinearLayout)this.findViewById(R.id.layoutMain);
		this.lastProjectFrames = new FrameLayout[4];
		this.lastProjectImages = new ImageView[4];
		this.lastProjectImages[0] = (ImageView)this.findViewById(R.id.image_last_project1);
		this.lastProjectImages[1] = (ImageView)this.findViewById(R.id.image_last_project2);
		this.lastProjectImages[2] = (ImageView)this.findViewById(R.id.image_last_project3);
		this.lastProjectImages[3] = (ImageView)this.findViewById(R.id.image_last_project4);
		this.lastProjectFrames[0] = (FrameLayout)this.findViewById(R.id.frame_last_project1);
		this.lastProjectFrames[1] = (FrameLayout)this.findViewById(R.id.frame_last_project2);
		this.lastProjectFrames[2] = (FrameLayout)this.findViewById(R.id.frame_last_project3);
		this.lastProjectFrames[3] = (FrameLayout)this.findViewById(R.id.frame_last_project4);
		this.firstCollageButton.setOnClickListener(this.collageClickListener);
		this.secondCollageButton.setOnClickListener(this.collageClickListener);
		// The free edition is recognized by the hash of its package name
		if (this.getPackageName().hashCode() == 1577592006) {
			// Only a fresh creation raises the counter and starts the news load, so a restore
			// after rotation does neither.
			if (this.firstLaunch) {
				// Увеличение счетчика запусков:
				ThanksDialog.updateCounters(this);
				// Инициализация обновлений приложения:
				NewsManager.startNewsLoad(this.getApplicationContext(),
										  this.getString(R.string.url_check_news_1), this.getString(R.string.url_check_news_2));
			}
		} else
			ru.dalvalia.android.utils.market.LicenseTask.start(this);
	}

	/**
	 * The result for an id is cached after the first showDialog until removeDialog discards it.
	 * Ids 44, 17, 4 and 18 come from helpers, 3 and 2 are built here, and any other id goes to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 44:
				dialog = ThanksDialog.createDialog(this);
				break;
			case 17:
				dialog = this.createNoLicenseDialog();
				break;
			case 4:
				dialog = NewsManager.createNewsDialog(this);
				break;
			case 18:
				dialog = this.createDownloadDialog();
				break;
			// Shown from onResume on the first counted run of the edition that fails the hash
			// check.
			case 3:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.msg_thanks);
				builder.setPositiveButton(android.R.string.ok, null);
				dialog = builder.create();
				break;
			// The hash-matching edition gets a Free suffix on the version and an extra buy button.
			case 2:
				AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
				aboutBuilder.setTitle(R.string.label_title_about);
				View view = this.getLayoutInflater().inflate(R.layout.about, null);
				((TextView)view.findViewById(R.id.textAppName)).setText("KD Collage");
				if (this.getPackageName().hashCode() != 1577592006) {
					((TextView)view.findViewById(R.id.textAppVersion)).setText(this.getString(R.string.label_version) +
																						 ": 2.1");
				} else {
					((TextView)view.findViewById(R.id.textAppVersion)).setText(this.getString(R.string.label_version) +
																						 ": 2.1 (Free)");
					aboutBuilder.setNegativeButton(R.string.label_about_buy, this.aboutBuyListener);
				}
				((TextView)view.findViewById(R.id.textAppAuthor)).setText("© Example Studio, 2014");
				aboutBuilder.setPositiveButton(R.string.label_ok, null);
				aboutBuilder.setView(view);
				dialog = aboutBuilder.create();
				break;
			// Returning null while nothing is loading means no dialog exists for id 1. onResume
			// removes the cached one while loading is false, so the next showDialog(1) checks the
			// flag again.
			case 1:
				if (loading) {
					dialog = new ProgressDialog(this);
					((ProgressDialog)dialog).setMessage(this.getString(R.string.msg_project_loading));
					((ProgressDialog)dialog).setIndeterminate(true);
					((ProgressDialog)dialog).setCancelable(false);
				} else {
					dialog = null;
				}
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items are added without ids, so they are kept here for onOptionsItemSelected to
		// match by identity.
		this.aboutMenuItem = menu.add(R.string.label_title_about);
		this.aboutMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		this.settingsMenuItem = menu.add(R.string.label_pref_title);
		this.settingsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (this.getPackageName().hashCode() == 1577592006) {
			AdManager.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the hash-matching edition, the back key first opens unseen news, else the thanks
		// dialog if it is due. In both cases res stays true, so the key is consumed and the
		// activity stays open. Other keys, and every key in the other edition, go to the
		// superclass.
		boolean res = true;
		if (this.getPackageName().hashCode() == 1577592006) {
			if (keyCode == KeyEvent.KEYCODE_BACK && NewsManager.hasUnseenNews(this.getApplicationContext())) {
				this.showDialog(4);
			} else if (keyCode == KeyEvent.KEYCODE_BACK && ThanksDialog.showIfDue(this)) {
				// the thanks dialog takes the back key
			} else
				res = super.onKeyDown(keyCode, event);
		} else res = super.onKeyDown(keyCode, event);
		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true even for an item that matches neither field.
		if (item == this.aboutMenuItem)
			this.showDialog(2);
		else if (item == this.settingsMenuItem) {
			Intent act = new Intent();
			act.setClass(this, ActivityPreferences.class);
			this.startActivity(act);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so a change made in ActivityPreferences applies when the user
		// comes back.
		AppSettings.loadSettings(this);
		if (this.firstLaunch) {
			// Saved at once, so counterRun equals 1 only on the very first counted run.
			AppSettings.counterRun++;
			AppSettings.saveSettings(this);
			// A run is counted once, not again when the screen comes back.
			this.firstLaunch = false;
			if (AppSettings.counterRun == 1 && this.getPackageName().hashCode() != 1577592006)
				this.showDialog(3);
		}
		// The refresh runs before refreshLastProjects reads the list items.
		if (KDCollage.projectList != null) {
			KDCollage.projectList.refresh();
			this.refreshLastProjects();
		}
		if (!loading)
			this.removeDialog(1);
		SignatureChecker.verifySignature(this);
		if (this.getPackageName().hashCode() == 1577592006) {
			// Ads are resumed with mainLayout here, paused in onStop and destroyed in onDestroy,
			// each behind the same hash check.
			AdManager.resume(this, this.mainLayout);
		}
	}

	@Override
	protected void onStop() {
		if (this.getPackageName().hashCode() == 1577592006) {
			AdManager.pause(this, this.mainLayout);
		}
		super.onStop();
	}
}
