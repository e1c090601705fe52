/*
 * Shows a grid of font characters for picking a stamp, either to add a new stamp or to change the
 * selected one. Taps on grid items go to CharPickListener. The static applyStampFromIntent then
 * applies an intent with "ChangeMode" and "Text" extras to KDCollage.project. It either creates a
 * new ShapeCollageItem or rewrites the text of the selected type-4 item. The activity closes
 * itself when setup throws, or when the project, the controller or the adapter's typeface is
 * missing.
 */
package ru.dalvalia.android.collage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.ShapeCollageItem;
import ru.dalvalia.android.utils.ErrorLogger;

public class ActivityStamps extends SherlockActivity {
    /**
     * Its typeface is checked after construction, and a null typeface closes the screen.
     */
    CharGridAdapter adapter;
    private GridView stampsGrid;
    public View.OnClickListener clickListener = new CloseClickListener(this);
    public AdapterView.OnItemClickListener itemClickListener = new CharPickListener(this);
    /**
     * True only when the launching intent has CHANGE set and the selected item has type 4.
     */
    boolean changeMode;
    /**
     * First character of the selected stamp's text in change mode. It stays 0 when there is no
     * usable text.
     */
    char editChar;

    /**
     * A null intent is ignored. KDCollage.project must be non-null. The "Text" extra is passed on
     * as it is, even when null.
     */
    public static void applyStampFromIntent(Intent intent) {
        if (intent != null) {
            // Without the extra, the default false means a new stamp is created.
            boolean changeMode = intent.getBooleanExtra("ChangeMode", false);
            String charText = intent.getStringExtra("Text");
            CollageItem item = KDCollage.project.getSelectedItem();
            if (!changeMode) {
                // A null result means nothing is added and the project is left untouched.
                ShapeCollageItem newItem = KDCollage.project.pages.createStampItem(charText);
                if (newItem != null) {
                    try {
                        newItem.refreshBitmap();
                        KDCollage.project.modified = true;
                        KDCollage.project.addItem(newItem);
                        KDCollage.project.redraw();
                    } catch (Throwable exp) {
                        ErrorLogger.log(exp);
                    }
                }
            } else if (item != null && item.type == 4) {
                ShapeCollageItem stampItem = (ShapeCollageItem) item;
                try {
                    stampItem.setText(charText);
                    stampItem.refreshBitmap();
                    KDCollage.project.modified = true;
                    KDCollage.project.updateSelectedItem();
                    KDCollage.project.redraw();
                } catch (Throwable exp) {
                    ErrorLogger.log(exp);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.stamps);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Bundle extras = getIntent().getExtras();
            CollageItem item = KDCollage.project.getSelectedItem();
            // All three conditions must hold. A CHANGE request while no stamp is selected falls
            // back to add mode.
            changeMode = ((extras != null) && extras.getBoolean("CHANGE", false)) && (item != null) && (item.type == 4);
            editChar = 0;
            if (changeMode) {
                // Empty or null stamp text keeps editChar at 0 and the default title.
                if ((item != null) && (item.type == 4) && (((ShapeCollageItem) item).text != null) && (((ShapeCollageItem) item).text.length() > 0)) {
                    editChar = ((ShapeCollageItem) item).text.charAt(0);
                    setTitle(R.string.title_editor_stamps_edit);
                }
            }
            stampsGrid = (GridView) findViewById(R.id.stampsGrid);
            adapter = new CharGridAdapter(this);
            stampsGrid.setAdapter(adapter);
            stampsGrid.setOnItemClickListener(itemClickListener);
            stampsGrid.setSelector(R.drawable.selectable_background_main);
            // This runs after the grid is built, and finish() does not stop the rest of onCreate.
            if (KDCollage.controller == null || KDCollage.project == null || adapter.typeface == null) finish();
            System.gc();
        } catch (Throwable exp) {
            // Any failure during setup, such as a null KDCollage.project, is logged and closes the
            // screen.
            ErrorLogger.log(exp);
            finish();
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
}
