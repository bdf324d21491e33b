/*
 * Runs a press-and-hold game over a photo: setImg_bit scales the image to the display and places
 * five scoring points below its center, and it must be called before the first draw or touch
 * because both use the scaled bitmap. A press inside a band below center starts a timer and plays
 * the audio at record_path. Each move sample near a point raises the score. Releasing after at
 * least two seconds ends the game, which swaps the drawing to a score screen capped at 100. The
 * next press then cancels and finishes the hosting Activity.
 */
package com.dravilia.takelucklite.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravilia.takelucklite.R;

public class CameraKissView extends View {
	private Paint mPaint, mPaint2;
	private Bitmap img_bit, redround, resize_img_bit;
	private int width, height, centerX, centerY;
	private int kiss_point1X, kiss_point2X, kiss_point3X, kiss_point4X,
			kiss_point5X;
	private int kiss_point1Y, kiss_point2Y, kiss_point3Y, kiss_point4Y,
			kiss_point5Y;
	/**
	 * Starts at 20 and is rechecked on every ACTION_MOVE sample, so lingering near one point keeps
	 * adding to it.
	 */
	private int kiss_count;
	/**
	 * chk_touch marks that the current press began inside the target band, so only such presses
	 * are timed on release.
	 */
	private boolean chk_touch = false, gameover;
	private long mTime, downTime, upTime;
	/**
	 * Created on a valid press and released and set to null on release or cancel, so it is null
	 * between presses.
	 */
	MediaPlayer mp;
	private String record_path;

	public CameraKissView(Context context) {
		super(context);
	}

