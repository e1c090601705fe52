/*
 * Edits the style of the selected text item (type 3) or stamp item (type 4) on a private working
 * copy, styleEditor, and shows a live preview of it. Swatch buttons show two fill colors, two
 * borders and a shadow. The color buttons open an AmbilWarna picker seeded from the copy's current
 * value. Button, font and color events go to listener objects built with this activity. Done
 * returns the serialized style in a "TextStyle" result extra, which applyStyleFromIntent loads
 * into the selected item and the matching preset. The working style survives recreation under
 * "PreviewStyle".
 */
package ru.dalvalia.android.collage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.collage.render.ShapeCollageItem;
import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.FontManager;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.view.ImgButton;

public class ActivityTextStyle extends SherlockActivity {
    /**
     * Set while Done builds its result, so a second Done in that window is ignored.
     */
    private boolean saving;
    /**
     * Working copy built from the selected item. Edits land here and reach the project only
     * through the result intent.
     */
    FrameCollageItem styleEditor;
    private Spinner typefaceSpinner;
    private Paint borderPaint;
    /**
     * Color handed to the picker. showColorDialog sets it from the tapped button.
     */
    private int currentColor;
    /**
     * The control whose color the picker is editing. Dialog 1 is built only while this is
     * non-null.
     */
    View colorTarget;
    /**
     * Kept so the previous preview can be recycled once a new one is shown.
     */
    private Bitmap previewBitmap;
    ImgButton bgColorButton1;
    ImgButton bgColorButton2;
    ImgButton borderColorButton1;
    ImgButton borderResetButton1;
    ImgButton borderColorButton2;
    ImgButton borderResetButton2;
    ImgButton shadowColorButton;
    ImgButton shadowResetButton;
    private ImageView stylePreview;
    public View.OnClickListener clickListener = new TextStyleClickListener(this);
    public AdapterView.OnItemSelectedListener typefaceListener = new FontSelectListener(this);
    public yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener colorListener = new ColorPickListener(this);
    private MenuItem doneItem;
    private MenuItem cancelItem;

    /**
     * KDCollage.project must be non-null. The "TextStyle" extra is read again for each target, and
     * errors are logged, not thrown.
     */
    public static void applyStyleFromIntent(Intent intent) {
        CollageItem item = KDCollage.project.getSelectedItem();
        if (item != null && item.type == 3) {
            FrameCollageItem textItem = (FrameCollageItem) item;
            try {
                // The same style also becomes the pages' text preset when one exists.
                if (KDCollage.project.pages.textPreset != null)
                    KDCollage.project.pages.textPreset.load(intent.getStringExtra("TextStyle"));
                textItem.style.load(intent.getStringExtra("TextStyle"));
                textItem.refreshBitmap();
                KDCollage.project.modified = true;
                KDCollage.project.updateSelectedItem();
                KDCollage.project.redraw();
            } catch (Throwable exp) {
                ErrorLogger.log(exp);
            }
        }
        // Types 3 and 4 exclude each other, so at most one of the two blocks runs.
        if (item != null && item.type == 4) {
            ShapeCollageItem shapeItem = (ShapeCollageItem) item;
            try {
                if (KDCollage.project.pages.stampPreset != null)
                    KDCollage.project.pages.stampPreset.load(intent.getStringExtra("TextStyle"));
                shapeItem.style.load(intent.getStringExtra("TextStyle"));
                shapeItem.refreshBitmap();
                KDCollage.project.modified = true;
                KDCollage.project.updateSelectedItem();
                KDCollage.project.redraw();
            } catch (Throwable exp) {
                ErrorLogger.log(exp);
            }
        }
    }

