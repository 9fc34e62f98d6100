package com.wellevel.smarthealth.dialog;

import android.util.Log;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.o;

/**
 * Registered through setDropListener; moves the dropped box within editedBoxes. Example: from 0 to
 * 2 on [A, B, C] gives [B, C, A].
 */
class DropListener implements o {

	final BoxOrderDialog dialog;
	
	DropListener(BoxOrderDialog BoxOrderDialog) {
		super();
		this.dialog = BoxOrderDialog;
	}

	public void a_(int from, int to) {
		
		Log.d("EXAMPLE UHEALTH Activity", "UHealthMainBoxOrderChgDialog::onItemClick-> drop ");

		if (from != to) {
			DragSortListView list = (DragSortListView)dialog.findViewById(android.R.id.list);
			BoxInfo item = dialog.adapter.getBox(from);
			dialog.adapter.removeBox(item);
			dialog.adapter.insertBox(item, to);
			list.a(from, to);
			dialog.adapter.notifyDataSetChanged();
		}
	}

  
}
