/*
 * Shows a popup menu of stacked icon buttons inside a drawn speech-balloon background whose
 * pointer aims at an anchor view. setItems copies the labels and icons and rebuilds the buttons,
 * and it also measures the window from dimension resources. show then places the window above the
 * anchor, redraws the background with the pointer shifted to stay on screen, and opens it. A
 * button click dismisses the popup and reports the button index to the item listener. The window
 * size is only computed when setItems receives labels, so show relies on that call.
 */
package ru.dalvalia.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.StorageUtils;

public class BalloonWindow {

	/**
	 * One vertical LinearLayout serves as the popup content for the object's whole life; setItems
	 * replaces its buttons, never the layout.
	 */
	public BalloonWindow(Context context) {
		mContext = context;
		anchor = null;
		mItemsStrings = null;
		mItemsDrawables = null;
		mPopupWindow = new PopupWindow(mContext);
		mLinearLayout = new LinearLayout(mContext);
		mClickListener = null;
		mShowListener = null;

		mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mPopupWindow.setContentView(mLinearLayout);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.animation_balloon);
	}

	/**
	 * Runs only from setItems and does nothing beyond clearing the buttons when no labels were
	 * ever given. Each button's id is its index, which the click listener reports. Icons are
	 * matched by index, so the icons array needs at least as many entries as the labels array.
	 */
	private void updateItems() {
		mLinearLayout.removeAllViews();
		if (mItemsStrings != null) {
			Resources res = mContext.getResources();
			mItemHeight = res.getDimensionPixelSize(R.dimen.balloon_item_height);
			mWindowWidth = res.getDimensionPixelSize(R.dimen.balloon_item_width);
			mWindowBorderSize = res.getDimensionPixelSize(R.dimen.ballon_window_border);
			mWindowBottomSize = res.getDimensionPixelSize(R.dimen.balloon_window_bottom_size);
			mWindowCornersSize = res.getDimensionPixelSize(R.dimen.balloon_window_corner_size);
			mWindowShadowSize = res.getDimensionPixelSize(R.dimen.balloon_window_shadow_size);
			// Example: item height 48, 3 items, border 2, shadow 4 and bottom 10 give 144 + 4 + 8
			// + 10 = 166.
			mWindowHeight = mItemHeight * mItemsStrings.length + 2 * mWindowBorderSize
					+ 2 * mWindowShadowSize + mWindowBottomSize;
			mLinearLayout.setPadding(mWindowBorderSize, mWindowBorderSize, mWindowBorderSize,
					mWindowBorderSize);
			for (int i = 0; i < mItemsStrings.length; i++) {
				ImgButton btn = new ImgButton(mContext);
				btn.setAlign(Align.LEFT);
				btn.setText(mItemsStrings[i]);
				btn.setTextColor(Color.WHITE);
				btn.setTextSize(mContext.getResources().getDimensionPixelSize(
						R.dimen.button_text_size));
				btn.setTypeface(Typeface.DEFAULT_BOLD);
				btn.setBackgroundResource(R.drawable.selector_button_editor);
				if (mItemsDrawables != null) {
					btn.setIcon(mItemsDrawables[i]);
				}
				btn.setId(i);
				btn.setOnClickListener(itemClickListener);
				// Border plus shadow on every side keeps text and icons clear of the drawn
				// outline.
				btn.setPadding(mWindowBorderSize + mWindowShadowSize, mWindowBorderSize
						+ mWindowShadowSize, mWindowBorderSize + mWindowShadowSize,
						mWindowBorderSize + mWindowShadowSize);
				mLinearLayout.addView(btn, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
			}
		}
	}

	/**
	 * Builds two layers in a window-sized coordinate space: a stroked outline with a shadow near
	 * the outer edge, and a gradient fill inset by border plus half the shadow. Each layer is a
	 * rounded rectangle plus a triangular pointer in the bottom mWindowBottomSize strip. The
	 * pointer sits under the centre and is moved sideways by xOff.
	 */
	private void updateBackground(int xOff) {
		float[] radii = { mWindowCornersSize, mWindowCornersSize, mWindowCornersSize,
				mWindowCornersSize, mWindowCornersSize, mWindowCornersSize, mWindowCornersSize,
				mWindowCornersSize };
		Path p = new Path();
		p.addRoundRect(new RectF(mWindowBorderSize + mWindowShadowSize / 2, mWindowBorderSize
				+ mWindowShadowSize / 2, mWindowWidth - mWindowBorderSize - mWindowShadowSize / 2,
				mWindowHeight - mWindowBorderSize - mWindowShadowSize / 2 - mWindowBottomSize),
				radii, Path.Direction.CW);
		// The fill pointer's base spans 2 * mWindowBottomSize, and its tip sits border plus half a
		// shadow above the window bottom.
		p.moveTo(mWindowWidth / 2 - mWindowBottomSize + xOff, mWindowHeight - mWindowBorderSize
				- mWindowShadowSize / 2 - mWindowBottomSize);
		p.lineTo(mWindowWidth / 2 + xOff, mWindowHeight - mWindowShadowSize / 2
				- mWindowBorderSize);
		p.lineTo(mWindowWidth / 2 + mWindowBottomSize + xOff, mWindowHeight - mWindowBorderSize
				- mWindowShadowSize / 2 - mWindowBottomSize);
		p.close();
		ShapeDrawable fillShape = new ShapeDrawable(new PathShape(p, mWindowWidth, mWindowHeight));
		fillShape.setPadding(mWindowBorderSize, mWindowBorderSize, mWindowBorderSize,
				mWindowBorderSize);
		Paint paint = fillShape.getPaint();
		if (paint != null) {
			int[] colors = new int[] { mContext.getResources().getColor(R.color.balloon_window_bg_1),
					mContext.getResources().getColor(R.color.balloon_window_bg_2) };
			paint.setShader(new LinearGradient(0, 0, 0, mWindowHeight, colors, null,
					Shader.TileMode.CLAMP));
			paint.setStyle(Paint.Style.FILL);
		}

		p = new Path();
		p.addRoundRect(new RectF(mWindowShadowSize, mWindowShadowSize, mWindowWidth
				- mWindowShadowSize, mWindowHeight - mWindowShadowSize - mWindowBottomSize), radii,
				Path.Direction.CW);
		// The outline pointer's base is one border width wider than the fill's, and its tip
		// reaches shadow size above the window bottom.
		p.moveTo(mWindowWidth / 2 - mWindowBottomSize - mWindowBorderSize / 2 + xOff, mWindowHeight
				- mWindowShadowSize - mWindowBottomSize);
		p.lineTo(mWindowWidth / 2 + xOff, mWindowHeight - mWindowShadowSize);
		p.lineTo(mWindowWidth / 2 + mWindowBottomSize + mWindowBorderSize / 2 + xOff, mWindowHeight
				- mWindowShadowSize - mWindowBottomSize);
		p.close();
		ShapeDrawable outlineShape = new ShapeDrawable(new PathShape(p, mWindowWidth, mWindowHeight));
		paint = outlineShape.getPaint();
		if (paint != null) {
			paint.setColor(mContext.getResources().getColor(R.color.balloon_window_border));
			paint.setStrokeWidth(mWindowBorderSize);
			paint.setShadowLayer(mWindowShadowSize / 2, 0, 0,
					mContext.getResources().getColor(R.color.balloon_window_shadow));
			paint.setStyle(Paint.Style.STROKE);
		}

		// LayerDrawable draws in array order, so the fill is painted over the outline.
		Drawable[] layers = new Drawable[2];
		layers[0] = outlineShape;
		layers[1] = fillShape;
		mPopupWindow.setBackgroundDrawable(new LayerDrawable(layers));
	}

	public boolean isShowing() {
		return this.mPopupWindow.isShowing();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mClickListener = listener;
	}

	public void setOnShowListener(PopupWindow.OnDismissListener listener) {
		mShowListener = listener;
	}

	/**
	 * The listener goes straight to the popup, so it also fires when an item click or a repeated
	 * show dismisses the window.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mPopupWindow.setOnDismissListener(listener);
	}

	/**
	 * A null array keeps the previous labels or icons. Non-null arrays are copied, so later
	 * element changes in the caller's array do not reach the buttons.
	 */
	public void setItems(String[] items, Drawable[] icons) {
		if (items != null) {
			mItemsStrings = new String[items.length];
			System.arraycopy(items, 0, mItemsStrings, 0, items.length);
		}
		if (icons != null) {
			mItemsDrawables = new Drawable[icons.length];
			System.arraycopy(icons, 0, mItemsDrawables, 0, icons.length);
		}
		updateItems();
	}

	/**
	 * Dismissing first lets a repeated show move an open window to a new anchor.
	 */
	public void show(View parent) {
		if (mPopupWindow.isShowing()) {
			dismiss();
		}
		// With no items nothing is shown, and anchor keeps its old value.
		if (mItemsStrings != null && mItemsStrings.length > 0) {
			this.anchor = parent;
			int[] locationXY = new int[2];
			int parentWidth = parent.getWidth();
			parent.getLocationOnScreen(locationXY);
			// This centres the window over the parent: parent x 100, parent width 60 and window
			// width 200 give x = 100 - (100 - 30) = 30.
			locationXY[0] -= (mWindowWidth / 2) - (parentWidth / 2);
			// The window bottom lands shadow plus border below the parent's top, so the outline
			// pointer tip sits one border width inside the parent.
			locationXY[1] -= mWindowHeight - mWindowShadowSize - mWindowBorderSize;
			// When the window would cross a screen edge, the overflow becomes the pointer offset.
			// StorageUtils.screenWidth is taken as the screen width.
			if (locationXY[0] < 0) {
				this.updateBackground(locationXY[0]);
			} else if (locationXY[0] + mWindowWidth > StorageUtils.screenWidth) {
				this.updateBackground(locationXY[0] + mWindowWidth - StorageUtils.screenWidth);
			} else {
				this.updateBackground(0);
			}
			// The size comes from the values computed in updateItems, not from measuring the
			// content.
			mPopupWindow.setWidth(mWindowWidth);
			mPopupWindow.setHeight(mWindowHeight);
			mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, locationXY[0], locationXY[1]);
			// the show listener reuses the OnDismissListener callback
			if (mShowListener != null) {
				mShowListener.onDismiss();
			}
		}
	}

	public void dismiss() {
		this.mPopupWindow.dismiss();
	}

	/**
	 * Dismisses before notifying, then passes a null AdapterView with the button index as both
	 * position and id.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss();
			if (mClickListener != null) {
				mClickListener.onItemClick(null, v, v.getId(), v.getId());
			}
		}
	};

	private Context mContext;

	/**
	 * Holds the parent from the last show that had items and is not cleared on dismiss.
	 */
	public View anchor;


	private String[] mItemsStrings;

	private Drawable[] mItemsDrawables;

	private PopupWindow mPopupWindow;

	private LinearLayout mLinearLayout;

	private AdapterView.OnItemClickListener mClickListener;

	private int mItemHeight;

	private int mWindowBorderSize;

	private int mWindowBottomSize;

	private int mWindowCornersSize;

	private int mWindowShadowSize;

	private PopupWindow.OnDismissListener mShowListener;

	/**
	 * The window width and height stay 0 until setItems supplies labels.
	 */
	private int mWindowWidth;

	private int mWindowHeight;
}
