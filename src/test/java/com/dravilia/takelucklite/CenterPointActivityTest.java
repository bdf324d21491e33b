/*
 * Plays the centre-point game. After the start button shows the view, each tap places the next
 * player's stone. The last tap labels the stone farthest from the view's centre as the penalty and
 * vibrates for 550 ms. play() taps at offsets from the centre, and TestSupport.texts reads the
 * labels back in tap order.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.View;
import android.widget.Spinner;

import com.dravilia.takelucklite.customview.CenterPointView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CenterPointActivityTest {
	private CenterPointActivity activity;
	private CenterPointView view;
	private Vibrator vibrator;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CenterPointActivity.class).setup().get();
		view = activity.findViewById(R.id.centerpointview);
		vibrator = activity.getSystemService(Vibrator.class);
		// Pressing start must show the game view and hide the start button itself.
		activity.findViewById(R.id.btn_centerpoint).performClick();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_centerpoint).getVisibility());
	}

	private List<String> labels() {
		return TestSupport.texts(view);
	}

	/** Taps once a player at these offsets from the view's centre; the last tap must end the round. */
	private void play(float... offsets) {
		// Lets 600 ms of looper time pass before the first tap; every tap except the last must
		// leave the vibrator idle.
		TestSupport.idleFor(600);
		for (int i = 0; i < offsets.length; i += 2) {
			assertFalse(shadowOf(vibrator).isVibrating());
			TestSupport.tap(view, view.getWidth() / 2f + offsets[i], view.getHeight() / 2f + offsets[i + 1]);
		}
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(550, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void farthestStoneIsNamedAndNextTapStartsNewRound() {
		// The distances are 10, 50, about 224 and about 141 px, so the third player is farthest
		// and gets the penalty.
		play(10, 0, 0, -50, -200, 100, 100, 100);
		assertEquals(List.of("1P", "2P", "3P penalty", "4P"), labels());

		// A tap after the round only clears the labels; it places no stone.
		TestSupport.tap(view, 5, 5);
		assertEquals(List.of(), labels());
		// The distances are 300, 40, 60 and 100 px, so player 1 is farthest this time.
		play(300, 0, 0, 40, -60, 0, 0, -100);
		assertEquals(List.of("1P penalty", "2P", "3P", "4P"), labels());
	}

	@Test
	public void newCountStartsFreshRound() {
		// A single corner tap gives a lone "1P". Spinner position 0 clears it, and that count ends
		// after two taps at distances of about 28 and 250 px.
		TestSupport.tap(view, 0, 0);
		assertEquals(List.of("1P"), labels());
		((Spinner) activity.findViewById(R.id.spinner_centerpoint)).setSelection(0);
		TestSupport.idleFor(0);
		assertEquals(List.of(), labels());
		play(-20, 20, 0, 250);
		assertEquals(List.of("1P", "2P penalty"), labels());
	}
}
