/*
 * Callback reporting whether the soft keyboard is shown, together with the visible window height.
 */
package com.wellevel.sync;

public interface KeyboardListener {
	void onKeyboardChanged(boolean deviceVisibility, int value);

}