	public CameraKissView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gameover = false;
		redround = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_red_round3);

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(10);
		float myTextSize = getResources().getDimension(
				R.dimen.camerakissview_dp_text);
		mPaint.setTextSize(myTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);

		mPaint2 = new Paint();
		mPaint2.setColor(Color.WHITE);
		mPaint2.setStrokeCap(Paint.Cap.ROUND);
		mPaint2.setStrokeJoin(Paint.Join.ROUND);
		mPaint2.setStrokeWidth(30);
		float myTextSize2 = getResources().getDimension(
				R.dimen.camerakissview_point_dp_text);
		mPaint2.setTextSize(myTextSize2);
		mPaint2.setAntiAlias(true);
		mPaint2.setTextAlign(Paint.Align.CENTER);

		WindowManager mWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display dis = mWm.getDefaultDisplay();
		width = dis.getWidth();
		height = dis.getHeight();

		// Integer halves: a 1080x1920 display gives a center of (540, 960).
		centerX = width / 2;
		centerY = height / 2;

		kiss_count = 20;// 시작번호

	}

	public CameraKissView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getRecord_path() {
		return record_path;
	}

	public void setRecord_path(String record_path) {
		this.record_path = record_path;
	}

	public Bitmap getImg_bit() {
		return img_bit;
	}

	public void setImg_bit(Bitmap img_bit) {
		this.img_bit = img_bit;
		// The image is stretched to the full display, so the offsets below are fractions of the
		// display size; at 1080x1920 the points are (324,1344), (432,1440), (540,1344), (648,1440)
		// and (756,1344).
		resize_img_bit = Bitmap.createScaledBitmap(img_bit, width, height, true);
		kiss_point1X = centerX - resize_img_bit.getWidth() / 5;
		kiss_point1Y = centerY + resize_img_bit.getHeight() / 5;

		kiss_point2X = centerX - resize_img_bit.getWidth() / 10;
		kiss_point2Y = centerY + resize_img_bit.getHeight() / 4;

		kiss_point3X = centerX;
		kiss_point3Y = centerY + resize_img_bit.getHeight() / 5;

		kiss_point4X = centerX + resize_img_bit.getWidth() / 10;
		kiss_point4Y = centerY + resize_img_bit.getHeight() / 4;

		kiss_point5X = centerX + resize_img_bit.getWidth() / 5;
		kiss_point5Y = centerY + resize_img_bit.getHeight() / 5;
	}

	protected void onDraw(Canvas canvas) {

		if (!gameover) {
			// The scaled image matches the display, so centering it places it at (0, 0).
			canvas.drawBitmap(resize_img_bit, centerX
					- resize_img_bit.getWidth() / 2, centerY
					- resize_img_bit.getHeight() / 2, null);

		} else {

			// The clamp is written back into the field, so the stored score is capped too.
			if (kiss_count > 100) {
				kiss_count = 100;
			}

			canvas.drawBitmap(redround,
					centerX - redround.getWidth() / 2,
					centerY - (centerY - centerY / 12), mPaint);

			canvas.drawText("Your score", centerX, centerY - centerY / 2, mPaint);
			canvas.drawText("" + kiss_count, centerX, centerY - centerY / 5, mPaint2);
			canvas.drawText("Press anywhere", centerX, centerY + centerY / 4,
					mPaint);
			canvas.drawText("restart game", centerX, centerY + centerY / 2, mPaint);

		}
		// Requesting a redraw at the end of every draw keeps the view repainting continuously.
		invalidate();
	}

	public boolean onTouchEvent(MotionEvent event) {// 터치로 이벤트를 구현하기 위한 거

		int downX = (int) event.getX();
		int downY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (gameover == false) {
				// Target band at 1080x1920: x from 270 to 810 and y from 960+274 = 1234 to 960+640
				// = 1600.
				if (centerX - resize_img_bit.getWidth() / 4 <= downX
						&& downX <= centerX + resize_img_bit.getWidth() / 4
						&& centerY + resize_img_bit.getHeight() / 7 <= downY
						&& downY <= centerY + resize_img_bit.getHeight() / 3) {
					chk_touch = true;
					downTime = System.currentTimeMillis();
					playRecord(true);
				} else
					Toast.makeText(getContext(), "여기가 아니에요",
							Toast.LENGTH_SHORT).show();

			} else {
				((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
				((Activity) getContext()).finish();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (gameover == false) {
				// Each point scores inside a 21x21 pixel box, with 6 for the outer points, 4 for
				// the inner pair and 3 for the center.
				if (kiss_point1X - 10 <= downX
						&& downX <= kiss_point1X + 10) {
					if (kiss_point1Y - 10 <= downY
							&& downY <= kiss_point1Y + 10) {
						kiss_count = kiss_count + 6;
					}
				} // 첫번째 포인트

				if (kiss_point2X - 10 <= downX
						&& downX <= kiss_point2X + 10) {
					if (kiss_point2Y - 10 <= downY
							&& downY <= kiss_point2Y + 10) {
						kiss_count = kiss_count + 4;
					}
				} // 2번째포인트

				if (kiss_point3X - 10 <= downX
						&& downX <= kiss_point3X + 10) {
					if (kiss_point3Y - 10 <= downY
							&& downY <= kiss_point3Y + 10) {
						kiss_count = kiss_count + 3;
					}
				} // 3번째 포인트

				if (kiss_point4X - 10 <= downX
						&& downX <= kiss_point4X + 10) {
					if (kiss_point4Y - 10 <= downY
							&& downY <= kiss_point4Y + 10) {
						kiss_count = kiss_count + 4;
					}
				} // 4번째 포인트

				if (kiss_point5X - 10 <= downX
						&& downX <= kiss_point5X + 10) {
					if (kiss_point5Y - 10 <= downY
							&& downY <= kiss_point5Y + 10) {
						kiss_count = kiss_count + 6;
					}
				}// 5번.
			}

			break;
		case MotionEvent.ACTION_UP:
			if (gameover == false) {
				// Playback stops on every release, even for a press outside the band, where the
				// player is already null and nothing happens.
				playRecord(false);
				upTime = System.currentTimeMillis();
				if (chk_touch == true) {
					mTime = upTime - downTime;
					Log.e("ee", "mTime = " + mTime);
					// Holds of 2000 ms or longer end the game; a shorter hold keeps the score and
					// allows another try.
					if (mTime >= 2000) {
						chk_touch = false;
						gameover = true;

					} else {
						Toast.makeText(getContext(), "너무 짧아요 ! 이건 뽀뽀에요 !",
								Toast.LENGTH_SHORT).show();
						chk_touch = false;
					}
				}

			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A press taken away from the view stops its player as a release does.
			playRecord(false);
			// Clearing the flag keeps a later release from timing a press that was taken away.
			chk_touch = false;
			break;
		}

		return true;

	}

	/**
	 * The parameter shadows the field of the same name. A null record_path does nothing.
	 * MediaPlayer.create returns null when the URI cannot be played, so start is guarded.
	 */
	public void playRecord(boolean chk_touch) {
		Log.e("ee", "record_path = " + record_path);
		if (record_path != null) {
			if (chk_touch == true) {
				Uri record_uri = Uri.parse(record_path);
				mp = MediaPlayer.create(getContext(), record_uri);
				if (mp != null) {
					mp.start();
				}

			} else if (mp != null) {
				// stop the player started on touch down
				mp.pause();
				// Stop, reset, then release frees the player's resources, and clearing the field
				// afterwards keeps this released player from being used again.
				mp.stop();
				mp.reset();
				mp.release();
				mp = null;

			}

		}
	}

}
