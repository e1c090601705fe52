/*
 * Opens the tapped folder, reading its bucket id from the row's holder tag; a row without one
 * yields 0, which openBucket ignores.
 */
package ru.dalvalia.android.collage.gallery;

import android.view.View;
import android.widget.AdapterView;

class BucketClickListener implements AdapterView.OnItemClickListener {

    final BucketListFragment fragment;

    BucketClickListener(BucketListFragment fr) {
        fragment = fr;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.openBucket(fragment.getBucketId(view));
    }
}
