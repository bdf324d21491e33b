/*
 * Keeps a short list of penalty strings in PenaltyTable, opened through MyDBHelper, and lets the
 * user add, rename and delete them from a list. The ar_penalty list mirrors the table's penalty
 * column. Every write goes straight to the database and is followed by select, which refills the
 * list and sets dbcount, and then the adapter is notified. Each row also carries a _num column
 * that insert and delete keep equal to the row's list position, and update and delete find rows by
 * that number. Adding stops once 10 rows are stored.
 */
package com.dravilia.takelucklite.db;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dravilia.takelucklite.R;
import com.dravilia.takelucklite.adapter.PenaltyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * com.dravilia.takelucklite.db
 *   |_PenaltyActivity.java
 * 
 * Penalty를 추가, 수정, 삭제하는 액티비티
 * 데이터베이스를 사용
 * 
 * </pre>
 */
public class PenaltyActivity extends Activity {
	private ActionBar mActionBar;
	private MyDBHelper mDBHelper;
	/**
	 * Used only in onCreate to test whether the table is empty, since select and delete open their
	 * own cursors.
	 */
	private Cursor cursor;
	private SQLiteDatabase mSQLdb;
	private Button btn_addpenalty, btn_dialog_change, btn_dialog_delete;
	private EditText edit_penalty, edit_dialog_change;
	private String str_dbpenalty;
	private ListView list_penalty;
	private PenaltyAdapter mPenaltyAdapter;
	/**
	 * Filled only by select, in the order the query returns rows. delete reads it to find the
	 * clicked text, so it must still hold the list from before the delete.
	 */
	private List<String> ar_penalty = new ArrayList<String>();

