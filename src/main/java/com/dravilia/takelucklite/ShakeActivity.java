/*
 * Runs a timed shake contest in which players take turns shaking the phone while the accelerometer
 * counts the shakes. The button listener moves through btn_state 0 (show the game panel), 1 (start
 * a turn) and 2 (return to setup after the last player). During a turn, isClick lets
 * onSensorChanged count shakes and change the background, and the `handler` timer ends the turn
 * after ten ticks and passes play to the next player. Separately, mHandler2 loads one of two
 * banner images every two seconds on an AsyncTask, which hands the bitmap back through the shared
 * mBmp field.
 */
package com.dravilia.takelucklite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class ShakeActivity extends Activity implements SensorEventListener {
	private RelativeLayout relative_shake;
	private RelativeLayout relative_shake2;
	private Button btn_shake;
	private ImageView img_banner;
	private ImageView img_anim;
	private ImageView img_background;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Spinner spinner_shake;
	private TextView tv_shake_timer;
	private TextView tv_shake_player;
	private TextView tv_shake_count;
	
	/**
	 * Number of players taking turns. It is set to 4 in onCreate, then overwritten by the spinner
	 * listener with pos+1, or with 3 when a locked entry is picked.
	 */
	private int player;
	/**
	 * Shakes counted in the current turn; the timer handler resets it to 0 when the turn ends.
	 */
	private int count;
	/**
	 * Delay in milliseconds between timer ticks, so a turn of ten ticks lasts about ten seconds.
	 */
	private int sec = 1000;
	private int delay = 3;
	private int value = 0;
	
	int tv_delay = 0;
	private float lastX, lastY, lastZ;
	private float x, y, z, speed;
	
	/**
	 * 1-based number of the player whose turn is next; it wraps back to 1 after the last player.
	 */
	private int next_player;
	private int btn_state;
	/**
	 * True only while a turn's timer is running; onSensorChanged ignores every event while it is
	 * false.
	 */
	private boolean isClick;
	
	int timer_sec;

	/**
	 * Fade phase of the red background: 0 sets the red image, 1 raises alpha_num by 0.1 per shake,
	 * and 2 lowers it again until it reaches 0.
	 */
	int alpha_case = 0;
	float alpha_num = 0.0f;
    private static final int DATA_X = 0;
    private static final int DATA_Y = 1;
    private static final int DATA_Z = 2;
    /**
     * Compared against the scaled speed value computed in onSensorChanged, not against a raw
     * acceleration.
     */
    private static final int SHAKE_THRESHOLD = 2500;
    /**
     * Time of the last sampled sensor event, used to space samples more than 100 ms apart.
     */
    private long lastTime;
    
    /**
     * Written by loadWebImage on the AsyncTask worker thread and read by onPostExecute on the UI
     * thread.
     */
    private Bitmap mBmp = null;

    
    /**
     * Two-state loop: each message loads one banner URL and schedules the other message two
     * seconds later, so the two images alternate until the messages are removed.
     */
    Handler mHandler2 = new Handler(){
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
    
    
    
    /**
     * The result travels as a String: "True" on success and an empty string on failure.
     * onPostExecute tests only its length, showing mBmp or hiding the banner.
     */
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
    public void onStart() {
        super.onStart();
        
        // On a device without an accelerometer mSensor is null, so no listener is registered and
        // turns finish with zero shakes.
        if(mSensor!=null)
        	// 센서 속도 설정 
        	// * 옵션
        	// - SENSOR_DELAY_FASTEST : 딜레이 없음
        	// - SENSOR_DELAY_GAME    : 게임 개발에 사용
        	// - SENSOR_DELAY_UI      : UI를 개발할 때 사용
        	// - SENSOR_DELAY_NORMAL  : 기본적인 UI 
        	mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}
    
    @Override
    public void onStop() {
	    super.onStop();
	    
		if(mSensorManager!=null)
			// 센서 사용 해제
			mSensorManager.unregisterListener(this);
	}
    
    @Override
    protected void onResume() {
    	// Starts the loop with message 1, so the second URL loads first; without this call no
    	// banner is fetched after the activity resumes.
    	mHandler2.sendEmptyMessage(1);
    	super.onResume();
	}
    
    @Override
    protected void onPause() {
    	// Both message codes must be removed, because whichever one is pending would re-post the
    	// other; onResume starts the loop again.
    	mHandler2.removeMessages(0);
    	mHandler2.removeMessages(1);
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// Also removes the turn timer, so a tick cannot update views after the activity is
    	// destroyed.
    	handler.removeMessages(0);
    	mHandler2.removeMessages(0);
    	mHandler2.removeMessages(1);
    	super.onDestroy();
    }
	
	// Define the actions to be performed 
	// Handler for 1 second delayed time 
	Handler handler = new Handler() {
		// Each tick advances the on-screen timer and re-posts itself one second later until the
		// turn ends.
		public void handleMessage(Message msg) {
			timer_sec++;
			tv_shake_timer.setText(""+timer_sec);
			// Ticks 1 to 9 re-post, and tick 10 falls into the else branch to end the turn.
			if(timer_sec<=9) 
				sendEmptyMessageDelayed(0, sec);
			else {
				Vibrator vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(550);
				next_player++;
				// With player = 2, ending turn 2 makes next_player 3, which exceeds 2; it resets
				// to 1 and the button becomes replay, with btn_state 2.
				if(next_player>player) {
					next_player = 1;
					btn_shake.setBackgroundResource(R.drawable.btn_replay);
					btn_state = 2;
				}
				// Resets the per-turn counters and shows the button again; clearing isClick stops
				// shake counting until the next turn starts.
				count = 0;
				timer_sec = 0;
				btn_shake.setVisibility(Button.VISIBLE);
				btn_shake.setClickable(true);
				isClick = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		
		img_banner = (ImageView)findViewById(R.id.img_banner);
		// Stops the banner loop before opening the store page, so no banner loads while the page
		// is in front.
		img_banner.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				mHandler2.removeMessages(0);
		    	mHandler2.removeMessages(1);
				
				Intent ret = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.uzone.fugwac"));
				startActivity(ret);
			}
		});
		
		
		//get the sensor manager
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		player = 4;
		next_player = 1;
		btn_state = 0;
		isClick = false;
		timer_sec = 0;
		
		img_background = (ImageView)findViewById(R.id.img_background);
		relative_shake = (RelativeLayout)findViewById(R.id.relative_shake);
		spinner_shake = (Spinner)findViewById(R.id.spinner_shake);
		ArrayAdapter<String> spi_adapter = new ArrayAdapter<String>(ShakeActivity.this, 
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.spi_shake_item));
		spi_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_shake.setAdapter(spi_adapter);
		// Index 1 makes player 2 once the listener runs.
		spinner_shake.setSelection(1);
		spinner_shake.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos,
					long id) {
				// Positions 3 and up are not playable here: the spinner is set back to index 2,
				// player is fixed at 3, and the download dialog is offered.
				if(pos>=3) {
					spinner_shake.setSelection(2);
					player = 3;
					onDialogDownload();
				} else
				player = pos+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		btn_shake = (Button)findViewById(R.id.btn_shake);
		btn_shake.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				switch(btn_state){
				case 0:
				{
					// A fill-after alpha animation from 0 to 0 keeps the background image
					// invisible until shakes start fading it in.
					Animation anim = new AlphaAnimation(0.0f, 0.0f);
					anim.setFillAfter(true);
					img_background.setAnimation(anim);
					
					relative_shake.setVisibility(RelativeLayout.INVISIBLE);
					relative_shake2.setVisibility(RelativeLayout.VISIBLE);
					tv_shake_player.setText(next_player+"P");
					tv_shake_count.setText(""+count);
					tv_shake_timer.setText(""+timer_sec);
					btn_state = 1;
				}
					break;
					
				case 1:
				{
					tv_shake_player.setText(next_player+"P");
					tv_shake_count.setText(""+count);
					tv_shake_timer.setText(""+timer_sec);
					btn_shake.setVisibility(Button.INVISIBLE);
					btn_shake.setClickable(false);
					isClick = true;
					// Hides the button so a turn cannot be started twice while the timer runs. The
					// first tick comes a second in, so the tenth ends the turn at 10 s.
					handler.sendEmptyMessageDelayed(0, sec);
				}
					break;
					
				case 2:
					relative_shake.setVisibility(RelativeLayout.VISIBLE);
					relative_shake2.setVisibility(RelativeLayout.INVISIBLE);
					btn_shake.setBackgroundResource(R.drawable.btn_start);
					btn_state = 0;
					break;
				}
			}
		});
		// These views are looked up after the click listener is set, which works because the
		// listener reads them only when the button is clicked.
		relative_shake2 = (RelativeLayout)findViewById(R.id.relative_shake2);
		tv_shake_player = (TextView)findViewById(R.id.tv_shake_player);
		tv_shake_count = (TextView)findViewById(R.id.tv_shake_count);
		tv_shake_timer = (TextView)findViewById(R.id.tv_shake_timer);
		img_anim = (ImageView)findViewById(R.id.img_anim);
	}

    /**
     * Runs on the AsyncTask worker thread. On any exception it stops the banner loop, stores a
     * bundled drawable in mBmp and returns false, so onPostExecute hides the banner.
     */
    public boolean loadWebImage(String strUrl){
    	boolean result = true;
    	
    	 try {
    	  InputStream is = new URL(strUrl).openStream();
    	  mBmp = BitmapFactory.decodeStream(is);
    	  is.close();
     } catch (Exception e) {
    	 Log.e("ee", "Image Stream error.");
    	 mHandler2.removeMessages(0);
    	 mHandler2.removeMessages(1);
    	 mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lips_clear_60x45);
    	 result = false;
     } 
    	 
    	return result;
    }
    	
    /**
     * Shows a download dialog built from the dialog_charge layout. Download opens a store page and
     * Cancel only closes the dialog.
     */
    public void onDialogDownload() {
		AlertDialog.Builder dlg =
			new AlertDialog.Builder(this);
		
		View customLayout = View.inflate(this, R.layout.dialog_charge, null);
		dlg.setTitle("Download");
		dlg.setPositiveButton("Download",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int which) {
					Intent ret = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dravilia.takeluck"));
					startActivity(ret);
				}
			});
		dlg.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
						int which) {
						
					}
				});	
		dlg.setView(customLayout);
		dlg.create();
		dlg.show();
	}
    
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(isClick) {
	        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
	            long currentTime = System.currentTimeMillis();
	            long gapOfTime = (currentTime - lastTime);
	            // 0.1 초
	            if (gapOfTime > 100) {
		            lastTime = currentTime;
		 
		            x = event.values[SensorManager.DATA_X];
		            y = event.values[SensorManager.DATA_Y];
		            z = event.values[SensorManager.DATA_Z];
		            
		 
		            // The change in the sum of the three axes is divided by the gap in
		            // milliseconds and multiplied by 10000. For example, a change of 30 over 110
		            // ms gives about 2727, which passes the threshold of 2500.
		            speed = Math.abs(x + y + z - lastX - lastY - lastZ) / gapOfTime * 10000;
		 
		            if (speed > SHAKE_THRESHOLD) {
		            	tv_shake_count.setText(""+ ++count);
		            	
		            	// Case 0 has no break, so after the background is set to red, the same
		            	// shake also runs case 1's first 0.1 fade step.
		            	switch(alpha_case){
		            	case 0:
			            	img_background.setBackgroundResource(R.drawable.bg_red);
			            	Animation anim_red = new AlphaAnimation(0.0f, 0.0f);
			            	anim_red.setDuration(1000);
			            	anim_red.setFillAfter(true);
			            	img_background.setAnimation(anim_red);
			            	alpha_case = 1;
			            	
		            	case 1:
		            		Animation anim_plus = new AlphaAnimation(alpha_num, alpha_num + 0.1f);
		            		anim_plus.setDuration(1000);
		            		anim_plus.setFillAfter(true);
		            		img_background.setAnimation(anim_plus);
		            		alpha_num += 0.1f;
		            		Log.e("ee", "alpha_num = "+alpha_num);
		            		
		            		// The opacity rises in 0.1 steps up to 1.0, then case 2 lowers it back
		            		// to 0 and the cycle starts again at red.
		            		if(alpha_num >=1.0f)
		            			alpha_case =2;
		            		break;
		            	case 2:
		            		Animation anim_minus = new AlphaAnimation(alpha_num, alpha_num - 0.1f);
		            		anim_minus.setDuration(1000);
		            		anim_minus.setFillAfter(true);
		            		img_background.setAnimation(anim_minus);
		            		alpha_num -= 0.1f;
		            		
		            		if(alpha_num <=0)
		            			alpha_case =0;
		            		break;
		            	}
		            	
		            	// A 10-pixel horizontal shake played as three cycles over 700 ms, started
		            	// on every counted shake.
		            	Animation anim = new TranslateAnimation(0, 10, 0, 0);
		            	anim.setDuration(700);
		            	anim.setInterpolator(new CycleInterpolator(3));
		            	img_anim.setAnimation(anim);
		            	
		            }
		            
		            // These values are stored only for sampled events, so the next speed compares
		            // against the previous sample rather than the previous raw event.
		            lastX = event.values[DATA_X];
		            lastY = event.values[DATA_Y];
		            lastZ = event.values[DATA_Z];
	            }				
			}
		}

	}
}
