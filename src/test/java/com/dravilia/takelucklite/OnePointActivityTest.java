/*
 * Plays the one-point game. Pressing start shows a ring of stones, and tapping a safe stone
 * removes it. Tapping the one point ends the game with the penalty text, a 550 ms vibration and a
 * Restart button. stonesDrawn counts the stone drawable's name in the drawing log, and tapStone
 * aims at each stone's reported centre.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Vibrator;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravilia.takelucklite.customview.OnePointView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnePointActivityTest {
	private static final String PENALTY = "You are penalty player";
	private OnePointActivity activity;
	private OnePointView view;
	private Vibrator vibrator;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(OnePointActivity.class).setup().get();
		view = activity.findViewById(R.id.onepointview);
		vibrator = activity.getSystemService(Vibrator.class);
		// Every test begins with the ring already started.
		activity.findViewById(R.id.btn_onepoint).performClick();
	}

	private int stonesDrawn() {
		// A limit of -1 keeps trailing empty parts, so n matches always give n+1 parts, even when
		// the log ends with the name.
		return TestSupport.drawn(view).split("onepoint_stone", -1).length - 1;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void tapStone(int i) {
		PointF c = view.getStoneCenter(i);
		TestSupport.tap(view, c.x, c.y);
	}

	@Test
	public void startShowsTheRing() {
		assertEquals(View.VISIBLE, view.getVisibility());
		for (int id : new int[] { R.id.img_onepoint_redround, R.id.tv_onepoint,
				R.id.spinner_onepoint, R.id.btn_onepoint })
			assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		// Four stones is the count this screen starts with.
		assertEquals(4, stonesDrawn());
	}

	@Test
	public void safeStonesDisappearUntilTheOnePointEndsTheGame() {
		// A tap at the view's centre hits no stone and leaves all four.
		TestSupport.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		assertEquals(4, stonesDrawn());
		int i = 0;
		// Stones are tapped in order until the penalty text shows. A safe stone drops the count to
		// 3-i, and a second tap on the same spot removes nothing more.
		for (; i < 4; i++) {
			tapStone(i);
			if (PENALTY.equals(text(R.id.tv_onepoint)))
				break;
			assertFalse(shadowOf(vibrator).isVibrating());
			assertEquals(3 - i, stonesDrawn());
			tapStone(i);
			assertEquals(3 - i, stonesDrawn());
			assertEquals(View.VISIBLE, view.getVisibility());
		}
		// One of the four stones must have been the one point.
		assertTrue("no stone was the one point", i < 4);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(550, shadowOf(vibrator).getMilliseconds());
		assertEquals("Restart", text(R.id.btn_onepoint));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_onepoint).getVisibility());
		assertEquals(View.INVISIBLE, view.getVisibility());
	}

	@Test
	public void newCountStartsFreshRound() {
		Spinner spinner = activity.findViewById(R.id.spinner_onepoint);
		int p = 0;
		// Alternates positions 5 and 6 (7 and 8 stones) while tapping stone 0 leaves the count
		// unchanged. Once the count drops, the round is under way, and position 0 must still give
		// a fresh ring of two stones.
		do {
			p = p == 5 ? 6 : 5;
			spinner.setSelection(p);
			TestSupport.idleFor(0);
			assertEquals(p + 2, stonesDrawn());
			tapStone(0);
		} while (stonesDrawn() == p + 2);
		spinner.setSelection(0);
		TestSupport.idleFor(0);
		assertEquals(2, stonesDrawn());
	}
}
