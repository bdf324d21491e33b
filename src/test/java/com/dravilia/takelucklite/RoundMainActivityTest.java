/*
 * Checks the round menu that launches the games. Each of the eight stones on the RoundSpinView,
 * tapped at the centre the view reports for it, must start the activity at the same index of
 * GAMES. start sets the camera feature on the application's package manager before building the
 * activity. Without that feature the stones at indexes 5 and 6 start nothing. Other tests drag the
 * ring round, open the penalty list from the menu and press back twice to end the process.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dravilia.takelucklite.customview.RoundSpinView;
import com.dravilia.takelucklite.db.PenaltyDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoundMainActivityTest {

	/**
	 * Index i holds the game expected from stone i, in the order assertStonesStartTheirGames taps
	 * them.
	 */
	private static final Class<?>[] GAMES = { SpinActivity.class, BottleActivity.class,
			BiteActivity.class, OnePointActivity.class, CenterPointActivity.class,
			CopyOfFlashActivity.class, CameraKissActivity.class, ShakeActivity.class };

	private RoundMainActivity activity;
	private RoundSpinView ring;

	private void start(boolean camera) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		activity = Robolectric.buildActivity(RoundMainActivity.class).setup().get();
		ring = activity.findViewById(R.id.rsv_test);
	}

	/** Taps at p and returns the activity class started, or null. */
	private String tapAt(PointF p) {
		TestSupport.tap(ring, p.x, p.y);
		// Each call takes the next started intent off the queue, so a tap that starts nothing
		// gives null even after earlier taps started games.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private void assertStonesStartTheirGames() {
		for (int i = 0; i < GAMES.length; i++)
			assertEquals("stone " + i, GAMES[i].getName(), tapAt(ring.getStoneCenter(i)));
	}

	@Test
	public void launcherStartsOnRoundMenu() throws Exception {
		Activity main = Launch.startLauncherActivity();
		RoundSpinView menu = main.findViewById(R.id.rsv_test);
		assertTrue(menu.isShown());
		// A nonzero size shows that the menu was laid out in the launched activity.
		assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
	}

	@Test
	public void tapOnStoneStartsItsGameAlsoAfterDrag() {
		start(true);
		assertStonesStartTheirGames();

		PointF old = ring.getStoneCenter(2);
		// The drag follows a circle around the view centre at the radius of stone 2: five
		// ACTION_MOVE steps of 4.5 degrees each, 22.5 degrees in all, then ACTION_UP at the last
		// point.
		float cx = ring.getWidth() / 2f, cy = ring.getHeight() / 2f;
		double r = Math.hypot(old.x - cx, old.y - cy), a0 = Math.atan2(old.y - cy, old.x - cx);
		TestSupport.touch(ring, MotionEvent.ACTION_DOWN, old.x, old.y);
		float x = old.x, y = old.y;
		for (int step = 1; step <= 5; step++) {
			double a = a0 + Math.toRadians(22.5 * step / 5);
			x = (float) (cx + r * Math.cos(a));
			y = (float) (cy + r * Math.sin(a));
			TestSupport.touch(ring, MotionEvent.ACTION_MOVE, x, y);
		}
		TestSupport.touch(ring, MotionEvent.ACTION_UP, x, y);
		// A drag must start no game when it is let go.
		assertNull("a drag is no tap", shadowOf(activity).getNextStartedActivity());

		// After the turn, stone 2's old centre starts nothing, while each stone tapped at its
		// newly reported centre still starts its game; the ring's centre starts nothing.
		assertNull(tapAt(old));
		assertStonesStartTheirGames();
		assertNull(tapAt(new PointF(ring.getWidth() / 2f, ring.getHeight() / 2f)));
	}

	@Test
	public void cameraGamesNeedCamera() {
		start(false);
		// Without the camera feature stones 5 and 6 start nothing, while stone 7 still starts its
		// game.
		assertNull(tapAt(ring.getStoneCenter(5)));
		assertNull(tapAt(ring.getStoneCenter(6)));
		assertEquals(ShakeActivity.class.getName(), tapAt(ring.getStoneCenter(7)));
	}

	@Test
	public void menuOpensPenaltyList() {
		start(true);
		shadowOf(activity).clickMenuItem(R.id.penalty_settings);
		assertEquals(PenaltyDb.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private void back() {
		// Only an ACTION_DOWN goes straight to onKeyDown, standing for one back press.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinTimeEndsApp() {
		start(true);
		// The pid is read before any press so that wasKilled can be checked for this process.
		int pid = android.os.Process.myPid();
		back();
		// A first press only shows this toast; a press 2600 ms later counts as a first press
		// again, but one 2400 ms after that ends the process, so the window lies between those two
		// gaps.
		assertEquals("Another press, apps are finished", ShadowToast.getTextOfLatestToast());
		TestSupport.idleFor(2600);
		back();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowProcess.wasKilled(pid));
		TestSupport.idleFor(2400);
		back();
		assertTrue(ShadowProcess.wasKilled(pid));
	}
}
