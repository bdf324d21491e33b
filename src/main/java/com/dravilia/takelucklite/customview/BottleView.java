/*
 * Implements a spin-the-bottle game. onDraw paints a white disc and band, the chosen penalty text
 * while idle, and the bottle image rotated about (centerX, centerY). A swipe while READY or TOUCH
 * sets a speed from its length and duration, picks a random penalty index and enters ROTATE. Each
 * frame then calls rotateBottle, which turns the bottle and slows it until it stops, vibrates,
 * adds one to the game count stored in SharedPreferences and returns to READY. Once the stored
 * count reaches 50, a press opens a download dialog instead. Callers choose the bottle image
 * through setmChk_spi or setBit_path and add penalties through setStr_penalty.
 */
package com.dravilia.takelucklite.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravilia.takelucklite.R;

import java.util.ArrayList;
import java.util.Random;

public class BottleView extends View {
	private int mDown_x, mUp_x, mDown_y, mUp_y;
	private long downTime, upTime;
	private int mCurrent_degree;
	private int mCurrent_speed = 0;

	private int width;
	private int height;
	private int centerX;
	private int centerY;
	private Bitmap mBit_img;
	private int game_num;
	
	private int mBit_img_width;
	private int mBit_img_height;

	private String bit_path;

	private ArrayList<String> array_penalty;
	private String str_penalty;

	private int ran;

	private boolean isFace = false;

	// 상태정의
	private int READY = 0;
	private int TOUCH = 1;
	private int ROTATE = 2;
	/**
	 * state moves READY to TOUCH on press, to ROTATE on release, and back to READY when the spin
	 * stops; touches are ignored during ROTATE.
	 */
	private int state = READY;
	/**
	 * While this is false, no penalty text is drawn, even when idle.
	 */
	private boolean isPenaltyClick = true;

	/**
	 * Index of the bottle image in item_Ids; 6 selects the shadow, or the face photo when one has
	 * been set.
	 */
	private int mChk_spi;

	/**
	 * Seven images; index 6 is the shadow and the rest are bottles, so setmChk_spi accepts 0 to 6.
	 */
	private Integer[] item_Ids = { R.drawable.bottle_soju,
			R.drawable.bottle_beer, R.drawable.bottle_makgeolli,
			R.drawable.bottle_wine, R.drawable.bottle_liquor,
			R.drawable.bottle_kaoliang, R.drawable.bottle_shadow };

	private Paint mPaint;
	private Paint mPaint3;

	public BottleView(Context context) {
		super(context);
	}

	public BottleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BottleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mChk_spi = 0;

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(20);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		float myTextSize = context.getResources().getDimension(
				R.dimen.bottle_dp_text);
		mPaint.setTextSize(myTextSize);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint3 = new Paint();
		mPaint3.setColor(Color.WHITE);
		mPaint3.setStyle(Paint.Style.FILL);
		mPaint3.setStrokeWidth(10);
		mPaint3.setAntiAlias(true);

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display dis = manager.getDefaultDisplay();
		width = dis.getWidth();
		height = dis.getHeight();
		centerX = width / 2;
		centerY = height / 2 - 200;
		
		Bitmap start_mBit_img = BitmapFactory.decodeResource(getResources(), R.drawable.bottle_shadow);
		Bitmap test_mBit_img = BitmapFactory.decodeResource(getResources(), R.drawable.bottle_soju);
		// The starting shadow is scaled to three quarters of centerX by three quarters of centerY;
		// for example, a 1080x1920 display gives centerX 540 and centerY 760, so the image is
		// 405x570.
		mBit_img = Bitmap.createScaledBitmap(start_mBit_img, centerX - centerX/4, centerY - centerY/4, false);
		// The disc radius and text position use half the first bottle image's size, even while the
		// shadow or face is shown.
		mBit_img_width = test_mBit_img.getWidth()/2;
		mBit_img_height = test_mBit_img.getHeight()/2;

