/*
 * Click listener the list screen attaches to its select-all box; ticking that box is handled by
 * the screen's check-change listener instead.
 */
package com.wellevel.smarthealth.notice;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	final UHealthNoticeListActivity activity;

	SelectAllClickListener(UHealthNoticeListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// Intentionally does nothing.
	}
}
