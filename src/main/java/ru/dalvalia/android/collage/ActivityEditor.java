/*
 * The collage editing screen: it shows the shared KDCollage.project in a ProjectView and hosts
 * several edit panels. It also routes the results of image picker, gallery, text, style and stamp
 * activities back into the project. editMode records which panel is open (-1 for none) and decides
 * both the action bar menu (Cancel/Done or proportions/edit) and what Back and Home do. Image
 * imports run through the static ImportTask.instance, inline for one image and as a background
 * task for several. Panel and controller state is written in onSaveInstanceState and read back in
 * onCreate once the panels exist.
 */
package ru.dalvalia.android.collage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.render.BitmapItem;
import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.ItemChangeListener;
import ru.dalvalia.android.collage.gallery.ActivityGallery;
import ru.dalvalia.android.collage.gallery.ImportTask;
import ru.dalvalia.android.collage.view.ProjectView;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.HardwareLayerHelper;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.view.ImgButton;
import ru.dalvalia.android.view.BalloonWindow;

public class ActivityEditor extends SherlockActivity
{
	// -1 while no edit panel is open
	public int editMode;

	private MenuItem cancelItem;
	private MenuItem doneItem;
	private MenuItem editItem;
	
	public ImgButton editButton1;
	public ImgButton editButton2;
	public ImgButton editButton3;
	public ImgButton editButton4;
	public LinearLayout editLayout;
	
	public ProjectView projectView;
	/**
	 * Refreshed from the project's selected item on every onResume.
	 */
	public CollageItem currentItem = null;

	public BorderPanel borderPanel;
	public StylePanel stylePanel;
	public GlowPanel glowPanel;
	public BackgroundPanel backgroundPanel;
	public MoveRotatePanel moveRotatePanel;
	public CornersPanel cornersPanel;
	public SwapPanel swapPanel;
	public RatioPanel ratioPanel;
	
	public BalloonWindow popup;
	
	private MenuItem proportionsItem;

	/**
	 * Closes the panel for the current editMode, with cancel telling it whether to discard its
	 * changes; editMode is not changed here. Codes: 0 background, 2 move/rotate, 3 style, 4 ratio,
	 * 5 glow, 6 corners, 7 border, 8 swap; any other value only resets the title.
	 */
	private void finishEditMode(boolean cancel)
	{
		getSupportActionBar().setTitle(R.string.title_editor);
		switch (editMode)
		{
			case 7:
				borderPanel.close(cancel);
				break;

			case 2:
				moveRotatePanel.close(cancel);
				break;
				
			case 5:
				glowPanel.close(cancel);
				break;
				
			case 8:
				swapPanel.close(cancel);
				break;
				
			case 3:
				stylePanel.hidePanel(cancel);
				break;
				
			case 6:
				cornersPanel.close(cancel);
				break;

			case 4:
				ratioPanel.close(cancel);
				break;
				
			case 0:
				backgroundPanel.hide(cancel);
				break;
		}
	}

	/**
	 * The listeners are created at field initialisation with this activity and attached to the
	 * views and popup in initViews.
	 */
	public View.OnClickListener canvasClickListener = new PopupCloseListener(this);
	public View.OnClickListener canvasDoubleClickListener = new CanvasDoubleClickListener(this);
	public View.OnClickListener editButtonClickListener = new MenuClickListener(this);
	public ItemChangeListener layerChangeListener = new LayerSelectListener(this);
	public View.OnTouchListener layersTouchListener = new EditorTouchListener(this);
	public AdapterView.OnItemClickListener popupItemClickListener = new MenuItemClickListener(this);
    public PopupWindow.OnDismissListener popupShowListener = new PopupShowListener(this);
    public PopupWindow.OnDismissListener popupDismissListener = new PopupResetListener(this);
	
