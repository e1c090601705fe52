/*
 * Lets the user export the current collage: it saves the collage as a wallpaper, shares a written
 * image file through a chooser, and toggles the project's favorite status, asking before it
 * removes one. The shared state lives in the statics KDCollage.project and KDCollage.controller.
 * This activity connects buttons to SaverButtonClickListener and builds its dialogs by numeric id
 * for showDialog. When the controller holds a save task, a recreated instance stores itself in
 * that task's activity field. Ads start and stop with the activity only when the package name
 * hashes to one fixed value.
 */
package ru.dalvalia.android.collage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.ads.AdManager;

/**
 * Screen for saving, sharing and marking the current KDCollage.project as a favorite. Its dialogs
 * are built by id in onCreateDialog.
 */
public class ActivitySaver extends SherlockActivity {
    public LinearLayout saverLayout;
    public Button favoriteButton;
    public Button saveButton1;
    public Button saveButton2;
    public Button saveButton3;
    /**
     * initViews resets this to false, and nothing else in this class changes it.
     */
    public boolean share;
    /**
     * One instance serves all four buttons that initViews wires up.
     */
    public View.OnClickListener buttonClickListener = new SaverButtonClickListener(this);
    /**
     * Receives taps on the quality list shown in dialogs 1 and 2.
     */
    public DialogInterface.OnClickListener dialogClickListener = new SaverQualityDialogListener(this);

    /**
     * Runs only after setContentView(R.layout.saver), because every view is looked up by id. It
     * ends by syncing the favorite button with the project.
     */
    public void initViews() {
        share = false;
        saveButton1 = (Button) findViewById(R.id.saverButtonSave1);
        saveButton2 = (Button) findViewById(R.id.saverButtonSave2);
        saveButton3 = (Button) findViewById(R.id.saverButtonSave3);
        favoriteButton = (Button) findViewById(R.id.saverButtonSave4);
        saverLayout = (LinearLayout) findViewById(R.id.layoutSaver);
        saveButton1.setOnClickListener(buttonClickListener);
        saveButton2.setOnClickListener(buttonClickListener);
        saveButton3.setOnClickListener(buttonClickListener);
        favoriteButton.setOnClickListener(buttonClickListener);
        updateFavoriteButton();
    }

    /**
     * Does nothing when the file does not exist. Any Throwable, including one from startActivity,
     * is logged and not rethrown.
     */
    public void shareFile(String path, String fileName) {
        try {
            File file = new File(path, fileName);
            if (file != null && file.exists()) {
                String filePath = file.toString();
                // strip the "/mnt" prefix from the path
                if (filePath != null && filePath.startsWith("/mnt")) {
                    // Drops the first four characters. For example, "/mnt/sdcard/a.png" becomes
                    // "/sdcard/a.png".
                    filePath = filePath.substring(4);
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type comes from the AppSettings.jpegFormat setting, not from the file
                // name's extension.
                if (AppSettings.jpegFormat)
                    shareIntent.setType("image/jpeg");
                else
                    shareIntent.setType("image/png");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.saver_share)));
            }
        } catch (Throwable exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Does nothing while favoriteButton is null, that is, before initViews. Otherwise it shows the
     * add label and icon when the project is not a favorite, and the delete ones when it is.
     */
    public void updateFavoriteButton() {
        if (favoriteButton != null) {
            if (!KDCollage.project.modeFavorite) {
                favoriteButton.setText(R.string.saver_save_4_1);
                favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_collages, 0, 0, 0);
            } else {
                favoriteButton.setText(R.string.saver_save_4_2);
                favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_favdel, 0, 0, 0);
            }
        }
    }

    public Dialog createLicenseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.msg_market_no_license);
        // Not cancelable, so the dialog closes only through the buy or cancel button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.label_buy_market, new SaverMarketListener(this));
        builder.setNegativeButton(android.R.string.cancel, new SaverCloseListener(this));
        return builder.create();
    }

    public void saveAsWallpaper() {
        // The larger screen side picks the quality byte. A 480x800 screen gives 800 > 640, so 3 is
        // passed; a 320x480 screen gives 480, so 0 is passed.
        int largerSide = Math.max(StorageUtils.screenWidth, StorageUtils.screenHeight);
        if (largerSide <= 640)
            KDCollage.controller.saveImage(this, false, true, (byte) 0);
        else
            KDCollage.controller.saveImage(this, false, true, (byte) 3);
    }

    /**
     * A project that is already a favorite needs confirmation dialog 4 before removal, while
     * adding happens at once. The button is refreshed right after either branch.
     */
    public void onSaveClick() {
        if (KDCollage.project.modeFavorite)
            showDialog(4);
        else
            KDCollage.controller.saveToFavorites(this);
        updateFavoriteButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saver);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The activity field is repointed so a running save task refers to this live instance and
        // not to a destroyed one.
        if (KDCollage.controller != null) {
            if (KDCollage.controller.saveTask != null)
                KDCollage.controller.saveTask.activity = this;
            else
                removeDialog(3);
        }
        // initViews reads KDCollage.project, so it is skipped when there is no project.
        if (KDCollage.project == null)
            finish();
        else
            initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 1 to 4 and 17 returns null.
        Dialog dialog = null;
        switch (id) {
            // Ids 1 and 2 build the same quality list. Which choice was made is handled by
            // dialogClickListener.
            case 1:
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.saver_image_title);
                builder.setAdapter(new SaverQualityAdapter(this), dialogClickListener);
                dialog = builder.create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getResources().getString(R.string.saver_msg_saving));
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the user cannot dismiss the progress indicator while saving.
                progressDialog.setCancelable(false);
                break;
            case 4:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle(R.string.label_project_del);
                builder2.setMessage(R.string.saver_del_favorites);
                builder2.setPositiveButton(R.string.label_del, new SaverConfirmListener(this));
                // The null listener makes cancel only dismiss the dialog.
                builder2.setNegativeButton(R.string.label_cancel, null);
                dialog = builder2.create();
                break;
            case 17:
                dialog = createLicenseDialog();
                break;
        }
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, even ones it does not handle.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are reloaded on each resume, so jpegFormat follows changes made while this
        // screen was in the background.
        AppSettings.loadSettings(this);
        if (getPackageName().hashCode() == 1577592006)
            AdManager.resume(this, saverLayout);
    }

    @Override
    protected void onStop() {
        // Ads are stopped before super.onStop, under the same package-name check used in onResume.
        if (getPackageName().hashCode() == 1577592006)
            AdManager.stop(this, saverLayout);

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
