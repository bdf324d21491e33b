/*
 * Runs a flash-based luck game. Pressing play hides the controls and picks a random penalty count,
 * then mHandler steps through a message-driven state machine: a countdown, alternating camera
 * flash on and off, and a vibration and strobe once the penalty is reached, before restoring the
 * replay button. A second handler, mHandler2, rotates two banner images by starting HttpReqTask
 * downloads that loadWebImage writes into mBmp for onPostExecute. The lifecycle methods share the
 * camera and the handlers with both: onPause releases the camera and drops pending messages, and
 * onResume reopens it and reposts the round. A help screen opens unless a stored preference is 1,
 * and a help result of 1 keeps onResume from reposting.
 */
package com.dravilia.takelucklite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravilia.takelucklite.utill.FlashHelp;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class CopyOfFlashActivity extends Activity implements OnClickListener,
		OnItemSelectedListener {

	private Camera mCamera;
	private Camera.Parameters mParameters;
	private Button btn_flash_play2;
	private TextView tv_flash2;
	private Spinner mSpinner2;
	// Stays off on a camera without a flash unit.
	private String onMode = Camera.Parameters.FLASH_MODE_OFF;
	/**
	 * Milliseconds the flash stays on (the state 1 wait) and off (the state 2 wait) in each cycle.
	 */
	private long irradiation_time, postirradiation_time;
	/**
	 * sec is only shown as the label; penalty_sec is the random number of off phases before the
	 * penalty, chk_penalty_sec counts off phases done, and ran_penalty_sec is the exclusive bound
	 * for penalty_sec.
	 */
	private int sec, chk_penalty_sec, penalty_sec, ran_penalty_sec;

	// 배너용
	private ImageView img_banner;
	/**
	 * Written by loadWebImage on the background thread and read by onPostExecute on the UI thread.
	 */
	private Bitmap mBmp = null;
	/**
	 * Set by onActivityResult when help returns 1; onResume clears it and skips reposting the
	 * round that one time.
	 */
	private boolean help_code = false;

	// 배너 이미지를 2초마다 번갈아 불러오는 핸들러
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Each case downloads one image and schedules the other case two seconds later, so the
			// chain runs until onPause, onDestroy, a banner tap or a failed load removes its
			// messages.
			switch (msg.what) {
			case 0:
				Log.e("ee", "첫번째 그림");
				String addr = "http://203.0.113.10/data/banner/banner0.jpg";
				new HttpReqTask().execute(addr);
				sendEmptyMessageDelayed(1, 2000);
				break;
			case 1:
				Log.e("ee", "두번째 그림");
				String addr2 = "http://banner.example/data/banner/banner1.jpg";
				new HttpReqTask().execute(addr2);
				sendEmptyMessageDelayed(0, 2000);
				break;

			}
		}

	};

	// 점멸효과를 위한 핸들러
	Handler mHandler = new Handler() {

		// State 0 decrements before showing, so the screen reads 3, 2, 1 a second apart and at 0
		// switches to the flash image.
		int count_sec = 4;
		// The message's what is ignored and this field picks the case, so posting what 0 resumes
		// the round from its current step.
		int game_message = 0;
		int lap = 0;

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (game_message) {

			case 0: //대기시간
				count_sec--;
				tv_flash2.setText("" + count_sec);

				if (count_sec == 0) {

					count_sec = 4;

					tv_flash2.setText(null);
					tv_flash2.setBackgroundResource(R.drawable.flash_img);
					game_message = 1;
					// Posted without delay so the flash turns on right after the countdown.
					sendEmptyMessage(0);

				} else {

					sendEmptyMessageDelayed(0, 1000);
				}

				break;
			case 1://플래쉬 온
				mParameters.setFlashMode(onMode);
				mParameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
				mCamera.setParameters(mParameters);
				mCamera.startPreview();

				Log.e("ee", "시간에 걸리는지 확인용(on) = " + chk_penalty_sec);
				// A penalty of 0 triggers on the first flash-on; otherwise the light stays on for
				// irradiation_time before state 2.
				if (penalty_sec <= chk_penalty_sec) {
					Log.e("ee", "흐른 시간(on) = " + penalty_sec);
					Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					// vibrate 울리는 시간 밀리초(long)
					vibe.vibrate(550);
					// Reset so the next round counts from zero.
					chk_penalty_sec = 0;
					game_message = 3;
					sendEmptyMessage(0);

				} else {

					game_message = 2;
					sendEmptyMessageDelayed(0, irradiation_time);
				}
				break;
			case 2://플래쉬 오프
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mParameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
				mCamera.setParameters(mParameters);
				mCamera.startPreview();

				// One more off phase done. With penalty_sec 2: on (0 < 2), off makes 1, on (1 <
				// 2), off makes 2, and 2 <= 2 vibrates and starts the strobe.
				chk_penalty_sec = chk_penalty_sec + 1;

				Log.e("ee", "시간에 걸리는지 확인용(off) = " + chk_penalty_sec);
				if (penalty_sec <= chk_penalty_sec) {
					Log.e("ee", "흐른 시간(off) = " + penalty_sec);
					Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					// vibrate 울리는 시간 밀리초(long)
					vibe.vibrate(550);
					chk_penalty_sec = 0;
					game_message = 3;
					sendEmptyMessage(0);

				} else {

					game_message = 1;
					sendEmptyMessageDelayed(0, postirradiation_time);
				}
				break;
			case 3:
				mParameters.setFlashMode(onMode);
				mParameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
				mCamera.setParameters(mParameters);
				mCamera.startPreview();
				lap++;
				game_message = 4;
				sendEmptyMessageDelayed(0, 50);
				break;
			case 4:
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mParameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
				mCamera.setParameters(mParameters);
				mCamera.startPreview();
				lap++;
				// lap gains 2 per on-off pair, so it first exceeds 20 at 22, after 11 pulses of 50
				// ms on and 300 ms off.
				if (lap > 20) {

					game_message = 5;
					sendEmptyMessage(0);
					// Cleared after posting; the message is handled later, so state 5 still runs
					// and the next strobe counts from 0.
					lap = 0;
					break;

				} else {

					game_message = 3;
					sendEmptyMessageDelayed(0, 300);
					break;
				}

			case 5://끝
				tv_flash2.setText(sec + "`s");
				tv_flash2.setBackground(null);
				btn_flash_play2.setClickable(true);
				btn_flash_play2.setBackgroundResource(R.drawable.btn_replay);
				btn_flash_play2.setVisibility(View.VISIBLE);
				mSpinner2.setVisibility(View.VISIBLE);
				// Back to the countdown for the next play press; count_sec was already reset to 4
				// in state 0.
				game_message = 0;

				break;
			}

		}

	};

	// 돌아왔을때
	@Override
	protected void onResume() {

		// onCreate already opened the camera, so this branch runs only after onPause released it.
		// It reopens the camera. Unless help just returned result 1, a round that onPause stopped
		// (play is unclickable until its end) is reposted with what 0, so the sequence continues
		// from the current game_message.
		if (mCamera == null) {
			mCamera = null;
			mCamera = Camera.open();
			mParameters = mCamera.getParameters();

			if (help_code) {
				Log.e("test", "true 들어옴");
				help_code = false;

			} else if (!btn_flash_play2.isClickable()) {
				Log.e("test", "false 들오엄");
				mHandler.sendEmptyMessage(0);
			}
		}

		// Restarts the banner rotation that onPause cancelled.
		mHandler2.sendEmptyMessage(1);

		super.onResume();
	}

	@Override
	protected void onPause() {

		// onResume reopens the camera only when mCamera is null, so clearing it here matters.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}

		// Dropping pending steps freezes the round at its current game_message until onResume
		// reposts it; the banner chain stops too.
		mHandler.removeMessages(0);
		mHandler2.removeMessages(0);
		mHandler2.removeMessages(1);
		super.onPause();

	}

	// 종료 될 때
	@Override
	public void onDestroy() {

		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;

		}

		mHandler.removeMessages(0);
		mHandler2.removeMessages(0);
		mHandler2.removeMessages(1);
		// Asks the system to kill this package's background processes before the activity is
		// destroyed.
		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
		super.onDestroy();

	}

	// 처음 실행되면서
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyofactivity_flash);

		// 처음 실행인지 확인해서 도움말 화면을 띄움
		int code;

		SharedPreferences sp = getSharedPreferences("first_activity", Context.MODE_PRIVATE);

		// Defaults to 0 when the key is absent, so help opens unless the stored value is 1.
		code = sp.getInt("first", 0);

		if (code != 1) {

			Intent i = new Intent(CopyOfFlashActivity.this, FlashHelp.class);
			// Request code 1 is what onActivityResult checks; it runs before onResume on return,
			// so help_code is set in time.
			startActivityForResult(i, 1);
		}

		// 배너 불러오기 시작
		mHandler2.sendEmptyMessage(1);

		// 배너 이미지 할당하고 링크 설정해줌
		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Stops the banner rotation before leaving for the external listing.
				mHandler2.removeMessages(0);
				mHandler2.removeMessages(1);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.uzone.fugwac"));
				startActivity(intent);

			}
		});

		mCamera = null;
		// Opened here so mParameters exists for the flash mode check below and for every handler
		// step.
		mCamera = Camera.open();
		mParameters = mCamera.getParameters();

		// 초의 기본값
		sec = 18;
		// 벌칙시간의 기본값
		penalty_sec = 0;
		// Bound for nextInt in onClick; 4 and 18 match the spinner's default position 1.
		ran_penalty_sec = 4;
		// 빛조사 시간
		irradiation_time = 4000;
		// 빛조사 중단 시간
		postirradiation_time = 2000;

		tv_flash2 = (TextView) findViewById(R.id.tv_flash2);
		btn_flash_play2 = (Button) findViewById(R.id.btn_flash_play2);
		btn_flash_play2.setOnClickListener(this);
		mSpinner2 = (Spinner) findViewById(R.id.spi_flash2);

		ArrayAdapter<String> spi_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.spi_item));
		spi_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner2.setAdapter(spi_adapter);
		mSpinner2.setSelection(1);
		mSpinner2.setOnItemSelectedListener(this);

		// 카메라 지원 모드 가져옴.
		List<String> flashModes = mParameters.getSupportedFlashModes();

		Log.e("ee", "현재 기기가 사용 할 수 있는 모드는 "
				+ mParameters.getSupportedFlashModes());

		// 지원 모드에 맞게 설정해줌. A camera without a flash unit lists no modes (null).
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			// Torch is preferred; FLASH_MODE_ON is the fallback, and with neither onMode stays
			// off.
			onMode = Camera.Parameters.FLASH_MODE_TORCH;
		} else {
			if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)
					&& !(flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))) {
				onMode = Camera.Parameters.FLASH_MODE_ON;
			}
		}

	}

	// 도움말 화면에서 돌아온 결과를 받음
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {

			if (resultCode == 1) {

				Log.e("test", "result들어옴");
				help_code = true;

			}
		}

	}

	// 배너 이미지 가져오기
	public boolean loadWebImage(String strUrl) {
		try {
			URL url = new URL(strUrl);
			InputStream is = url.openStream();
			mBmp = BitmapFactory.decodeStream(is);
			is.close();
			return true;
		} catch (Exception err) {
			Log.e("ee", "Image Stream error.");
			// A failed download stops the rotation until onResume posts message 1 again.
			mHandler2.removeMessages(0);
			mHandler2.removeMessages(1);
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 플래쉬 작동
		case R.id.btn_flash_play2:
			// An unclickable button marks a running round, which onResume checks before reposting.
			btn_flash_play2.setClickable(false);
			btn_flash_play2.setVisibility(View.INVISIBLE);
			mSpinner2.setVisibility(View.GONE);

			// 랜덤시간구하는 부분
			Random ran = new Random();
			// 벌칙의 시간을 정함
			penalty_sec = ran.nextInt(ran_penalty_sec);
			// penalty_sec lies from 0 to ran_penalty_sec minus 1: 0 to 3 by default, 0 to 2 for
			// position 0.
			Log.e("ee", "걸리게 될 시간 = " + penalty_sec);

			// Starts at state 0, since state 5 of any earlier round set game_message back to 0.
			mHandler.sendEmptyMessage(0);

			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions 0 and 1 set the bound and label; positions 2 to 8 show the download dialog and
		// put the spinner back on position 1.
		switch (position) {
		case 0:
			ran_penalty_sec = 3;
			sec = 12;
			tv_flash2.setText(sec + "`s");
			break;
		case 1:
			ran_penalty_sec = 4;
			sec = 18;
			tv_flash2.setText(sec + "`s");
			break;
		case 2:
			onDialogDownload();
			mSpinner2.setSelection(1);
			break;
		case 3:
			onDialogDownload();
			mSpinner2.setSelection(1);
			break;
		case 4:
			onDialogDownload();
			mSpinner2.setSelection(1);
			break;
		case 5:
			onDialogDownload();
			mSpinner2.setSelection(1);
			break;
		case 6:
			onDialogDownload();
			mSpinner2.setSelection(1);
			break;
		case 7:
			onDialogDownload();
			mSpinner2.setSelection(1);
			break;
		case 8:
			onDialogDownload();
			mSpinner2.setSelection(1);
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// 전체 버전 다운로드 안내 다이얼로그
	public void onDialogDownload() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View customLayout = View.inflate(this, R.layout.dialog_charge, null);
		builder.setTitle("Download");
		builder.setPositiveButton("Download",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.dravilia.takeluck"));
						startActivity(intent);

					}
				});
		// Cancel does nothing beyond closing the dialog.
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setView(customLayout);
		builder.create();
		builder.show();

	}

	// 배너 불러오기 위한 작업
	private class HttpReqTask extends AsyncTask<String, String, String> {
		protected String doInBackground(String... arg) {
			boolean result = false;
			// Only one URL is loaded; any other count returns the empty failure result.
			if (arg.length == 1) {
				result = loadWebImage(arg[0]);
			}
			// onPostExecute checks only whether the string is non-empty.
			return (result ? "True" : "");
		}

		protected void onPostExecute(String result) {
			// An empty result hides the banner; the next good one shows it again.
			if (result.length() > 0) {
				img_banner.setImageBitmap(mBmp);
				img_banner.setVisibility(View.VISIBLE);
			} else {
				img_banner.setImageBitmap(null);
				img_banner.setVisibility(View.GONE);
			}
		}
	}

}
