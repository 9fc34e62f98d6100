/*
 * Receives result broadcasts about a remote video call and updates the app's shared remote-call
 * state. A login result goes through handleLoginResult, which sorts result codes into cancel,
 * restart, count-out, disconnect, keep-going and end-of-call paths. It then runs a common teardown
 * whenever UHealthService.remoteCallStatus ends up 0. A connect result is written to the
 * "WELLEVEL" preferences, and a photo-taken result first triggers an image upload broadcast.
 * onReceive must set prefs and context before either helper runs, because both helpers use them.
 */
package com.wellevel.smarthealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.wellevel.mydoctor.R;

public class CnsReceiver extends BroadcastReceiver {

		/**
		 * Holds the status to restore at the end of handleLoginResult. onReceive resets it to 0,
		 * and only the keep-going branch sets it to the status held before the call.
		 */
		private int savedRemoteCallStatus;

		private Context             context;

		private SharedPreferences prefs;

		/**
		 * Result codes sent by the call component. Codes 7 and above take the active paths in
		 * handleLoginResult, except the two network-failure codes 13 and 14.
		 */
		private final int codeConnectFail = 3;
		private final int codeSipFail = 4;
		private final int codeAgentEnd = 5;
		private final int codeNoAgent = 6;
		private final int codeConsultFromAgent = 7;
		private final int codeCancelReady = 8;
		private final int codeRestartWellevel = 9;
		private final int codeDisconnectVideo = 10;
		private final int codeCountOut = 12;
		private final int codeNetworkFailedOnReady = 13;
		private final int codeNetworkFailedOnConsult = 14;
		private final int codeLoginSuccess = 15;
		private final int codePhotoTaken = 16;
		
		public CnsReceiver(){
			savedRemoteCallStatus = 0;
		}
		
		/**
		 * Persists the latest connect result under "CONN_RESULT" with a synchronous commit.
		 */
		public void saveConnResult(int result) {
			
			SharedPreferences.Editor edit;

			edit = prefs.edit();

			edit.putInt("CONN_RESULT", result);

			edit.commit();
			
		}

		/**
		 * A null path sends nothing. Otherwise the photo path goes to UHealthBcastRcvr as an
		 * image-upload request.
		 */
		public void sendImageUpload(String path) {
			
			if(path != null){
				Intent i = new Intent(context, UHealthBcastRcvr.class);
				i.setAction("com.wellevel.smarthealth.IMAGE_UPLOAD");
				i.putExtra("image_path", path);
				context.sendBroadcast(i);
			}
			
		}
		
