/*
 * On every global layout pass, compares the decor view's visible display frame with its full
 * height and tells the KeyboardListener whether the keyboard seems open, passing the visible
 * height rather than the keyboard height.
 */
package com.wellevel.sync;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutChangeListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final KeyboardVisibilityWatcher watcher;
	private final View decorView;
	private final KeyboardListener listener;
	LayoutChangeListener(KeyboardVisibilityWatcher keyboardvisibilitywatcher,
			View view, KeyboardListener keyboardlistener) {
		super();
		this.watcher = keyboardvisibilitywatcher;
		decorView = view;
		listener = keyboardlistener;
	}

	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		int visibleHeight = rect.bottom - rect.top;
		int viewHeight = decorView.getHeight();
		// the keyboard is considered hidden while the visible frame covers more than 80% of the view
		boolean keyboardHidden;
		// With a 1920-pixel view and a 1000-pixel visible frame the ratio is about 0.52, so the
		// listener gets (true, 1000). A 0/0 ratio is NaN, fails the test and also reports true.
		if (((double) visibleHeight / (double) viewHeight) > 0.8D)
			keyboardHidden = true;
		else
			keyboardHidden = false;

		Log.d("ACME UHEALTH UhealthTutorSimulationKeyPadControl",
				"DecorView display hight = " + visibleHeight);
		Log.d("ACME UHEALTH UhealthTutorSimulationKeyPadControl",
				"DecorView:" + !keyboardHidden);

		if (!keyboardHidden) {
			listener.onKeyboardChanged(true, visibleHeight);
		}
		else
			listener.onKeyboardChanged(false, visibleHeight);
	}

}