	private int dbcount = 0; // db에 저장된 아이템 개수
	private boolean isDBnull = true; // db가 null인지 아닌지 체크용 불린.
	private Dialog dial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penaltylist);

		// ActionBar Settings.
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

		// findViewById
		edit_penalty = (EditText) findViewById(R.id.edit_penalty);
		btn_addpenalty = (Button) findViewById(R.id.btn_addpenalty);
		list_penalty = (ListView) findViewById(R.id.list_penalty);

		mDBHelper = new MyDBHelper(this);
		// The writable handle is kept for the activity's lifetime and used by every insert,
		// update, delete and select below.
		mSQLdb = mDBHelper.getWritableDatabase();

		// db에 저장된 값이 없으면 첫 실행이라 판단. 기본 값 저장.
		cursor = mSQLdb.rawQuery("SELECT penalty FROM PenaltyTable", null);
		// An empty table gets one placeholder row with _num 0, so the list never starts empty.
		// Both branches then load the list, which also sets dbcount before the add button checks
		// it.
		if (cursor.getCount() == 0) {
			insert(PenaltyActivity.this, "벌칙을 입력하세요", 0);
			select(PenaltyActivity.this, str_dbpenalty);
			cursor.close();
		} else {
			select(PenaltyActivity.this, str_dbpenalty);
			cursor.close();
		}

		// Adapter
		mPenaltyAdapter = new PenaltyAdapter(PenaltyActivity.this, R.layout.listview_item, ar_penalty);
		mPenaltyAdapter.notifyDataSetChanged();
		list_penalty.setAdapter(mPenaltyAdapter);

		// ListView Item Click
		list_penalty.setOnItemClickListener(mItem);

		// Add Click
		btn_addpenalty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edit_penalty.length() == 0) {
					Toast.makeText(PenaltyActivity.this, "벌칙을 입력해주세요", Toast.LENGTH_SHORT).show();
				} else if (dbcount >= 10) {
					Toast.makeText(PenaltyActivity.this, "벌칙 리스트가 가득 찼습니다", Toast.LENGTH_SHORT).show();
				} else {
					// The new row's _num is the count before inserting, which is the next free
					// position: with rows numbered 0, 1 and 2, the new one gets 3. select must
					// follow so that ar_penalty and dbcount include it.
					insert(PenaltyActivity.this, edit_penalty.getText().toString(), dbcount);
					select(PenaltyActivity.this, str_dbpenalty);
					// Hides the soft keyboard that was open for typing into edit_penalty.
					InputMethodManager imm = (InputMethodManager) PenaltyActivity.this.getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_penalty.getWindowToken(), 0);
					edit_penalty.setText("");
					Toast.makeText(PenaltyActivity.this, "추가 되었습니다", Toast.LENGTH_SHORT).show();
					mPenaltyAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// ListView Item 을 Dialog로 수정, 삭제 해보자.
	AdapterView.OnItemClickListener mItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			dial = new Dialog(PenaltyActivity.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(PenaltyActivity.this);
			builder.setTitle("벌칙 수정, 삭제");
			View customLayout = View.inflate(PenaltyActivity.this, R.layout.dialog_penalty, null);
			edit_dialog_change = (EditText) customLayout.findViewById(R.id.dialog_edit_penalty);
			btn_dialog_change = (Button) customLayout.findViewById(R.id.dialog_change);
			btn_dialog_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows are matched by _num rather than by text, so the rename reaches the
					// clicked row even if other rows share its text.
					update(PenaltyActivity.this, edit_dialog_change.getText().toString(), position);
					select(PenaltyActivity.this, str_dbpenalty);
					mPenaltyAdapter.notifyDataSetChanged();
					dial.dismiss();
					Toast.makeText(PenaltyActivity.this, "벌칙이 수정되었습니다", Toast.LENGTH_SHORT).show();
				}
			});
			btn_dialog_delete = (Button) customLayout.findViewById(R.id.dialog_delete);
			btn_dialog_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// delete runs before select so that it can still read the clicked text from
					// the old ar_penalty.
					delete(PenaltyActivity.this, position);
					select(PenaltyActivity.this, str_dbpenalty);
					mPenaltyAdapter.notifyDataSetChanged();
					// By the time either button can be pressed, dial holds the dialog created
					// below, so this dismisses the one on screen.
					dial.dismiss();
					Toast.makeText(PenaltyActivity.this, "벌칙이 지워졌습니다", Toast.LENGTH_SHORT).show();
				}
			});
			builder.setView(customLayout);
			dial = builder.create();
			dial.show();
		}
	};

	@Override
	protected void onDestroy() {
		mDBHelper.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// android.R.id.home is the action bar home button enabled in onCreate; other items go to
		// the default handling.
		case android.R.id.home:
			mDBHelper.close();
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * PenaltyTable에 값을 insert
	 * 
	 * @param context
	 *            : 해당 class
	 * @param penalty
	 *            : penalty insert용
	 * @param penalty_num
	 *            : _num 컬럼에 저장할 값
	 */
	private void insert(Context context, String penalty, int penalty_num) {
		ContentValues db_value = new ContentValues();
		db_value.put("penalty", penalty);
		// update and delete match on _num, so callers pass the position the row will take in the
		// list.
		db_value.put("_num", penalty_num);
		mSQLdb.insert("PenaltyTable", null, db_value);
	}

	/**
	 * PenaltyTable에 값을 update
	 * 
	 * @param context
	 *            : 해당 class
	 * @param penalty
	 *            : penalty 수정용
	 * @param position
	 *            : penalty 수정시 참조할 index값
	 */
	private void update(Context context, String penalty, int position) {
		ContentValues db_value = new ContentValues();
		db_value.put("penalty", penalty);
		// Only the text changes and _num stays, so the row keeps its place. A position with no
		// matching _num updates nothing.
		mSQLdb.update("PenaltyTable", db_value, "_num = " + position, null);
	}

	/**
	 * PenaltyTable에 값을 delete
	 * 
	 * @param context
	 *            : 해당 class
	 * @param position
	 *            : 지울 벌칙의 리스트상 위치
	 */
	private void delete(Context context, int position) {
		// Removes every row whose text equals the clicked item, so duplicates of that text go too.
		// The second delete then removes any row still numbered with this position.
		mSQLdb.delete("PenaltyTable", "penalty = ?", new String[] { ar_penalty.get(position) });
		mSQLdb.delete("PenaltyTable", "_num = " + position, null);
		// Numbers the rows left by their list position again, so _num keeps matching positions.
		Cursor rows = mSQLdb.rawQuery("SELECT _id FROM PenaltyTable", null);
		// Example: rows A, B and C are numbered 0, 1 and 2. Deleting position 1 removes B, and
		// this loop renumbers A to 0 and C to 1, in the order the query returns the rows.
		for (int i = 0; rows.moveToNext(); i++) {
			ContentValues db_value = new ContentValues();
			db_value.put("_num", i);
			mSQLdb.update("PenaltyTable", db_value, "_id = ?", new String[] { rows.getString(0) });
		}
		rows.close();
	}

	/**
	 * 데이터 베이스를 쿼리시키는 메서드
	 * 
	 * @param context
	 *            : 해당 class
	 * @param penalty
	 *            : 필요 없어진 변수..
	 */
	private void select(Context context, String penalty) {
		// PenaltyTable에 있는 값을 APPENDING
		Cursor cursor = mSQLdb.rawQuery("SELECT penalty FROM PenaltyTable", null);
		// On the first call the list is still empty and is only appended to. Later calls clear it
		// first, so either way it ends up equal to the table's current penalty column.
		if (isDBnull) {
			while (cursor.moveToNext()) {
				String string = cursor.getString(0);
				ar_penalty.add(string);
			}
			isDBnull = false;
		} else {
			ar_penalty.clear();
			while (cursor.moveToNext()) {
				String string = cursor.getString(0);
				ar_penalty.add(string);
			}
		}
		// for debugging
		dbcount = cursor.getCount();
		Log.e("ee", "dbchk = " + dbcount);
		cursor.close();
	}
}
