/*
 * Shows a setup screen with a spinner and a button, then swaps it for a CenterPointView once the
 * button is tapped. The spinner starts at index 2 and passes each selected position from 0 to 9 to
 * the view's setSTONE_COUNT. A Handler sends messages 0 and 1 to each other every two seconds, and
 * each message launches an HttpReqTask that downloads a banner into the shared mBmp field, then
 * shows or hides img_banner. onResume starts that cycle; onPause, onDestroy, a banner tap and a
 * failed download remove the pending messages.
 */
package com.dravilia.takelucklite;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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

import com.dravilia.takelucklite.customview.CenterPointView;
import com.dravilia.takelucklite.db.dbHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class CenterPointActivity extends Activity {
	
	private RelativeLayout relative_centerpoint;
	private ImageView img_centerpoint_redround;
	private TextView tv_centerpoint;
	private Spinner spinner_centerpoint;
	private CenterPointView mCenterPointView;
	private Button btn_centerpoint;
	
	private dbHelper helper;
	private SQLiteDatabase db; 
	
	private ArrayList<String> ar_penalty;

	/**
	 * Filled by loadWebImage on the task's worker thread and read by onPostExecute on the UI
	 * thread. After a failure it holds the bundled drawable.
	 */
	private Bitmap mBmp = null;
	// 두 배너 이미지를 2초 간격으로 번갈아 불러옴
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			{
				String addr = "http://203.0.113.10/data/banner/banner0.jpg";
				new HttpReqTask().execute(addr);
				sendEmptyMessageDelayed(1, 2000);
			}

				break;
			case 1:
			{
				String addr = "http://banner.example/data/banner/banner1.jpg";
				new HttpReqTask().execute(addr);
				sendEmptyMessageDelayed(0, 2000);
			}

				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Message 1 goes first, so each resume begins with the second address.
		mHandler.sendEmptyMessage(1);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Both messages are removed, since either one may be pending when the activity leaves the
		// foreground.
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

	
	private ImageView img_banner;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_centerpoint);
		
		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Android market 호출하여 어플을 다운 받게 하는 부분
				mHandler.removeMessages(0);
				// Stops the banner cycle before the store page opens, so no further downloads are
				// queued.
				mHandler.removeMessages(1);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.advertised"));
				startActivity(intent);
			}
		});
		
		mCenterPointView = (CenterPointView) findViewById(R.id.centerpointview);
		
		relative_centerpoint = (RelativeLayout) findViewById(R.id.relative_centerpoint);
		img_centerpoint_redround = (ImageView) findViewById(R.id.img_centerpoint_redround);
		tv_centerpoint = (TextView) findViewById(R.id.tv_centerpoint);
		spinner_centerpoint = (Spinner) findViewById(R.id.spinner_centerpoint);
		btn_centerpoint = (Button) findViewById(R.id.btn_centerpoint);
		
		btn_centerpoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Hides every setup widget and shows the view; nothing in this class makes them
				// visible again.
				relative_centerpoint.setBackgroundResource(R.drawable.lips_clear_60x45);
				img_centerpoint_redround.setVisibility(View.INVISIBLE);
				tv_centerpoint.setVisibility(View.INVISIBLE);
				spinner_centerpoint.setVisibility(View.INVISIBLE);
				btn_centerpoint.setVisibility(View.INVISIBLE);
				
				mCenterPointView.setVisibility(View.VISIBLE);
				
			}
		});
		
		// 스피너 어댑터 설정 부분
		ArrayAdapter<String> spi_adapter = new ArrayAdapter<String>(CenterPointActivity.this,android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.spi_item));
		spi_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_centerpoint.setAdapter(spi_adapter);
		// Index 2 is the starting choice.
		spinner_centerpoint.setSelection(2);
		// 스피너 설정 부분
		spinner_centerpoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	
		    	
		    	// Each case from 0 to 9 passes the position unchanged; a position of 10 or more
		    	// changes nothing.
		    	switch(position){
		    	case 0:
		    		mCenterPointView.setSTONE_COUNT(position);
		    		break;
				case 1:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 2:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 3:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 4:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 5:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 6:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 7:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 8:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				case 9:
					mCenterPointView.setSTONE_COUNT(position);
					break;
				} 
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
	}
	
	/**
	 * Returns false on any exception. On failure it also cancels both pending banner messages,
	 * which stops the rotation until the next onResume, and puts the bundled drawable into mBmp.
	 */
	public boolean loadWebImage(String strUrl) {
		boolean isLoadComplete = true;
		/**
		 * 1. 이미지 스트림을 openStream() 으로 읽어 들임
		   2. 이미지 스트림을 Bitmap으로 디코드 한다. 
		 */
		try
		{
			// URL 주소를 가진 Stream을 연다.
			InputStream is = new URL(strUrl).openStream();
	 		mBmp = BitmapFactory.decodeStream(is);
	 		is.close();
		} catch(Exception e)
		{
			Log.e("ee", "Image Stream error.");
			mHandler.removeMessages(0);
			mHandler.removeMessages(1);
			mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lips_clear_60x45);
			isLoadComplete = false;
		}
		
		return isLoadComplete;
	}
	private class HttpReqTask extends AsyncTask<String, String, String> {
		protected String doInBackground(String... urls) {
			String result = "";
			boolean isResult = false;

			// Exactly one address is expected; any other count yields the empty string, which
			// hides the banner.
			if (urls.length == 1) {
				isResult = loadWebImage(urls[0]);
			}

			if (isResult == true) {
				// Any non-empty string tells onPostExecute the download succeeded.
				result = "True";
			} else {
				result = "";
			}

			return result;
		}

		/**
		 * This runs on the UI thread. A failed load hides the banner; the next good one shows it
		 * again.
		 */
		protected void onPostExecute(String result) {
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
