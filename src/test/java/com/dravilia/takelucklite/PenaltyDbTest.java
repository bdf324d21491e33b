/*
 * Drives the penalty list screen under Robolectric by typing into the edit field and clicking add,
 * or by clicking a list row and then delete. After each action it checks the rows read back from
 * KissmeTable against the list adapter's count. setUp builds a fresh activity for each test, and
 * the tests expect the table to start with 13 rows.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.dravilia.takelucklite.db.PenaltyDb;
import com.dravilia.takelucklite.db.dbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PenaltyDbTest {
	private PenaltyDb activity;
	private ListView list;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(PenaltyDb.class).setup().get();
		list = activity.findViewById(R.id.list_penalty);
	}

	private List<String> table() {
		// A separate helper reads VALUE1 of every row, so the count shows what is stored in the
		// table apart from what the adapter holds.
		return TestSupport.column(new dbHelper(activity), "SELECT VALUE1 FROM KissmeTable");
	}

	private void add(String text) {
		((EditText) activity.findViewById(R.id.edit_penalty)).setText(text);
		activity.findViewById(R.id.btn_addpenalty).performClick();
	}

	private void delete(int position) {
		// The row is clicked first because delete acts on the chosen position; clicking delete
		// with nothing chosen removes nothing, as the start of deletesExactlyTheChosenRow checks.
		list.performItemClick(null, position, 0);
		activity.findViewById(R.id.btn_deletepenalty).performClick();
	}

	@Test
	public void addsTypedPenaltyAndIgnoresEmptyField() {
		assertEquals(13, table().size());
		add("sing a song");
		List<String> rows = table();
		assertEquals(14, rows.size());
		// The new row comes last, at index 13 after the 13 starting rows, and the field is emptied
		// afterwards.
		assertEquals("sing a song", rows.get(13));
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_penalty)).getText().toString());

		// An empty field adds a row neither to the table nor to the list.
		add("");
		assertEquals(14, table().size());
		assertEquals(14, list.getAdapter().getCount());
	}

	@Test
	public void deletesExactlyTheChosenRow() {
		activity.findViewById(R.id.btn_deletepenalty).performClick();
		assertEquals(13, table().size());

		delete(3);
		// Position 5 is taken from the list as it stands after the first delete; the asserts below
		// expect exactly two named rows gone and their look-alike neighbours kept.
		delete(5);
		List<String> rows = table();
		assertEquals(11, rows.size());
		assertTrue(!rows.contains("hit the head") && !rows.contains("cheers and bottoms up"));
		assertTrue(rows.contains("hugging partner") && rows.contains("bottoms up"));
		assertEquals(11, list.getAdapter().getCount());
		// After a delete no row stays checked, so another delete click needs a new choice.
		assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());
	}

	@Test
	public void homeFinishes() {
		// The action bar's home item finishes the screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
