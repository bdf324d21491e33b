/*
 * Runs a game screen where the player picks a stone count from a spinner and taps the button to
 * swap the setup controls for OnePointView. finishGame later restores the text and button and
 * turns the button into a restart that calls recreate(). Meanwhile mHandler rotates a banner.
 * Messages 0 and 1 alternate every 2000 ms, and each one starts an HttpReqTask that downloads an
 * image on a background thread through loadWebImage into the shared mBmp. onPostExecute then shows
 * or hides the banner. onResume starts the rotation, and onPause, onDestroy and a banner tap
 * cancel the pending messages.
 */
package com.dravilia.takelucklite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravilia.takelucklite.customview.OnePointView;

import java.io.InputStream;
import java.net.URL;

public class OnePointActivity extends Activity {

	private OnePointView mOnePointView;
	private RelativeLayout relative_onepoint;
	private ImageView img_onepoint_redround,img_banner;
	private TextView tv_onepoint;
	private Spinner spinner_onepoint;
	private Button btn_onepoint;
	/**
	 * Written by loadWebImage on the background thread and read in onPostExecute, so the banner
	 * shows whichever download finished most recently.
	 */
	private Bitmap mBmp = null;

	/**
	 * Signals success as "True" and failure as an empty string, and onPostExecute decides
	 * visibility from the string's length alone.
	 */
	private class HttpReqTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg) {
			String sInfo = "";

			boolean bInfo = false;

			// Only exactly one URL triggers a load; zero or several arguments leave bInfo false
			// and the banner is hidden.
			if (arg.length == 1)
				bInfo = loadWebImage(arg[0]);

			if (bInfo)
				sInfo = "True";

			return sInfo;
		}

		@Override
		protected void onPostExecute(String result) {

			// A failed load still leaves the fallback drawable in mBmp, but this branch hides the
			// banner instead of showing it.
			if (result.length() > 0) {
				img_banner.setImageBitmap(mBmp);
				img_banner.setVisibility(View.VISIBLE);
			} else {
				img_banner.setImageBitmap(null);
				img_banner.setVisibility(View.GONE);
			}
		}
	}

	// Alternates between two banner images every 2 seconds
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Each case schedules the opposite message 2000 ms later, so starting with 1 loads
			// banner1, then banner0, then banner1, and so on until messages 0 and 1 are removed.
			switch(msg.what)
			{
			case 0 :
				Log.e("ee", "첫번째 그림");
				String addr = "http://203.0.113.10/data/banner/banner0.jpg";
				new HttpReqTask().execute(addr);
				mHandler.sendEmptyMessageDelayed(1,2000);
				break;
			case 1 :
				Log.e("ee", "두번째 그림");
				String addr2 = "http://banner.example/data/banner/banner1.jpg";
				new HttpReqTask().execute(addr2);
				mHandler.sendEmptyMessageDelayed(0,2000);
				break;
			}
			 


		}
		
	};

	@Override
	protected void onResume() {
		// Starts the rotation with message 1. onPause removes both messages, so each resume starts
		// exactly one loop instead of stacking another.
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
		setContentView(R.layout.activity_onepoint);

		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.removeMessages(0);
				mHandler.removeMessages(1);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("market://details?id="+ "com.example.bannerapp"));
				startActivity(intent);					
			}
		});
		
		mOnePointView = (OnePointView) findViewById(R.id.onepointview);
		relative_onepoint = (RelativeLayout) findViewById(R.id.relative_onepoint);
		img_onepoint_redround = (ImageView) findViewById(R.id.img_onepoint_redround);
		tv_onepoint = (TextView) findViewById(R.id.tv_onepoint);
		spinner_onepoint = (Spinner) findViewById(R.id.spinner_onepoint);
		btn_onepoint = (Button) findViewById(R.id.btn_onepoint);

		btn_onepoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switches from setup to play by hiding every setup control and revealing the game
				// view.
				relative_onepoint.setBackgroundResource(R.drawable.lips_clear_60x45);
				img_onepoint_redround.setVisibility(View.INVISIBLE);
				tv_onepoint.setVisibility(View.INVISIBLE);
				spinner_onepoint.setVisibility(View.INVISIBLE);
				btn_onepoint.setVisibility(View.INVISIBLE);
				mOnePointView.setVisibility(View.VISIBLE);

			}
		});


		String[] values = getResources().getStringArray(R.array.spi_item);
		ArrayAdapter<String> spi_adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, values);
		spi_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_onepoint.setAdapter(spi_adapter);	
		// Preselects the third entry (index 2) of the spi_item array.
		spinner_onepoint.setSelection(2);
		spinner_onepoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every case passes the position itself, so entry i sets a stone count of i;
				// positions above 9 fall through and change nothing.
				switch(position)
				{
				case 0 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 1 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 2 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 3 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 4 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 5 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 6 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 7 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 8 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				case 9 :
					mOnePointView.setSTONE_COUNT(position);
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Does a blocking network read, so it must run off the UI thread, as it does from
	 * doInBackground. It returns true once the stream opened and was decoded; any exception puts
	 * the bundled lips drawable in mBmp and returns false.
	 */
	public boolean loadWebImage(String strUrl) {

		boolean bRet = true;

		try {
			URL myFileUrl = new URL(strUrl);
			InputStream is = myFileUrl.openStream();

			mBmp = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {

			Log.e("ee", "Image Stream error.");
			mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lips_clear_60x45);
			bRet = false;

		}
		return bRet;
	}	


	/**
	 * Shows the end state by restoring the text and button and hiding the game view. It then
	 * rebinds the button so the next tap calls recreate(), which rebuilds the activity and its
	 * setup from onCreate.
	 */
	public void finishGame() {
		tv_onepoint.setVisibility(View.VISIBLE);
		btn_onepoint.setVisibility(View.VISIBLE);
		mOnePointView.setVisibility(View.INVISIBLE);
		tv_onepoint.setText("You are penalty player");
		btn_onepoint.setText("Restart");
		btn_onepoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recreate();				
			}
		});
	}

}
