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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

	@Test
	public void roundRunsToThePenaltyWithTheAdsStandInInItsLayout() {
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		shadowOf(params).setSupportedFlashModes("torch", "off");
		camera.release();
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FlashActivity.class)).setup().get();
		assertTrue(flash.findViewById(R.id.adView) instanceof AdView);

		Spinner spinner = flash.findViewById(R.id.spi_flash);
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = flash.findViewById(R.id.tv_flash);
		assertEquals("12`s", text.getText().toString());

		Button play = flash.findViewById(R.id.btn_flash_play);
		long start = System.nanoTime();
		play.performClick();
		long seconds = (System.nanoTime() - start) / 1_000_000_000L;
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
}
