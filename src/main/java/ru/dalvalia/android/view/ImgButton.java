/*
 * Measures and draws an optional icon and a one-line text itself, with no child views. isStacked
 * picks the layout for both onMeasure and onDraw. The icon sits above the text only in bottom mode
 * with centre align and both parts present. Otherwise both share one row, with a gap of half the
 * text height between them. Setters that change the size call requestLayout before invalidate, and
 * drawableStateChanged passes the view's state on to the icon.
 */
package ru.dalvalia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ru.dalvalia.android.collage.R;

/**
 * A button drawn as an icon and a text. In bottom mode (the default) a centred text sits under the
 * icon; otherwise, and for LEFT or RIGHT align, icon and text share one row. Pressed and selected
 * states come from the background and the icon; a disabled button is drawn faded. From XML it reads
 * android:src, android:text, android:textColor and android:textSize.
 */
public class ImgButton extends View {

	/**
	 * The constructor reads the TypedArray by the indices 0 to 3, so this order must stay as it
	 * is.
	 */
	private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
			android.R.attr.src, android.R.attr.text };

	public ImgButton(Context context) {
		this(context, null);
	}

	public ImgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		// This dimension is the default text size; an android:textSize in XML replaces it just
		// below.
		mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.button_text_size));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			mPaint.setTextSize(a.getDimensionPixelSize(0, (int) mPaint.getTextSize()));
			mPaint.setColor(a.getColor(1, Color.WHITE));
			setIcon(a.getDrawable(2));
			CharSequence text = a.getText(3);
			if (text != null)
				mText = text.toString();
			a.recycle();
		}
	}

	public void setText(String text) {
		// Null becomes an empty string, so mText is never null and the length checks need no null
		// test.
		mText = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
		// A new icon gets the current state at once, because drawableStateChanged only fires on
		// later changes.
		if (mIcon != null)
			mIcon.setState(getDrawableState());
		requestLayout();
		invalidate();
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setAlign(Align align) {
		mAlign = align;
		invalidate();
	}

	public void setBottomMode(boolean bottomMode) {
		mBottomMode = bottomMode;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setTextSize(float size) {
		mPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		mPaint.setTypeface(typeface);
		requestLayout();
		invalidate();
	}

	private boolean isStacked() {
		// All four conditions are needed. A button with only an icon or only a text uses the row
		// layout even in bottom mode.
		return mBottomMode && mAlign == Align.CENTER && mIcon != null && mText.length() > 0;
	}

	private int textHeight() {
		// An empty text has zero height, which also removes the gap between icon and text in a
		// row.
		return mText.length() > 0 ? (int) Math.ceil(mPaint.descent() - mPaint.ascent()) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A negative intrinsic size, which means the icon has none, counts as zero here.
		int iw = mIcon != null ? Math.max(mIcon.getIntrinsicWidth(), 0) : 0;
		int ih = mIcon != null ? Math.max(mIcon.getIntrinsicHeight(), 0) : 0;
		int tw = (int) Math.ceil(mPaint.measureText(mText));
		int th = textHeight();
		int w, h;
		if (isStacked()) {
			w = Math.max(iw, tw);
			h = ih + th;
		} else {
			// Example: a 48 px icon and a text 60 px wide and 20 px high give 48 + 10 + 60 = 118
			// wide and max(48, 20) = 48 high, before padding.
			w = iw + (iw > 0 && tw > 0 ? th / 2 : 0) + tw;
			h = Math.max(ih, th);
		}
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();
		// resolveSize lets the parent's measure spec cap or fix the result; content plus padding
		// is only the wanted size.
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mIcon != null && mIcon.setState(getDrawableState()))
			invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		int th = textHeight();
		int tw = (int) Math.ceil(mPaint.measureText(mText));
		int alpha = isEnabled() ? 255 : 96;
		boolean stacked = isStacked();

		// The icon keeps its proportions and is only ever scaled down to fit.
		int iw = 0, ih = 0;
		if (mIcon != null) {
			iw = mIcon.getIntrinsicWidth();
			ih = mIcon.getIntrinsicHeight();
			// In a row, the icon gets the width left after the text and gap; when stacked, it gets
			// the height left after the text.
			int maxW = right - left - (stacked || tw == 0 ? 0 : tw + th / 2);
			int maxH = bottom - top - (stacked ? th : 0);
			// An icon with no intrinsic size stretches over all the space left.
			if (iw <= 0 || ih <= 0) {
				iw = Math.max(maxW, 0);
				ih = Math.max(maxH, 0);
			} else if (iw > maxW || ih > maxH) {
				// Example: a 64x64 icon in 40x48 is scaled by min(40/64, 48/64) = 0.625 to 40x40.
				// The outer max keeps the scale from going negative when padding leaves no room.
				float scale = Math.max(Math.min((float) maxW / iw, (float) maxH / ih), 0);
				iw = (int) (iw * scale);
				ih = (int) (ih * scale);
			}
		}

		int x, y;
		if (stacked) {
			y = top + (bottom - top - ih - th) / 2;
			x = left + (right - left - iw) / 2;
		} else {
			int rowW = iw + (iw > 0 && tw > 0 ? th / 2 : 0) + tw;
			if (mAlign == Align.LEFT)
				x = left;
			else if (mAlign == Align.RIGHT)
				x = right - rowW;
			else
				x = left + (right - left - rowW) / 2;
			y = top + (bottom - top - ih) / 2;
		}
		if (mIcon != null) {
			mIcon.setBounds(x, y, x + iw, y + ih);
			mIcon.setAlpha(alpha);
			mIcon.draw(canvas);
		}
		if (tw > 0) {
			int color = mPaint.getColor();
			// The text colour's own alpha is scaled by the enabled alpha. The original colour is
			// put back after drawing, so the faded alpha never sticks to mPaint.
			mPaint.setAlpha(Color.alpha(color) * alpha / 255);
			mPaint.setTextAlign(Align.LEFT);
			float baseline;
			if (stacked) {
				x = left + (right - left - tw) / 2;
				// ascent is negative, so subtracting it puts the baseline just far enough under
				// the icon for the tops of the glyphs to touch it.
				baseline = y + ih - mPaint.ascent();
			} else {
				// x still holds the left edge of the row here, so the text starts after the icon
				// and the gap.
				if (iw > 0)
					x += iw + th / 2;
				baseline = top + (bottom - top - th) / 2 - mPaint.ascent();
			}
			canvas.drawText(mText, x, baseline, mPaint);
			mPaint.setColor(color);
		}
	}

	private Paint mPaint = new Paint();

	private String mText = "";

	private Drawable mIcon;

	private Align mAlign = Align.CENTER;

	private boolean mBottomMode = true;
}
