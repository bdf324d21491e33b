/*
 * Shows an image banner above a BiteView that swaps between two web images every two seconds and
 * opens a market: store page when tapped. A Handler loop drives it: message 0 or 1 starts an
 * HttpReqTask for one URL and queues the other message 2000 ms later. Each task downloads through
 * loadWebImage, which writes the shared mBmp, then shows or hides the banner on the UI thread.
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
import android.widget.ImageView;

import com.dravilia.takelucklite.customview.BiteView;

import java.io.InputStream;
import java.net.URL;

public class BiteActivity extends Activity {
	private BiteView mBiteView;
	private ImageView img_banner;
	
	@Override
	protected void onResume() {
		// 핸들러에 메시지를 보내 배너 이미지 다운로드를 시작한다.
		mHandler.sendEmptyMessage(1);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 현재 액티비티가 중단될때 핸들러가 실행되면 안됨으로 핸들러를 멈춰야한다.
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
		setContentView(R.layout.activity_bite);
		mHandler.sendEmptyMessage(1);
		img_banner = (ImageView)findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.removeMessages(0);
		        mHandler.removeMessages(1);	

		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sponsorapp"));
		    	startActivity(intent);
			}
		});
		mBiteView = (BiteView)findViewById(R.id.biteview);
	}
	
	private class HttpReqTask extends AsyncTask<String, String, String> {
		// This task's own image, taken from mBmp before the next task overwrites it.
		private Bitmap bmp;

		@Override
		protected String doInBackground(String... arg) {
			boolean result = false;
			// Any argument count other than one leaves result false, so onPostExecute hides the
			// banner.
			if(arg.length == 1){
				result = loadWebImage(arg[0]);
				bmp = mBmp;
			}
			// The String only signals success: "True" after a load without exception, empty
			// otherwise, which onPostExecute tests by length.
			return result?"True":"";
		}
		
		protected void onPostExecute(String result) {
			if( result.length() > 0){
				img_banner.setImageBitmap(bmp);
				img_banner.setVisibility(View.VISIBLE);
			}else{
				// The fallback drawable that loadWebImage sets in mBmp is not shown here; a failed
				// load clears the banner and removes it from the layout with GONE.
				img_banner.setImageBitmap(null);
				img_banner.setVisibility(View.GONE);
			}
		}
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){	
			switch(msg.what){
	        case 0 :
	               Log.e("ee","첫번째 그림");
	               String addr = "http://203.0.113.10/data/banner/banner0.jpg";
	               new HttpReqTask().execute(addr); // 비동기식으로 HttpReqTask쓰레드를 실행시키고 onPreExecute, doInBackground, onPostExecute을 차례대로 호출한다.
	               // Each message queues its partner, so the two images keep alternating until the
	               // messages are removed.
	               sendEmptyMessageDelayed(1, 2000);
	               break;
	        case 1 :
	               Log.e("ee","두번째 그림");
	               String addr2= "http://banner.example/data/banner/hallym2014_02life.jpg";
	               new HttpReqTask().execute(addr2);
	               sendEmptyMessageDelayed(0, 2000);
	               break;            
			}
		}
	};
	
	/**
	 * All HttpReqTask runs share this field. loadWebImage writes it on the background thread, and
	 * each task keeps what it loaded for its onPostExecute.
	 */
	private Bitmap mBmp=null;
	public boolean loadWebImage(String strUrl){
		InputStream is = null;
		boolean ret = true;
		try{
			is = new URL(strUrl).openStream();
			// decodeStream returns null for data it cannot decode without throwing, so ret stays
			// true in that case.
			mBmp = BitmapFactory.decodeStream(is);
			is.close();
		}catch(Exception ex){
			Log.e("ee", "Image Stream error.");
			// Any failure, such as a bad URL or a network error, puts the bundled drawable in mBmp
			// and makes the method return false.
			mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lips_clear_60x45);
			ret = false;
		}
		return ret;
	}
}
