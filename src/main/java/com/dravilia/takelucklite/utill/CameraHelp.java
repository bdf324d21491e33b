package com.dravilia.takelucklite.utill;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravilia.takelucklite.R;

/**
 * Rules of the camera kiss game. Closing it marks the help as seen, so it shows only once.
 */
public class CameraHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_help);

		Button btn_camera_help = (Button) findViewById(R.id.btn_camera_help);
		btn_camera_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("camerahelp", Context.MODE_PRIVATE).edit()
						.putInt("camerahelp_int", 1).commit();
				finish();
			}
		});
	}
}
