/*
 * Applies a finished drag in the box-order dialog: it moves the dragged BoxInfo inside
 * editedBoxes, moves the list's check state to match, and refreshes the rows.
 */
package com.wellevel.smarthealth.dialog;

import android.util.Log;

import com.mobeta.android.dslv.DragSortListView;

class DropListener implements DragSortListView.DropListener {

	final BoxOrderDialog dialog;
	
	DropListener(BoxOrderDialog BoxOrderDialog) {
		super();
		this.dialog = BoxOrderDialog;
	}

	public void drop(int from, int to) {
		
		Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::onItemClick-> drop ");

		// Example: moving from 0 to 2 on [A, B, C] first removes A, giving [B, C], then inserts it
		// at 2, giving [B, C, A].
		if (from != to) {
			DragSortListView list = (DragSortListView)dialog.findViewById(android.R.id.list);
			BoxInfo item = dialog.adapter.getBox(from);
			dialog.adapter.removeBox(item);
			dialog.adapter.insertBox(item, to);
			list.moveCheckState(from, to);
			dialog.adapter.notifyDataSetChanged();
		}
	}

  
}
