/*
 * Drives the penalty list screen, which is backed by MyDBHelper's PenaltyTable. add() types into
 * the field and presses the add button. edit() clicks a row and presses the dialog's change or
 * delete button. shown() reads the rows from the list adapter and table() reads the penalty
 * column, so the screen and the database can be compared.
 */
package com.dravilia.takelucklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravilia.takelucklite.db.MyDBHelper;
import com.dravilia.takelucklite.db.PenaltyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PenaltyActivityTest {
	/**
	 * This row is shown before anything is added, and it is a real table row: it counts in table()
	 * and is deleted like any other.
	 */
	private static final String PLACEHOLDER = "벌칙을 입력하세요";
	private PenaltyActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PenaltyActivity.class);
		activity = Robolectric.buildActivity(PenaltyActivity.class, intent).setup().get();
		list = activity.findViewById(R.id.list_penalty);
	}

	private List<String> shown() {
		List<String> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			rows.add((String) a.getItem(i));
		return rows;
	}

	private List<String> table() {
		// Rows are ordered by _id so they can be compared with the list's order at the end.
		return TestSupport.column(new MyDBHelper(activity), "SELECT penalty FROM PenaltyTable ORDER BY _id");
	}

	private void add(String text) {
		((EditText) activity.findViewById(R.id.edit_penalty)).setText(text);
		activity.findViewById(R.id.btn_addpenalty).performClick();
	}

	private void edit(int position, String text, int button) {
		// The row's child view is passed as the clicked view; the dialog that opens must be closed
		// by either button.
		list.performItemClick(list.getChildAt(position), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit_penalty)).setText(text);
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void addsChangesAndDeletesThroughTheScreen() {
		assertEquals(List.of(PLACEHOLDER), shown());
		add("sing");
		add("dance");
		assertEquals("추가 되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(PLACEHOLDER, "sing", "dance"), shown());

		// Delete ignores the typed text, which is empty here.
		edit(0, "", R.id.dialog_delete);
		assertEquals("벌칙이 지워졌습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("sing", "dance"), shown());
		edit(0, "jump", R.id.dialog_change);
		assertEquals("벌칙이 수정되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("jump", "dance"), shown());
		add("hop");
		edit(1, "", R.id.dialog_delete);
		assertEquals(List.of("jump", "hop"), shown());
		edit(1, "run", R.id.dialog_change);
		assertEquals(List.of("jump", "run"), shown());
		// After the mix of adds, edits and deletes, the adapter and the table must hold the same
		// rows in the same order.
		assertEquals(shown(), table());
	}

	@Test
	public void refusesEmptyFieldAndEleventhPenalty() {
		// An empty add is refused with a toast, and the table keeps only the starting row.
		add("");
		assertEquals("벌칙을 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals(1, table().size());

		// Nine adds fill the table to ten rows; the eleventh add is refused and both counts stay
		// at ten.
		for (int i = 1; i < 10; i++)
			add("p" + i);
		assertEquals(10, table().size());
		add("p10");
		assertEquals("벌칙 리스트가 가득 찼습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(10, table().size());
		assertEquals(10, shown().size());
	}
}
