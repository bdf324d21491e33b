/*
 * Lets the player choose a spin mode for a BottleView and, in one mode, give it a photo picked
 * from the gallery. onCreate loads every VALUE1 from KissmeTable into the BottleView; with none
 * stored it opens PenaltyDb instead. The spinner maps each position to a BottleView mode and shows
 * either the penalty yes/no buttons or the photo button. The photo path runs from the picker
 * result through EXIF-based rotation and a JPEG save to outFilePath to BottleCropActivity; when
 * that crop returns RESULT_OK, the BottleView is pointed at outFilePath.
 */
package com.dravilia.takelucklite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravilia.takelucklite.customview.BottleView;
import com.dravilia.takelucklite.db.PenaltyDb;
import com.dravilia.takelucklite.db.dbHelper;
import com.dravilia.takelucklite.utill.BottleUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class BottleActivity extends Activity implements AdapterView.OnItemSelectedListener{
	private Spinner mSpinner;
	private Button btn_penalty_yes;
	private Button btn_penalty_no;
	private Button btn_crop;
	private BottleView mBottleView; 
	static final int REQUEST_IMAGE = 1;
	static final int REQUEST_CROP_IMAGE = 2;
    private ImageView mPhotoImageView;
    private SQLiteDatabase db;
    private dbHelper helper;
    private ArrayList<String> array_penalty;
	private String outFilePath = BottleUtil.strFilePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottle);
		
		mBottleView = (BottleView)findViewById(R.id.bottle);
		array_penalty = new ArrayList<String>();
		helper = new dbHelper(this);
		// All rows are read up front into array_penalty, and the cursor and helper are closed
		// before the view is filled.
		db = helper.getReadableDatabase();
		Cursor cursor;
		cursor = db.rawQuery("SELECT VALUE1 FROM KissmeTable",null);	// KissmeTable에서 VALUE1 값을 모두 가져오는 쿼리문

		while(cursor.moveToNext()){
			String penalty = cursor.getString(0);
			array_penalty.add(penalty);
		}
		
		cursor.close();
		helper.close();
		
		// With no penalties stored the user is sent to PenaltyDb to add some. finish() does not
		// return, so the rest of onCreate still runs and wires up the views before the activity
		// closes.
		if(array_penalty.size() == 0){
			Toast.makeText(this, "벌칙이 없어요", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(BottleActivity.this, PenaltyDb.class);
			startActivity(intent);
			finish();
		}else{
			// Each stored penalty string is handed to the BottleView one call at a time, in query
			// order.
			for(int i=0;i<array_penalty.size();i++){
				mBottleView.setStr_penalty(array_penalty.get(i));		
			}
		}
		
		mSpinner = (Spinner)findViewById(R.id.spi);
		btn_penalty_yes = (Button)findViewById(R.id.btn_penalty_yes);
		btn_penalty_no = (Button)findViewById(R.id.btn_penalty_no);
		btn_crop = (Button)findViewById(R.id.btn_getface);
		
		// 벌칙 수행 버튼
		btn_penalty_yes.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				mBottleView.setisClick(true);
			}
		});
		
		btn_penalty_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottleView.setisClick(false);
			}
		});

		btn_crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_IMAGE);	
			}
		});
		
		
		// Spinner labels come from spi_item_bottle, and setSelection(0) starts on the entry that
		// onItemSelected maps to mode 6 with the photo button shown.
		ArrayAdapter<String> spi_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spi_item_bottle));
		spi_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spi_adapter);
		mSpinner.setSelection(0);
		mSpinner.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions map to modes as follows: 0 gives mode 6 and is the only case that shows the
		// photo button instead of yes/no; 1 through 5 give the same number; 6 gives mode 0. For
		// example, picking position 6 calls setmChk_spi(0) and shows both penalty buttons.
		switch(position){
			case 0:
				mBottleView.setmChk_spi(6);
				btn_penalty_yes.setVisibility(Button.INVISIBLE);
				btn_penalty_no.setVisibility(Button.INVISIBLE);
				btn_crop.setVisibility(Button.VISIBLE);
				break;
			case 1:
				mBottleView.setmChk_spi(1);
				btn_penalty_yes.setVisibility(Button.VISIBLE);
				btn_penalty_no.setVisibility(Button.VISIBLE);
				btn_crop.setVisibility(Button.INVISIBLE);
				break;
			case 2:
				mBottleView.setmChk_spi(2);
				btn_penalty_yes.setVisibility(Button.VISIBLE);
				btn_penalty_no.setVisibility(Button.VISIBLE);
				btn_crop.setVisibility(Button.INVISIBLE);
				break;
			case 3:
				mBottleView.setmChk_spi(3);
				btn_penalty_yes.setVisibility(Button.VISIBLE);
				btn_penalty_no.setVisibility(Button.VISIBLE);
				btn_crop.setVisibility(Button.INVISIBLE);
				break;
			case 4:
				mBottleView.setmChk_spi(4);
				btn_penalty_yes.setVisibility(Button.VISIBLE);
				btn_penalty_no.setVisibility(Button.VISIBLE);
				btn_crop.setVisibility(Button.INVISIBLE);
				break;
			case 5:
				mBottleView.setmChk_spi(5);
				btn_penalty_yes.setVisibility(Button.VISIBLE);
				btn_penalty_no.setVisibility(Button.VISIBLE);
				btn_crop.setVisibility(Button.INVISIBLE);
				break;
			case 6:
				mBottleView.setmChk_spi(0);
				btn_penalty_yes.setVisibility(Button.VISIBLE);
				btn_penalty_no.setVisibility(Button.VISIBLE);
				btn_crop.setVisibility(Button.INVISIBLE);
				break;
		}	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imagePath = "";
		Bitmap photo;
		ExifInterface exif;
		
		// Only the picker result with data is handled here: the image is loaded, turned upright,
		// saved as a JPEG to outFilePath and then passed on to the crop screen.
		if (requestCode == REQUEST_IMAGE && data != null) {		
			//앨범에서 이미지를 가져왔을때 이미지가 돌아가는 문제 해결을 위함 START
			Uri selectImageUri = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor imageCursor = getContentResolver().query(selectImageUri, filePathColumn, null, null, null);
			// The MediaStore DATA column gives a real file path, which ExifInterface needs because
			// here it reads EXIF from a path rather than from the content URI.
			imageCursor.moveToFirst();
			int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
			imagePath = imageCursor.getString(columnIndex); 	//불러온 이미지의 Real Path
			imageCursor.close();
			photo = null;	//넘어온 이미지를 Bitmap으로 변경
			try{
				photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectImageUri);
			}catch(Exception e){
				Log.e("ee","REQUEST_IMAGE 오류 발생 : "+e.toString());
			}
			exif = null; 		//EXIF정보를 가져옵니다.
            try {
                exif = new ExifInterface(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ee","불러온 이미지 재설정 중 오류 발생 = "+e);
            }
            // If the EXIF data could not be read, the photo is treated as upright.
            int exifOrientation = exif != null
                    ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL )
                    : ExifInterface.ORIENTATION_NORMAL;
            int exifDegree = exifOrientationToDegrees(exifOrientation);
            // ORIENTATION_NORMAL gives 0, so an upright photo is left as it is; ROTATE_180 gives 180.
            photo=rotateBitmap(photo, exifDegree);
			//앨범에서 이미지를 가져왔을때 이미지가 돌아가는 문제 해결을 위함 END		 
            
			if(photo==null){
				Log.e("ee","Bitmap = null");
				return;
			}
			
			// 이미지를 outFilePath 경로에 JPEG로 저장함
			try {
				FileOutputStream fos = new FileOutputStream(outFilePath);
				// JPEG quality is 70 out of 100. A failed write is only logged, and the crop
				// screen is still opened.
				photo.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
				fos.close();
				
			} catch (Exception e) {
				Log.e("ee", requestCode + " : " + e.toString());
			}
			
			// 이미지가 완성되었으면 크롭엑티비티로 이동
			Intent intent = new Intent(BottleActivity.this, BottleCropActivity.class);
			// The crop screen gets the original gallery path, while outFilePath holds the rotated
			// copy that the BottleView later loads.
			intent.putExtra("bottle_img_path",imagePath);
			startActivityForResult(intent, REQUEST_CROP_IMAGE);
		}
		
		// Both checks run on every result; only a successful crop with data points the BottleView
		// at the saved JPEG in outFilePath.
		if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK && data != null) {		
			mBottleView.setBit_path(outFilePath);
		}
	}
	
	// 이미지가 돌아가는 문제를 해결해주는 함수
	public int exifOrientationToDegrees(int exifOrientation) {
	    int Orientation;
	    // Only the three pure rotation values map to degrees; flipped, transposed and undefined
	    // orientations all give 0.
	    if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
	        Orientation = 90;
	    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
	        Orientation = 180;
	    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
	        Orientation = 270;
	    } else {
	        Orientation = 0;
	    }
	    return Orientation;
	}
	
	// 이미지가 돌아가는 문제를 해결해주는 함수
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
	    if(bitmap != null) {
	        Matrix m = new Matrix();
	        // Rotating about the centre and letting createBitmap compute the bounds means a 90 or
	        // 270 degree turn swaps width and height, so a 400x300 image becomes 300x400.
	        m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight()/2);
	        try {
	            Bitmap converted = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),m,true);
	            // createBitmap can hand back the same object when nothing changes, as with 0
	            // degrees, so the input is recycled only when a new bitmap was made.
	            if(bitmap != converted) {
	                bitmap.recycle();
	                bitmap = converted;}
	        }catch(OutOfMemoryError ex) {
	            Log.e("ee","메모리 부족으로 인하여 원본을 반환합니다 = "+ex);
	        }
	    }
	    return bitmap;
	}
	
}