		array_penalty = new ArrayList<String>();
		
		SharedPreferences pref = getContext().getSharedPreferences("PrefName",Context.MODE_PRIVATE);
		// The completed-game count persists across launches under "game_num" in "PrefName" and
		// starts at 0.
		game_num = pref.getInt("game_num", 0);
	}

	public String getBit_path() {
		return bit_path;
	}

	public void setBit_path(String bit_path) {
		this.bit_path = bit_path;

		if (bit_path != null) {
			// isFace is never cleared, so once any non-null path is given, index 6 tries the face
			// photo.
			isFace = true;
		}

		// A path that gives no image (null, missing or unreadable) keeps the shown image.
		Bitmap temp_bitmap = BitmapFactory.decodeFile(bit_path);
		if (temp_bitmap != null) {
			// The face image is scaled to half of centerX in width, narrower than the shadow; for
			// example, 270x570 with centerX 540 and centerY 760.
			mBit_img = Bitmap.createScaledBitmap(temp_bitmap, centerX - centerX/2, centerY - centerY/4,
					false);
		}
	}

	public boolean isClick() {
		return isPenaltyClick;
	}

	public void setisClick(boolean isClick) {
		// Only affects whether onDraw shows the penalty text while idle.
		isPenaltyClick = isClick;

		if (isPenaltyClick == true) {
			isPenaltyClick = true;
		} else {
			isPenaltyClick = false;
		}
	}

	public String getStr_penalty() {
		return str_penalty;
	}

	public void setStr_penalty(String str_penalty) {
		this.str_penalty = str_penalty;
		// Each call appends, duplicates included, while str_penalty holds only the latest value.
		array_penalty.add(this.str_penalty);
	}

	public int getmChk_spi() {
		return mChk_spi;
	}

	public void setmChk_spi(int mChk_spi) {
		this.mChk_spi = mChk_spi;

		// A negative index is stored, but the shown image is left unchanged.
		if (this.mChk_spi >= 0) {
			if (isFace == true && mChk_spi == 6) {
				Bitmap temp_mBit_img = BitmapFactory.decodeFile(bit_path);
				// A face file that no longer decodes shows the shadow, as with no face.
				if (temp_mBit_img == null)
					temp_mBit_img = BitmapFactory.decodeResource(getResources(), R.drawable.bottle_shadow);
				mBit_img = Bitmap.createScaledBitmap(temp_mBit_img, centerX - centerX/2, centerY - centerY/4,
						false);
			} else if (mChk_spi == 6) {
				Bitmap start_mBit_img = BitmapFactory.decodeResource(getResources(), R.drawable.bottle_shadow);
				mBit_img = Bitmap.createScaledBitmap(start_mBit_img, centerX - centerX/4, centerY - centerY/4, false);
			} else {
				// Bottle images are drawn at their natural size, and their half size becomes the
				// new basis for the disc and text layout.
				mBit_img = BitmapFactory.decodeResource(getResources(),
						item_Ids[mChk_spi]);
				mBit_img_width = mBit_img.getWidth()/2;
				mBit_img_height = mBit_img.getHeight()/2;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For example, with a half width of 150 the disc radius is 195, the band spans centerY +
		// 255 to centerY + 315, and the text baseline sits at centerY + 300.
		canvas.drawCircle(centerX, centerY, mBit_img_width+45, mPaint3);
		canvas.drawRect(0, centerY + mBit_img_width*2 - 45, width, centerY + mBit_img_width*2 + 15, mPaint3);
		// With one penalty, that one is shown; with several, the one at the index picked on the
		// last release is shown.
		if (state == READY && isPenaltyClick == true && array_penalty.size() != 0) {
			if (array_penalty.size() == 1) {
				canvas.drawText(array_penalty.get(0), centerX, centerY + mBit_img_width*2, mPaint);
			} else
				canvas.drawText(array_penalty.get(ran), centerX, centerY + mBit_img_width*2, mPaint);
		}
		

		// The canvas is rotated after the background and text, so only the bottle turns; the
		// bitmap is centred on the rotation pivot.
		canvas.rotate(mCurrent_degree, centerX, centerY);
		canvas.drawBitmap(mBit_img, centerX - mBit_img.getWidth() / 2, centerY
				- mBit_img.getHeight() / 2, null);
		// The spin advances once per drawn frame, so its pace follows the frame rate; invalidate
		// keeps frames coming in every state.
		if (state == ROTATE)
			rotateBottle();
		invalidate();
	}

	public void rotateBottle() {
		// Because mCurrent_speed is an int, the compound subtraction truncates, so the speed drops
		// by 1 per frame. Starting at 90, the bottle turns 90 + 89 + ... + 1 = 4095 degrees over
		// 90 frames. A release with no movement gives speed 0 and ends on the first frame.
		mCurrent_degree += mCurrent_speed;
		mCurrent_speed -= 0.1;
		if (mCurrent_speed <= 0) {
			Vibrator vibe = (Vibrator) getContext()
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(550);
			// Every finished spin counts toward the limit of 50, and commit writes the new count
			// before state returns to READY.
			game_num++;
			SharedPreferences pref = getContext().getSharedPreferences("PrefName",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit(); 
			editor.putInt("game_num", game_num);	// Storing integer
			editor.commit();
			state = READY;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

        if( state == READY || state == TOUCH )
        {
			// Below 50 completed games, a press records where and when it began, and a release
			// starts the spin.
			if (game_num < 50){
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDown_x = (int) event.getX();
                mDown_y = (int) event.getY();
                state = TOUCH;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                mUp_x = (int) event.getX();
                mUp_y = (int) event.getY();
                state = TOUCH;
                upTime = System.currentTimeMillis();
                calcSpeed();
                state = ROTATE;
                Log.e("ee", "array_penalty.size() = " + array_penalty.size());
                // With zero or one penalty, index 0 is used; otherwise the index is uniform over 0
                // to size - 1.
                if (array_penalty.size() == 0 || array_penalty.size() == 1
                        || array_penalty.size() == 0) {
                    ran = 0;
                } else {
                    Random generator = new Random();
                    ran = generator.nextInt(array_penalty.size());
                }
                break;
            }
			}else{
				
				// At 50 games or more, each press opens a dialog. Its positive button opens a
				// store listing through an ACTION_VIEW intent, and its negative button only
				// dismisses.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					
					View customLayout = View.inflate(getContext(), R.layout.dialog_charge, null);
					builder.setTitle("Download");
 
					builder.setPositiveButton("Download", new DialogInterface.OnClickListener(){  // 버튼을 적절히 처리해주자.
					     @Override
					     public void onClick(DialogInterface dialog, int which) {
					    	 Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dravilia.takeluck"));
					    	 getContext().startActivity(intent);
					      }
						});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// cancel버튼 클릭할 때 처리 내용 추가
						}
					});
 
					builder.setView(customLayout);
					builder.create();
					builder.show();
					}
			}
			
			
            
        }

		// Every event is reported as handled, including those ignored during ROTATE.
		return true;
	}

	/**
	 * Speed is pixels per millisecond times 30, truncated, e.g. 600 px in 200 ms gives 90. A press
	 * and release in the same millisecond counts as 1 ms.
	 */
	public void calcSpeed() {
		double distance;
		long deltaT;

		// Distance is the straight line between the press and release points; for example, 360 px
		// across and 480 px down gives 600 px.
		distance = Math.sqrt(Math.pow(mUp_x - mDown_x, 2)
				+ Math.pow(mUp_y - mDown_y, 2));

		deltaT = Math.max(1, upTime - downTime);
		// The division is done in double and truncated only after the multiplication by 30.
		mCurrent_speed = (int) (distance / deltaT * 30);
	}
}
