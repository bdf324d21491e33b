package com.dravilia.takelucklite.utill;

import android.os.Environment;

import java.io.File;

/**
 * Where the bottle game keeps its face image: a file in the app's folder on external storage.
 */
public class BottleUtil {
	private static final File FOLDER = new File(Environment.getExternalStorageDirectory(), "TakeLuckLite");

	static {
		FOLDER.mkdirs();
	}

	public static String strFilePath = new File(FOLDER, "bottle_face.jpg").getAbsolutePath();
}
