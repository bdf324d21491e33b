/*
 * Runs a spin wheel of ten slots, each of which can hold an image (from the camera screen or the
 * gallery) and a voice recording, and rotates a web-loaded banner. A tap on a slot stores its
 * index in chk_position and opens a dialog; the chosen source reports back through
 * onActivityResult or makeRecord, and addPath files the result into the slot's entry of bit_path
 * or record_path. The spin button starts the wheel and stays disabled until the kiss screen comes
 * back cancelled. A Handler alternates two banner downloads every two seconds while the activity
 * is resumed, and each download runs in an AsyncTask that writes the shared mBmp field.
 */
package com.dravilia.takelucklite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravilia.takelucklite.customview.CameraKissRoundSpinView;
import com.dravilia.takelucklite.utill.CameraHelp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class CameraKissActivity extends Activity
		implements CameraKissRoundSpinView.onRoundSpinViewListener, AdapterView.OnItemSelectedListener {

	private CameraKissRoundSpinView mCameraKissRoundSpinView;
	private Button btn_camerakissroundspinview;
	private AlertDialog mDialog;
	private final static int REQUEST_PICTURE = 1;
	private final static int REQUEST_GALLERY = 2;
	private final static int REQUEST_RECORD = 3;
	private final static int REQUEST_KISS = 4;
	private int chk_position = -1;
	/**
	 * Shared recorder: created early by makeRecordFolder, configured and started by makeRecord,
	 * and stopped and nulled by the Done button.
	 */
	private MediaRecorder mr;

	/**
	 * Both lists are sized to ten null entries by init_path, one per wheel slot, so addPath can
	 * set by index without growing them.
	 */
	private ArrayList<String> bit_path;
	private ArrayList<String> record_path;
	private Spinner spi_camera;
	private String record_root;
	private ImageView img_banner;
	
	private Bitmap mBmp = null;

	@Override
	protected void onResume() {
		// Starts the banner cycle at message 1, which then schedules message 0, and so on; onPause
		// removes both to stop it.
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
		// The recorder made in onCreate, or one still recording, holds the microphone.
		if (mr != null) {
			mr.release();
			mr = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_kiss);

		SharedPreferences settings = getSharedPreferences("camerahelp",
				Context.MODE_PRIVATE); // 읽기 쓰기 모드로 엽니다.
		int firstshow = settings.getInt("camerahelp_int", 0);
		// The help screen opens on every launch unless the stored flag is exactly 1; nothing here
		// writes that flag.
		if (firstshow != 1) {
			Intent i = new Intent(this, CameraHelp.class);
			startActivity(i);
		}
		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.removeMessages(0);
				mHandler.removeMessages(1);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.example.bannerapp"));
				startActivity(intent);
			}
		});

		mCameraKissRoundSpinView = (CameraKissRoundSpinView) findViewById(R.id.camerakissroundspinview);
		mCameraKissRoundSpinView.setOnRoundSpinViewListener(this);
		btn_camerakissroundspinview = (Button) findViewById(R.id.btn_camerakissroundspinview);
		btn_camerakissroundspinview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spin strength is drawn from 0 to 13999; any first draw under 9000 is redrawn
				// until it exceeds 9000, so a first draw of 4000 ends somewhere in 9001..13999,
				// while a first draw of 9000 is kept.
				int ran = new Random().nextInt(14000);
				if (ran < 9000) {
					// draw again until the spin is long enough
					do {
						ran = new Random().nextInt(14000);
					} while (ran <= 9000);
				}
				mCameraKissRoundSpinView.onClickSpin(ran);
				// Re-enabled only in onActivityResult, when the kiss screen returns
				// RESULT_CANCELED.
				btn_camerakissroundspinview.setClickable(false);
			}
		});
		init_path();

		makeRecordFolder();

		spi_camera = (Spinner) findViewById(R.id.spi_camera);
		ArrayAdapter spi_adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.spi_item));
		spi_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spi_camera.setAdapter(spi_adapter);
		spi_camera.setSelection(1);
		spi_camera.setOnItemSelectedListener(this);
	}
	
	/**
	 * Runs on the AsyncTask's background thread and leaves its bitmap in mBmp for onPostExecute.
	 * On any failure it stops the banner cycle by removing both handler messages and returns
	 * false, which makes onPostExecute hide the banner.
	 */
	public boolean loadWebImage(String strUrl) {
        boolean isLoadOK = false;

        try {
            InputStream is = new URL(strUrl).openStream();
            mBmp = BitmapFactory.decodeStream(is);

            is.close();
            isLoadOK = true;
        } catch (Exception e) {
            Log.e("ee", "Image Stream error.");            
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.lips_clear_60x45);
        }

        return isLoadOK;
    }

	/**
	 * Must run before any addPath call, since List.set on an index of 0..9 needs those entries to
	 * exist already.
	 */
	public void init_path() {
		bit_path = new ArrayList<String>();
		record_path = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			record_path.add(null);
			bit_path.add(null);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 hand the current image paths to the wheel; positions 2 through 9 open
		// the download dialog and fall back to position 1.
		switch (position) {
		case 0:
			mCameraKissRoundSpinView.selectSpinner(position, bit_path);
			break;
		case 1:
			mCameraKissRoundSpinView.selectSpinner(position, bit_path);
			break;
		case 2:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		case 3:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		case 4:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		case 5:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		case 6:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		case 7:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		case 8:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		case 9:
			onDialogDownload();
			spi_camera.setSelection(1);
			break;
		default:
			break;
		}
	}

	public void onDialogDownload() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View customLayout = View.inflate(this, R.layout.dialog_charge, null);
		builder.setTitle("Download");
		builder.setPositiveButton("Download",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.example.fullapp"));
						startActivity(intent);
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setView(customLayout);
		builder.create();
		mDialog = builder.show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Replaces both lists: bit_path comes from the "img_path" list in the intent's "path_bundle"
	 * when extras exist, and record_path gets ten nulls.
	 */
	public void receiveIntent() {
		Intent receive_intent = getIntent();
		bit_path = new ArrayList<String>();
		record_path = new ArrayList<String>();

		if (receive_intent.getExtras() != null) {
			Bundle path_bundle = receive_intent
					.getBundleExtra("path_bundle");
			bit_path = path_bundle.getStringArrayList("img_path");
		}

		for (int i = 0; i < 10; i++)
			record_path.add(null);
	}

	/**
	 * Builds record_root under external storage, which makeRecord needs for its output path, and
	 * ends the activity if the folder cannot be made.
	 */
	public void makeRecordFolder() {
		if (mr == null) {
			mr = new MediaRecorder();
		}
		record_root = new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath()).append("/")
				.append("PenaltyRecord").toString();

		File fRoot = new File(record_root);

		if (!fRoot.exists()) {
			if (fRoot.mkdir() == false) {
				Log.e("ee", "폴더가 생성되었습니다");
				Toast.makeText(CameraKissActivity.this,
						"폴더가 생성되었습니다", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	} // makeRecordFolder

	@Override
	public void onSingleTapUp(int position) {
		singleTapUpShowDialog(position);
	}

	public void singleTapUpShowDialog(int position) {
		// Remembered for addPath and makeBitmap, which run later, once the chosen source returns.
		chk_position = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View customLayout = View.inflate(this, R.layout.dialog_camera, null);
		builder.setView(customLayout);
		builder.setTitle("Set image or voice");
		builder.create();
		mDialog = builder.show();
	}

	/**
	 * Dispatches on the id of the clicked view. Each branch dismisses mDialog first, which relies
	 * on singleTapUpShowDialog having shown it.
	 */
	public void onClickDialog(View v) {

		switch (v.getId()) {
		case R.id.dialog_camera:
			mDialog.dismiss();
			Bundle bundle = new Bundle();
			bundle.putInt("request_shutter", REQUEST_PICTURE);
			Intent camera_intent = new Intent(CameraKissActivity.this,
					CameraActivity.class);
			camera_intent.putExtra("request", bundle);
			startActivityForResult(camera_intent, REQUEST_PICTURE);
			break;
		case R.id.dialog_gallery:
			mDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_GALLERY);
			break;
		case R.id.dialog_record:
			mDialog.dismiss();
			makeRecord();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICTURE:
			if (resultCode == REQUEST_PICTURE) {
				if (data != null) {
					Uri selectImageUri = data.getData();
					String imagePath = selectImageUri.toString();
					makeBitmap(imagePath);
					addPath(REQUEST_PICTURE, imagePath);
				}
			}
			break;
		case REQUEST_GALLERY:
			// 갤러리

			if (data != null) {
				Uri selectImageUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor imageCursor = getContentResolver().query(
						selectImageUri, filePathColumn, null, null, null);
				imageCursor.moveToFirst();

				int columnIndex = imageCursor
						.getColumnIndex(filePathColumn[0]);
				String imagePath = imageCursor.getString(columnIndex);
				imageCursor.close();

				makeBitmap(imagePath);
				addPath(REQUEST_GALLERY, imagePath);
			}
			break;
		case REQUEST_KISS:
			if (resultCode == RESULT_CANCELED)
				btn_camerakissroundspinview.setClickable(true);
			break;
		}
	}

	/**
	 * Decodes at a quarter of each dimension, then rescales from 240 dpi to the screen density.
	 * For example, 4000x3000 becomes 1000x750, and on a 480 dpi screen it becomes 2000x1500. The
	 * bitmap is then rotated by its EXIF angle and placed in the current slot of the wheel.
	 */
	public void makeBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = true;
		opts.inDensity = DisplayMetrics.DENSITY_HIGH;
		opts.inTargetDensity = getBaseContext().getResources()
				.getDisplayMetrics().densityDpi;
		opts.inSampleSize = 4;
		Bitmap bitmap = null;
		ExifInterface exif = null;
		bitmap = BitmapFactory.decodeFile(path, opts);

		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ee", "불러온 이미지 재설정 중 오류 발생 = " + e);
		}
		// If EXIF could not be read, the image is treated as normally oriented.
		int exifOrientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
		int exifDegree = exifOrientationToDegrees(exifOrientation);
		bitmap = rotateBitmap(bitmap, exifDegree);
		mCameraKissRoundSpinView.setChangestone(bitmap, chk_position);
	}

	/**
	 * Only the three plain rotation tags map to an angle; every other value, flips included, gives
	 * 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Rotates around the bitmap's centre into a new filtered bitmap and recycles the source only
	 * when a different object comes back. A null input returns null, and an OutOfMemoryError
	 * returns the unrotated input.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Bitmap ret = bitmap;
		if (ret != null) {
			Matrix m = new Matrix();
			if (degrees == 0)
				degrees = 90;
			m.setRotate(degrees, (float) ret.getWidth() / 2,
					(float) ret.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(ret, 0, 0,
						ret.getWidth(), ret.getHeight(), m, true);
				if (ret != converted) {
					ret.recycle();
					ret = converted;
				}
			} catch (OutOfMemoryError ex) {
				Log.e("ee", "메모리 부족으로 인하여 원본을 반환합니다 = " + ex);
			}
		}
		return ret;
	}

	public void makeRecord() {
		if (mr == null) {
			mr = new MediaRecorder();
		}
		Calendar calendar = Calendar.getInstance();
		// Names the file yyMMdd-HHmmss.mp4 with two-digit fields; the month gets +1 because
		// Calendar months start at 0. Two recordings in the same second get the same name.
		String FileName = String.format("%02d%02d%02d-%02d%02d%02d.mp4",
				calendar.get(Calendar.YEAR) % 100,
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		String record_path_file = new StringBuilder(record_root).append("/")
				.append(FileName).toString();
		try {
			// MediaRecorder requires this order of source, format, encoder, output file, prepare,
			// then start; calling them out of order throws IllegalStateException.
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mr.setOutputFile(record_path_file);
			mr.prepare();
			mr.start();
		} catch (IllegalStateException e) {
			Log.e("ee", "IllegalStateException 발생 = " + e);
			mr.reset();
			mr.release();
			mr = null;
			// Nothing is recorded, so no dialog opens and no path is kept.
			return;
		} catch (IOException e) {
			Log.e("ee", "IOException 발생 = " + e);
			mr.reset();
			mr.release();
			mr = null;
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View customLayout = View.inflate(this, R.layout.dialog_record, null);
		builder.setView(customLayout);
		builder.setTitle("Record");
		// Recording continues until Done stops it, and stop, reset and release return the recorder
		// to the unconfigured state, so the next makeRecord creates a fresh one.
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mr == null) {
					mr = new MediaRecorder();
				}
				try {
					mr.stop();
					mr.reset();
					mr.release();
					mr = null;
				} catch (IllegalStateException e) {
					Log.e("ee", "IllegalStateException 발생 = " + e);
				}
			}
		});
		mDialog = builder.create();
		mDialog.show();
		Log.e("ee", "sdfasdfadfasd ==============" + record_path_file);
		// The path is filed as soon as recording starts, before Done is pressed.
		addPath(REQUEST_RECORD, record_path_file);
	}

	/**
	 * Picture and gallery results go to bit_path, and any other request code goes to record_path.
	 * A chk_position outside 0..9, such as the initial -1, matches no case and stores nothing.
	 */
	public void addPath(int requestcode, String path) {
		if (requestcode == REQUEST_PICTURE || requestcode == REQUEST_GALLERY) {
			switch (chk_position) {
			case 0:
				bit_path.set(chk_position, path);
				break;
			case 1:
				bit_path.set(chk_position, path);
				break;
			case 2:
				bit_path.set(chk_position, path);
				break;
			case 3:
				bit_path.set(chk_position, path);
				break;
			case 4:
				bit_path.set(chk_position, path);
				break;
			case 5:
				bit_path.set(chk_position, path);
				break;
			case 6:
				bit_path.set(chk_position, path);
				break;
			case 7:
				bit_path.set(chk_position, path);
				break;
			case 8:
				bit_path.set(chk_position, path);
				break;
			case 9:
				bit_path.set(chk_position, path);
				break;
			}
			Log.e("ee", "bit_path.size() 개수가 몇개냐 = " 
			+ bit_path.size());
			for (int i = 0; i < bit_path.size(); i++) {
				Log.e("ee", "bit_path 몇개냐 = " + i + " - " + bit_path.get(i));
			}
		} else {
			switch (chk_position) {
			case 0:
				record_path.set(chk_position, path);
				break;
			case 1:
				record_path.set(chk_position, path);
				break;
			case 2:
				record_path.set(chk_position, path);
				break;
			case 3:
				record_path.set(chk_position, path);
				break;
			case 4:
				record_path.set(chk_position, path);
				break;
			case 5:
				record_path.set(chk_position, path);
				break;
			case 6:
				record_path.set(chk_position, path);
				break;
			case 7:
				record_path.set(chk_position, path);
				break;
			case 8:
				record_path.set(chk_position, path);
				break;
			case 9:
				record_path.set(chk_position, path);
				break;
			}
		}
	}

	/**
	 * Passes only this slot's entries, either of which may still be null, and waits for the result
	 * under REQUEST_KISS so a cancel can re-enable the spin button.
	 */
	public void goKiss(int index) {
		Intent i = new Intent(CameraKissActivity.this,
				CameraKissViewActivity.class);
		i.putExtra("bit_path", bit_path.get(index));
		if (record_path != null) {
			i.putExtra("record_path", record_path.get(index));
		}
		startActivityForResult(i, REQUEST_KISS);
	}
	
	/**
	 * Yields "True" only when exactly one URL was given and it loaded; the empty string means
	 * failure.
	 */
	private class HttpReqTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... urls) {

            boolean bIsOK = false;

            if(urls.length == 1) {
                bIsOK = loadWebImage(urls[0]);
            }

            return bIsOK ? "True" : "";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the view can be updated directly from mBmp
            // here.
            if(result.length() > 0) {
                img_banner.setImageBitmap(mBmp);
                img_banner.setVisibility(View.VISIBLE);
            } else {
                img_banner.setImageBitmap(null);
                img_banner.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Created with the activity, so it is bound to the main thread's looper. Each case starts one
	 * download and schedules the other case two seconds later, so the two banners alternate for as
	 * long as the messages stay queued.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 switch(msg.what) {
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
	
}
