/*
 * Caches one folder row's text and thumbnail views and the Bucket last bound to it; kept as the
 * row's tag, where getBucketId reads the id on a click.
 */
package ru.dalvalia.android.collage.gallery;

import android.widget.ImageView;
import android.widget.TextView;

class BucketViewHolder {
	
	final BucketListFragment fragment;

	TextView nameView;
	TextView countView;
	TextView pathView;
	TextView dateView;
	ImageView thumbView;
	Bucket bucket;

	//----------------------------------------------------------------------------------------------------------------//
	BucketViewHolder(BucketListFragment f) {
		super();
		fragment = f;
	}//BucketViewHolder
	
}//BucketViewHolder

//--------------------------------------------------------------------------------------------------------------------//
