/*
 * Shows a photo, rotated and cropped, in a CameraKissView, with a banner image that changes every
 * two seconds. onCreate reads a photo path and a record path from the launching intent. initBitmap
 * then decodes, rotates and crops the photo and hands it to the view. A Handler sends messages 0
 * and 1 to each other, and each starts an HttpReqTask that downloads a banner into the shared mBmp
 * field on a worker thread, then shows or hides img_banner on the UI thread. onResume starts that
 * cycle; onPause, onDestroy, a banner tap and any failed download remove the pending messages.
 */
package com.dravilia.takelucklite;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dravilia.takelucklite.customview.CameraKissView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CameraKissViewActivity extends Activity{
	
	private CameraKissView mCameraKissView;
	
	private ActionBar mActionBar;

	/**
	 * Written by loadWebImage on the task's worker thread and read in onPostExecute on the UI
	 * thread. Each download replaces it, and a failed one leaves the bundled drawable here.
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
		// Starts with message 1, so the first banner after each resume comes from the second
		// address.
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
	
	private ImageView img_banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_camera_kissview);
		
		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Android market 호출하여 어플을 다운 받게 하는 부분
				mHandler.removeMessages(0);
				mHandler.removeMessages(1);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.advertised"));
				startActivity(intent);
			}
		});
		
		// This class sets no other result.
		setResult(RESULT_CANCELED);
		
		// 진동 처리 부분
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 550 ms each time the activity is created.
		v.vibrate(550);

		mActionBar = getActionBar();
		mActionBar.hide();
	
		mCameraKissView = (CameraKissView) findViewById(R.id.camerakissview);
		
		// 사진 저장경로 받아오기
		Intent receive_intent = getIntent();
		// Without extras both paths stay null and initBitmap falls back to the bundled drawable,
		// so the paths must be read before initBitmap runs.
		if (receive_intent.getExtras() != null){
			bit_path = receive_intent.getStringExtra("bit_path");
			record_path = receive_intent.getStringExtra("record_path");
		}
		
		/**
		 * 사진과 입술사이즈 들어가는 부분
		 */
		
		initBitmap();
		
		mCameraKissView.setRecord_path(record_path);
		
	}
	
	private String bit_path;
	private String record_path;
	
	public boolean loadWebImage(String strUrl) {
		// Any exception while opening or decoding returns false. It also removes both pending
		// banner messages, so the rotation halts until the next onResume.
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

			// Only a single address is loaded; any other count gives the empty string.
			if (urls.length == 1) {
				isResult = loadWebImage(urls[0]);
			}

			if (isResult == true) {
				// A non-empty result is what onPostExecute treats as success.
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
	// 이미지 사이즈 재 설정
	public void initBitmap(){
		// 사진 설정 부분
   		BitmapFactory.Options opts = new BitmapFactory.Options();
   		// Halves each side on decode, e.g. a 4000x3000 photo becomes 2000x1500, a quarter of the
   		// pixels.
   		opts.inSampleSize = 2;
   		
   		Bitmap bit_storageImg;
   		
   		if(bit_path == null){
   			bit_storageImg = BitmapFactory.decodeResource(getResources(),R.drawable.camera_shadow);
   		}else{
   			bit_storageImg = BitmapFactory.decodeFile(bit_path, opts);
   			
   			// 사진회전 처리하기 위한 설정
   			ExifInterface exif = null;
   			try {
   				exif = new ExifInterface(bit_path);
   			} catch (IOException e) {
   				e.printStackTrace();
   				Log.e("ee", "불러온 이미지 재설정 중 오류 발생 = "+e);
   			}
   			// A missing or unreadable EXIF block counts as normal orientation.
   			int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
   			int exifDegree = exifOrientationToDegrees(exifOrientation);
   			bit_storageImg = rotateBitmap(bit_storageImg, exifDegree);
	   	
   		}
   		// A photo that can't be read is shown as the bundled drawable too.
   		if(bit_storageImg == null){
   			bit_storageImg = BitmapFactory.decodeResource(getResources(),R.drawable.camera_shadow);
   		}
   		Log.e("ee", "키스하는데서 bit_path - "+bit_path);
   		// 중심점을 잡기위하여 선언하는 부분
   		int bit_width = bit_storageImg.getWidth() / 2;
   		// The crop keeps about three quarters of the width around the centre and the lower part of
   		// the height. For an 800x600 bitmap the halves are 400 and 300, so x = 400-(200+100) =
   		// 100, y = 300-(150+60) = 90, width = 600 and height = 510, ending at the bottom edge.
   		int bit_height = bit_storageImg.getHeight() / 2;
   		
   		// 사진 자르기
   		Bitmap crop_img = Bitmap.createBitmap(bit_storageImg,bit_width-(bit_width/2+bit_width/4),bit_height-(bit_height/2+bit_height/5),bit_width/2+bit_width,bit_height/2+bit_height/5+bit_height);
   		
   		mCameraKissView.setImg_bit(crop_img);
	}
	public int exifOrientationToDegrees(int exifOrientation){
		// Only the three rotation tags map to degrees; every other value, flips included, yields
		// 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { 
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) 
	{

		if (bitmap != null) {
			// A value of 0 is turned into 90, so any bitmap passed in gets rotated about its
			// centre.
			Matrix m = new Matrix();
			// 사진 회전하기
			m.setRotate(degrees == 0 ? 90 
					: degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap may hand back the same object, so the input is recycled only when a
				// new bitmap was made. Callers must use the returned bitmap, not the one they
				// passed in.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				// 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
				Log.e("ee", "메모리 부족으로 인하여 원본을 반환합니다 = "+ex);
			}
		}
	return bitmap;
	};

}
