/*
 * Callback for keyword sessions; onStep is called at state 3 after a no match or a timeout.
 */
package com.wellevel.smarthealth.notify;

// DialogListener interface.
public interface DialogListener {
    void onStep(int mode);
}
