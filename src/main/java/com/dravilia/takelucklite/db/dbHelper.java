/*
 * Opens Kissme.db through SQLiteOpenHelper and creates KissmeTable, with an autoincrement _id and
 * a VALUE1 text column, seeded with 13 English penalties at ids 0 to 12. On a version change the
 * table is dropped and rebuilt, so rows added at run time are lost and only the seed rows come
 * back.
 */
package com.dravilia.takelucklite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Kissme.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
	 * time one is opened.
	 */
	private static final int DATABASE_VERSION = 1;

	public dbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE KissmeTable ( _id INTEGER PRIMARY KEY AUTOINCREMENT,  VALUE1 TEXT);");
		// Ids are given explicitly from 0. With AUTOINCREMENT, later inserts get ids above the
		// largest used so far, so the first added row gets 13.
		db.execSQL("INSERT INTO KissmeTable  VALUES(0,  'kiss 3 times' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(1,  'buy the bottle of drink' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(2,  'cheers' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(3,  'hit the head' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(4,  'bottoms up' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(5,  'hugging partner' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(6,  'cheers and bottoms up' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(7,  'give a cup of drink to left person' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(8,  'give a cup of drink to right person' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(9,  'say hello with loud voice' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(10,  'buy some snack' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(11,  'drink 2 cups of drink' );");
		db.execSQL("INSERT INTO KissmeTable  VALUES(12,  'kiss to who you want' );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the drop from failing when the table is missing, and onCreate then
		// restores the seed rows.
		db.execSQL("DROP TABLE IF EXISTS KissmeTable");
		onCreate(db);
	}
}
