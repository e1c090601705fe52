package ru.dalvalia.android.utils.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.utils.StorageUtils;

/**
 * Lists what the full version adds; its button opens the full version's market page.
 */
public class ActivityBuy extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		findViewById(R.id.buttonBuy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		StorageUtils.openUrl(this, "https://market.android.com/details?id=ru.dalvalia.android.collage");
		finish();
	}
}