    /**
     * The icon must be a BitmapDrawable over a mutable bitmap. When fill is false the swatch is
     * cleared to transparent, so only the frame shows.
     */
    private void paintIcon(Drawable icon, int color, boolean fill) {
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        if (fill)
            bitmap.eraseColor(color);
        else
            bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        // The rectangle ends one pixel short on each side, so on a 32px icon the 1px frame is
        // drawn from 0 to 31 and stays inside the bitmap.
        canvas.drawRect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, borderPaint);
    }

    public void initViews() {
        saving = false;
        // A 1px black outline for every color swatch.
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        stylePreview = (ImageView) findViewById(R.id.imageStylePreview);
        typefaceSpinner = (Spinner) findViewById(R.id.spinnerTypeface);
        bgColorButton1 = (ImgButton) findViewById(R.id.buttonBgColor1);
        bgColorButton2 = (ImgButton) findViewById(R.id.buttonBgColor2);
        borderColorButton1 = (ImgButton) findViewById(R.id.buttonBorderColor1);
        borderResetButton1 = (ImgButton) findViewById(R.id.buttonBorderReset1);
        borderColorButton2 = (ImgButton) findViewById(R.id.buttonBorderColor2);
        borderResetButton2 = (ImgButton) findViewById(R.id.buttonBorderReset2);
        shadowColorButton = (ImgButton) findViewById(R.id.buttonShadowColor);
        shadowResetButton = (ImgButton) findViewById(R.id.buttonShadowReset);
        shadowColorButton.setAlign(Align.LEFT);
        borderColorButton2.setAlign(Align.LEFT);
        borderColorButton1.setAlign(Align.LEFT);
        bgColorButton1.setAlign(Align.LEFT);
        bgColorButton2.setAlign(Align.LEFT);
        shadowColorButton.setOnClickListener(clickListener);
        borderColorButton1.setOnClickListener(clickListener);
        borderColorButton2.setOnClickListener(clickListener);
        bgColorButton1.setOnClickListener(clickListener);
        bgColorButton2.setOnClickListener(clickListener);
        shadowResetButton.setOnClickListener(clickListener);
        borderResetButton2.setOnClickListener(clickListener);
        borderResetButton1.setOnClickListener(clickListener);
        // Font choices go to typefaceListener.
        typefaceSpinner.setOnItemSelectedListener(typefaceListener);
        // Fonts are loaded before the preview, so setSelection in updatePreview has spinner
        // entries.
        loadTypefaces();
        updatePreview();
    }

    /**
     * FontManager is initialised here. With no font list the screen closes, since the spinner
     * would have nothing to show.
     */
    public void loadTypefaces() {
        FontManager.init(this);
        if (FontManager.fontNames != null) {
            String[] values = new String[FontManager.fontNames.length];
            // The copy keeps FontManager's order, so the index from findFontIndex matches the
            // spinner position.
            System.arraycopy(FontManager.fontNames, 0, values, 0, values.length);
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, values);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typefaceSpinner.setAdapter(adapter);
        } else {
            finish();
        }
    }

    /**
     * Builds the working copy once, from the selected item, then redraws the preview and the color
     * swatches from the copy's style.
     */
    public void updatePreview() {
        try {
            CollageItem item = KDCollage.project.getSelectedItem();
            // styleEditor is created only on the first call. Later calls leave the user's edits in
            // it alone.
            if (item != null && styleEditor == null) {
                if (item.type == 3 || item.type == 4) {
                    // ShapeCollageItem is used for stamps and FrameCollageItem for text, and both
                    // are stored as FrameCollageItem.
                    if (item.type == 4)
                        styleEditor = new ShapeCollageItem(null);
                    else
                        styleEditor = new FrameCollageItem(null);
                    // The preview uses the item's first line, or a placeholder label when there
                    // are no lines.
                    if (((FrameCollageItem) item).lines != null && ((FrameCollageItem) item).lines.length > 0) {
                        styleEditor.setText(((FrameCollageItem) item).lines[0]);
                    } else {
                        styleEditor.setText(getString(R.string.label_style_edit));
                    }
                    // Starts the copy from the item's current style.
                    styleEditor.style.setPreset(((FrameCollageItem) item).style);
                    styleEditor.refreshBitmap();
                }
            }
            Bitmap oldBitmap = previewBitmap;
            previewBitmap = styleEditor.createPreview();
            stylePreview.setImageBitmap(previewBitmap);
            // The old bitmap is recycled only after the view holds the new one, so the view never
            // draws a recycled bitmap.
            if (oldBitmap != null) oldBitmap.recycle();
            // Stamps have no font choice. The spinner is hidden and its height set to 0, so it
            // takes no space.
            if (item.type == 4) {
                typefaceSpinner.setVisibility(View.INVISIBLE);
                typefaceSpinner.getLayoutParams().height = 0;
            }
        } catch (Throwable exp) {
            ErrorLogger.log(exp);
        }
        // This runs even when the preview step above threw, as long as the copy exists.
        if (styleEditor != null) {
            typefaceSpinner.setSelection(FontManager.findFontIndex(styleEditor.style.getTypefaceName()));
            // Each swatch icon is created once at this dimension and then repainted in place on
            // every call.
            int COLOR_SIZE = this.getResources().getDimensionPixelSize(R.dimen.text_styles_preview_color_size);
            if (bgColorButton1.getIcon() == null)
                bgColorButton1.setIcon(new BitmapDrawable(Bitmap.createBitmap(COLOR_SIZE, COLOR_SIZE, Bitmap.Config.ARGB_8888)));

            if (bgColorButton2.getIcon() == null)
                bgColorButton2.setIcon(new BitmapDrawable(Bitmap.createBitmap(COLOR_SIZE, COLOR_SIZE, Bitmap.Config.ARGB_8888)));

            if (borderColorButton1.getIcon() == null)
                borderColorButton1.setIcon(new BitmapDrawable(Bitmap.createBitmap(COLOR_SIZE, COLOR_SIZE, Bitmap.Config.ARGB_8888)));

            if (borderColorButton2.getIcon() == null)
                borderColorButton2.setIcon(new BitmapDrawable(Bitmap.createBitmap(COLOR_SIZE, COLOR_SIZE, Bitmap.Config.ARGB_8888)));

            if (shadowColorButton.getIcon() == null)
                shadowColorButton.setIcon(new BitmapDrawable(Bitmap.createBitmap(COLOR_SIZE, COLOR_SIZE, Bitmap.Config.ARGB_8888)));

            // Fill colors are always painted. A border or shadow with zero width or size shows an
            // empty frame.
            paintIcon(bgColorButton1.getIcon(), styleEditor.style.fill.colors[0], true);
            paintIcon(bgColorButton2.getIcon(), styleEditor.style.fill.colors[1], true);
            paintIcon(borderColorButton1.getIcon(), styleEditor.style.borderColor1, styleEditor.style.borderWidth1 > 0);
            paintIcon(borderColorButton2.getIcon(), styleEditor.style.borderColor2, styleEditor.style.borderWidth2 > 0);
            paintIcon(shadowColorButton.getIcon(), styleEditor.style.shadowColor, styleEditor.style.shadowSize > 0);
            // The bitmaps were changed in place, so the buttons are invalidated to draw them
            // again.
            bgColorButton1.invalidate();
            bgColorButton2.invalidate();
            borderColorButton1.invalidate();
            borderColorButton2.invalidate();
            shadowColorButton.invalidate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.text_style_editor);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // StorageUtils.updateScreenSize is called here, before initViews builds the views.
            if (KDCollage.project != null) {
                StorageUtils.updateScreenSize(this);
                initViews();
                // initViews built the copy from the item, and the saved "PreviewStyle" then
                // replaces its style so edits survive recreation.
                if (savedInstanceState != null && styleEditor != null && savedInstanceState.containsKey("PreviewStyle")) {
                    styleEditor.style.load(savedInstanceState.getString("PreviewStyle"));
                    updatePreview();
                } else if (savedInstanceState != null && savedInstanceState.containsKey("PreviewStyle") && styleEditor == null) {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Throwable exp) {
            ErrorLogger.log(exp);
            // After a failure the screen stays open when a project exists.
            if (KDCollage.project == null) finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1 && colorTarget != null) {
            // The picker opens at currentColor and reports to colorListener.
            yuku.ambilwarna.AmbilWarnaDialog dialog = new yuku.ambilwarna.AmbilWarnaDialog(this, currentColor, colorListener);
            return dialog.getDialog();
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cancel is added before Done, so it appears first in the action bar.
        cancelItem = menu.add(R.string.action_text_cancel);
        cancelItem.setIcon(R.drawable.ic_action_cancel);
        cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        doneItem = menu.add(R.string.action_text_done);
        doneItem.setIcon(R.drawable.ic_action_done);
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            // Done works only once at a time and needs a working copy.
            if (item == doneItem && !saving && styleEditor != null) {
                saving = true;
                try {
                    Intent intent = new Intent();
                    // The serialized style is the string that applyStyleFromIntent reads back from
                    // the result.
                    intent.putExtra("TextStyle", styleEditor.style.serialize());
                    setResult(RESULT_OK, intent);
                    finish();
                } finally {
                    saving = false;
                }
            }
            // Every other item, including cancel and home, also finishes here. With no setResult
            // call the result stays RESULT_CANCELED.
            finish();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate checks when restoring.
        if (styleEditor != null)
            outState.putString("PreviewStyle", styleEditor.style.serialize());
    }

    public void showColorDialog(View targetControl) {
        colorTarget = targetControl;
        // White is the default for a control that matches none of the five swatch buttons.
        currentColor = Color.WHITE;
        if (targetControl == bgColorButton1) {
            currentColor = styleEditor.style.fill.colors[0];
        } else if (targetControl == bgColorButton2) {
            currentColor = styleEditor.style.fill.colors[1];
        } else if (targetControl == borderColorButton1) {
            currentColor = styleEditor.style.borderColor1;
        } else if (targetControl == borderColorButton2) {
            currentColor = styleEditor.style.borderColor2;
        } else if (targetControl == shadowColorButton) {
            currentColor = styleEditor.style.shadowColor;
        }
        // Managed dialogs are cached by id, so removing dialog 1 first makes onCreateDialog
        // rebuild it with the new currentColor.
        removeDialog(1);
        showDialog(1);
    }
}
