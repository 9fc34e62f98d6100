/*
 * Turns GCM push messages into app broadcasts and keeps the GCM registration id. onMessage reads
 * the "msg" extra and compares it, ignoring case, with a fixed set of server action names. Each
 * match sends one broadcast action to UHealthBcastRcvr. The termination action also posts a
 * status-bar notification. onRegistered stores the registration id in the settings table and in a
 * static field on UHealthService, so other code can read it without touching the database.
 */
package com.wellevel.mydoctor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;

import java.util.Iterator;
import java.util.Set;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Each of these strings is a value the server puts in the "msg" extra. onMessage maps it to a
     * local broadcast action, and matching ignores case.
     */
    private static String notificationListAction = "selectPtntNtfcList";
    private static String measureLimitAction = "selectPtntMsrmLmt";
    private static String measureAlarmAction = "selectPtntMsrmAlrmSchd";
    private static String loginInfoAction = "selectPtntLgnInfm";
    private static String treatmentListAction = "selectTlPtntList";
    private static String trmnIdAction = "updatePtntTrmnId";
    private static String duplicateLoginAction = "selectPtntDplcLgnYn";

    private static String appointmentListAction = "selectPtntVdVstAppnList";
    private static String medListAction = "selectPtntMedList";
    private static String remoteCallAction = "selectPtntReqVdVstList";
    private static String providerResponseAction = "selectPtntVdVstPrvdRsps";

    private Toast toast  = null;

    /**
     * Builds one notification that plays the default sound and vibration. Tapping it opens
     * UHealthActivity, and it disappears once tapped.
     */
    private static void showNotification(Context context, String msg) {

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.ic_stat_notify_tele,msg,when);
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        CharSequence contentTitle = context.getString(R.string.txt_app_name);
        CharSequence contentText = msg;
        Intent notificationIntent = new Intent(context, UHealthActivity.class);

        // CLEAR_TOP and NEW_TASK let the activity be started from this service context and bring
        // an existing UHealthActivity forward rather than stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Every call uses the same id, so a new notification replaces the one still showing
		// instead of adding another.
		int SERVER_DATA_RECEIVED_NOTIFICATION_ID = 1500;
		notificationManager.notify(SERVER_DATA_RECEIVED_NOTIFICATION_ID, notification);



    }
	
	
    @Override
    protected void onMessage(Context context, Intent intent) {
    	
    	String action = intent.getAction();
        
        Log.d("ACME UHEALTH GCMIntentService", "GCMIntentService::onMessage :" + intent);
        
        Log.d("ACME UHEALTH GCMIntentService", "GCMIntentService::onMessage action -> " + action);

        String mMessage = intent.getStringExtra("msg");        
        
        Log.d("ACME UHEALTH GCMIntentService", "GCMIntentService::onMessage mMessage -> " + mMessage );        
        
		// Logs every extra as a string for diagnosis. A value that is not a String is logged as
		// null.
		Bundle extras = intent.getExtras();

		Set keySet = extras.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			String key = (String) it.next();
			Log.d("ACME UHEALTH GCMIntentService", "GCMIntentService::onMessage mMessage -> key :  " + key + " value : "+ extras.getString(key));
		} 
        
        
        // The branches are tested in order and only the first match fires. A message that matches
        // none of the names produces no broadcast and no notification.
        if( mMessage.equalsIgnoreCase(medListAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.MEDICATION_DOWNLOAD");
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(appointmentListAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.APPOINTMENT_DOWNLOAD");
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(remoteCallAction) || mMessage.equalsIgnoreCase(providerResponseAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.ACTION_DOWNLOAD_REMOTECALL");
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(notificationListAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.NOTIFICATION_DOWNLOAD"); 
    		sendBroadcast(i);
        } 
        
        
        else if( mMessage.equalsIgnoreCase(measureLimitAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.ACTION_DOWNLOAD_TARGET"); 
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(measureAlarmAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.MEASURE_ALARM_DOWNLOAD"); 
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(loginInfoAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.LOGIN_UPDATE"); 
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(duplicateLoginAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.ACTION_DUP_LOGIN"); 
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(treatmentListAction) ){
        	Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.TILE_DOWNLOAD");
    		sendBroadcast(i);
        } else if( mMessage.equalsIgnoreCase(trmnIdAction) ){
    		Intent i = new Intent(GCMIntentService.this, UHealthBcastRcvr.class);
    		i.setAction("com.wellevel.smarthealth.LOGOUT"); 
    		sendBroadcast(i);
    		showNotification(GCMIntentService.this, getString(R.string.txt_service_end));
			
	    }
    }

        
    @Override
    protected String[] getSenderIds(Context context) {
         // The array holds the single sender id taken from the static field in UHealthActivity, so
         // that field must be set before GCM asks for sender ids.
         String id[] = {UHealthActivity.gcmSenderId};
         
         
         if(UHealthActivity.gcmSenderId == null)
             throw new IllegalStateException("sender id not set on constructor");
         
         return id;
    }	
    
    @Override
    protected void onError(Context context, String errorId) {
        Log.d("ACME UHEALTH GCMIntentService", "GCMIntentService::onError :" + errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d("ACME UHEALTH GCMIntentService", "GCMIntentService::onRegistered :" + registrationId);

        // Opens a writable database just long enough to save the id under "gcm_reg_id", then
        // closes it. UHealthService.gcmRegistrationId mirrors the stored value in memory.
        HealthcareDbHelper dbhelper = new HealthcareDbHelper(context);
        SQLiteDatabase     database = dbhelper.getWritableDatabase();
        HealthDao2         healthDao = new HealthDao2(database);

        healthDao.saveSetting("gcm_reg_id", registrationId);
        UHealthService.gcmRegistrationId = registrationId;

        database.close();        
        
    }

    
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d("ACME UHEALTH GCMIntentService", "GCMIntentService::onUnregistered :" + registrationId);
    }    
    
}