	public void initViews()
	{
		popup = new BalloonWindow(this);

		popup.setOnItemClickListener(popupItemClickListener);
		popup.setOnShowListener(popupShowListener);
		popup.setOnDismissListener(popupDismissListener);
		
		editLayout = (LinearLayout)findViewById(R.id.layoutEdit);
		editButton1 = (ImgButton)findViewById(R.id.buttonEdit1);
		editButton2 = (ImgButton)findViewById(R.id.buttonEdit2);
		editButton3 = (ImgButton)findViewById(R.id.buttonEdit3);
		editButton4 = (ImgButton)findViewById(R.id.buttonEdit4);
		
		projectView = (ProjectView)findViewById(R.id.projectView);
		projectView.setProject(KDCollage.project);
		// The item change listener is registered before pages.refresh(), so changes made by the
		// refresh can reach it.
		projectView.project.setItemChangeListener(layerChangeListener);
		projectView.project.pages.refresh();
	
		projectView.setOnLayersTouchListener(layersTouchListener);
		projectView.setOnClickListener(canvasClickListener);
		projectView.setOnDoubleClickListener(canvasDoubleClickListener);
		editButton1.setOnClickListener(editButtonClickListener);
		editButton2.setOnClickListener(editButtonClickListener);
		editButton3.setOnClickListener(editButtonClickListener);
		editButton4.setOnClickListener(editButtonClickListener);
	}

