/*
 * Text field that reports back key presses to an owner-supplied Handler before the input method
 * sees them, so the owner can react to the soft keyboard being dismissed.
 */
package com.wellevel.liveweb.user.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextBox extends EditText {
	private String TAG = "EditTextBox";
	Context mContext;
	private Handler mHandler;
	private static final int EVENT_HIDDEN_KEYEPAD = 1002;

	public EditTextBox(Context context) {
		super(context);
		mContext = context;
	}

	public EditTextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Only the key-down of back sends EVENT_HIDDEN_KEYEPAD, and with no handler set nothing is
	 * sent; super still runs so the keyboard closes as usual.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(EVENT_HIDDEN_KEYEPAD);
				}
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
