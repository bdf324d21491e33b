/*
 * Checks the spin wheel screen by drawing frames onto a canvas and reading the drawn texts.
 * Centre-aligned texts are the lines above the wheel; all others are the labels on it. A drag sets
 * the wheel turning, and each call to frame draws one more frame. When the wheel stops the phone
 * vibrates for 550 ms, and the lines show a "Player n => Player m" pairing and a penalty from
 * KissmeTable. The frame count follows drag pixels per millisecond times 30. The second test
 * empties most of the table to check what a player choice needing more penalties does.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import com.dravilia.takelucklite.db.PenaltyDb;
import com.dravilia.takelucklite.db.dbHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dravilia.takelucklite.customview")
public class SpinActivityTest {
	/**
	 * This helper opens the same database the activity reads, so rows deleted through it are gone
	 * when the activity starts.
	 */
	private final dbHelper helper = new dbHelper(RuntimeEnvironment.getApplication());

	private List<String> rows() {
		return TestSupport.column(helper, "SELECT VALUE1 FROM KissmeTable");
	}

	/** Texts of one frame: [0] the centred lines above the wheel, [1] the labels on the wheel. */
	private static List<List<String>> frame(View v) {
		// Every call draws the view once more; the spin test counts these calls as the wheel's
		// frames.
		ShadowLegacyCanvas c = (ShadowLegacyCanvas) shadowOf(TestSupport.drawFrames(v, 1));
		List<List<String>> texts = List.of(new ArrayList<>(), new ArrayList<>());
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			ShadowLegacyCanvas.TextHistoryEvent e = c.getDrawnTextEvent(i);
			// Centre alignment puts a text in [0]; any other alignment puts it in [1].
			texts.get(e.paint.getTextAlign() == Paint.Align.CENTER ? 0 : 1).add(e.text);
		}
		return texts;
	}

	@Test
	public void dragSpinsWheelUntilItStopsOnAPenalty() {
		SpinActivity a = Robolectric.buildActivity(SpinActivity.class).setup().get();
		View wheel = a.findViewById(R.id.spin);
		Vibrator vib = a.getSystemService(Vibrator.class);
		// Before any spin the lines above the wheel hold one text.
		assertEquals(1, frame(wheel).get(0).size());

		// Down at x 100, up at x 400 100 ms later: 300 px in 100 ms.
		TestSupport.touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
		TestSupport.idleFor(100);
		TestSupport.touch(wheel, MotionEvent.ACTION_UP, 400, 100);
		int frames = 0;
		while (!shadowOf(vib).isVibrating() && frames < 1000) {
			// No pairing arrow is drawn while the wheel still turns.
			assertFalse(String.join(",", frame(wheel).get(0)).contains("=>"));
			frames++;
		}
		// 300 / 100 * 30 in integer arithmetic is 90 frames before the vibration starts.
		assertEquals(300 / 100 * 30, frames);
		assertEquals(550, shadowOf(vib).getMilliseconds());

		frame(wheel);
		// The frame right after the stop is drawn and dropped; the next one shows two centred
		// lines, the pairing and a penalty that is also among the wheel labels.
		List<List<String>> shown = frame(wheel);
		assertEquals(2, shown.get(0).size());
		assertTrue(shown.get(0).get(0), shown.get(0).get(0).matches("Player [1-4] => Player [1-4]"));
		String penalty = shown.get(0).get(1);
		assertTrue(penalty, rows().contains(penalty));
		assertTrue(penalty, shown.get(1).contains(penalty));

		// a drag let go in the same millisecond counts as 1 ms: 5 px gives 150 frames
		TestSupport.idleFor(1000);
		TestSupport.touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
		TestSupport.touch(wheel, MotionEvent.ACTION_UP, 105, 100);
		for (frames = 0; !shadowOf(vib).isVibrating() && frames < 1000; frames++)
			frame(wheel);
		assertEquals(150, frames);
	}

	@Test
	public void tooFewPenaltiesForTheChoiceOpenThePenaltyList() {
		// Only rows with _id below 4 remain, and with the default choice the activity still starts
		// with no toast and does not finish.
		helper.getWritableDatabase().execSQL("DELETE FROM KissmeTable WHERE _id >= 4");
		SpinActivity a = Robolectric.buildActivity(SpinActivity.class).setup().get();
		assertFalse(a.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		((Spinner) a.findViewById(R.id.spi)).setSelection(3);
		TestSupport.idleFor(0);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(PenaltyDb.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
