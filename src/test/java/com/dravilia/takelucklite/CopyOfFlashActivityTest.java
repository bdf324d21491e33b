/*
 * Runs the looper-driven torch round: the help on first visit, the countdown, the torch cycle, the
 * penalty and the player-count limit. setUp gives the camera parameters the torch and off flash
 * modes, and the tests read that same Parameters object's flash mode to follow the torch the
 * activity drives. helpSeen stores the first-visit flag so no help is launched. Time is moved on
 * with TestSupport.idleFor on the main looper clock.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravilia.takelucklite.utill.FlashHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CopyOfFlashActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private Camera.Parameters params;

	@Before
	public void setUp() {
		// The camera is opened only to reach its Parameters and is released at once; the
		// activity's camera then reports the flash modes set here.
		Camera camera = Camera.open();
		params = camera.getParameters();
		shadowOf(params).setSupportedFlashModes("torch", "off");
		camera.release();
	}

	private void helpSeen() {
		// commit() stores the flag at once, so the next activity built sees it.
		context.getSharedPreferences("first_activity", Context.MODE_PRIVATE).edit().putInt("first", 1).commit();
	}

	private String text(CopyOfFlashActivity a) {
		return ((TextView) a.findViewById(R.id.tv_flash2)).getText().toString();
	}

	@Test
	public void firstVisitOpensHelpWhoseResultKeepsTheGameStopped() {
		ActivityController<CopyOfFlashActivity> controller =
				Robolectric.buildActivity(CopyOfFlashActivity.class).setup();
		CopyOfFlashActivity flash = controller.get();
		// Help must be started for a result with request code 1, and its close button must finish
		// it with result code 1 and store first = 1.
		ShadowActivity.IntentForResult help = shadowOf(flash).getNextStartedActivityForResult();
		assertEquals(FlashHelp.class.getName(), help.intent.getComponent().getClassName());
		assertEquals(1, help.requestCode);

		FlashHelp helpScreen = Robolectric.buildActivity(FlashHelp.class, help.intent).setup().get();
		helpScreen.findViewById(R.id.btn_flash_help).performClick();
		assertTrue(helpScreen.isFinishing());
		assertEquals(1, shadowOf(helpScreen).getResultCode());
		assertEquals(1, context.getSharedPreferences("first_activity", Context.MODE_PRIVATE).getInt("first", 0));

		// The help result is delivered between pause and resume, as on a return from another
		// activity; five seconds later the label still reads 18`s, so no round has started.
		controller.pause();
		shadowOf(flash).receiveResult(help.intent, 1, null);
		controller.resume();
		TestSupport.idleFor(5000);
		assertEquals("18`s", text(flash));

		// With the flag stored, a second activity launches no help.
		CopyOfFlashActivity second = Robolectric.buildActivity(CopyOfFlashActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivityForResult());
	}

	@Test
	public void roundCountsDownFlashesToThePenaltyAndOffersReplay() {
		helpSeen();
		ActivityController<CopyOfFlashActivity> controller =
				Robolectric.buildActivity(CopyOfFlashActivity.class).setup();
		CopyOfFlashActivity flash = controller.get();
		Button play = flash.findViewById(R.id.btn_flash_play2);
		View spinner = flash.findViewById(R.id.spi_flash2);
		play.performClick();
		assertFalse(play.isClickable());
		assertEquals(View.GONE, spinner.getVisibility());
		// Each idle shows the current countdown number, and 1000 ms of looper time moves to the
		// next one.
		for (String count : new String[] { "3", "2", "1" }) {
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(count, text(flash));
			TestSupport.idleFor(1000);
		}
		// seconds since the torch first came on: on 4 s, off 2 s, until the vibration
		int t = 0;
		Vibrator vibrator = context.getSystemService(Vibrator.class);
		// Loops until the vibrator records a length. Here t%6<4 expects torch for t=0..3, off for
		// 4..5 and torch again from 6; the bound of 16 fails the test if the penalty has not come
		// by then.
		while (shadowOf(vibrator).getMilliseconds() == 0) {
			assertTrue("penalty past the last turn", t <= 16);
			assertEquals(t % 6 < 4 ? "torch" : "off", params.getFlashMode());
			TestSupport.idleFor(1000);
			t++;
		}
		assertEquals(550, shadowOf(vibrator).getMilliseconds());
		// Just after the vibration the play button is hidden. Four seconds later the torch is off
		// and the button is back as replay, with the spinner shown and the label reset to 18`s.
		assertEquals(View.INVISIBLE, play.getVisibility());
		TestSupport.idleFor(4000);
		assertEquals("off", params.getFlashMode());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertTrue(play.isClickable());
		assertEquals(R.drawable.btn_replay, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals("18`s", text(flash));

		// leaving and coming back after the round starts nothing
		controller.pause().resume();
		TestSupport.idleFor(5000);
		assertEquals("18`s", text(flash));
		assertEquals("off", params.getFlashMode());
		assertTrue(play.isClickable());
	}

	@Test
	public void cameraWithoutAFlashUnitStillPlaysTheRound() {
		helpSeen();
		// Removing the flash-mode list leaves the camera with no flash modes, yet the round must
		// still end with the 550 ms vibration within 30 s.
		params.remove("flash-mode-values");
		CopyOfFlashActivity flash = Robolectric.buildActivity(CopyOfFlashActivity.class).setup().get();
		Button play = flash.findViewById(R.id.btn_flash_play2);
		play.performClick();
		TestSupport.idleFor(30000);
		assertEquals(550, shadowOf(context.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(play.isClickable());
		assertEquals("18`s", text(flash));
	}

	@Test
	public void twoOrThreePlayersOnlyInTheLiteApp() {
		helpSeen();
		CopyOfFlashActivity flash = Robolectric.buildActivity(CopyOfFlashActivity.class).setup().get();
		Spinner spinner = flash.findViewById(R.id.spi_flash2);
		// Positions 0 and 1 must show 12`s and 18`s without opening any download dialog.
		String[] texts = { "12`s", "18`s" };
		for (int position = 0; position < 2; position++) {
			spinner.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(texts[position], text(flash));
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Moving from position 0 to 4 must open the Download dialog and set the spinner back to
		// position 1.
		spinner.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Download", shadowOf(dialog).getTitle().toString());
		assertEquals(1, spinner.getSelectedItemPosition());
		assertEquals("18`s", text(flash));
	}
}
