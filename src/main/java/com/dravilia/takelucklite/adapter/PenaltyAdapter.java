package com.dravilia.takelucklite.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of PenaltyActivity's list: one penalty text a row, in listview_item's TextView.
 */
public class PenaltyAdapter extends ArrayAdapter<String> {

	public PenaltyAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}
}
