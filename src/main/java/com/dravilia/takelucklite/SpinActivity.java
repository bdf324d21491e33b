/*
 * Shows a SpinView wheel configured from a spinner choice and checks that enough penalty texts
 * exist for that choice. The penalty texts are read once from the database in onCreate. If too few
 * are stored, the penalty activity opens and this one finishes. Like ShakeActivity, it alternates
 * two web banners every two seconds, using mHandler and an AsyncTask that writes into mBmp.
 */
package com.dravilia.takelucklite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravilia.takelucklite.customview.SpinView;
import com.dravilia.takelucklite.db.PenaltyDb;
import com.dravilia.takelucklite.db.dbHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SpinActivity extends Activity implements AdapterView.OnItemSelectedListener {

	private SQLiteDatabase db;
	private dbHelper helper;
	private SpinView mSpinView;
	private Spinner mSpinner;
	/**
	 * Filled once in onCreate from the VALUE1 column of KissmeTable; onItemSelected uses its size
	 * to decide whether a choice can be used.
	 */
	private ArrayList<String> array_penalty;
	private ImageView img_banner;
	
	private Bitmap mBmp = null;
	
	   /**
	    * Each message loads one banner and schedules the other, so the loop runs until onPause,
	    * onDestroy or a banner click removes both codes.
	    */
	   Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				
				switch(msg.what){
				case 0:
				{
					
					Log.e("ee", "첫번째 그림");
					String addr = "http://203.0.113.10/data/banner/banner0.jpg";
					new HttpReqTask().execute(addr);
					
					sendEmptyMessageDelayed(1, 2000);
					
				}
					break;
				case 1:
				{

					Log.e("ee", "두번째 그림");
					String addr2 = "http://banner.example/data/banner/banner1.jpg";
					new HttpReqTask().execute(addr2);
					sendEmptyMessageDelayed(0, 2000);
				}
				}
			}
	    	
	    };
	    
	    private class HttpReqTask extends AsyncTask<String, String, String>{

			@Override
			protected String doInBackground(String... arg) {
				boolean result = false;
				if(arg.length==1)
					result = loadWebImage(arg[0]);
				return (result)?"True":"";
			}

			@Override
			protected void onPostExecute(String result) {
				if(result.length()>0){
					img_banner.setImageBitmap(mBmp);
					img_banner.setVisibility(View.VISIBLE);
				}else{
					img_banner.setImageBitmap(null);
					img_banner.setVisibility(View.GONE);
				}
			}
	    	
	    }
	
	@Override
	protected void onResume() {
		// Starts the banner loop with message 1; onPause removes both codes, so each resume
		// restarts the loop from the second URL.
		mHandler.sendEmptyMessage(1);
		super.onResume();
	}
	
	@Override
	protected void onPause(){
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
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spin);
		
		img_banner = (ImageView)findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				mHandler.removeMessages(0);
				mHandler.removeMessages(1);
				Intent ret = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.uzone.fugwac"));
				startActivity(ret);
			}
		});
		
		mSpinView = (SpinView)findViewById(R.id.spin);
		mSpinner = (Spinner)findViewById(R.id.spi);
		ArrayAdapter<String> spi_adapter = new ArrayAdapter<String>(SpinActivity.this, 
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.spi_item));
		spi_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spi_adapter);
		// Index 2 requires at least four stored penalties when the listener checks it.
		mSpinner.setSelection(2);
		mSpinner.setOnItemSelectedListener(this);
		
		array_penalty = new ArrayList<String>();
		helper = new dbHelper(this);
		db = helper.getReadableDatabase();
		
		String sql;
		sql = "SELECT VALUE1 FROM KissmeTable";
		
		Cursor cursor = db.rawQuery(sql, null);
		
		// Reads every row's VALUE1 into the list. Afterwards the cursor and helper are closed, so
		// later code uses only the in-memory list.
		while(cursor.moveToNext()){
			String penalty = cursor.getString(0);
			array_penalty.add(penalty);
		}
		cursor.close();   
		helper.close();
	}
	
    /**
     * Runs on the AsyncTask worker thread. Unlike the shake screen, a failure here does not stop
     * the loop, so the two URLs keep being retried every two seconds while the banner stays
     * hidden.
     */
    public boolean loadWebImage(String strUrl){
    	boolean result = true;
    	
    	 try {
    	  InputStream is = new URL(strUrl).openStream();
    	  mBmp = BitmapFactory.decodeStream(is);
    	  is.close();
     } catch (Exception e) {
    	 Log.e("ee", "Image Stream error.");
    	 mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lips_clear_60x45);
    	 result = false;
     } 
    	 
    	return result;
    }
	
	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int pos,
			long id) {
		// Position pos needs pos+2 penalties: pos 2 with only three stored shows the toast, opens
		// PenaltyDb and finishes this activity.
		if(array_penalty.size()<pos+2) {
			Toast.makeText(this, "벌칙이 모잘라요", Toast.LENGTH_SHORT).show();
			Intent penal = new Intent(this, PenaltyDb.class);
			startActivity(penal);
			finish();
		} else
			mSpinView.setmChk_spi(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
}
