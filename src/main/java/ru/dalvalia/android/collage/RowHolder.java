/*
 * Groups the title, size and info texts and the icon of one row built by SaverQualityAdapter.
 */
package ru.dalvalia.android.collage;

import android.widget.ImageView;
import android.widget.TextView;

class RowHolder 
{

	final SaverQualityAdapter outer;
	RowHolder(final SaverQualityAdapter outer) {this.outer = outer;}
	
    TextView titleText;
    TextView sizeText;  
    TextView infoText;
    ImageView icon;
}
