package ru.dalvalia.android.collage.gallery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.StorageUtils;

class AppsAdapter extends BaseAdapter {
	
	final OtherAppsFragment fragment;

	/**
	 * Activities that resolve the picker intent. The list stays null when there is no package
	 * manager, and getCount then reports zero rows.
	 */
	private List resolvers;
	private LayoutInflater inflater;
	private PackageManager packageManager;
	
	/**
	 * Time in milliseconds of the last limit toast, used to show that toast at most once per 2.5
	 * seconds.
	 */
	private long lastToastTime;
	private boolean hasHoneycomb;

	//----------------------------------------------------------------------------------------------------------------//
	public AppsAdapter(OtherAppsFragment f) {
		super();
		fragment = f;
		lastToastTime = 0;
		inflater = fragment.activity.getLayoutInflater();
		packageManager = fragment.activity.getPackageManager();
		if (packageManager != null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
			intent.setType("image/*");
			resolvers = packageManager.queryIntentActivities(intent, 0);
		}//if
		// True only from API 12 up, because the test is strictly greater than Honeycomb; older
		// rows get the light-theme primary text colour in getView.
		hasHoneycomb = Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
	}//AppsAdapter
	
	//----------------------------------------------------------------------------------------------------------------//
	public void selectApp(int position) {
		// Ignores any position outside the resolver list.
		if (position >= 0 && position < resolvers.size()) {
			// A maxCount of 0 means no limit; otherwise, once the panel has maxCount children, no
			// picker is launched.
			if (fragment.activity.maxCount != 0 && fragment.selectedPanel.selectedLayout.getChildCount() >= fragment.activity.maxCount) {
				// Example: with the last toast at 10000 ms, a click at 11000 stays silent and one
				// at 12600 shows the toast again.
				if (System.currentTimeMillis() - lastToastTime > 2500) {
					lastToastTime = System.currentTimeMillis();
					String msg = String.format(fragment.getString(R.string.msg_gallery_max_count),
							fragment.activity.maxCount);
					StorageUtils.showToast(fragment.activity, Html.fromHtml(msg), Toast.LENGTH_SHORT);
				}//if
			} else {
				ResolveInfo info = (ResolveInfo) resolvers.get(position);
				if (info != null && info.activityInfo != null) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
					intent.setType("image/*");
					// Package plus class name make the intent explicit, so only the chosen
					// activity receives it.
					intent.setPackage(info.activityInfo.packageName);
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					// Request code 2 marks results from another app; BucketListFragment uses code
					// 1 for its image browser.
					fragment.activity.startActivityForResult(intent, 2);
				}//if
			}//if
		}//if
	}//selectApp

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public int getCount() {
		return resolvers != null ? resolvers.size() : 0;
	}//getCount

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public Object getItem(int position) {
		return null;
	}//getItem

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public long getItemId(int position) {
		return position;
	}//getItemId

	//----------------------------------------------------------------------------------------------------------------//
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		AppViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row brings its
		// AppViewHolder in its tag.
		if (row == null) {
			row = inflater.inflate(R.layout.item_gallery_apps, parent, false);
			holder = new AppViewHolder(this);
			holder.iconView = (ImageView) row.findViewById(R.id.ImageViewAppIcon);
			holder.nameView = (TextView) row.findViewById(R.id.TextViewAppName);
			if (!hasHoneycomb)
				holder.nameView.setTextColor(fragment.getResources().getColor(android.R.color.primary_text_light));
			row.setTag(holder);
		} else {
			holder = (AppViewHolder) row.getTag();
		}
		holder.nameView.setText(((ResolveInfo) resolvers.get(position)).loadLabel(packageManager));
		holder.iconView.setImageDrawable(((ResolveInfo) resolvers.get(position)).loadIcon(packageManager));
		return row;
	}//getView

}//AppsAdapter

//--------------------------------------------------------------------------------------------------------------------//
