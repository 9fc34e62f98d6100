/*
 * Forwards a SyncTask expiry to the owning recognizer's event listener as a timeout.
 */
package com.wellevel.smarthealth.notify;

class RecognizerTimeoutCallback implements TimeoutCallback {

    final NumberRecognitionListener owner;

    RecognizerTimeoutCallback(NumberRecognitionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onExpired() {
        owner.listener.onTimeout();
    }
}
