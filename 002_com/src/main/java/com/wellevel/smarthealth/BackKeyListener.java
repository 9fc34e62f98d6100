/*
 * Dialog key listener: on the down press of the back key it calls the activity's
 * cancelTeleVisitDialog with true. It returns false, so the dialog still runs its own back
 * handling.
 */
package com.wellevel.smarthealth;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	private final Context context;

	BackKeyListener(final Context context) {
		this.context = context;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
			UHealthActivity.cancelTeleVisitDialog(context, true);
		}
		return false;
	}
}
