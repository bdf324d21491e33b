/*
 * Robolectric checks of the img_banner view on game and menu screens. Served images show and
 * alternate every two seconds. A failed load hides the banner on a game screen but leaves main_dog
 * showing on the menu, and a later good load brings it back. A tap stops the loop and opens a
 * market page. Every AsyncTask sent through the paused shadow executor is counted, so the tap
 * check can prove that no further load starts.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import banner.BannerServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	private final AtomicInteger loads = new AtomicInteger();
	private HttpServer server;
	private Activity activity;
	private ImageView banner;

	@Before
	public void countLoads() {
		// Each task is counted and then run on the real pool, so its result comes back through the
		// main looper that await idles.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			loads.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		});
	}

	@After
	public void stopServer() {
		// server stays null when a test opened its screen with serving false and never started
		// one.
		if (server != null)
			server.stop(0);
	}

	/**
	 * With serving true, the stub server for stubs/banner listens on the port named by the
	 * http.proxyPort system property before the screen is built, so the first load succeeds;
	 * without it the first load fails.
	 */
	private void open(Class<? extends Activity> screen, boolean serving) throws Exception {
		if (serving)
			server = BannerServer.start(Integer.getInteger("http.proxyPort"), Paths.get("stubs/banner"));
		activity = Robolectric.buildActivity(screen).setup().get();
		banner = activity.findViewById(R.id.img_banner);
	}

	/**
	 * The shown bitmap's width tells the served images apart (300 and then 320); 0 means nothing
	 * is shown.
	 */
	private int shownWidth() {
		BitmapDrawable d = (BitmapDrawable) banner.getDrawable();
		Bitmap b = d == null ? null : d.getBitmap();
		return b == null ? 0 : b.getWidth();
	}

	/**
	 * Polls every 20 ms for up to 5 s and idles the main looper on each pass so that posted
	 * results get delivered; it fails with "timed out".
	 */
	private void await(BooleanSupplier state) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !state.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void servedBannersAlternateEveryTwoSeconds() throws Exception {
		open(SpinActivity.class, true);
		await(() -> shownWidth() == 300);
		TestSupport.idleFor(2000);
		await(() -> shownWidth() == 320);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void failedLoadHidesGameBannerAndShowsDogOnMenu() throws Exception {
		open(SpinActivity.class, false);
		await(() -> banner.getVisibility() == View.GONE);

		open(RoundMainActivity.class, false);
		// Sizes are compared because the shown bitmap is a separate object from this decoded one.
		Bitmap dog = BitmapFactory.decodeResource(banner.getResources(), R.drawable.main_dog);
		await(() -> shownWidth() > 0);
		Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		assertEquals(dog.getWidth(), shown.getWidth());
		assertEquals(dog.getHeight(), shown.getHeight());
	}

	@Test
	public void bannerHiddenByAFailedLoadShowsAgainWithTheNextGoodOne() throws Exception {
		open(BiteActivity.class, false);
		await(() -> banner.getVisibility() == View.GONE);
		// The server starts only after the failure, so the load two seconds later is the one that
		// must show the banner again.
		server = BannerServer.start(Integer.getInteger("http.proxyPort"), Paths.get("stubs/banner"));
		TestSupport.idleFor(2000);
		await(() -> banner.getVisibility() == View.VISIBLE && shownWidth() > 0);
	}

	@Test
	public void tapOnBannerStopsLoop() throws Exception {
		open(SpinActivity.class, true);
		await(() -> shownWidth() == 300);
		// Count taken once the first banner is up; after the tap and 2000 ms it must not have
		// grown.
		int before = loads.get();
		banner.performClick();
		TestSupport.idleFor(2000);
		assertEquals(before, loads.get());
		assertEquals("market://details?id=com.uzone.fugwac",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
