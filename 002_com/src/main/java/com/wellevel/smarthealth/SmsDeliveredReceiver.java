/*
 * Receiver for the delivery report of a sent text message; it only logs the result code that comes
 * with the broadcast.
 */
package com.wellevel.smarthealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SmsDeliveredReceiver extends BroadcastReceiver{
	/**
	 * 문자 전송을 완료 브로드캐스트 리시버
	 */
	public void onReceive(final Context context, final Intent intent) {
		Log.d("ACME UHEALTH Activity" , "UHealthActivity::sendSMS->delivered : "+getResultCode());
	}
}
