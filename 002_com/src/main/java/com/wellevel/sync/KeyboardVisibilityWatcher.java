/*
 * Hooks a LayoutChangeListener onto the tree observer of the activity's decor view, so each layout
 * pass re-checks the visible frame and calls the given KeyboardListener; every call adds one more
 * listener.
 */
package com.wellevel.sync;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityWatcher {

	public void attachKeyboardListener(Activity activity,
			KeyboardListener listener) {

		View rootView = activity.getWindow().getDecorView();

		ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

		viewTreeObserver
				.addOnGlobalLayoutListener(new LayoutChangeListener(this, rootView,
						listener));

	}

}
