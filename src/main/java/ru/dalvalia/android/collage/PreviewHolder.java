/*
 * Keeps the preview image and the two badge views of one template grid cell, and is stored in the
 * cell's tag by TemplatePreviewAdapter.
 */
package ru.dalvalia.android.collage;

import android.widget.ImageView;

final class PreviewHolder
{

	public ImageView newBadgeLeft;
	public ImageView preview;
	public ImageView newBadgeRight;
	final TemplatePreviewAdapter adapter;
	
	PreviewHolder(final TemplatePreviewAdapter adapter) {this.adapter = adapter;}
     
};
