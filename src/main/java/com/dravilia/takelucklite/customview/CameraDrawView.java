/*
 * Draws a fixed viewfinder frame of four yellow corner brackets around the screen center, each
 * bracket an L of one horizontal and one vertical stroke. All geometry comes from the default
 * display size read once in the two-argument constructor, which is the constructor layout
 * inflation calls. That constructor must run before onDraw, because it is the only place the paint
 * and center values are set.
 */
package com.dravilia.takelucklite.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class CameraDrawView extends View {
	private Paint mPaint,mPaint2;
	private float width,height,centerX,centerY;
	public CameraDrawView(Context context) {
		super(context);
	}

	public CameraDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CameraDrawView(Context context, AttributeSet attrs){
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(Color.YELLOW);
		mPaint.setStrokeWidth(13);
		mPaint.setStrokeCap(Paint.Cap.ROUND); // 선이 끊어지는 부분 둥글게처리
		mPaint.setStrokeJoin(Paint.Join.ROUND); // 선이 교차되는 부분 둥글게처리
		mPaint.setAntiAlias(true);
		mPaint.getStyle();
		mPaint.setStyle(Paint.Style.STROKE);
		
		mPaint2 = new Paint();
		mPaint2.setColor(Color.GREEN);
		mPaint2.setStrokeWidth(13);
		mPaint2.setStrokeCap(Paint.Cap.ROUND); // 선이 끊어지는 부분 둥글게처리
		mPaint2.setStrokeJoin(Paint.Join.ROUND); // 선이 교차되는 부분 둥글게처리
		mPaint2.setAntiAlias(true);
		mPaint.getStyle();
		mPaint2.setStyle(Paint.Style.STROKE);
		
		
		WindowManager mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = mWm.getDefaultDisplay();
		width = dis.getWidth();
		height = dis.getHeight();
		
		// Centers are kept as floats, so halving an odd display size keeps the half pixel.
		centerX = width/2;
		centerY = height/2;
	}
	
	protected void onDraw(Canvas canvas) { 
		
	      // Top-left bracket, horizontal arm; on a 1080x1920 display centerX is 540 and centerY is
	      // 960, so this runs from (540-270-135, 960-480-192) = (135, 288) right to (540-180, 288)
	      // = (360, 288).
	      canvas.drawLine(centerX -centerX/2 - centerX/4 , centerY - (centerY/2 + centerY/5), centerX - centerX/3, centerY -(centerY/2 + centerY/5) , mPaint);
	      // Vertical arm from the same corner down to centerY - centerY/2, which is (135, 288) to
	      // (135, 480) in the 1080x1920 example.
	      canvas.drawLine(centerX -centerX/2 - centerX/4 , centerY - (centerY/2 + centerY/5), centerX -centerX/2 - centerX/4 , centerY - centerY/2 , mPaint);
	      // Mirror of the top-left bracket across centerX: corner at x = 540+270+135 = 945, arm
	      // back to 720 in the example.
	      canvas.drawLine(centerX + centerX/2 + centerX/4 , centerY - (centerY/2+ centerY/5), centerX + centerX/3, centerY -(centerY/2+ centerY/5) , mPaint);
	      canvas.drawLine(centerX + centerX/2 + centerX/4 , centerY - (centerY/2+ centerY/5), centerX + centerX/2 + centerX/4 , centerY - centerY/2 , mPaint);
	      // Bottom brackets mirror the top ones across centerY: the corner sits at y = 960+672 =
	      // 1632 and the vertical arm rises to 1440 in the example.
	      canvas.drawLine(centerX -centerX/2 -centerX/4 , centerY + (centerY/2 + centerY/5), centerX - centerX/3, centerY +(centerY/2 + centerY/5) , mPaint); 
	      canvas.drawLine(centerX -centerX/2 - centerX/4  , centerY + (centerY/2+ centerY/5), centerX -centerX/2 -centerX/4, centerY+ centerY/2 , mPaint);
	      canvas.drawLine(centerX + centerX/2 + centerX/4 , centerY + (centerY/2 + centerY/5), centerX + centerX/3, centerY +(centerY/2 + centerY/5) , mPaint);
	      canvas.drawLine(centerX + centerX/2 + centerX/4 , centerY + (centerY/2 + centerY/5), centerX + centerX/2 + centerX/4 , centerY + centerY/2, mPaint);
	      
	   }
}
