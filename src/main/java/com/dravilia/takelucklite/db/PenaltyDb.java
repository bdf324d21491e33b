/*
 * Shows the VALUE1 column of KissmeTable, opened through dbHelper, in a single-choice list and
 * lets the user add a typed entry or delete the checked one. mCursor backs the
 * SimpleCursorAdapter. After every insert or delete, a new SELECT * cursor is swapped in with
 * changeCursor, which also closes the previous cursor, and the checked item is cleared. Rows are
 * deleted by their _id, read from the first column of the cursor.
 */
package com.dravilia.takelucklite.db;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.dravilia.takelucklite.R;

public class PenaltyDb extends Activity implements View.OnClickListener {
	
	private ActionBar mActionBar;
	private SQLiteDatabase db;

	private EditText edit_penalty;
	private Button btn_addpenalty, btn_deletepenalty;
	private ListView list_penalty;
	private dbHelper helper;
	
	Cursor mCursor;
	SimpleCursorAdapter mCursorAdapter;
	
	/**
	 * Maps the VALUE1 column to the built-in text1 view of each list row. SimpleCursorAdapter also
	 * needs an _id column, which SELECT * supplies.
	 */
	String[] from = { "VALUE1" };
	int[] to = {android.R.id.text1};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.penaltydb);
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		
		edit_penalty = (EditText) findViewById(R.id.edit_penalty);
		
		btn_addpenalty = (Button) findViewById(R.id.btn_addpenalty);
		btn_deletepenalty = (Button) findViewById(R.id.btn_deletepenalty);
		
		btn_addpenalty.setOnClickListener(this);
		btn_deletepenalty.setOnClickListener(this);

		helper = new dbHelper(this);
		
        // When opening for writing throws SQLiteException, a read-only handle is used instead.
        try {
             db = helper.getWritableDatabase();
       } catch (SQLiteException e) {
             db = helper.getReadableDatabase();
       }

       mCursor = db.rawQuery("SELECT * FROM KissmeTable", null);
       
       mCursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_single_choice,
             mCursor, from, to);
 
       list_penalty = (ListView)findViewById(R.id.list_penalty);
       list_penalty.setAdapter(mCursorAdapter);
       list_penalty.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addpenalty:
			//삽입.
			if(edit_penalty.getText().length() != 0){
				db_insert(edit_penalty.getText().toString());
				
				//EditText 초기화
				edit_penalty.setText("");
				
				//화면 ListView에 반영
				mCursor = db.rawQuery("SELECT * FROM KissmeTable", null);
		        mCursorAdapter.changeCursor(mCursor);
		        list_penalty.clearChoices();
		        mCursorAdapter.notifyDataSetChanged();
			}
			
			break;
		case R.id.btn_deletepenalty:
			//선택된 아이템 삭제하기.
			int pos = list_penalty.getCheckedItemPosition();
			if(pos != ListView.INVALID_POSITION){
				// Moves mCursor to the checked row so that column 0, the _id in KissmeTable's
				// column order, names the row to delete.
				mCursor.moveToPosition(pos);
				mCursor.getInt(0);
				db_delete(mCursor.getInt(0));
		
				//화면 ListView에 반영
				mCursor = db.rawQuery("SELECT * FROM KissmeTable", null);
		        mCursorAdapter.changeCursor(mCursor);
		        list_penalty.clearChoices();
		        mCursorAdapter.notifyDataSetChanged();
			}
			
			break;

		default:
			break;
		}
	}
	
	
	public void db_insert(String value1){
		  ContentValues values = new ContentValues();
		  values.put("VALUE1", value1);
		  db.insert("KissmeTable", null, values);
		 }

	 /**
	  * Takes a row _id rather than a list position and deletes the row with that id. An unknown id
	  * deletes nothing.
	  */
	 public void db_delete(int pos){
		  db.delete("KissmeTable", "_id =?", new String[]{String.valueOf(pos)});
		 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button, enabled in onCreate, closes the database and leaves the
		// activity.
		case android.R.id.home:
			db.close();
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

}
