/*
 * Drives the photo-roulette screen and its kiss screen through Robolectric on a phone-sized
 * display. Most tests go through start(), which stores the help flag so that no help activity is
 * launched. They then tap a stone on the ring view, choose camera or recording in the dialog that
 * opens, and feed results back with receiveResult. takePicture runs the whole camera round trip
 * and returns the saved file's path. The kiss-screen tests work out the scoring zone from the
 * display size in zone() and send touches through TestSupport.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Spinner;

import com.dravilia.takelucklite.customview.CameraKissRoundSpinView;
import com.dravilia.takelucklite.utill.CameraHelp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraKissActivityTest {
	/**
	 * The application context shares SharedPreferences with every activity built in a test, so a
	 * flag written here is the one those activities see.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before each test, so every activity built afterwards finds a camera reported by the
		// package manager.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/**
	 * Uses commit() rather than apply() so that camerahelp_int = 1 is stored before setup() builds
	 * the activity; helpShowsUntilClosedOnce shows that without this flag a CameraHelp activity is
	 * started first.
	 */
	private CameraKissActivity start() {
		context.getSharedPreferences("camerahelp", Context.MODE_PRIVATE).edit().putInt("camerahelp_int", 1).commit();
		return Robolectric.buildActivity(CameraKissActivity.class).setup().get();
	}

	private static CameraKissRoundSpinView ring(Activity a) {
		return a.findViewById(R.id.camerakissroundspinview);
	}

	/** The ring's bitmaps as drawn, one line a stone from stone 0. */
	private static String[] drawnStones(Activity a) {
		// TestSupport.drawn gives a text log of the view's draw calls with one event per line;
		// only the bitmap lines are kept, so other draw calls do not count as stones.
		String[] lines = TestSupport.drawn(ring(a)).split("\n");
		return java.util.Arrays.stream(lines).filter(l -> l.startsWith("Bitmap for")).toArray(String[]::new);
	}

	/**
	 * Builds a 120x160 solid green JPEG in memory with ImageIO, so the picture callback gets real
	 * bytes that can be decoded.
	 */
	private static byte[] jpeg() throws Exception {
		BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 120, 160);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** Taps stone k, picks camera in the dialog, takes a picture and hands it back; returns its path. */
	private String takePicture(CameraKissActivity kiss, int k) throws Exception {
		// Aims at the stone centre the ring itself reports, so the hit test lands on stone k
		// whatever the screen size.
		PointF c = ring(kiss).getStoneCenter(k);
		TestSupport.tap(ring(kiss), c.x, c.y);
		// The latest dialog is the chooser opened by the tap; its camera entry must start
		// CameraActivity for a result, which the next line takes.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera).performClick();
		IntentForResult request = shadowOf(kiss).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());

		// The request intent is passed on unchanged, so CameraActivity gets whatever extras the
		// ring screen put in it.
		CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
		// The shadow SurfaceView creates no surface by itself, so each registered callback is sent
		// surfaceCreated by hand; the preview check below depends on this.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(shot.mCameraView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		Camera camera = shot.mCameraView.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());
		// The shadow camera runs no focus of its own, so a successful autofocus is fired by hand
		// after the shutter click.
		shot.findViewById(R.id.btn_shutter).performClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// the host's camera gave an empty picture; hand over one as a camera would
		shot.mPicture.onPictureTaken(jpeg(), camera);
		// The activity must finish with result code 1, not RESULT_OK (-1), and the ring screen is
		// fed that same 1 below.
		assertTrue(shot.isFinishing());
		assertEquals(1, shadowOf(shot).getResultCode());
		// Destroying the surface by hand mirrors the creation above; the release check that
		// follows relies on it.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());

		// The result data is the saved file's path; receiveResult hands it to the ring screen as
		// onActivityResult would be called.
		Intent result = shadowOf(shot).getResultIntent();
		shadowOf(kiss).receiveResult(request.intent, 1, result);
		return result.getData().toString();
	}

	@Test
	public void helpShowsUntilClosedOnce() {
		// Built directly rather than through start(), so camerahelp_int is still unset and a
		// CameraHelp launch is expected.
		Activity kiss = Robolectric.buildActivity(CameraKissActivity.class).setup().get();
		Intent help = shadowOf(kiss).getNextStartedActivity();
		assertEquals(CameraHelp.class.getName(), help.getComponent().getClassName());
		CameraHelp helpScreen = Robolectric.buildActivity(CameraHelp.class, help).setup().get();
		helpScreen.findViewById(R.id.btn_camera_help).performClick();
		assertTrue(helpScreen.isFinishing());
		assertEquals(1, context.getSharedPreferences("camerahelp", Context.MODE_PRIVATE).getInt("camerahelp_int", 0));

		// The button click stored 1, so a fresh activity starts nothing and getNextStartedActivity
		// returns null.
		Activity again = Robolectric.buildActivity(CameraKissActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void pictureFromTheCameraLandsOnTheTappedStone() throws Exception {
		CameraKissActivity kiss = start();
		// Stone 1 of three; the loop below requires that only index 1 draws a bitmap from "file:"
		// plus this path.
		String path = takePicture(kiss, 1);
		// CameraActivity wrote the JPEG to disk; a length over 100 bytes rules out an empty file.
		assertTrue(new File(path).length() > 100);
		String[] stones = drawnStones(kiss);
		// Three stones is the same count that spinner position 1 gives in
		// twoOrThreePlayersOnlyInTheLiteApp.
		assertEquals(3, stones.length);
		for (int i = 0; i < 3; i++)
			assertEquals(stones[i], i == 1, stones[i].contains("file:" + path));
	}

	@Test
	public void pictureThatCannotBeReadKeepsTheGame() {
		CameraKissActivity kiss = start();
		PointF c = ring(kiss).getStoneCenter(0);
		TestSupport.tap(ring(kiss), c.x, c.y);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera).performClick();
		IntentForResult request = shadowOf(kiss).getNextStartedActivityForResult();
		shadowOf(kiss).receiveResult(request.intent, 1,
				new Intent().setData(Uri.parse(new File(context.getCacheDir(), "gone.jpg").getPath())));
		assertFalse(kiss.isFinishing());
		assertEquals(3, drawnStones(kiss).length);
	}

	@Test
	public void recordingIsKeptForTheStoneAndReleasedWithTheScreen() {
		context.getSharedPreferences("camerahelp", Context.MODE_PRIVATE).edit().putInt("camerahelp_int", 1).commit();
		ActivityController<CameraKissActivity> controller =
				Robolectric.buildActivity(CameraKissActivity.class).setup();
		CameraKissActivity kiss = controller.get();
		PointF c = ring(kiss).getStoneCenter(1);
		TestSupport.tap(ring(kiss), c.x, c.y);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_record).performClick();
		// The recorder is read from the private field mr by reflection, and it must already be
		// recording after the dialog click.
		MediaRecorder recorder = ReflectionHelpers.getField(kiss, "mr");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// goKiss(1) is called directly, without a spin; the activity it starts carries the
		// recording path under record_path, which must end in .mp4.
		kiss.goKiss(1);
		String path = shadowOf(kiss).getNextStartedActivityForResult().intent.getStringExtra("record_path");
		assertTrue(path, path.endsWith(".mp4"));

		// Pausing, stopping and destroying the screen must leave the same recorder released.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void spinPicksTheStoneUnderTheMarkerAndOpensItsKiss() throws Exception {
		CameraKissActivity kiss = start();
		// The photo goes on stone 2, and the spin below must end on it, as the bit_path check
		// shows.
		String path = takePicture(kiss, 2);
		// Keeps the current dialog so that a tap during the spin can be shown not to open a new
		// one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		CameraKissRoundSpinView view = ring(kiss);
		view.onClickSpin(9120);
		// After only ten frames the ring is still turning; a tap on stone 0 then opens no dialog
		// and starts no activity.
		TestSupport.drawFrames(view, 10);
		PointF c = view.getStoneCenter(0);
		TestSupport.tap(view, c.x, c.y);
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(kiss).getNextStartedActivityForResult());

		// Another 300 frames let the spin finish; the screen then starts CameraKissViewActivity
		// with stone 2's photo as bit_path and vibrates for 550 ms.
		TestSupport.drawFrames(view, 300);
		IntentForResult go = shadowOf(kiss).getNextStartedActivityForResult();
		assertEquals(CameraKissViewActivity.class.getName(), go.intent.getComponent().getClassName());
		assertEquals(path, go.intent.getStringExtra("bit_path"));
		assertEquals(550, shadowOf(context.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void spinIsUsableAgainWhenTheKissScreenIsCancelled() {
		CameraKissActivity kiss = start();
		// The spin button turns unclickable while the ring turns; the kiss screen is started with
		// request code 4, and a RESULT_CANCELED with null data must make the button clickable
		// again.
		View spin = kiss.findViewById(R.id.btn_camerakissroundspinview);
		spin.performClick();
		assertFalse(spin.isClickable());
		TestSupport.drawFrames(ring(kiss), 300);
		IntentForResult go = shadowOf(kiss).getNextStartedActivityForResult();
		assertEquals(4, go.requestCode);
		shadowOf(kiss).receiveResult(go.intent, Activity.RESULT_CANCELED, null);
		assertTrue(spin.isClickable());
	}

	/**
	 * The intent's extras, such as bit_path or none at all, decide which photo the screen draws.
	 */
	private static CameraKissViewActivity kissScreen(Intent intent) {
		return Robolectric.buildActivity(CameraKissViewActivity.class, intent).setup().get();
	}

	/** The zone under the face: {left, right, top, bottom, centre x} in display pixels. */
	private static int[] zone(Activity a) {
		// All values are integer pixels; for a 720x1280 display, cx=360 and cy=640, so the zone is
		// {180, 540, 640+182=822, 640+426=1066, 360}.
		Display d = a.getWindowManager().getDefaultDisplay();
		int cx = d.getWidth() / 2, cy = d.getHeight() / 2;
		return new int[] { cx - d.getWidth() / 4, cx + d.getWidth() / 4,
				cy + d.getHeight() / 7, cy + d.getHeight() / 3, cx };
	}

	@Test
	public void pressHeldTwoSecondsUnderTheFaceScoresAndATapLeaves() throws Exception {
		File photo = new File(context.getCacheDir(), "face.jpg");
		Files.write(photo.toPath(), jpeg());
		CameraKissViewActivity screen = kissScreen(new Intent(context, CameraKissViewActivity.class)
				.putExtra("bit_path", photo.getPath()));
		View view = screen.findViewById(R.id.camerakissview);
		int[] z = zone(screen);
		// Presses on the zone's centre line, 5 px above its bottom edge, which is inside the zone.
		TestSupport.touch(view, MotionEvent.ACTION_DOWN, z[4], z[3] - 5);
		// the view times the press by the wall clock, which the looper's clock does not move
		Thread.sleep(2050);
		TestSupport.touch(view, MotionEvent.ACTION_UP, z[4], z[3] - 5);
		// One frame drawn after the release shows the score: the label first, then "20" for this
		// press.
		org.robolectric.shadows.ShadowCanvas canvas = shadowOf(TestSupport.drawFrames(view, 1));
		assertEquals("Your score", canvas.getDrawnTextEvent(0).text);
		assertEquals("20", canvas.getDrawnTextEvent(1).text);
		// A tap at (10, 10), outside the zone, while the score is shown closes the screen with
		// RESULT_CANCELED.
		TestSupport.tap(view, 10, 10);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void kissScreenWithAnUnreadablePhotoShowsTheShadow() {
		// The path names a file that was never written; the view must still draw a bitmap and the
		// activity must stay open.
		CameraKissViewActivity screen = kissScreen(new Intent(context, CameraKissViewActivity.class)
				.putExtra("bit_path", new File(context.getCacheDir(), "gone.jpg").getPath()));
		View view = screen.findViewById(R.id.camerakissview);
		assertTrue(TestSupport.drawn(view).contains("Bitmap for file:"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void shortPressAndPressBesideTheZoneGetTheirToasts() {
		// No bit_path extra is given at all, and the view still handles touches.
		CameraKissViewActivity screen = kissScreen(new Intent(context, CameraKissViewActivity.class));
		View view = screen.findViewById(R.id.camerakissview);
		int[] z = zone(screen);
		// A point 2 px inside the zone's top-left corner is in the zone, but a bare tap is too
		// short, so the short-press toast appears.
		TestSupport.tap(view, z[0] + 2, z[2] + 2);
		assertEquals("너무 짧아요 ! 이건 뽀뽀에요 !", ShadowToast.getTextOfLatestToast());
		// Each point lies 2 px past one edge of the zone: left, right, above the top and below the
		// bottom.
		int[][] beside = { { z[0] - 2, z[2] + 2 }, { z[1] + 2, z[3] - 2 }, { z[4], z[2] - 2 }, { z[4], z[3] + 2 } };
		for (int[] p : beside) {
			// Clearing the toasts makes each point's message its own rather than one left over
			// from the last tap.
			ShadowToast.reset();
			TestSupport.tap(view, p[0], p[1]);
			assertEquals("여기가 아니에요", ShadowToast.getTextOfLatestToast());
		}
		// None of these presses may draw any score text.
		assertEquals(0, shadowOf(TestSupport.drawFrames(view, 1)).getTextHistoryCount());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void twoOrThreePlayersOnlyInTheLiteApp() {
		CameraKissActivity kiss = start();
		Spinner spinner = kiss.findViewById(R.id.spi_camera);
		// Positions 0 and 1 must give 2 and 3 stones; position 4 is refused, so a Download dialog
		// opens and the spinner ends on 1 with three stones.
		for (int position : new int[] { 0, 1, 0, 4 }) {
			spinner.setSelection(position);
			// Idling the main looper delivers the queued selection callback before the stones are
			// counted.
			shadowOf(Looper.getMainLooper()).idle();
			if (position < 2)
				assertEquals(position + 2, drawnStones(kiss).length);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download", shadowOf(dialog).getTitle().toString());
		assertEquals(1, spinner.getSelectedItemPosition());
		assertEquals(3, drawnStones(kiss).length);
	}
}
