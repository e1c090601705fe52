/*
 * Forwards taps in the other-apps list to AppsAdapter.selectApp, converting list positions to
 * adapter positions; nothing happens until init has created the adapter.
 */
package ru.dalvalia.android.collage.gallery;

import android.view.View;
import android.widget.AdapterView;

class OtherAppsClickListener implements AdapterView.OnItemClickListener {

   final OtherAppsFragment fragment;

   OtherAppsClickListener(OtherAppsFragment fr) {
       fragment = fr;
   }

   @Override
   public void onItemClick(AdapterView parent, View v, int position, long id) {
	   if (fragment.appsAdapter != null) {
		   // the list has a header view
		   fragment.appsAdapter.selectApp(position - 1);
	   }//if
   }

}
