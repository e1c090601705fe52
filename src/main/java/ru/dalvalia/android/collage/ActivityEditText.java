/*
 * A text editor screen that lets the user type a caption and pick left, center or right alignment.
 * It returns them to the caller as an Intent result with the extras "ChangeMode", "Text" and
 * "Align" (1, 2 or 3). The static applyTextResult is the caller's side: it reads those extras and
 * either adds a new text item to the shared KDCollage.project or updates the selected item of type
 * 3. When started with the "CHANGE" extra, initViews preloads the selected item's text and
 * alignment, and refreshAlignment derives the buttons' selected state from the EditText gravity.
 */
package ru.dalvalia.android.collage;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import ru.dalvalia.android.collage.render.CollageItem;
import ru.dalvalia.android.collage.render.FrameCollageItem;
import ru.dalvalia.android.utils.ErrorLogger;

public class ActivityEditText extends SherlockActivity
{
	/**
	 * Set while the Done result is being built and cleared in a finally block, so it guards only
	 * that single call.
	 */
	private boolean submitting;
	/**
	 * True only when the screen was opened with "CHANGE" for a selected type 3 item; sent back as
	 * the "ChangeMode" extra.
	 */
	private boolean changeMode;
	
	EditText editText;
	ImageView alignLeftButton;
	ImageView alignCenterButton;
	ImageView alignRightButton;
	
	private MenuItem cancelItem;
	private MenuItem doneItem;

	public static void applyTextResult(Intent data)
	{
		if (data != null)
		{
			// Without an Intent nothing is applied; a cancelled editor returns no data, so the
			// project stays unchanged.
			boolean changeMode = data.getBooleanExtra("ChangeMode", false);
			String text = data.getStringExtra("Text");
			Paint.Align align = Paint.Align.LEFT;
			// A missing "Align" defaults to 1, and any value other than 2 or 3 keeps LEFT; for
			// example 3 gives RIGHT and 7 gives LEFT.
			switch (data.getIntExtra("Align", 1))
			{
				case 2:
					align = Paint.Align.CENTER;
					break;
				
				case 3:
					align = Paint.Align.RIGHT;
					break;
			}

			CollageItem item = KDCollage.project.getSelectedItem();
			if (!changeMode)
			{
				// addText may return null, in which case nothing is added and the project is not
				// marked modified.
				FrameCollageItem newItem = KDCollage.project.pages.addText(text);
				if (newItem != null)
				{
					try
					{
						newItem.align = align;
						newItem.refreshBitmap();
						KDCollage.project.modified = true;
						KDCollage.project.addItem(newItem);
						KDCollage.project.redraw();
					}
					catch (Throwable e)
					{
						ErrorLogger.log(e);
					}
				}
			}
			// type 3 is a text item
			else if (item != null && item.type == 3)
			{
				FrameCollageItem text_item = (FrameCollageItem)item;
				try
				{
					// Align and text are set before refreshBitmap so the regenerated bitmap
					// reflects both, and updateSelectedItem runs before the redraw.
					text_item.align = align;
					text_item.setText(text);
					text_item.refreshBitmap();
					KDCollage.project.modified = true;
					KDCollage.project.updateSelectedItem();
					KDCollage.project.redraw();
				}
				catch (Throwable e)
				{
					ErrorLogger.log(e);
				}
			}
		}
	}

	public View.OnClickListener alignClickListener = new TextGravityListener(this);

	public void initViews()
	{
		submitting = false;
		changeMode = false;
		
		editText = (EditText)findViewById(R.id.editText1);
		alignLeftButton = (ImageView)findViewById(R.id.buttonTextAlign1);
		alignCenterButton = (ImageView)findViewById(R.id.buttonTextAlign2);
		alignRightButton = (ImageView)findViewById(R.id.buttonTextAlign3);
		
		// This is the gravity for new text; in change mode it is replaced below with the item's
		// alignment.
		editText.setGravity(Gravity.CENTER_HORIZONTAL);
		editText.setTextColor(getResources().getColor(R.color.edit_text_color));

		alignLeftButton.setOnClickListener(alignClickListener);
		alignCenterButton.setOnClickListener(alignClickListener);
		alignRightButton.setOnClickListener(alignClickListener);
			
		Bundle extras = getIntent().getExtras();
		CollageItem item = KDCollage.project.getSelectedItem();
		// Change mode needs all four conditions; a "CHANGE" request with no selected text item
		// falls back to adding new text.
		if (extras != null && extras.getBoolean("CHANGE", false) &&
			item != null && item.type == 3)
		{
			changeMode = true;
			setTitle(R.string.title_editor_text_edit);
			FrameCollageItem text_item = (FrameCollageItem)item;
			editText.setText(text_item.getText());
			// Maps the item's Paint.Align back to the exact TOP-combined gravities that
			// refreshAlignment compares against.
			switch (text_item.align)
			{
				case CENTER:
					editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					break;

				case RIGHT:
					editText.setGravity(Gravity.TOP | Gravity.RIGHT);
					break;
					
				case LEFT:
				default:
					editText.setGravity(Gravity.TOP | Gravity.LEFT);
					break;
			}
		}
		
		refreshAlignment();
	}

	public void refreshAlignment()
	{
		// Each button is selected only on an exact gravity match, so a gravity other than these
		// three values leaves no button selected.
		alignLeftButton.setSelected(editText.getGravity() == (Gravity.TOP | Gravity.LEFT));
		alignCenterButton.setSelected(editText.getGravity() == (Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		alignRightButton.setSelected(editText.getGravity() == (Gravity.TOP | Gravity.RIGHT));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.texteditor);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			initViews();
		}
		catch (Throwable e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		cancelItem = menu.add(R.string.action_text_cancel);
		cancelItem.setIcon(R.drawable.ic_action_cancel);
		cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
								   MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		doneItem = menu.add(R.string.action_text_done);
		doneItem.setIcon(R.drawable.ic_action_done);
		doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
								 MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item != null)
		{
			// Every non-null item, including Cancel and Home, ends in finish(); only Done with
			// non-blank text sets RESULT_OK, so any other exit returns no result data.
			if (item == doneItem)
			{
				if (editText.getText().toString().trim().length() > 0 &&
					!submitting)
				{
					submitting = true;
					try
					{
						Intent data = new Intent();
						data.putExtra("ChangeMode", changeMode);
						data.putExtra("Text", editText.getText().
								toString().trim());
						// If no button is selected, no "Align" extra is written and
						// applyTextResult treats the text as left-aligned (1).
						if (alignLeftButton.isSelected())
							data.putExtra("Align", 1);
						else if (alignCenterButton.isSelected())
							data.putExtra("Align", 2);
						else if (alignRightButton.isSelected())
							data.putExtra("Align", 3);
						setResult(RESULT_OK, data);
					}
					finally
					{
						submitting = false;
					}
				}
			}
			finish();
		}
		
		return true;
	}
}
