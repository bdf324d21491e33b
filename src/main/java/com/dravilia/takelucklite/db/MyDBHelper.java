/*
 * Creates the SQLite file holding PenaltyTable, with an auto-incrementing _id, a penalty text and
 * a _num integer for each row, and rebuilds that table when the version changes.
 */
package com.dravilia.takelucklite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * PenaltyTable of PenaltyActivity, in its own database file.
 */
public class MyDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Penalty.db";
	private static final int DATABASE_VERSION = 1;

	public MyDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE PenaltyTable ( _id INTEGER PRIMARY KEY AUTOINCREMENT, penalty TEXT, _num INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all its rows before recreating it empty.
		db.execSQL("DROP TABLE IF EXISTS PenaltyTable");
		onCreate(db);
	}
}
