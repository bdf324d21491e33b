package com.dravilia.takelucklite.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dravilia.takelucklite.R;

/**
 * A ring of stones evenly spaced around the view's centre, stone 0 at the top and the others
 * clockwise. A drag around the centre turns the whole ring, and a tap on a stone reports that
 * stone's index. The main menu shows one stone per game; subclasses give their own stones.
 */
public class RoundSpinView extends View {

	public interface onRoundSpinViewListener {
		void onSingleTapUp(int position);
	}

	private onRoundSpinViewListener mListener;
	// A null entry is a stone that is no longer shown and can't be tapped.
	protected Bitmap[] mStones;
	// How far the ring is turned, clockwise, in degrees.
	protected float mDegree = 0;
	protected int centerX, centerY, mRadius, mStoneSize;

	private float mDown_x, mDown_y, mLast_degree;
	private boolean isDrag;
	private int mTouchSlop;

	private Integer[] item_Ids = { R.drawable.stone_spin, R.drawable.stone_bottle,
			R.drawable.stone_bite, R.drawable.stone_onepoint, R.drawable.stone_center,
			R.drawable.stone_flash, R.drawable.stone_kiss, R.drawable.stone_shake };

	public RoundSpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		Bitmap[] stones = new Bitmap[item_Ids.length];
		for (int i = 0; i < item_Ids.length; i++) {
			stones[i] = BitmapFactory.decodeResource(getResources(), item_Ids[i]);
		}
		setStones(stones);
	}

	public void setOnRoundSpinViewListener(onRoundSpinViewListener listener) {
		mListener = listener;
	}

	protected void setStones(Bitmap[] stones) {
		mStones = stones;
		invalidate();
	}

	/**
	 * Stones take a quarter of the shorter side, smaller when more than eight share the ring.
	 */
	private void measureRing() {
		int min = Math.min(getWidth(), getHeight());
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		mStoneSize = Math.min(min / 4, min * 11 / (5 * Math.max(1, mStones.length)));
		mRadius = min / 2 - mStoneSize / 2;
	}

	public PointF getStoneCenter(int index) {
		measureRing();
		double rad = Math.toRadians(mDegree + index * 360.0 / mStones.length - 90);
		return new PointF((float) (centerX + mRadius * Math.cos(rad)),
				(float) (centerY + mRadius * Math.sin(rad)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < mStones.length; i++) {
			if (mStones[i] == null)
				continue;
			PointF c = getStoneCenter(i);
			float half = mStoneSize / 2f;
			canvas.drawBitmap(mStones[i], null,
					new RectF(c.x - half, c.y - half, c.x + half, c.y + half), null);
		}
	}

	// The finger's angle around the centre, in degrees.
	private float angleOf(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		measureRing();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDown_x = x;
			mDown_y = y;
			mLast_degree = angleOf(x, y);
			isDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(x - mDown_x, y - mDown_y) > mTouchSlop)
				isDrag = true;
			if (isDrag) {
				float angle = angleOf(x, y);
				float delta = angle - mLast_degree;
				// Crossing the atan2 seam jumps by 360; take the short way round.
				if (delta > 180)
					delta -= 360;
				else if (delta < -180)
					delta += 360;
				mDegree += delta;
				mLast_degree = angle;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDrag) {
				for (int i = 0; i < mStones.length; i++) {
					PointF c = getStoneCenter(i);
					if (mStones[i] != null && Math.hypot(x - c.x, y - c.y) <= mStoneSize / 2f) {
						onStoneTap(i);
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	protected void onStoneTap(int index) {
		if (mListener != null)
			mListener.onSingleTapUp(index);
	}
}
