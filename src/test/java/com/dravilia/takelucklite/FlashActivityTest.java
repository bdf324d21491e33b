/*
 * Plays the flash round in real time, because it runs on its own thread. The test polls every 20
 * ms and idles the main looper so that what the thread posts reaches the views. It checks the ad
 * view in the layout, the 3-2-1-0 countdown, the round's length, the penalty vibration, the torch
 * turned off and the replay button.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

	private static FlashActivity open() {
		return Robolectric.buildActivity(FlashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FlashActivity.class)).setup().get();
	}

	@Test
	public void roundRunsToThePenaltyWithTheAdsStandInInItsLayout() throws Exception {
		// The flash modes are set before the activity opens its camera, and params is read at the
		// end to check the torch is off.
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		shadowOf(params).setSupportedFlashModes("torch", "off");
		camera.release();
		FlashActivity flash = open();
		assertTrue(flash.findViewById(R.id.adView) instanceof AdView);

		Spinner spinner = flash.findViewById(R.id.spi_flash);
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = flash.findViewById(R.id.tv_flash);
		assertEquals("12`s", text.getText().toString());

		Button play = flash.findViewById(R.id.btn_flash_play);
		long start = System.nanoTime();
		play.performClick();
		// performClick must return in under a second, which shows the round does not block the
		// main thread.
		assertTrue("play waited for the round", System.nanoTime() - start < 1_000_000_000L);
		// the round runs on its own thread; the screen shows its countdown meanwhile
		List<String> shown = new ArrayList<>();
		// Polls until play is clickable again, adding a label only when it differs from the last
		// one kept, so the list holds each change in order.
		while (!play.isClickable()) {
			assertTrue("round still running", System.nanoTime() - start < 30_000_000_000L);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			String now = text.getText().toString();
			if (shown.isEmpty() || !now.equals(shown.get(shown.size() - 1)))
				shown.add(now);
		}
		long seconds = (System.nanoTime() - start) / 1_000_000_000L;
		// indexOfSubList requires 3, 2, 1 and 0 to appear one after another.
		assertTrue(shown.toString(), Collections.indexOfSubList(shown, List.of("3", "2", "1", "0")) >= 0);
		assertEquals(View.VISIBLE, text.getVisibility());
		// countdown 3 s, at least one torch turn of 4 s, the penalty within 12 s, the strobe
		assertTrue("round took " + seconds + " s", seconds >= 10 && seconds <= 25);
		Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
		assertEquals(550, shadowOf(vibrator).getMilliseconds());
		assertEquals("off", params.getFlashMode());
		assertEquals("12`s", text.getText().toString());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertTrue(play.isClickable());
		assertEquals(R.drawable.btn_replay, shadowOf(play.getBackground()).getCreatedFromResId());
	}

	@Test
	public void cameraWithoutAFlashUnitOpensTheScreen() {
		Camera camera = Camera.open();
		// Removes the flash-mode list before the activity opens its camera; the screen must still
		// come up with play clickable.
		camera.getParameters().remove("flash-mode-values");
		camera.release();
		assertTrue(open().findViewById(R.id.btn_flash_play).isClickable());
	}
}
