/*
 * Main menu whose RoundSpinView reports taps to onSingleTapUp with a position from 0 to 7, each
 * mapped to one game activity. Positions 5 and 6 first check for a camera. A banner rotates
 * through mHandler: messages 0 and 1 alternate every 2000 ms, and each starts an HttpReqTask that
 * loads a bitmap into mBmp off the UI thread for onPostExecute to display. Exiting with the back
 * key takes two presses within 2500 ms, tracked by back_Check and cleared by back_Handler. The
 * options menu opens PenaltyDb.
 */
package com.dravilia.takelucklite;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravilia.takelucklite.customview.RoundSpinView;
import com.dravilia.takelucklite.db.PenaltyDb;

import java.io.InputStream;
import java.net.URL;

public class RoundMainActivity extends Activity implements RoundSpinView.onRoundSpinViewListener{

	private RoundSpinView rsv_test;
	/**
	 * Delivers the delayed message that clears back_Check. It is created in onCreate, so onKeyDown
	 * depends on onCreate having run.
	 */
	private Handler back_Handler;
	private boolean back_Check = false;
	private ActionBar mActionBar;
	private Bitmap mBmp = null;
	private ImageView img_banner;

	private class HttpReqTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg) {
			String sInfo = "";

			boolean bInfo = false;

			if (arg.length == 1)
				bInfo = loadWebImage(arg[0]);

			if (bInfo)
				sInfo = "True";

			return sInfo;
		}

		@Override
		protected void onPostExecute(String result) {

			// Both branches show mBmp: after a failure loadWebImage has already put the bundled
			// dog drawable there, so the banner stays visible either way.
			if (result.length() > 0) {
				img_banner.setImageBitmap(mBmp);				
			} else {
				img_banner.setImageBitmap(mBmp);
			}
		}
	}

	// Alternates between two banner images every 2 seconds
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Each case schedules the other message 2000 ms later, so the loop runs until messages
			// 0 and 1 are removed.
			switch(msg.what)
			{
			case 0 :
				String addr = "http://203.0.113.10/data/banner/banner0.jpg";
				new HttpReqTask().execute(addr);
				mHandler.sendEmptyMessageDelayed(1,2000);
				break;
			case 1 :
				String addr2 = "http://banner.example/data/banner/banner1.jpg";
				new HttpReqTask().execute(addr2);
				mHandler.sendEmptyMessageDelayed(0,2000);
				break;
			}


		}

	};

	@Override
	protected void onResume() {
		// Starts the rotation with message 1; onPause removes both messages, so returning to this
		// screen restarts exactly one loop.
		mHandler.sendEmptyMessage(1);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		super.onDestroy();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roundmain);

		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only stops the rotation, which leaves the current image on screen.
				mHandler.removeMessages(0);
				mHandler.removeMessages(1);
			}
		});

		mActionBar = getActionBar();
		mActionBar.setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#e72f31")));

		rsv_test = (RoundSpinView) findViewById(R.id.rsv_test);
		// Registers this activity so taps on the spin view arrive in onSingleTapUp.
		rsv_test.setOnRoundSpinViewListener(this);

		// Resets the "press back again to exit" state
		back_Handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 0 arrives 2500 ms after the first back press and closes the window in
				// which a second press exits.
				if(msg.what == 0) back_Check = false;
			}

		};
	}

	public boolean loadWebImage(String strUrl) {

		boolean bRet = true;

		try {
			URL myFileUrl = new URL(strUrl);
			InputStream is = myFileUrl.openStream();

			mBmp = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {

			Log.e("ee", "Image Stream error.");
			// A failed download also cancels the pending rotation messages, so one failure stops
			// further loads until the next onResume restarts them.
			mHandler.removeMessages(0);
			mHandler.removeMessages(1);
			mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_dog);
			bRet = false;

		}
		return bRet;
	}

	@Override
	public void onSingleTapUp(int position) {

		// Stops the rotation before any launch, even for a position outside 0–7; onResume restarts
		// it when the user returns.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);

		switch(position)
		{
		case 0 :
			Intent intent = new Intent(RoundMainActivity.this,SpinActivity.class);
			startActivity(intent);
			break;
		case 1 :
			Intent intent2 = new Intent(RoundMainActivity.this,BottleActivity.class);
			startActivity(intent2);
			break;
		case 2 :
			Intent intent3 = new Intent(RoundMainActivity.this,BiteActivity.class);
			startActivity(intent3);
			break;
		case 3 :
			Intent intent4 = new Intent(RoundMainActivity.this,OnePointActivity.class);
			startActivity(intent4);
			break;
		case 4 :
			Intent intent5 = new Intent(RoundMainActivity.this,CenterPointActivity.class);
			startActivity(intent5);
			break;
		case 5 :

			// Opens the camera-based screen only when the device reports FEATURE_CAMERA; otherwise
			// it logs and shows a short toast instead.
			if(getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {  
				Intent intent6 = new Intent(RoundMainActivity.this,CopyOfFlashActivity.class);
				startActivity(intent6);
			} else {
				Log.e("err", "디바이스에 카메라가 없습니다");
				Toast.makeText(this,"디바이스에 카메라가 없습니다",Toast.LENGTH_SHORT).show();	           

			}
			break;
		case 6 :
			if(getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {  
				Intent intent7 = new Intent(RoundMainActivity.this,CameraKissActivity.class);
				startActivity(intent7);
			} else {
				Log.e("err", "디바이스에 카메라가 없습니다");
				Toast.makeText(this,"디바이스에 카메라가 없습니다",Toast.LENGTH_SHORT).show();	           

			}
			break;
		case 7 :
			Intent intent8 = new Intent(RoundMainActivity.this,ShakeActivity.class);
			startActivity(intent8);
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.penalty_settings:
			// PenaltyDb is started as an activity through an explicit Intent.
			Intent intent = new Intent(this, PenaltyDb.class);
			startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {

		// The return value of super is ignored. result becomes true only for a confirmed second
		// back press, so every other key and the first back press return false.
		super.onKeyDown(KeyCode, event);
		boolean result = false;

		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(KeyCode){
			case KeyEvent.KEYCODE_BACK:
				// The first press sets back_Check and schedules its reset 2500 ms later. For
				// example, presses at 0 ms and 1800 ms exit, while presses at 0 ms and 3000 ms
				// only set the flag again.
				if(!back_Check){
					back_Check = true;
					Toast.makeText(this, "Another press, apps are finished",Toast.LENGTH_SHORT).show();
					back_Handler.sendEmptyMessageDelayed(0, 2500);
				}else{
					// Ends the whole process at once instead of finishing the activity.
					android.os.Process.killProcess(android.os.Process.myPid());
					result = true;
				}

				break;
			}
		}
		return result;
	}
}
