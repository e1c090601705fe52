/*
 * Activity that only inflates the order layout when created and holds no state or logic of its
 * own.
 */
package ru.dalvalia.android.collage;

import android.app.Activity;
import android.os.Bundle;

public class ActivityOrder extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order);

	}
}
