/*
 * Shows one image centred in the view and reacts to a press with a delayed, random two-step
 * animation. A press schedules message 0 or 1 on mHandler for 1.5 s later; that message either
 * plays a sound and swaps in the second image, or vibrates and swaps in the third. It then
 * schedules message 2 for 0.7 s later, which restores the first image and allows presses again.
 * The chk_touch flag, shared between onTouchEvent and the handler, blocks new presses while a
 * reaction is pending. The draw centre comes from onWindowFocusChanged.
 */
package com.dravilia.takelucklite.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravilia.takelucklite.R;

import java.util.Random;

public class BiteView extends View {
	Context mContext;
	private Paint mPaint;
	private int width;
	private int height;
	private int view_width;
	private int view_height;
	private int centerX;
	private int centerY;
	private boolean chk_touch;
	
	private Bitmap mBit_img;
	
	private static MediaPlayer mp;

	private Integer[] item_Ids = { R.drawable.bite_common2, R.drawable.bite_chu,
			R.drawable.bite_bite };

	public BiteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BiteView(Context context) {
		super(context);
	}

	/**
	 * The context, paint and starting image are set only in this constructor, which is the one
	 * LayoutInflater calls for a view declared in XML; the other two constructors leave them
	 * unset.
	 */
	public BiteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		chk_touch = false;

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(10);
		mPaint.setTextSize(150);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display dis = manager.getDefaultDisplay();
		width = dis.getWidth();
		height = dis.getHeight();
		Log.e("ee", "height = " + height);
		centerX = width / 2;
		centerY = height / 2 - 200;
		mBit_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.bite_common2);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBit_img, view_width
				- (mBit_img.getWidth() / 2), view_height
				- (mBit_img.getHeight() / 2), mPaint);

		// Requesting another frame from inside onDraw keeps the view redrawing, which is how the
		// bitmap swaps made in mHandler reach the screen without their own invalidate.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Random generator = new Random();
		// nextInt(2) yields 0 or 1 with equal chance: 0 leads to message 0 (sound) and 1 leads to
		// message 1 (vibration), each delivered 1500 ms after the press.
		int ran = generator.nextInt(2);
		boolean chk_ran = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// chk_touch stays true from this press until message 2 clears it, about 2.2 s later
			// (1500 + 700 ms), so presses in that window are consumed but start nothing.
			if (!chk_touch) {
				chk_touch = true;

				if (ran == 0) {
					chk_ran = false;
				} else if (ran == 1) {
					chk_ran = true;
				}

				if (!chk_ran) {
					mHandler.sendEmptyMessageDelayed(0, 1500);
				} else {
					mHandler.sendEmptyMessageDelayed(1, 1500);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		return true;
	}

	/**
	 * Created without a Looper argument, this Handler runs on the thread that built the view, so
	 * the bitmap swaps happen on the UI thread. Codes 0 and 1 are the two reactions; code 2
	 * restores the resting image and re-arms touch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The previous reaction's player is done with; release it before the next.
				if (mp != null)
					mp.release();
				// mp is static, so a single player is shared by every BiteView instance.
				mp = MediaPlayer.create(getContext(), R.raw.sound_kiss);
                mp.start();
				mBit_img = BitmapFactory.decodeResource(getResources(),
						item_Ids[1]);
				mHandler.sendEmptyMessageDelayed(2, 700);
				break;
			case 1:
				Vibrator vibe = (Vibrator) mContext
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibe.vibrate(550);
				mBit_img = BitmapFactory.decodeResource(getResources(),
						item_Ids[2]);
				mHandler.sendEmptyMessageDelayed(2, 700);
				break;
			case 2:
				mBit_img = BitmapFactory.decodeResource(getResources(),
						item_Ids[0]);
				chk_touch = false;
				break;
			}
		}
	};

	/**
	 * Until the window first gains focus, both halves are 0, so onDraw centres the image on the
	 * view's top-left corner.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// 가로 크기, 세로 크기 넓이값의 반
		view_width = this.getWidth()/2;
		view_height = this.getHeight()/2;
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
