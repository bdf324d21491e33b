/*
 * Loads a photo whose path comes from the hosting Activity's intent, then lets the user drag a
 * rectangular crop frame over it and write the framed region to a file. The constructor decodes
 * the photo at half resolution, rotates it to match its EXIF orientation and stretches it to the
 * screen size. The frame is held in sx/sy/ex/ey. On ACTION_DOWN, onTouchEvent decides whether the
 * touch grabs one or more edges (within DEP pixels) or the whole frame (well inside it).
 * ACTION_MOVE applies the drag and ACTION_UP clears the grab flags. save() cuts the current frame
 * out of the bitmap and writes it as JPEG.
 */
package com.dravilia.takelucklite.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravilia.takelucklite.R;
import com.dravilia.takelucklite.utill.BottleUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BottleCropView extends ImageView {

	private String outFilePath = BottleUtil.strFilePath; // 자른 사진파일 위치

	private static final String TAG = "사진 자르는 곳";
	/**
	 * DEP is both the half-width of the grab zone around each edge and the smallest gap the frame
	 * keeps between opposite edges.
	 */
	static int DEP = 30; // 터치 영역
	float sx, sy; // 시작 좌표(왼쪽위)
	float ex, ey; // 끝나는 좌표(오른쪽 아래)
	float oldx, dx = 0, oldy, dy = 0; // 이동할 때 끌기하기 위해
	/**
	 * bsx, bex, bsy and bey mark which edges follow the finger during a drag, and bMove marks a
	 * whole-frame drag; all start false because boolean fields default to false.
	 */
	boolean bsx, bsy, bex, bey, bMove = false;

	private float mWidth, mHeight; // 핸드폰 스크린 넓이,높이

	private Paint mPaint; // 사각형 그릴 페인트
	
	private Bitmap bitmap; // 병 이미지
	private Bitmap hBmp, wBmp; // 정사각형 조정 이미지

	public BottleCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 핸드폰 스크린 넓이,높이 가져오기
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  // getWindowManager().getDefaultDisplay() 대용
		Display display = manager.getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();
		// The frame starts over the middle three fifths of the screen; for example, on a 1080x1920
		// display it spans x 216 to 864 and y 384 to 1536.
		sx = mWidth / 5; // 정사각형 초기위치
		ex = mWidth * 4 / 5;
		sy = mHeight / 5;
		ey = mHeight * 4 / 5;

		mPaint = new Paint();
		mPaint.setColor(Color.MAGENTA);
		mPaint.setStrokeWidth(3);

		// 전달받은 사진 불러오기
		Intent i = ((Activity)context).getIntent();  // 부모 액티비티에서 전달
		// The view must be hosted by an Activity (see the cast) whose starting intent carries the
		// photo path under "bottle_img_path".
		String bottle_img_path = i.getExtras().getString("bottle_img_path");
		Log.e(TAG, "사진 경로 = " + bottle_img_path);
		BitmapFactory.Options resizeOpts = new BitmapFactory.Options();
		// inSampleSize 2 decodes at half the width and height, so a 4000x3000 photo becomes
		// 2000x1500, a quarter of the pixels.
		resizeOpts.inSampleSize = 2;

		try {
			bitmap = BitmapFactory.decodeFile(bottle_img_path, resizeOpts);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("ee", "이미지 불러오는 중 오류 발생" + ex);
		}

		// 불러온 사진 위치 재설정
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(bottle_img_path);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("ee", "불러온 이미지 재설정 중 오류 발생 = " + ex);
		}

		int exifOrientation = exif.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int exifDegree = exifOrientationToDegrees(exifOrientation);

		// 회전 및 리사이징 : 주의( 회전을 먼저 시켜야함 )
		bitmap = rotateBitmap(bitmap, exifDegree);

		// 사각형을 조절해 그리기 위해 필요한 이미지 불러오기
		hBmp = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_launcher);
		wBmp = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_launcher);
		
		// The photo is stretched to exactly the screen size, ignoring its aspect ratio, so that
		// the frame coordinates, which are clamped to screen ranges, index bitmap pixels directly
		// in save().
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) mWidth, (int) mHeight,
				false);
		
		Log.e(TAG, "bitmap.getWidth  = "+bitmap.getWidth()+", bitmap.getHeight = "+bitmap.getHeight());
	}

	// 이미지 회전값 계산
	public int exifOrientationToDegrees(int exifOrientation) {
		// Only the three pure rotation tags map to an angle; normal, undefined and mirrored
		// orientations all give 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	// 이미지 회전
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Log.e("ee", "bottle degrees = " + degrees);
		// A null bitmap passes straight through. Rotating about the centre with filtering yields a
		// bitmap sized to the rotated bounds, so 90 or 270 swaps width and height. When a new
		// bitmap is made, the one passed in is recycled, so callers must use only the returned
		// one. On OutOfMemoryError the unrotated input is returned.
		if (bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				Log.e("ee", "메모리 부족으로 인하여 원본을 반환합니다 = " + ex);
			}
		}
		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The photo is drawn at the view origin, then the four frame edges, then a handle icon on
		// each edge midpoint, shifted 19 px left and up from that midpoint.
		canvas.drawBitmap(bitmap, 0, 0, null);

		canvas.drawLine(sx, sy, ex, sy, mPaint);
		canvas.drawLine(ex, sy, ex, ey, mPaint);
		canvas.drawLine(sx, sy, sx, ey, mPaint);
		canvas.drawLine(sx, ey, ex, ey, mPaint);

		canvas.drawBitmap(hBmp, (ex + sx) / 2 - 19, sy - 19, null);
		canvas.drawBitmap(hBmp, (ex + sx) / 2 - 19, ey - 19, null);
		canvas.drawBitmap(wBmp, sx - 19, (ey + sy) / 2 - 19, null);
		canvas.drawBitmap(wBmp, ex - 19, (ey + sy) / 2 - 19, null);

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean eventProcessed = false;
		int x = (int) e.getX();
		int y = (int) e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			oldx = x;
			oldy = y;
			// The x and y checks are independent, so a touch near a corner grabs two edges at
			// once. In each axis the start edge is tested first, so it wins when both edges lie
			// within DEP of the touch.
			if (x > sx - DEP && x < sx + DEP)
				bsx = true;
			else if (x > ex - DEP && x < ex + DEP)
				bex = true;
			if (y > sy - DEP && y < sy + DEP)
				bsy = true;
			else if (y > ey - DEP && y < ey + DEP)
				bey = true;
			// A whole-frame drag starts only when no edge is grabbed and the touch is more than
			// DEP inside every edge; a touch in neither zone moves nothing.
			if (bsx == true || bex == true || bsy == true || bey == true)
				bMove = false;
			else {
				if (x > sx + DEP && x < ex - DEP && y > sy + DEP
						&& y < ey - DEP)
					bMove = true;
			}
			eventProcessed = true;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			if (bsx == true)
				sx = x;
			if (bex == true)
				ex = x;
			if (bsy == true)
				sy = y;
			if (bey == true)
				ey = y;
			// Edges are kept at least DEP apart and inside the bitmap, both pairs at once. When a
			// clamp applies, that event skips the move, the redraw and the oldx/oldy update.
			if (ex <= sx + DEP || ey <= sy + DEP) {
				// For example, with sx = 216, dragging ex to 230 fails the gap test (230 <= 246),
				// so ex becomes max(230, 246) = 246, capped at mWidth - 1.
				ex = Math.min(Math.max(ex, sx + DEP), mWidth - 1);
				ey = Math.min(Math.max(ey, sy + DEP), mHeight - 1);
				sx = Math.min(sx, ex - DEP);
				sy = Math.min(sy, ey - DEP);
			} else {
				// The frame shifts by the finger's change since the last event; for example,
				// moving from (500,800) to (520,790) gives dx = -20 and dy = 10, so the frame
				// moves 20 px right and 10 px up. Each edge is clamped on its own, so pushing
				// against a border squeezes the frame rather than stopping it.
				if (bMove == true) {
					dx = oldx - x;
					dy = oldy - y;
					sx -= dx;
					ex -= dx;
					sy -= dy;
					ey -= dy;
					if (sx <= 0)
						sx = 0;
					if (ex >= mWidth)
						ex = mWidth - 1;
					if (sy <= 0)
						sy = 0;
					if (ey >= mHeight)
						ey = mHeight - 1;
				}
				invalidate();
				oldx = x;
				oldy = y;
			}
			eventProcessed = true;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// Clearing every flag on release means the next ACTION_DOWN decides the grab from
			// scratch.
			bsx = bex = bsy = bey = bMove = false;
			eventProcessed = true;
		}
		return eventProcessed;
	}

	public void save() {
		// Frame coordinates are truncated to whole pixels; with the default frame on a 1080x1920
		// screen this cuts a 648x1152 region starting at (216,384).
		Bitmap tmp = Bitmap.createBitmap(bitmap, (int) sx, (int) sy,
				(int) (ex - sx), (int) (ey - sy));

		byte[] byteArray = bitmapToByteArray(tmp);

		// Any existing file at outFilePath is overwritten.
		File file = new File(outFilePath);
		Log.e("ee", "짤린 사진의 저장경로 = "+file.getAbsolutePath());
		// 스트림 닫기: the stream is closed even when the write fails.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(byteArray);

			fos.flush();
		} catch (Exception e) {
			// A write failure is reported to the user as a short toast and is not rethrown.
			Toast.makeText(getContext(),
					"파일 저장 중 에러 발생 : " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	// Bitmap을 바이트 배열로 변환해주는 함수
	public byte[] bitmapToByteArray(Bitmap bitmap) {

		// The whole JPEG is encoded in memory at quality 100 before any byte reaches the file.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		return byteArray;

	}
}
