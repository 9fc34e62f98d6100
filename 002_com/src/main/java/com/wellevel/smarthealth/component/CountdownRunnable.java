/*
 * Background loop that posts one refresh message to the dialog's handler, waits about a second,
 * then decrements secondsLeft, and stops once that value goes below zero.
 */
package com.wellevel.smarthealth.component;

import android.os.Message;

class CountdownRunnable implements Runnable {
	
	final WaitingRoomDialog dialog;

	CountdownRunnable(WaitingRoomDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		while (dialog.secondsLeft >= 0) {
			Message message = dialog.alarmHandler.obtainMessage();
			dialog.alarmHandler.sendMessage(message);
			synchronized (this) {
				try {
					wait(1000L);
				}catch(InterruptedException localInterruptedException) {
					
				}
			}
			--this.dialog.secondsLeft;

		}

	}

}
