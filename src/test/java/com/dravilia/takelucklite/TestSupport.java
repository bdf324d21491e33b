package com.dravilia.takelucklite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Touches, frames and time for the screen tests. */
final class TestSupport {
	private TestSupport() {
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Draws the view frames times onto one canvas, as the screen would; returns that canvas. */
	static Canvas drawFrames(View view, int frames) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < frames; i++)
			view.draw(canvas);
		return canvas;
	}

	/** Moves the main looper's clock on by ms, running what falls due. */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Robolectric's description of what one frame of the view draws. */
	static String drawn(View view) {
		return shadowOf(drawFrames(view, 1)).getDescription();
	}

	/** The texts that one frame of the view draws, in order. */
	static List<String> texts(View view) {
		Canvas canvas = drawFrames(view, 1);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		return texts;
	}

	/** The first column of each row that the query gives. */
	static List<String> column(SQLiteOpenHelper helper, String sql) {
		List<String> rows = new ArrayList<>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext())
			rows.add(cursor.getString(0));
		cursor.close();
		return rows;
	}
}
