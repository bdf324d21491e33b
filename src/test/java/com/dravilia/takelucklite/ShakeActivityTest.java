/*
 * Drives the shake game with Robolectric's sensor manager and looper clock. setUp registers an
 * accelerometer before the activity is built, and tests feed readings through shake and move time
 * with idleFor. The first click on the button swaps the start screen (relative_shake) for the game
 * screen (relative_shake2). Each later click starts one player's turn of about ten seconds, and
 * readings counted in that turn raise tv_shake_count. After the last turn the phone vibrates and
 * the button shows the replay face; clicking it returns to the start screen.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dravilia.takelucklite.ShakeActivity")
public class ShakeActivityTest {
	private ShakeActivity a;
	private View button;
	private Sensor accelerometer;
	private ShadowSensorManager sensors;
	private ShadowVibrator vibrator;

	@Before
	public void setUp() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before buildActivity, so it is already registered when the activity
		// is created.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		a = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		button = a.findViewById(R.id.btn_shake);
		// This is the shadow of the activity's own vibrator, used to see whether the last turn
		// ended with a vibration.
		vibrator = shadowOf(a.getSystemService(Vibrator.class));
	}

	private void shake(float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int face() {
		// Gives the drawable resource that the button's background came from: btn_start while a
		// turn can be started, btn_replay after the last turn.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	/** Plays n turns without shaking; after each the button is back. */
	private void turns(int n) {
		for (int i = 0; i < n; i++) {
			assertEquals(R.drawable.btn_start, face());
			button.performClick();
			// 10500 ms covers a whole ten-second turn with room to spare, so each turn has ended
			// and the button is back before the next click.
			TestSupport.idleFor(10500);
			assertEquals(View.VISIBLE, button.getVisibility());
		}
	}

	private void choosePlayers(int position) {
		((Spinner) a.findViewById(R.id.spinner_shake)).setSelection(position);
		// idleFor(0) runs what the selection posted to the main looper, so its listener has acted
		// before the checks.
		TestSupport.idleFor(0);
	}

	@Test
	public void turnCountsShakesOverThresholdForTenSeconds() {
		button.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative_shake2).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.relative_shake).getVisibility());
		button.performClick();
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertEquals("1P", text(R.id.tv_shake_player));

		TestSupport.idleFor(200);
		// Trace: a zero reading, a strong one 50 ms later and a weaker one 150 ms after that leave
		// the count at 0. A strong reading 200 ms later counts and turns the background red.
		shake(0, 0, 0);
		TestSupport.idleFor(50);
		shake(30, 30, 30);
		TestSupport.idleFor(150);
		shake(10, 10, 10);
		assertEquals("0", text(R.id.tv_shake_count));
		TestSupport.idleFor(200);
		shake(30, 30, 30);
		assertEquals("1", text(R.id.tv_shake_count));
		assertEquals(R.drawable.bg_red,
				shadowOf(a.findViewById(R.id.img_background).getBackground()).getCreatedFromResId());
		// After 11000 ms the turn is over: the button is back, a reading of 90 no longer counts,
		// and with a turn still left the face is btn_start.
		TestSupport.idleFor(11000);
		assertEquals(View.VISIBLE, button.getVisibility());
		shake(90, 90, 90);
		assertEquals("1", text(R.id.tv_shake_count));
		assertEquals(R.drawable.btn_start, face());

		// With the default player choice this second turn is the last: still running at 9500 ms,
		// it has ended by 10500 ms with a vibration and the replay face.
		button.performClick();
		assertEquals("2P", text(R.id.tv_shake_player));
		TestSupport.idleFor(9500);
		assertEquals(View.INVISIBLE, button.getVisibility());
		TestSupport.idleFor(1000);
		assertTrue(vibrator.isVibrating());
		assertEquals(R.drawable.btn_replay, face());
		button.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative_shake).getVisibility());
		assertEquals(R.drawable.btn_start, face());
	}

	@Test
	public void playerChoiceSetsTurnsUpToThree() {
		choosePlayers(0);
		// This click only leaves the start screen; turns then clicks once to start the single turn
		// of choice 0.
		button.performClick();
		turns(1);
		assertEquals(R.drawable.btn_replay, face());
		button.performClick();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Position 5 opens a "Download" dialog and the spinner falls back to position 2, which
		// gives three turns.
		choosePlayers(5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download", shadowOf(dialog).getTitle().toString());
		assertEquals(2, ((Spinner) a.findViewById(R.id.spinner_shake)).getSelectedItemPosition());
		// As before, this click leaves the start screen, and turns starts each of the three turns.
		button.performClick();
		turns(3);
		assertEquals(R.drawable.btn_replay, face());
	}
}
