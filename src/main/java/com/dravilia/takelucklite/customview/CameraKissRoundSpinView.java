package com.dravilia.takelucklite.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dravilia.takelucklite.CameraKissActivity;
import com.dravilia.takelucklite.R;

import java.util.ArrayList;

/**
 * The round of player stones of the camera kiss game: each stone shows the player's photo, or
 * camera_shadow until one is set. onClickSpin turns the ring and picks the stone that stops under
 * the marker at the top of the ring.
 */
public class CameraKissRoundSpinView extends RoundSpinView {
	private Bitmap mShadow;
	private Paint mPaint;
	// Degrees still to turn; taps are ignored while it is above 0.
	private int mSpin_degree = 0;

	public CameraKissRoundSpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShadow = BitmapFactory.decodeResource(getResources(), R.drawable.camera_shadow);
		setStones(new Bitmap[] { mShadow, mShadow });

		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
	}

	/**
	 * Shows position + 2 stones, stone i with the photo at paths.get(i) where one is set.
	 */
	public void selectSpinner(int position, ArrayList<String> paths) {
		Bitmap[] stones = new Bitmap[position + 2];
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		for (int i = 0; i < stones.length; i++) {
			String path = i < paths.size() ? paths.get(i) : null;
			stones[i] = path == null ? null : BitmapFactory.decodeFile(path, opts);
			if (stones[i] == null)
				stones[i] = mShadow;
		}
		setStones(stones);
	}

	public void setChangestone(Bitmap bitmap, int index) {
		if (bitmap != null && index >= 0 && index < mStones.length) {
			mStones[index] = bitmap;
			invalidate();
		}
	}

	/**
	 * Turns the ring by degrees in all, a frame at a time, slowing to a stop.
	 */
	public void onClickSpin(int degrees) {
		mSpin_degree = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSpin_degree > 0) {
			int step = mSpin_degree / 30 + 1;
			mSpin_degree -= step;
			mDegree += step;
			if (mSpin_degree == 0)
				pickStone();
		}
		super.onDraw(canvas);

		// The marker above the top of the ring
		float top = centerY - mRadius - mStoneSize / 2f;
		Path marker = new Path();
		marker.moveTo(centerX - 20, top - 30);
		marker.lineTo(centerX + 20, top - 30);
		marker.lineTo(centerX, top);
		marker.close();
		canvas.drawPath(marker, mPaint);

		if (mSpin_degree > 0)
			invalidate();
	}

	// The stone whose place on the ring is nearest the top.
	private void pickStone() {
		float turned = ((-mDegree % 360) + 360) % 360;
		int index = Math.round(turned * mStones.length / 360) % mStones.length;

		Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibe.vibrate(550);
		((CameraKissActivity) getContext()).goKiss(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSpin_degree > 0)
			return true;
		return super.onTouchEvent(event);
	}
}
