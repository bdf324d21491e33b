package com.dravilia.takelucklite;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Random;

public class FlashActivity extends Activity implements OnClickListener,
		OnItemSelectedListener {
	
	private Camera mCamera;
	private Parameters mParameters;
	private Button btn_flash_play;
	private TextView tv_flash;
	private Spinner mSpinner;
	private int count_sec, sec, chk_sec;
	// Stays off on a camera without a flash unit.
	private String onMode = Camera.Parameters.FLASH_MODE_OFF;
	private long irradiation_time,postirradiation_time;
	
	// 점멸 시간 시작하기
	int chk_time = 0;
	// 점멸 여부 ( 플래그도 추가 ); read by the round's thread
	volatile boolean on_off = true;
	// 게임 진행 상황
	int game_message = 0;
	int lap = 0;

	// 화면을 벗어날 때
	@Override
	protected synchronized void onPause() {
		super.onPause();
		// Released on every pause; start_flash reopens it when needed. The lock keeps this
		// between the round's steps.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	// 종료 될 때
	@Override
	public synchronized void onDestroy() {
		// The round's thread stops after its current step and opens no camera again.
		on_off = false;
		if (mCamera != null) {
			mCamera.release();
		}
		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
		super.onDestroy();
	}

	// 처음 실행되면서
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		if (mCamera == null) {
			mCamera = Camera.open();
		}
		mParameters = mCamera.getParameters();

		tv_flash = (TextView) findViewById(R.id.tv_flash);
		btn_flash_play = (Button) findViewById(R.id.btn_flash_play);

		//초의 기본값	
		sec = 30;
		chk_sec = 0;
		// 카운트 시간 설정
		count_sec = 3;
		//빛조사 시간
		irradiation_time = 4000;
		//빛조사 중단 시간
		postirradiation_time = 2000;
		
		

		btn_flash_play.setOnClickListener(this);
		mSpinner = (Spinner) findViewById(R.id.spi_flash);

		ArrayAdapter<String> spi_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.spi_item));
		spi_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spi_adapter);
		// The initial selection reaches onItemSelected, so sec becomes 24 and overrides the
		// default set above.
		mSpinner.setSelection(2);
		mSpinner.setOnItemSelectedListener(this);

		//카메라 지원 모드 가져옴.
		Log.e("ee", "현재 기기가 사용 할 수 있는 모드는 "
				+ mParameters.getSupportedFlashModes());
		List<String> flashModes = mParameters.getSupportedFlashModes();

		//지원 모드에 맞게 설정해줌. A camera without a flash unit lists no modes (null).
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			onMode = Camera.Parameters.FLASH_MODE_TORCH;
		} else {
			if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)
					&& !(flashModes
							.contains(Camera.Parameters.FLASH_MODE_TORCH))) {
				onMode = Camera.Parameters.FLASH_MODE_ON;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_flash_play:

			// sec is checked first because nextInt(0) throws IllegalArgumentException.
			if (sec == 0) {
				Toast.makeText(FlashActivity.this, "Enter the number of seconds",
						Toast.LENGTH_SHORT).show();
			} else {
				btn_flash_play.setClickable(false);
				Random ran = new Random();
				//벌칙의 시간을 정함
				chk_sec = 1000 * ran.nextInt(sec);
				// chk_sec is in milliseconds, from 0 to (sec − 1) × 1000, e.g. 0 to 23000 for 24
				// s.
				Log.e("ee", "걸리게 될 시간 = " + chk_sec);
				mSpinner.setVisibility(View.GONE);
				tv_flash.setVisibility(View.VISIBLE);
				count_sec = 3;
				on_off = true;
				game_message = 0;
				tv_flash.setBackgroundResource(R.drawable.flash_img);
				// The round waits seconds between its steps, so it runs off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						start_flash();
					}
				}).start();
			}
			break;
		}

	}

	/**
	 * Runs the whole game in the caller, the round's own thread, waiting between steps with
	 * wait(), which lets onPause and onDestroy take the lock and release the camera meanwhile.
	 * Views are set on the UI thread. It returns only after step 5 or when onBackPressed or
	 * onDestroy clears on_off. Steps are 0 countdown, 1 flash on, 2 flash off, 3 and 4 strobe, 5
	 * finish.
	 */
	public synchronized void start_flash() {

		// These locals shadow the fields of the same name; the loop uses only the locals.
		int lap = 0;
		int chk_time = 0;

		while (on_off) {

			switch (game_message) {

			case 0: // 대기시간

				showText(count_sec + "");

				// Shows 3, 2, 1, 0 a second apart. At 0 the flash turns on and the count is
				// rearmed to 3 for the next round.
				if (count_sec == 0) {

					if (mCamera != null) {
						mParameters.setFlashMode(onMode);
						mParameters
								.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
						mCamera.setParameters(mParameters);
						mCamera.startPreview();

					}
					game_message = 1;
					count_sec = 3;

				} else {

					game_message = 0;
					try {
						wait(1000);
					} catch (Exception e) {
					}
					count_sec = count_sec - 1;
					showText(count_sec + "");

				}

				break;
			case 1:// 플래쉬 온
				Log.e("ee", "넘어온 곳은 = " + game_message);
				// onPause may have released the camera, so it is reopened here on demand.
				if (mCamera != null) {
					mParameters.setFlashMode(onMode);
					mParameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
					mCamera.setParameters(mParameters);
					mCamera.startPreview();

				} else if (mCamera == null) {
					mCamera = Camera.open();
					mParameters = mCamera.getParameters();
					mParameters.setFlashMode(onMode);
					mParameters
							.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
					mCamera.setParameters(mParameters);
					mCamera.startPreview();

				}

				// chk_time holds the seconds of on and off phases already scheduled: 4 per on
				// phase, 2 per off phase, matching irradiation_time and postirradiation_time.
				// Example: chk_sec 5000 passes the checks at 0 and 4 and hits at 6 s, at the
				// second on phase.
				if (chk_sec < chk_time * 1000) {

					game_message = 3;
					Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					// vibrate 울리는 시간 밀리초(long)
					vibe.vibrate(550);

				} else {

					game_message = 2;
					chk_time = chk_time + 4;
					try {
						wait(irradiation_time);
					} catch (Exception e) {
					}

				}
				break;
			case 2:// 플래쉬 오프
				Log.e("ee", "넘어온 곳은 = " + game_message);
				if (mCamera != null) {
					mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(mParameters);

				} else if (mCamera == null) {
					mCamera = Camera.open();
					mParameters = mCamera.getParameters();
					mParameters.setFlashMode(onMode);
					mParameters
							.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
					mCamera.setParameters(mParameters);
					mCamera.startPreview();

				}

				if (chk_sec < chk_time * 1000) {

					game_message = 3;
					Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					// vibrate 울리는 시간 밀리초(long)
					vibe.vibrate(550);

				} else {

					game_message = 1;
					chk_time = chk_time + 2;
					try {
						wait(postirradiation_time);
					} catch (Exception e) {
					}

				}
				break;
			case 3:
				Log.e("ee", "넘어온 곳은 = " + game_message);
				if (mCamera != null) {
					mParameters.setFlashMode(onMode);
					mParameters
							.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
					mCamera.setParameters(mParameters);
					mCamera.startPreview();

				}
				lap++;
				game_message = 4;
				try {
					wait(50);
				} catch (Exception e) {
				}
				break;
			case 4:
				Log.e("ee", "넘어온 곳은 = " + game_message);
				if (mCamera != null) {
					mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(mParameters);
				}
				lap++;
				// lap rises on both strobe steps, so the strobe ends after 11 blinks of 50 ms on
				// and 300 ms off.
				if (lap > 20) {

					game_message = 5;

					break;

				} else {

					game_message = 3;
					try {
						wait(300);
					} catch (Exception e) {
					}

				}
				break;

			case 5:
				Log.e("ee", "넘어온 곳은 = " + game_message);
				// Resets the round counters and clears on_off, which ends the loop.
				lap = 0;
				chk_sec = 0;
				chk_time = 0;
				on_off = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_flash.setText(sec + "`s");
						tv_flash.setBackground(null);
						btn_flash_play.setBackgroundResource(R.drawable.btn_replay);
						btn_flash_play.setClickable(true);
						mSpinner.setVisibility(View.VISIBLE);
					}
				});
				break;
			}
		}
	}

	private void showText(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_flash.setText(text);
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// sec is 12 + 6 × position, e.g. position 3 gives 30.
		switch (position) {
		case 0:
			sec = 12;
			tv_flash.setText(sec + "`s");
			break;
		case 1:
			sec = 18;
			tv_flash.setText(sec + "`s");
			break;
		case 2:
			sec = 24;
			tv_flash.setText(sec + "`s");
			break;
		case 3:
			sec = 30;
			tv_flash.setText(sec + "`s");
			break;
		case 4:
			sec = 36;
			tv_flash.setText(sec + "`s");
			break;
		case 5:
			sec = 42;
			tv_flash.setText(sec + "`s");
			break;
		case 6:
			sec = 48;
			tv_flash.setText(sec + "`s");
			break;
		case 7:
			sec = 54;
			tv_flash.setText(sec + "`s");
			break;
		case 8:
			sec = 60;
			tv_flash.setText(sec + "`s");
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onBackPressed() {
		// Stops the start_flash loop after its current step.
		on_off = false;
		super.onBackPressed();
	}

}
