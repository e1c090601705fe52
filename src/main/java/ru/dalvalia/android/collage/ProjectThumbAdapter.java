/*
 * Feeds the project grid. Each cell is a square LinearLayout of thumbSize pixels holding one
 * ImageView, which shows the preview decoded from the project path plus ".preview". The secondTab
 * flag picks favoriteProjects or recentProjects for both the count and the paths. fitThumbnail
 * then resizes the image view to fit the bitmap inside the cell.
 */
package ru.dalvalia.android.collage;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.dalvalia.android.utils.ErrorLogger;
import ru.dalvalia.android.utils.RectUtils;

public class ProjectThumbAdapter extends BaseAdapter {

	final ActivityProjects activity;
	private boolean secondTab;
	/**
	 * Cell edge in pixels from template_preview_size; it sets both the cell size and the image
	 * bounds.
	 */
	private int thumbSize;

	public ProjectThumbAdapter(ActivityProjects activity, boolean secondTab) {
		super();
		this.activity = activity;
		this.secondTab = secondTab;
		this.thumbSize = activity.getResources().getDimensionPixelSize(R.dimen.template_preview_size);
	}

	private void fitThumbnail(ImageView child) {
		// sourceRect is the cell minus the view's padding. Example: thumbSize 100 and padding 5 on
		// each side give (5,5,95,95).
		Rect sourceRect = new Rect(
			child.getPaddingLeft(),
			child.getPaddingTop(),
			this.thumbSize - child.getPaddingRight(),
			this.thumbSize - child.getPaddingBottom()
		);
		Rect aimRect = new Rect(0, 0, this.thumbSize, this.thumbSize);
		Drawable drawable = child.getDrawable();
		// With no drawable, or one that is not a BitmapDrawable, aimRect stays the full cell, so
		// the view fills it.
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				// The drawable's minimum width and height give the aspect. Padding is then added
				// back to aimRect's right and bottom, so the view's size includes its padding.
				RectUtils.cropRectToAspect(
					sourceRect,
					aimRect,
					drawable.getMinimumWidth(),
					drawable.getMinimumHeight()
				);
				aimRect.right += child.getPaddingRight() + child.getPaddingLeft();
				aimRect.bottom += child.getPaddingTop() + child.getPaddingBottom();
			}
		}
		child.setLayoutParams(new LinearLayout.LayoutParams(aimRect.width(), aimRect.height()));
	}

	@Override
	public int getCount() {
		return (
				this.secondTab
				?
				KDCollage.projectList.favoriteProjects.size()
				:
				KDCollage.projectList.recentProjects.size()
		);
	}

	@Override
	public Object getItem(int value) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the tab flag, 1 or 0, rather than the position, so all items on a page share one
		// id.
		return (this.secondTab ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringBuilder fileName = new StringBuilder();
		// Example: an entry "/p/a" reads the file "/p/a.preview".
		if (this.secondTab)
			fileName.append(KDCollage.projectList.favoriteProjects.elementAt(position));
		else
			fileName.append(KDCollage.projectList.recentProjects.elementAt(position));
		fileName.append(".preview");
		LinearLayout itemLayout = null;
		try {
			if (convertView == null) {
				itemLayout = new LinearLayout(this.activity);
				itemLayout.setLayoutParams(new AbsListView.LayoutParams(this.thumbSize, this.thumbSize));
				itemLayout.setGravity(Gravity.CENTER);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				ImageView child = new ImageView(this.activity);
				child.setBackgroundResource(R.drawable.frame_collages);
				child.setScaleType(ImageView.ScaleType.FIT_CENTER);
				child.setImageBitmap(BitmapFactory.decodeFile(fileName.toString()));
				fitThumbnail(child);
				itemLayout.addView(child);
			} else {
				// A recycled cell keeps its layout and frame; only the bitmap and the size are
				// redone.
				itemLayout = (LinearLayout) convertView;
				ImageView child = (ImageView) itemLayout.getChildAt(0);
				child.setImageBitmap(BitmapFactory.decodeFile(fileName.toString()));
				fitThumbnail(child);
			}
		} catch (Throwable err) {
			ErrorLogger.log(err);
		}
		return itemLayout;
	}

}
