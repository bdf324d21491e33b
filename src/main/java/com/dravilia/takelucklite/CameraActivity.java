/*
 * Takes a series of photos, one per player, and saves each as a timestamped JPEG in a
 * PenaltyCamera folder on external storage. A shutter tap starts autofocus, the focus callback
 * takes the picture, and onPictureTaken writes the file, asks the media scanner to index it,
 * restarts the preview and counts the shot. Once the count reaches player_num, the collected paths
 * go to CameraKissActivity. When started with a request_shutter of 1, it instead returns the first
 * picture's path as its result and closes.
 */
package com.dravilia.takelucklite;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dravilia.takelucklite.customview.CameraDrawView;
import com.dravilia.takelucklite.customview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class CameraActivity extends Activity {
	public CameraView mCameraView;
	private CameraDrawView mCameraDrawView;
	private Button btn_Shutter;
	private ActionBar mActionBar;
	private String mRootPath;
	/**
	 * Pictures saved so far; after each save it is compared with player_num.
	 */
	int chk_shutter;
	int player_num = 0;
	int request_num = 0;
	/**
	 * Paths of the saved pictures in capture order, sent on to CameraKissActivity.
	 */
	private ArrayList<String> ar_sendpath;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		mActionBar = getActionBar();
		mActionBar.hide();
		mCameraView = (CameraView)findViewById(R.id.cameraview);
		mCameraDrawView = (CameraDrawView)findViewById(R.id.cameradrawview);
		// chkIntent must run before any shot, since player_num and request_num decide when
		// onPictureTaken leaves the screen.
		chkIntent();
		ar_sendpath = new ArrayList<String>();
		
		mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "PenaltyCamera";
		File fRoot = new File(mRootPath);
		// 폴더가 없고 생성에도 실패하면 종료
		if (!fRoot.exists() && !fRoot.mkdir()) {
			Toast.makeText(this, "폴더를 생성하지 못했습니다" , Toast.LENGTH_SHORT).show();
			finish();
		}else{
			chk_shutter = 0; 
			btn_Shutter = (Button)findViewById(R.id.btn_shutter);
			btn_Shutter.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {	
					mCameraView.mCamera.autoFocus(mAutoFocus);	
				}
			});
		}
	}
		
	 public void chkIntent(){
		Bundle help_bundle = getIntent().getBundleExtra("player");
		if(help_bundle != null){
			// Two more than chk_player, so a value of 0 means 2 shots before the gallery step.
			// Without the bundle player_num stays 0, which chk_shutter never equals after its
			// first increment, so that step never runs.
			player_num = help_bundle.getInt("chk_player")+2;
		}
		
		Bundle request_bundle = getIntent().getBundleExtra("request");
		if(request_bundle != null){
			request_num = request_bundle.getInt("request_shutter",0);
		}
	}
	
	public Camera.AutoFocusCallback mAutoFocus = new Camera.AutoFocusCallback() { 
		@Override 
		public void onAutoFocus(boolean success, Camera camera) { 
			Log.e("ee","포커스 맞추기");
			// The button stays disabled while the picture is taken, so a second tap can't start
			// another capture. It is re-enabled after the picture is saved or fails to save.
			btn_Shutter.setEnabled(false); 
			// The picture is taken whether or not focus succeeded; the success flag is not read.
			mCameraView.mCamera.takePicture(mShutterCallback, null, mPicture); 
		}
	};
	
	public Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() { 
		@Override 
		public void onShutter() { 
			 
		} 
	};
	
	public Camera.PictureCallback mPicture = new Camera.PictureCallback() { 
		@Override 
		public void onPictureTaken(byte[] data, Camera camera) {
			Calendar calendar = Calendar.getInstance();
			// Names are a two-digit year, month and day, then hour, minute and second, each
			// zero-padded, so the files sort by capture time.
			String FileName = String.format("%02d%02d%02d-%02d%02d%02d.jpg",
					(calendar.get(Calendar.YEAR)%100),
					(calendar.get(Calendar.MONTH)+1),
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));
			String path = mRootPath + "/" + FileName;	//새로 생성한 파일의 경로를 저장
			
			// The path is listed before the write; a failed save takes it out again.
			ar_sendpath.add(path);
			Bundle send_bundle = new Bundle();
			send_bundle.putStringArrayList("img_path", ar_sendpath);
			
			File file = new File(path);  
			try { 
				FileOutputStream fos = new FileOutputStream(file);	//FileOutputStream : 파일을 생성해 사진 데이터를 씀
				fos.write(data);
				fos.flush(); 
				fos.close(); 
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "사진을 저장 중 오류가 났습니다", Toast.LENGTH_SHORT).show();
				ar_sendpath.remove(path);
				btn_Shutter.setEnabled(true);
				camera.startPreview();
				return; 
			} 
			// Broadcasting the file: URI asks the media scanner to index the new JPEG so that
			// gallery apps can see it.
			Intent refresh_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
			Uri uri = Uri.parse("file://" + path); 
			Uri request_uri = Uri.parse(path);
			refresh_intent.setData(uri);
			sendBroadcast(refresh_intent); 
			Toast.makeText(getApplicationContext(), "사진이 저장되었습니다", Toast.LENGTH_SHORT).show(); 				
				
			btn_Shutter.setEnabled(true); 
			
			// takePicture stops the preview, so it has to be restarted before the next shot.
			camera.startPreview(); 
			
			chk_shutter++;
			Log.e("ee","chk_shutter = "+chk_shutter);
			// 입력인원만큼 사진 찍었으면 갤러리 액티비티로 이동
			if(chk_shutter == player_num){
				Intent gallery_intent = new Intent(CameraActivity.this, CameraKissActivity.class);
				gallery_intent.putExtra("path_bundle", send_bundle);
				startActivity(gallery_intent);
				finish();
			}
			
			// 촬영 요청으로 실행된 경우 1장 촬영 후 결과를 돌려주고 종료
			if(request_num == 1){
				Intent gallery_request = new Intent();
				gallery_request.setData(request_uri);
				// Result code 1 is the value of RESULT_FIRST_USER, not RESULT_OK, and the data URI
				// is the bare file path with no scheme.
				CameraActivity.this.setResult( 1 , gallery_request );
				finish();
			}
		} 
	}; 
}