	/**
	 * Acts only when the selected item is a BitmapItem. With the built-in gallery the limit is 1
	 * when adding one photo, otherwise the page's maximum image count, under request code 5; the
	 * system picker returns a single image under request code 7.
	 */
	public void pickImages(boolean addPhoto)
	{
		CollageItem item = projectView.project.getSelectedItem();
		if (item != null && item instanceof BitmapItem)
		{
			System.gc();
			if (AppSettings.kdGallery)
			{
				int count = addPhoto ? 1 :
									   projectView.project.pages.getMaxImageCount();
				Intent galIntent = new Intent();
				galIntent.setClass(this, ActivityGallery.class);
				galIntent.putExtra("MaxCount", count);
				startActivityForResult(galIntent, 5);
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 7);
			}
		}
	}
	
	public void loadImages(String[] images, boolean asBackground)
	{
		// A leftover task that is not running is cancelled and cleared first; if one is still
		// running, instance stays non-null and this request is dropped.
		if (ImportTask.instance != null &&
			!ImportTask.instance.running)
		{
			ImportTask.instance.cancel(true);
			ImportTask.instance = null;
		}
		if (images != null &&
			ImportTask.instance == null)
		{
			try
			{
				ImportTask.instance = new ImportTask(this, images, asBackground);
				// For example, 3 paths run as a background task, while 1 path runs doInBackground
				// and onPostExecute directly on the calling thread and then clears the instance.
				if (images.length > 1)
					ImportTask.instance.execute();
				else
				{
					ImportTask.instance.onPostExecute(ImportTask.instance.doInBackground());
					ImportTask.instance = null;
				}
			}
			catch (Throwable e)
			{
				ErrorLogger.log(e);
			}
		}
	}
	
	/**
	 * Back is handled in priority order: first close the popup, then cancel an open panel through
	 * cancelItem, and otherwise store the project and close the screen. Mode 1 is not in the list,
	 * so it closes the screen.
	 */
	public void handleBack()
	{
		if (popup.isShowing())
			popup.dismiss();
		else if (editMode == 4 ||
				 editMode == 2 ||
				 editMode == 3 ||
				 editMode == 8 ||
				 editMode == 5 ||
				 editMode == 6 ||
				 editMode == 7 ||
				 editMode == 0)
			onOptionsItemSelected(cancelItem);
		else
		{
			try
			{
				// The visibility check lets the store and release happen once; after the view is
				// hidden, a later call only finishes.
				if (projectView.getVisibility() == View.VISIBLE)
				{
					projectView.setVisibility(View.INVISIBLE);
					// The project goes into the project list if it was modified or already has a
					// file name; after that it is released and its file name is cleared.
					if (projectView.project.modified || KDCollage.project.fileName != null)
						KDCollage.projectList.addProject(KDCollage.project,
									KDCollage.project.fileName, KDCollage.project.modeFavorite, KDCollage.project.modified);
					KDCollage.project.release();
					KDCollage.project.fileName = null;
				}
			}
			catch (Throwable e)
			{
				ErrorLogger.log(e);
			}
			finish();
		}
	}
	
	public void openSaver()
	{
		if (popup.isShowing())
			popup.dismiss();
		Intent saveIntent = new Intent();
		saveIntent.setClass(this, ActivitySaver.class);
		startActivity(saveIntent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 7 is one system-picked image for the selected image item, 2 is text, 3 is
		// text style, 4 is a stamp, 5 is gallery images for the selected image item, 6 is
		// background images and 8 is one background image.
		if (resultCode == RESULT_OK && data != null)
		{
			switch (requestCode)
			{
				case 7:
				{
					Uri imageUri = data.getData();
					CollageItem item = projectView.project.getSelectedItem();
					// type 2 is an image item
					if (imageUri != null && item != null &&
						item.type == 2)
					{
						BitmapItem bitmapItem = (BitmapItem)item;
						bitmapItem.bitmapCache.loadFromUri(this, imageUri, true);
						bitmapItem.onImageLoaded();
						// An item that already has a size keeps its layout through resetBounds;
						// otherwise its bitmap is rebuilt.
						if (bitmapItem.hasSize())
							bitmapItem.resetBounds((RectF)null);
						else
							bitmapItem.refreshBitmap();
						projectView.project.updateSelectedItem();
						projectView.project.redraw();
						projectView.project.modified = true;
					}
					break;
				}
				
				case 2:
					ActivityEditText.applyTextResult(data);
					break;
					
				case 3:
				{
					ActivityTextStyle.applyStyleFromIntent(data);
					// Closes the open panel, keeping its changes. If the menu is in normal mode,
					// doneItem is null and the call does nothing.
					onOptionsItemSelected(doneItem);
					break;
				}
				
				case 4:
					ActivityStamps.applyStampFromIntent(data);
					break;
					
				case 5:
				{
					CollageItem item = projectView.project.getSelectedItem();
					if (item != null &&
						item.type == 2 &&
						data.hasExtra("ImagesList"))
					{
						loadImages(data.getStringArrayExtra("ImagesList"), false);
					}
					else
						projectView.project.removeSelectedItem();
					break;
				}
					
				case 6:
					if (data.hasExtra("ImagesList"))
						loadImages(data.getStringArrayExtra("ImagesList"), true);
					break;
				
				case 8:
				{
					Uri imageUri = data.getData();
					if (imageUri != null)
					{
						projectView.project.background.fill.mode = 4;
						projectView.project.background.fill.image.rotate = true;
						projectView.project.background.fill.image.loadFromUri(this, imageUri, true);
						projectView.project.background.update();
						projectView.project.redraw();
						projectView.project.modified = true;
					}
					break;
				}
			}
		}
		else if (requestCode == 5 ||
				 requestCode == 7)
		{
			CollageItem item = projectView.project.getSelectedItem();
			if (item != null && item.isEmpty())
				projectView.project.removeSelectedItem();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// The order matters: controller state is restored and a surviving ImportTask is
			// attached to this new activity before the panels are built. initViews runs after the
			// panels exist, and panel state is restored only when "PopupMode" was saved.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_editor);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			StorageUtils.updateScreenSize(this);
			if (savedInstanceState != null)
				CollageController.restoreState(this, savedInstanceState);
			if (ImportTask.instance != null)
				ImportTask.instance.setActivity(this);
			editMode = -1;
			backgroundPanel = new BackgroundPanel(this);
			glowPanel = new GlowPanel(this);
			swapPanel = new SwapPanel(this);
			moveRotatePanel = new MoveRotatePanel(this);
			cornersPanel = new CornersPanel(this);
			borderPanel = new BorderPanel(this);
			stylePanel = new StylePanel(this);
			ratioPanel = new RatioPanel(this);
			initViews();
			if (savedInstanceState != null &&
				savedInstanceState.containsKey("PopupMode"))
			{
				glowPanel.restoreState(savedInstanceState);
				swapPanel.restoreState(savedInstanceState);
				backgroundPanel.restoreState(savedInstanceState);
				moveRotatePanel.restoreState(savedInstanceState);
				cornersPanel.restoreState(savedInstanceState);
				borderPanel.restoreState(savedInstanceState);
				stylePanel.restorePopupState(savedInstanceState);
				ratioPanel.restoreState(savedInstanceState);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				HardwareLayerHelper.apply(projectView);
		}
		catch (Throwable e)
		{
			ErrorLogger.log(e);
			// After a failure the screen stays open unless there is no project to edit.
			if (KDCollage.project == null)
				finish();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		// Dialog id 1 is an indeterminate progress dialog that cannot be cancelled, shown while
		// photos are added; other ids go to the default handling.
		if (id == 1)
		{
			ProgressDialog progressDialog = new ProgressDialog(this);

			progressDialog.setMessage(getString(R.string.caption_adding_photos));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			dialog = progressDialog;
		}
		else
			dialog = super.onCreateDialog(id);
		
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu depends on editMode. The items not shown are set to null so the identity checks
		// in onOptionsItemSelected cannot match a stale item.
		if (editMode >= 0)
		{
			proportionsItem = null;
			editItem = null;
			
			cancelItem = menu.add(R.string.action_text_cancel);
			cancelItem.setIcon(R.drawable.ic_action_cancel);
			cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
								   	   MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			doneItem = menu.add(R.string.action_text_done);
			doneItem.setIcon(R.drawable.ic_action_done);
			doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
									 MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		else
		{
			cancelItem = null;
			doneItem = null;
			
			proportionsItem = menu.add(R.string.label_collage_proportions);
            proportionsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
    			   MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            editItem = menu.add(R.string.btn_edit_4);
            editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
	 			   MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		// Only a task that is not running is cancelled; a running one is kept so onCreate can
		// attach it to the recreated activity.
		if (ImportTask.instance != null &&
			!ImportTask.instance.running)
		{
			ImportTask.instance.cancel(true);
			ImportTask.instance = null;
		}
		try
		{
			super.onDestroy();
		}
		catch (Throwable e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed here, so the default Back handling never runs.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			handleBack();
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item != null)
		{
			// Any menu action dismisses the popup first; the item checks are by identity, and a
			// null field never matches.
			if (popup.isShowing())
				popup.dismiss();
			if (item == proportionsItem)
				ratioPanel.show();
			else if (item == editItem)
				openSaver();
			else if (item == cancelItem)
				finishEditMode(true);
			else if (item == doneItem)
				finishEditMode(false);
			
			// Home is checked separately by id: in an edit mode it cancels the panel, otherwise
			// it saves and closes as Back does.
			switch (item.getItemId())
			{
				case android.R.id.home:
					if (editMode >= 0)
						finishEditMode(true);
					else
						handleBack();
					break;
			}
		}

		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		try
		{
			super.onRestoreInstanceState(savedInstanceState);
		}
		catch (Throwable e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Settings such as AppSettings.kdGallery are reloaded on every resume, so pickImages sees
		// current values.
		AppSettings.loadSettings(this);
		if (projectView.project != null)
			currentItem = projectView.project.getSelectedItem();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		try
		{
			super.onSaveInstanceState(outState);
		}
		catch (Throwable e)
		{
			ErrorLogger.log(e);
		}
		// These writes mirror the restore steps in onCreate, where panel state is read back only
		// if "PopupMode" is present.
		CollageController.saveState(outState);
		glowPanel.saveState(outState);
		swapPanel.saveState(outState);
		backgroundPanel.saveState(outState);
		moveRotatePanel.saveState(outState);
		cornersPanel.saveState(outState);
		borderPanel.saveState(outState);
		stylePanel.savePopupState(outState);
		ratioPanel.saveState(outState);
	}
}