		public void handleLoginResult(int result) {

			// Codes below 7, or the network-failure codes 13 and 14, skip every branch and only
			// set the status to 0, which leads to the teardown below. Code 5 never reaches the
			// inner test, because it is below 7.
			if(result >= codeConsultFromAgent && result != codeNetworkFailedOnReady && result != codeNetworkFailedOnConsult){
				// Code 8: clears the status, sets the remote-call response code, asks for it to be
				// uploaded and returns to the home screen.
				if(result == codeCancelReady) {
					// Jallanor Cancel
					UHealthService.remoteCallStatus = 0;
					
					UHealthService.remoteCallResponse = "G_029M";
					
					Intent i = new Intent(context, UHealthBcastRcvr.class);
					i.setAction("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD");
					context.sendBroadcast(i);
					
	 				UHealthActivity.lastMessage = "after jallanor cancel";
					
					Intent myIntent = new Intent(context, UHealthActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					myIntent.putExtra("home_icon", true);
					context.startActivity(myIntent);
				} else if(result == codeRestartWellevel) {
					Intent myIntent = new Intent(context, UHealthActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					myIntent.putExtra("home_icon", true);
					context.startActivity(myIntent);
				} else if( (result != codeDisconnectVideo) && (result != codeAgentEnd) ) {
					// Code 12: sends the visit SMS only when the receipt flag is null, or when it
					// is "Y" and a non-empty number is set. It then refreshes appointments, goes
					// home and shows a count-out toast.
					if(result == codeCountOut) {
		 				// Number of Jallanor attempts exceeded
		 				String userName;
		 				// The SMS names the user by display name, falling back to the app name
		 				// when no display name is set.
		 				if( UHealthService.userDisplayName != null ){
		 					userName = UHealthService.userDisplayName;
		 				} else {
		 					userName = UHealthService.appName;
		 				}
		 				
						UHealthService.remoteCallStatus = 0;
						
						if(UHealthActivity.visitSmsReceiptYn == null)
			 				UHealthActivity.sendSMS(UHealthActivity.visitSmsNumber, 2, userName, UHealthActivity.visitSmsTime);
			 			else if(UHealthActivity.visitSmsReceiptYn.equalsIgnoreCase("Y"))
			 				if( (UHealthActivity.visitSmsNumber != null) && !UHealthActivity.visitSmsNumber.equals("") )
			 					UHealthActivity.sendSMS(UHealthActivity.visitSmsNumber, 2, userName, UHealthActivity.visitSmsTime);

			            Intent i = new Intent(context, UHealthBcastRcvr.class);
			            i.setAction("com.wellevel.smarthealth.APPOINTMENT_DOWNLOAD");
			            context.sendBroadcast(i);

						Intent myIntent = new Intent(context, UHealthActivity.class);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
						myIntent.putExtra("home_icon", true);
						context.startActivity(myIntent);            
		               
						Toast.makeText(context, context.getString(R.string.txt_tele_jallanor_count_out), Toast.LENGTH_SHORT).show();
					} else {
						SharedPreferences.Editor edit = prefs.edit();
						edit.putInt("LOGIN_RESULT", result);
						edit.commit();
						
						savedRemoteCallStatus = UHealthService.remoteCallStatus;
						UHealthService.remoteCallStatus = 1;
					}
				} else {
					// Code 10 ends the call: status 0, refresh appointments, return home.
					UHealthService.remoteCallStatus = 0;

					Intent i = new Intent(context, UHealthBcastRcvr.class);
					i.setAction("com.wellevel.smarthealth.APPOINTMENT_DOWNLOAD");
					context.sendBroadcast(i);
					
					
					Intent myIntent = new Intent(context, UHealthActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
					myIntent.putExtra("home_icon", true);
					context.startActivity(myIntent);
				}
			} else {
				UHealthService.remoteCallStatus = 0;
			}

			// Teardown runs for every path that left the status at 0. It closes the connect
			// dialog, shows a network or call-end toast, uploads the end response code, and tells
			// the call process to stop if it is running.
			if(UHealthService.remoteCallStatus == 0){
				
				if(UHealthActivity.unscheduledCall){
					UHealthActivity.lastMessage = "emergency telemedicine";
					UHealthActivity.unscheduledCall = false;
				}
				
				UHealthActivity.stopConnectDialog();
				
				if(result == codeNetworkFailedOnReady || result == codeNetworkFailedOnConsult)
					Toast.makeText(context, context.getString(R.string.txt_common_network_unavailable), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(context, context.getString(R.string.txt_remote_call_end), Toast.LENGTH_LONG).show();
				
				UHealthService.remoteCallResponse = "G_029E";
				Intent i = new Intent(context, UHealthBcastRcvr.class);
				i.setAction("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD");
				context.sendBroadcast(i);
			
				UHealthService.isCaller = false;
				if( UHealthActivity.isRunningProcess(context, "com.wellevel.liveweb.user")){
					Intent cnsIntent = new Intent();
					cnsIntent.setAction("android.intent.action.JALLANOR.STOP_REMOTE_CALL ");
 					context.sendBroadcast(cnsIntent);
				}
			}
			
			// Sets the shared status to the saved value. After the teardown paths it ends at 0,
			// while after the keep-going branch it goes back to what it was before this call.
			UHealthService.remoteCallStatus = savedRemoteCallStatus;
			
		}
				
		@Override
		public void onReceive(Context ctx, Intent intent) {
			
			int result;

			// prefs and context are refreshed on every broadcast before any helper runs, because
			// the helpers use these fields.
			prefs = ctx.getSharedPreferences("WELLEVEL", Context.MODE_PRIVATE);

			context = ctx;
			
			savedRemoteCallStatus = 0;

			if (intent.getAction().equals("android.intent.action.JALLANOR.RESULT_LOGIN")) {
				result = intent.getExtras().getInt("LOGIN_RESULT");
				handleLoginResult(result);
			} else if (intent.getAction().equals("android.intent.action.JALLANOR.RESULT_CONNECT")) {
				result = intent.getExtras().getInt("CONN_RESULT");
				
				// For a photo-taken result the upload is attempted first. Any exception from it is
				// dropped, so the connect result below is still saved.
				if(result == codePhotoTaken){
					String path = intent.getExtras().getString("PHOTO_PATH");
					try{
						sendImageUpload(path);
					}catch(Exception e){
						
					}
				}
				
				saveConnResult(result);
			} 

		}

	}
