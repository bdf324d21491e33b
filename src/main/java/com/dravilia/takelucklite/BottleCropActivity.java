package com.dravilia.takelucklite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravilia.takelucklite.customview.BottleCropView;

/**
 * Crops the picked photo for the bottle game. The view reads the photo's path from the
 * "bottle_img_path" extra; Save writes the cropped area to BottleUtil.strFilePath and returns
 * RESULT_OK. Back returns RESULT_CANCELED.
 */
public class BottleCropActivity extends Activity {
	private BottleCropView mBottleCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottle_crop);
		getActionBar().hide();

		mBottleCropView = (BottleCropView) findViewById(R.id.bottlecropview);
		Button btn_crop_save = (Button) findViewById(R.id.btn_crop_save);
		btn_crop_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottleCropView.save();
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
}
