package com.dravilia.takelucklite.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravilia.takelucklite.R;

import java.util.ArrayList;

/**
 * Center point game: each player in turn taps once, dropping a numbered stone where the finger
 * lands. When the last stone is down, the stone farthest from the centre point is the penalty
 * player. The next tap clears the stones for a new round.
 */
public class CenterPointView extends View {
	private Paint mPaint, mPaint2;
	private Bitmap mStone;
	private int STONE_COUNT;
	private ArrayList<PointF> stones;
	// Index of the farthest stone once every stone is down, -1 before.
	private int penalty_player = -1;

	public CenterPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStone = BitmapFactory.decodeResource(getResources(), R.drawable.centerpoint_stone);
		stones = new ArrayList<PointF>();
		STONE_COUNT = 4;

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(getResources().getDimension(R.dimen.bottle_dp_text));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAntiAlias(true);

		mPaint2 = new Paint();
		mPaint2.setColor(Color.RED);
		mPaint2.setStrokeWidth(8);
		mPaint2.setStyle(Paint.Style.STROKE);
		mPaint2.setAntiAlias(true);
	}

	/**
	 * Position p of spi_item means p + 2 players. Every call starts a fresh round.
	 */
	public void setSTONE_COUNT(int position) {
		STONE_COUNT = position + 2;
		stones.clear();
		penalty_player = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		float half = Math.min(getWidth(), getHeight()) / 16f;

		// The centre point
		canvas.drawLine(centerX - 20, centerY, centerX + 20, centerY, mPaint2);
		canvas.drawLine(centerX, centerY - 20, centerX, centerY + 20, mPaint2);

		for (int i = 0; i < stones.size(); i++) {
			PointF p = stones.get(i);
			canvas.drawBitmap(mStone, null, new RectF(p.x - half, p.y - half, p.x + half, p.y + half), null);
			if (i == penalty_player) {
				canvas.drawCircle(p.x, p.y, half + 8, mPaint2);
				canvas.drawText((i + 1) + "P penalty", p.x, p.y - half - 12, mPaint);
			} else {
				canvas.drawText((i + 1) + "P", p.x, p.y - half - 12, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (penalty_player >= 0) {
				stones.clear();
				penalty_player = -1;
			} else {
				stones.add(new PointF(event.getX(), event.getY()));
				if (stones.size() == STONE_COUNT) {
					double farthest = -1;
					for (int i = 0; i < stones.size(); i++) {
						double d = Math.hypot(stones.get(i).x - getWidth() / 2f, stones.get(i).y - getHeight() / 2f);
						if (d > farthest) {
							farthest = d;
							penalty_player = i;
						}
					}
					Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
					vibe.vibrate(550);
				}
			}
			invalidate();
		}
		return true;
	}
}
