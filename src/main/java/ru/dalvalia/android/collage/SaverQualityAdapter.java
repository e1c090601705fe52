/*
 * Supplies the three rows of the save-quality list. Each row has a title, an info text, a pixel
 * size and an icon, read by index from parallel arrays that are all built once in the constructor.
 * Each size is worked out by KDCollage.controller.computeSize for one of three quality codes. The
 * codes are picked by whether the current project is high resolution. SaverQualityDialogListener
 * uses the same codes in the same order, so the row index decides the saved quality.
 */
package ru.dalvalia.android.collage;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SaverQualityAdapter extends BaseAdapter {

	final ActivitySaver activity;
	private int[] titles;
	private int[] infos;
	private int[] icons;
	private String[] sizes;
	/**
	 * True above API 11. Otherwise the non-dark icons and the light-theme text colours are used.
	 */
	private boolean holoTheme = Build.VERSION.SDK_INT > 11;
	private LayoutInflater inflater;

	public SaverQualityAdapter(ActivitySaver activity) {
		super();
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.titles = new int[] {
			R.string.saver_image_normal,
			R.string.saver_image_high,
			R.string.saver_image_max
		};
		this.infos = new int[] {
			R.string.saver_image_normal_info,
			R.string.saver_image_high_info,
			R.string.saver_image_max_info
		};
		if (this.holoTheme)
			this.icons = new int[] {
				R.drawable.ic_save_sd_dark,
				R.drawable.ic_save_hd_dark,
				R.drawable.ic_save_hd_dark
			};
		else
			this.icons = new int[] {
				R.drawable.ic_save_sd,
				R.drawable.ic_save_hd,
				R.drawable.ic_save_hd
			};
		// Filled below with one "WxH" label per row.
		this.sizes = new String[3];
		// When the package name's hash equals the fixed value, rows 1 and 2 show the buy icon;
		// SaverQualityDialogListener opens ActivityBuy for those same rows.
		if (activity.getPackageName().hashCode() == 1577592006) {
			this.icons[1] = R.drawable.ic_buy;
			this.icons[2] = R.drawable.ic_buy;
		}
		// A null project counts as normal resolution and uses codes 0, 1 and 3; a high-resolution
		// project uses 1, 2 and 4. Example: a computed point of 800 by 600 becomes the label
		// "800x600".
		if ((KDCollage.project == null) || !KDCollage.project.isHighResolution()) {
			Point p = KDCollage.controller.computeSize((byte) 0);
			this.sizes[0] = String.valueOf(p.x) + "x" + String.valueOf(p.y);
			p = KDCollage.controller.computeSize((byte) 1);
			this.sizes[1] = String.valueOf(p.x) + "x" + String.valueOf(p.y);
			p = KDCollage.controller.computeSize((byte) 3);
			this.sizes[2] = String.valueOf(p.x) + "x" + String.valueOf(p.y);
		} else {
			Point p = KDCollage.controller.computeSize((byte) 1);
			this.sizes[0] = String.valueOf(p.x) + "x" + String.valueOf(p.y);
			p = KDCollage.controller.computeSize((byte) 2);
			this.sizes[1] = String.valueOf(p.x) + "x" + String.valueOf(p.y);
			p = KDCollage.controller.computeSize((byte) 4);
			this.sizes[2] = String.valueOf(p.x) + "x" + String.valueOf(p.y);
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int itemIndex) {
		return itemIndex;
	}

	@Override
	public View getView(int itemIndex, View convertView, ViewGroup parent) {
		final View view;
		final RowHolder holder;
		// Rows are recycled. A new row is inflated and its four views are cached in a RowHolder
		// tag, and a reused row gets that holder back from its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_save_quality, parent, false);
			holder = new RowHolder(this);
			holder.titleText = (TextView) view.findViewById(R.id.saverItemTitle1);
			// The info text goes in saverItemTitle2 and the size in saverItemTitle3.
			holder.infoText = (TextView) view.findViewById(R.id.saverItemTitle2);
			holder.sizeText = (TextView) view.findViewById(R.id.saverItemTitle3);
			holder.icon = (ImageView) view.findViewById(R.id.saverItemVersion);
			// Colours are set once, when the row is inflated, so recycled rows keep them.
			if (!this.holoTheme) {
				final Resources res = this.activity.getResources();
				holder.titleText.setTextColor(res.getColor(android.R.color.primary_text_light));
				holder.infoText.setTextColor(res.getColor(android.R.color.secondary_text_light));
				holder.sizeText.setTextColor(res.getColor(android.R.color.primary_text_light));
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RowHolder) view.getTag();
		}
		holder.titleText.setText(this.titles[itemIndex]);
		holder.infoText.setText(this.infos[itemIndex]);
		holder.sizeText.setText(this.sizes[itemIndex]);
		holder.icon.setImageResource(this.icons[itemIndex]);
		return view;
	}

}
