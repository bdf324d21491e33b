package com.dravilia.takelucklite.utill;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dravilia.takelucklite.R;

/**
 * Rules of the flash roulette, shown on the first visit. Closing it marks the help as seen and
 * answers result code 1, which keeps the game from starting when its screen comes back.
 */
public class FlashHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_help);

		Button btn_flash_help = (Button) findViewById(R.id.btn_flash_help);
		btn_flash_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		SharedPreferences sp = getSharedPreferences("first_activity", Context.MODE_PRIVATE);
		sp.edit().putInt("first", 1).commit();
		setResult(1);
		finish();
	}
}
