/*
 * Robolectric checks of BottleActivity, its BottleView and BottleCropActivity on a fixed screen
 * size. A flick spins the bottle until the vibrator starts, adds one to game_num in PrefName and
 * shows one penalty text from KissmeTable. An empty table sends the user to PenaltyDb. After fifty
 * games a Download dialog replaces play. A face photo picked from a fake gallery provider is
 * cropped, saved to BottleUtil.strFilePath and drawn on the bottle.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import com.dravilia.takelucklite.customview.BottleView;
import com.dravilia.takelucklite.db.PenaltyDb;
import com.dravilia.takelucklite.db.dbHelper;
import com.dravilia.takelucklite.utill.BottleUtil;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dravilia.takelucklite.customview")
public class BottleActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The gallery's part: one picked picture, its file path and its bytes. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because the provider instance is created by Robolectric; the face check sets the
		 * file before registering the provider under the "gallery" authority.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The single DATA column carries the file path, which the face check expects to reach
			// the crop screen as the bottle_img_path extra.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {picture.getPath()});
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri u) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static BottleActivity start() {
		return Robolectric.buildActivity(BottleActivity.class).setup().get();
	}

	/** Flicks the bottle 300 px in 100 ms and draws frames until it stops; returns the frame count. */
	private static int flick(BottleActivity a) {
		return flick(a, 300, 100);
	}

	/**
	 * Down, a wait of ms, then up px further right. Frames are then drawn one at a time until the
	 * vibrator starts, which marks the stop. The 300-frame cap ends the loop when the bottle never
	 * stops, so a result of 300 means no spin finished.
	 */
	private static int flick(BottleActivity a, int px, long ms) {
		View bottle = a.findViewById(R.id.bottle);
		TestSupport.touch(bottle, MotionEvent.ACTION_DOWN, 100, 100);
		TestSupport.idleFor(ms);
		TestSupport.touch(bottle, MotionEvent.ACTION_UP, 100 + px, 100);
		int frames = 0;
		while (!shadowOf(a.getSystemService(Vibrator.class)).isVibrating() && frames < 300) {
			TestSupport.drawFrames(bottle, 1);
			frames++;
		}
		return frames;
	}

	/**
	 * Games counted so far, 0 before the first.
	 */
	private int gameNum() {
		return ctx.getSharedPreferences("PrefName", Context.MODE_PRIVATE).getInt("game_num", 0);
	}


	@Test
	public void flickSpinsBottleThenCountsGameAndShowsPenalty() {
		BottleActivity a = start();
		((Spinner) a.findViewById(R.id.spi)).setSelection(6);
		TestSupport.idleFor(0);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_getface).getVisibility());

		// 300 px in 100 ms stops after exactly 90 frames.
		assertEquals(90, flick(a));
		assertEquals(1, gameNum());
		View bottle = a.findViewById(R.id.bottle);
		List<String> shown = TestSupport.texts(bottle);
		assertEquals(1, shown.size());
		// The one shown text must match exactly one VALUE1 row in KissmeTable of dbHelper's
		// database.
		Cursor c = new dbHelper(ctx).getReadableDatabase()
				.rawQuery("SELECT _id FROM KissmeTable WHERE VALUE1 = ?", new String[] {shown.get(0)});
		assertEquals(1, c.getCount());
		c.close();

		// No hides the penalty text; yes shows the same text again.
		a.findViewById(R.id.btn_penalty_no).performClick();
		assertEquals(0, TestSupport.texts(bottle).size());
		a.findViewById(R.id.btn_penalty_yes).performClick();
		assertEquals(shown, TestSupport.texts(bottle));

		// a flick let go in the same millisecond counts as 1 ms: 5 px gives 150
		TestSupport.idleFor(1000);
		assertEquals(150, flick(a, 5, 0));
	}

	@Test
	public void noStoredPenaltyOpensPenaltyList() {
		// With KissmeTable emptied, starting the screen shows a toast, opens PenaltyDb and
		// finishes.
		new dbHelper(ctx).getWritableDatabase().execSQL("DELETE FROM KissmeTable");
		BottleActivity a = start();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(PenaltyDb.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void fiftiethGameEndsTheLiteVersion() {
		// Preset to 49 so that the next flick is the fiftieth game.
		ctx.getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit().putInt("game_num", 49).commit();
		BottleActivity a = start();
		assertEquals(90, flick(a));
		assertEquals(50, gameNum());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		TestSupport.idleFor(1000);
		// The fifty-first flick hits the 300-frame cap without any vibration, and the Download
		// dialog shows while the count stays at 50.
		assertEquals(300, flick(a));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Download", shadowOf(dialog).getTitle().toString());
		assertEquals(50, gameNum());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void faceThatGivesNoImageLeavesTheBottle() {
		BottleView bottle = start().findViewById(R.id.bottle);
		bottle.setBit_path(new File(ctx.getFilesDir(), "gone.jpg").getPath());
		bottle.setmChk_spi(6);
		bottle.setBit_path(null);
		TestSupport.drawFrames(bottle, 1);
	}

	@Test
	public void facePhotoIsCroppedAndPutOnTheBottle() throws Exception {
		Gallery.picture = new File(ctx.getFilesDir(), "picked.jpg");
		// A 200 by 300 JPEG serves as the picked photo.
		ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "jpg", Gallery.picture);
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		File face = new File(BottleUtil.strFilePath);
		face.getParentFile().mkdirs();

		BottleActivity a = start();
		a.findViewById(R.id.btn_getface).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries a content URI of the fake gallery, which leads to the crop
		// screen starting with the file's path.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(BottleCropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(Gallery.picture.getPath(), crop.getStringExtra("bottle_img_path"));
		// an upright photo stays upright
		assertEquals(200, a.rotateBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), 0).getWidth());

		View bottle = a.findViewById(R.id.bottle);
		BottleCropActivity back = Robolectric.buildActivity(BottleCropActivity.class, crop).setup().get();
		// Back gives RESULT_CANCELED, and after that result the bottle draws nothing from the face
		// file.
		back.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, shadowOf(back).getResultIntent());
		assertFalse(TestSupport.drawn(bottle).contains(face.getPath()));

		// Deleting the face file means the bytes read after Save can only come from this crop.
		assertTrue(face.delete());
		BottleCropActivity cropper = Robolectric.buildActivity(BottleCropActivity.class, crop).setup().get();
		View frame = cropper.findViewById(R.id.bottlecropview);
		assertFalse(TestSupport.drawn(frame).contains("rotate=90"));
		// the bottom right corner dragged past the top left one
		Display d = cropper.getWindowManager().getDefaultDisplay();
		// The drag runs from 4/5 of the display to 1/10, so the corner passes the opposite one;
		// Save must still write a JPEG that starts with FF D8 and that ImageIO can read.
		TestSupport.touch(frame, MotionEvent.ACTION_DOWN, d.getWidth() * 4 / 5, d.getHeight() * 4 / 5);
		TestSupport.touch(frame, MotionEvent.ACTION_MOVE, d.getWidth() / 10, d.getHeight() / 10);
		TestSupport.touch(frame, MotionEvent.ACTION_UP, d.getWidth() / 10, d.getHeight() / 10);
		cropper.findViewById(R.id.btn_crop_save).performClick();
		byte[] jpeg = Files.readAllBytes(face.toPath());
		assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		assertNotNull(ImageIO.read(face));
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		// After RESULT_OK the bottle draws a bitmap loaded from the face file's path.
		assertTrue(TestSupport.drawn(bottle).contains("Bitmap for file:" + face.getPath()));
	}
}
