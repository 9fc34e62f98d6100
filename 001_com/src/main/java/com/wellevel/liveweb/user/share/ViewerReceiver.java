/*
 * Turns four custom broadcast actions into screens: each start action copies seven string extras
 * onto a new intent for JallanorBoardActivity and launches it, while both stop actions are
 * received but do nothing.
 */
package com.wellevel.liveweb.user.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ViewerReceiver extends BroadcastReceiver {
	private String TAG = "VIEWER";
	
	
	
	/**
	 * These strings must equal the actions the sender broadcasts; any other action falls through
	 * every branch and is ignored.
	 */
	private final String ActionStartWhiteboard = "android.intent.action.JALLANOR.START_WHITEBOARD";
	private final String ActionStartScreenShare = "android.intent.action.JALLANOR.START_SCREEN_SHARE";
	private final String ActionStopWhiteboard = "android.intent.action.JALLANOR.STOP_WHITEBOARD";
	private final String ActionStopScreenShare = "android.intent.action.JALLANOR.STOP_SCREEN_SHARE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "============= onReceive : " + intent.getAction());
		if(intent.getAction().equals(ActionStartWhiteboard)) { //화이트보드 start
			// Each extra is read as a String and passed through unchanged, so a missing key
			// becomes a null extra on the new intent.
			String consultTime = intent.getExtras().getString("CONSULT_TIME");
			String agentName = intent.getExtras().getString("AGENT_NAME");
			String agentMajor = intent.getExtras().getString("AGENT_MAJOR");
			String agentCompany = intent.getExtras().getString("AGENT_COMPANY");
			String ap2pIP = intent.getExtras().getString("AP2P_IP");
			String ap2pPort = intent.getExtras().getString("AP2P_PORT");
			String serverNum= intent.getExtras().getString("SERVER_NUM");	
			
			Intent mIntent = new Intent(context, JallanorBoardActivity.class); 
			mIntent.putExtra("CONSULT_TIME", consultTime);
			mIntent.putExtra("AGENT_NAME", agentName);
			mIntent.putExtra("AGENT_MAJOR", agentMajor);
			mIntent.putExtra("AGENT_COMPANY", agentCompany);
			mIntent.putExtra("AP2P_IP", ap2pIP);
			mIntent.putExtra("AP2P_PORT", ap2pPort);
			mIntent.putExtra("SERVER_NUM", serverNum);

			// A receiver's context is not an activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}else if(intent.getAction().equals(ActionStopWhiteboard)) { //화이트보드 close
		}else if(intent.getAction().equals(ActionStartScreenShare)) { //화면 공유 start
			String consultTime = intent.getExtras().getString("CONSULT_TIME");
			String agentName = intent.getExtras().getString("AGENT_NAME");
			String agentMajor = intent.getExtras().getString("AGENT_MAJOR");
			String agentCompany = intent.getExtras().getString("AGENT_COMPANY");
			String ap2pIP = intent.getExtras().getString("AP2P_IP");
			String ap2pPort = intent.getExtras().getString("AP2P_PORT");
			String serverNum= intent.getExtras().getString("SERVER_NUM");	
			
			// Screen share opens the same activity with the same extras as the whiteboard branch,
			// so the launched activity cannot tell from the extras which action started it.
			Intent mIntent = new Intent(context, JallanorBoardActivity.class); 
			mIntent.putExtra("CONSULT_TIME", consultTime);
			mIntent.putExtra("AGENT_NAME", agentName);
			mIntent.putExtra("AGENT_MAJOR", agentMajor);
			mIntent.putExtra("AGENT_COMPANY", agentCompany);
			mIntent.putExtra("AP2P_IP", ap2pIP);
			mIntent.putExtra("AP2P_PORT", ap2pPort);
			mIntent.putExtra("SERVER_NUM", serverNum);

			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}else if(intent.getAction().equals(ActionStopScreenShare)) { //화면 공유 close
		}

	}
	
}
