/*
 * Hides the soft keyboard when the user finishes a manual input field, either with the keyboard's
 * Done action or with an Enter key event.
 */
package com.wellevel.smarthealth.component;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class ManualInputEditorActionListener implements TextView.OnEditorActionListener
{
    final UHealthManualInputDialog owner;

    /**
     * Instantiates a new editor action listener.
     */
    ManualInputEditorActionListener(UHealthManualInputDialog dialog) {
        owner = dialog;
    }

    /**
     * @see TextView.OnEditorActionListener
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        EditText etView;
        InputMethodManager imm;

        // The event can be null for editor actions, so Enter is checked only when an event was
        // delivered. Both paths cast the view to EditText, so this listener fits only EditText
        // views.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            etView = (EditText) v;
            imm = (InputMethodManager) UHealthManualInputDialog.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etView.getWindowToken(), 0);
        } else if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                etView = (EditText) v;
                imm = (InputMethodManager) UHealthManualInputDialog.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etView.getWindowToken(), 0);
            }
        }

        // Returning false leaves the action unhandled, so the editor's default behavior still
        // runs.
        return false;
    }
}
