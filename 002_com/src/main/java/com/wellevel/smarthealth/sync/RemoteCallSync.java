/*
 * Polls the server for remote video-visit requests, for responses to them and for duplicate
 * logins, and acts on each reply through static state shared with UHealthService and
 * UHealthActivity. Each download method sets command and sends an XML body through a SyncRequester
 * bound to RemoteCallHandler. That handler then calls the matching process method.
 * UHealthService.remoteCallStatus selects the visit phase: 1 polls the response for the visit in
 * videoVisitSeqNo, and any other value lists incoming requests. Results leave as toasts,
 * broadcasts, dialog dismissals, saved settings and uiHandler messages.
 */
package com.wellevel.smarthealth.sync;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//원격진료 , 중복로그인 통신
public class RemoteCallSync {
	
    static final String LOG_TAG = "LGE UHEALTH UHealthSyncRemoteCall";
    static final int COMMAND_REMOTE_CALL = 1;
    static final int COMMAND_DUPLICATE_LOGIN = 3;

    /**
     * Last request type; RemoteCallHandler reads it when the reply arrives, so it decides which
     * process method parses that reply.
     */
    int command;
    Handler uiHandler;
    /**
     * Created in the field initializer, before the constructor body runs, so it is ready to hand
     * to the requester; it also runs SyncRemoteCallTask.
     */
    private final Handler handler = new RemoteCallHandler(this);
    private UHealthService service;
    private SyncRequester requester;
    
    public RemoteCallSync(UHealthService svc, Handler h) {
    	Log.d(LOG_TAG, "UHealthSyncRemoteCall::UHealthSyncRemoteCall");
    	service = svc;
		uiHandler = h;
		command = 0;
    	// RemoteCallHandler does not switch on this code; it only passes msg.what on to uiHandler.
    	requester = new SyncRequester(handler, 7);
    }

    /**
     * 원격진료요청에 대한 처리 
     * @param msg
     * @return 항상 true
     */
    final boolean processRemoteCall(Message msg){
    	// Both phases expect element 0 to hold RSLT and element 1 the payload. A missing element
    	// or key throws JSONException, which is caught and ignored, so any static field or setting
    	// written before that point stays written.
    	JSONArray data = (JSONArray) msg.obj;
    	String responseType;
    	String result;
    	Intent intent;
    	
    	Log.d(LOG_TAG, "UHealthSyncRemoteCall::procDownloadRemoteCall msg: "+data );
    	Log.d(LOG_TAG, "UHealthSyncRemoteCall::procDownloadRemoteCall REMOTECALL_STATUS: " + UHealthService.remoteCallStatus);

    	// remoteCallStatus 1 means downloadRemoteCall polled with VD_VST_SEQ_NO, so element 1 carries
    	// RSPS_TYP_CD. Any other value parses the request list.
    	if( UHealthService.remoteCallStatus == 1 ){//원격진료 시작 단계
	    	try {
	        	JSONObject obj = data.getJSONObject(0);
	        	result = obj.getString("RSLT");
	            JSONObject obj2 = data.getJSONObject(1);
	            Log.d(LOG_TAG, "procDownloadRemoteCall-> responseInfo result : " + result + ", REMOTECALL_STATUS  :" + UHealthService.remoteCallStatus);
	            
				// Exact, case-sensitive match; any other result leaves all state unchanged.
				if (result.equals("SUCCESS")) {
	        		responseType= obj2.getString("RSPS_TYP_CD");
	        
	        		// A null, empty or literal "null" RSPS_TYP_CD is ignored, leaving every field
	        		// as it was.
	        		if( !(responseType==null || responseType.equalsIgnoreCase("null") || responseType.equals("")) ){
	        		    Log.d(LOG_TAG, "procDownloadRemoteCall-> RSPS_TYP_CD: " + responseType + ", IS_CALLER : " + UHealthService.isCaller +  ", VD_VST_SEQ_NO : " + UHealthService.videoVisitSeqNo);
	        			// isCaller is set false when an incoming request is scheduled in the
	        			// other phase. That sends "M" replies to the else branch.
	        			if( UHealthService.isCaller ){
	        				// For the caller, each listed code first stops the connecting dialog;
	        				// a code outside this chain changes nothing except the cancel-dialog
	        				// step below.
	        				if( responseType.equalsIgnoreCase("G_029Y") ){//수락	
	    	        			
	        					UHealthActivity.stopConnectDialog();
	        					
	        					// The peer data restarts the visit with its appointment (appointmentNo2), so an
	        					// accepted appointment starts as the appointment; these fields are nulled so a
	        					// repeated accept cannot start a second visit.
	        					if( UHealthActivity.loginType != null && UHealthActivity.peerName != null ){
	        						UHealthActivity activity = new UHealthActivity();
	        						activity.startTelevisit(UHealthActivity.loginType, UHealthActivity.peerName, UHealthActivity.agentMajor,null,UHealthActivity.appointmentNo2,null,null);
	        						UHealthActivity.appointmentNo2 = null;
	        						UHealthActivity.loginType =null;
	        						UHealthActivity.peerName = null;//피어에 dialing 하는 call이 끝났으므로 Null처리
	        						UHealthActivity.agentMajor = null;
	        					}
	        					else{
	        						// Without peer fields, an accept still starts a visit if an
	        						// appointment number is recorded, passing nulls for everything
	        						// else.
	        						if(UHealthActivity.appointmentNo2 != null){
	            						UHealthActivity activity = new UHealthActivity();
	    		        				activity.startTelevisit(null, null,null,null,UHealthActivity.appointmentNo2,null,null);
	    		        				UHealthActivity.appointmentNo2 = null;
	        						}
	        					}
	        		    	}
	        				else if( responseType.equalsIgnoreCase("G_029N") ){//거절
	        				    UHealthActivity.stopConnectDialog();
	        				    
	        				    // The reject toast and reset run only while a call setup is still
	        				    // recorded, so a repeated G_029N after the reset only stops the
	        				    // dialog.
	        				    if((UHealthActivity.loginType != null && UHealthActivity.peerName != null) || UHealthActivity.appointmentNo2 != null){
        				    		Toast.makeText(service, service.getString(R.string.txt_remote_call_reject), Toast.LENGTH_LONG).show();
        			    			UHealthActivity.loginType = null;
        			    			UHealthActivity.peerName = null;
        			    			UHealthActivity.appointmentNo2 = null;
        			    			// Only G_029E and the dismissed "M" case reset remoteCallStatus to
        			    			// 0. Here videoVisitSeqNo is cleared while polling continues with
        			    			// an empty sequence number.
        			    			UHealthService.videoVisitSeqNo = "";
        			    			UHealthActivity.agentMajor = null;
	        				    }
	        				
	        				}
	        				else if( responseType.equalsIgnoreCase("G_029M") ){//부재
	        				    UHealthActivity.stopConnectDialog();
	        					
		        				// Unlike reject and busy, absence shows its toast and clears
		        				// fields without checking that a call is recorded, and it leaves
		        				// appointmentNo2 as it is.
		        				Toast.makeText(service, UHealthActivity.peerName+service.getString(R.string.txt_remote_call_absence), Toast.LENGTH_LONG).show();
	        	              	UHealthActivity.loginType = null;
	        	              	UHealthActivity.peerName = null;
	        	              	UHealthService.videoVisitSeqNo = "";
	        	              	UHealthActivity.agentMajor = null;
	        				}
	        				else if( responseType.equalsIgnoreCase("G_029A") ){//통화중
	        					UHealthActivity.stopConnectDialog();
	        					
	        					if((UHealthActivity.loginType != null && UHealthActivity.peerName != null) || UHealthActivity.appointmentNo2 != null){
		        					Toast.makeText(service, UHealthActivity.peerName+service.getString(R.string.txt_remote_call_onthephone), Toast.LENGTH_LONG).show();
		        	     			UHealthActivity.loginType = null;
		        	     			UHealthActivity.peerName = null;
		        	     			UHealthActivity.appointmentNo2 = null;
		        	     			UHealthService.videoVisitSeqNo = "";
		        	     			UHealthActivity.agentMajor = null;
	        					}
	        				}
	        				else if( responseType.equalsIgnoreCase("G_029E") ){//종료
	        					// Ending broadcasts the stop action and returns remoteCallStatus
	        					// to 0, which sends the next downloadRemoteCall back to listing
	        					// incoming requests.
	        					UHealthActivity.stopConnectDialog();
	        					
	        					Toast.makeText(service, service.getString(R.string.txt_remote_call_end), Toast.LENGTH_LONG).show();
	        					intent = new Intent();
	            				intent.setAction("android.intent.action.JALLANOR.STOP_REMOTE_CALL ");
	    	                    service.sendBroadcast(intent);
	        					
	    	                    UHealthService.videoVisitSeqNo = "";
	    	                    UHealthService.remoteCallStatus = 0;
	    	                    
	        				}
	        				
	        				// Every caller response except G_029C, including codes not handled
	        				// above, closes a cancel dialog that is showing.
	        				if(!responseType.equalsIgnoreCase("G_029C")){//NOT 취소요청	
	        					if( UHealthActivity.cancelDialog!=null ){		//취소 리턴이면 진행되지 않도록 처리...
	        						if(UHealthActivity.cancelDialog.isShowing()){
			        					UHealthActivity.cancelDialog.dismiss();
					        			Log.e(LOG_TAG, "procDownloadRemoteCall-> mCancelDialog.dismiss()");
	        						}
	        					}	
	        				}
	        			}
	        			else {
	        				// In the callee role only M is acted on; every other response type is
	        				// ignored.
	        				if(responseType.equalsIgnoreCase("M")){
	        					UHealthService.videoVisitSeqNo = "";

		        				// With no dialog showing, only the stop broadcast is sent and
		        				// remoteCallStatus is left unchanged.
		        				if(UHealthRemoteCallActivity.remoteCallDialog == null || !UHealthRemoteCallActivity.remoteCallDialog.isShowing() ){
		        					intent = new Intent();
		            				intent.setAction("android.intent.action.JALLANOR.STOP_REMOTE_CALL ");
		    	                    service.sendBroadcast(intent);
		    	                    Log.e(LOG_TAG, "procDownloadRemoteCall-> ACTION_STOP_REMOTE_CALL ");
		        				}else{
		        					// When the incoming-call dialog is showing, it is closed and
		        					// remoteCallStatus returns to 0, so request listing resumes.
		        					UHealthActivity.stopConnectDialog();
		        	    		
		        					UHealthRemoteCallActivity.remoteCallDialog.dismiss();
		        					
		        					UHealthService.remoteCallStatus = 0;
		        					
		        					Toast.makeText(service, service.getString(R.string.txt_remote_call_cancel), Toast.LENGTH_LONG ).show();
		        					Log.e(LOG_TAG, "procDownloadRemoteCall-> remoteCallDialog.dismiss()");

		        				}	
	        				}
	                    }
	                }
        		}
			} catch (JSONException e) {
			}
		}else{//원격진료 시작
			
			try {
		    	JSONObject obj = data.getJSONObject(0);
		    	result = obj.getString("RSLT");
		        JSONObject obj2 = data.getJSONObject(1);
		        Log.d(LOG_TAG, "UHealthSyncRemoteCall::procDownloadRemoteCall-> result : " + result + ", REMOTECALL_STATUS  :" + UHealthService.remoteCallStatus);
		        
				if (result.equals("SUCCESS")) {
					
					// videoVisitSeqNo and the connection settings below are stored before the busy
					// check, so they are updated even when the reply is G_029A.
					UHealthService.videoVisitSeqNo = obj2.getString("VD_VST_SEQ_NO");
					
					// REQ_DY is later cut at positions 0 to 10 and 11 to 16, so it must be at
					// least 16 characters; a value shaped yyyy-MM-ddTHH:mm:ss yields yyyy-MM-dd
					// and HH:mm.
					String crnDate = obj2.getString("REQ_DY");
					String crnUserId = obj2.getString("REQ_USR_ID");
					String crnName = obj2.getString("REQ_USR_NM");
					
					// The settings use their own connection, closed in finally, so it closes even
					// when a key is missing; keys saved before the failing one stay saved.
					HealthcareDbHelper dbh = new HealthcareDbHelper(service);
					SQLiteDatabase db = dbh.getWritableDatabase();
					HealthDao2 healthDao = new HealthDao2(db);
					try {
					
					UHealthService.callId = obj2.getString("CL_ID");
					healthDao.saveSetting("telemedcine_login_ip", obj2.getString("MAN_IP_ADDR"));
					healthDao.saveSetting("telemedcine_login_port", obj2.getString("MAN_PRT_NO"));
					healthDao.saveSetting("telemedcine_sip_ip", obj2.getString("SIP_IP_ADDR"));	
					healthDao.saveSetting("telemedcine_sip_port", obj2.getString("SIP_PRT_NO"));
					healthDao.saveSetting("telemedcine_screenshare_ip", obj2.getString("SCRN_SHR_IP_ADDR"));	
					healthDao.saveSetting("telemedcine_screenshare_port", obj2.getString("SCRN_SHR_PRT_NO"));
					healthDao.saveSetting("video_visit_time_slot", obj2.getString("SCHD_TM_INTV"));
					} finally {
						db.close();
					}
					
					
					TelephonyManager dm = (TelephonyManager)service.getSystemService(Context.TELEPHONY_SERVICE);
					// A request is taken only when the phone is idle, the named process is not
					// running and remoteCallStatus is 0. Otherwise G_029A is broadcast back.
					if(dm.getCallState() == TelephonyManager.CALL_STATE_IDLE && !UHealthActivity.isRunningProcess(service, "com.wellevel.liveweb.user") && UHealthService.remoteCallStatus==0) {
						Log.d(LOG_TAG, "procDownloadRemoteCall-> date : " + crnDate + ", name : " + crnName);
						// A request without a requester id or name is dropped with no reply,
						// although videoVisitSeqNo and the settings are already stored.
						if( !(crnUserId==null || crnUserId.equals("") || crnName==null || crnName.equals("")) ) {
							
							UHealthService.isCaller = false;
							
							// The key is joined with slashes, for example
							// id/name/yyyy-MM-dd/HH:mm, and handed to SyncRemoteCallTask after 1
							// second on handler's thread.
							String m_newCallId = crnUserId + "/" + crnName + "/" + crnDate.substring(0, 10) + "/" + crnDate.substring(11, 16);
		                    handler.postDelayed(new SyncRemoteCallTask(this, m_newCallId), 1000L);
		                }
					}else{						
				        Log.d(LOG_TAG, "procDownloadRemoteCall-> REMOTECALL_STATUS : " + UHealthService.remoteCallStatus);
						// The busy code is left in UHealthService.remoteCallResponse, and the
						// response-upload broadcast is sent to UHealthBcastRcvr.
						UHealthService.remoteCallResponse = "G_029A";//통화중 응답
		        	    intent = new Intent(service, UHealthBcastRcvr.class);
		        	    intent.setAction("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD");
		        	    service.sendBroadcast(intent);
					}
				}
			} catch (JSONException e) {
			}
		}
		return true;
    }
    
    /**
     * duplicateLoginYn is reset to N first, so a JSON error, a non-SUCCESS result or any flag
     * other than Y leaves it N. Y sends a logout broadcast with dup_detect true. N requests a
     * basic-info download only while userDisplayName is still null.
     */
    final boolean processDuplicateLogin(Message msg) {
    	JSONArray data = (JSONArray) msg.obj;
    	Intent intent;
    	UHealthService.duplicateLoginYn = "N";
        	
		try {
        	JSONObject obj = data.getJSONObject(0);
        	String result = obj.getString("RSLT");
            JSONObject obj2 = data.getJSONObject(1);
            Log.d(LOG_TAG, "UHealthSyncRemoteCall::procDownloadDuplicateLogin-> requestedInfo result : " + result + ", REMOTECALL_STATUS  :" + UHealthService.remoteCallStatus);

			if (result.equals("SUCCESS")) {
				String checkDuplicatedLogin = obj2.getString("DPLC_LGN_YN");
				if(checkDuplicatedLogin != null ){
					if (checkDuplicatedLogin.equals("N") && UHealthService.userDisplayName==null) {// 중복로그인이 아니므로 사용자 정보를 조회한다
						intent = new Intent(service, UHealthBcastRcvr.class);
		        	    intent.setAction("com.wellevel.smarthealth.BASICINFO_DOWNLOAD");
		        	    service.sendBroadcast(intent);
	                }
					else if(checkDuplicatedLogin.equals("Y") ){// 중복로그인이므로 로그아웃 진행한다.
						UHealthService.duplicateLoginYn = "Y";
						intent = new Intent(service, UHealthBcastRcvr.class);
		        	    intent.setAction("com.wellevel.smarthealth.LOGOUT");
		        	    intent.putExtra("dup_detect",true);
		        	    service.sendBroadcast(intent);
	                }
				}	        
			}
		} catch (JSONException e) {
		}
		return true;
    }
    
    
    /**
     * The lock covers only the write to command and the send; the reply is processed later on
     * handler.
     */
    public synchronized void downloadRemoteCall() {
    	Log.d(LOG_TAG, "UHealthSyncRemoteCall::downloadRemoteCall -> REMOTECALL_STATUS  :" + UHealthService.remoteCallStatus + ", VD_VST_SEQ_NO : " + UHealthService.videoVisitSeqNo);
        command = COMMAND_REMOTE_CALL;
        HealthcareDbHelper dbh = new HealthcareDbHelper(service);
		SQLiteDatabase db = dbh.getReadableDatabase();
		MemberDao m_MemberDAO = new MemberDao(db);
		m_MemberDAO.getMember();
		DateTimeUtils timeUtil = new DateTimeUtils();
    	
    	UserInfo2 m_UserInfo = m_MemberDAO.getLogin();
        // With no login or the INIT_USER_ID value, uiHandler gets what 1 with arg2 -1 and no
        // request is sent.
        if( m_UserInfo == null || m_UserInfo.userId.equals("INIT_USER_ID") ){//더미로그인값 또는 회원데이터 초기화 값인지 확인한다
        	
        	Log.d(LOG_TAG, "UHealthSyncRemoteCall::downloadRemoteCall->UHealthDBSetting::getSettingValue need to register");
        	
			uiHandler.obtainMessage(1, command, -1).sendToTarget();
			db.close();
			return;
        }
        
        String bodyData = "";
        String methodNm = "";
        
        // Must match the phase test in processRemoteCall, which reads the same remoteCallStatus when the
        // reply arrives.
        if(UHealthService.remoteCallStatus==1){
        	// In phase 1 the body carries only the stored videoVisitSeqNo, which is empty after a
        	// reject, absence, busy or end response.
        	methodNm = "selectPtntVdVstPrvdRsps";//원격진료 요청 폴링체크
            bodyData = "<ID_RSD_INFO>"
                + "<VD_VST_SEQ_NO>" + UHealthService.videoVisitSeqNo + "</VD_VST_SEQ_NO>"
            	+ "</ID_RSD_INFO>";
        }
        else{
        	// Otherwise the body carries only the current GMT offset, so the server decides which
        	// requests to list.
        	methodNm = "selectPtntReqVdVstList";
            bodyData = "<ID_RSD_INFO>"
            + "<CRRN_USR_DT_ZN_CD>"+timeUtil.getGmtOffset()+"</CRRN_USR_DT_ZN_CD>"
            	+ "</ID_RSD_INFO>";
        }
        requester.sendRequest(methodNm, bodyData, 3);
		db.close();
	}
	
    /**
     * Asks whether this device's login is duplicated, identifying the device by
     * UHealthService.wifiMac.
     */
    public synchronized void downloadDuplicateLogin() {//중복로그인 확인
    	Log.d(LOG_TAG, "UHealthSyncRemoteCall::downloadDuplicateLogin");
        command = COMMAND_DUPLICATE_LOGIN;
        HealthcareDbHelper dbh = new HealthcareDbHelper(service);
		SQLiteDatabase db = dbh.getReadableDatabase();
		String methodNm = "selectPtntDplcLgnYn";//단말 중복로그인 여부 조회

		MemberDao m_MemberDAO = new MemberDao(db);
		m_MemberDAO.getMember();
    	
    	UserInfo2 m_UserInfo = m_MemberDAO.getLogin();
        if( m_UserInfo == null || m_UserInfo.userId.equals("INIT_USER_ID") ){//따로 로그인 값이 없는가
        	Log.d(LOG_TAG, "UHealthSyncRemoteCall::downloadDuplicateLogin->UHealthDBSetting::getSettingValue need to register");
			uiHandler.obtainMessage(1, command, -1).sendToTarget();
			db.close();
			return;
        }
        // The cached value is reloaded from the wifi_mac setting when it is null or the literal
        // string "null"; the request is sent with whatever value results.
        if(UHealthService.wifiMac==null || UHealthService.wifiMac.equalsIgnoreCase("null")){
        	HealthDao2 setdb = new HealthDao2(db);
    		UHealthService.wifiMac = setdb.getSetting("wifi_mac");
        }

        String bodyData = "";
        
        bodyData = "<ID_RSD_INFO>"
        	+ "<TRMN_ID>" + UHealthService.wifiMac + "</TRMN_ID>"
        	+ "</ID_RSD_INFO>";
    	requester.sendRequest(methodNm, bodyData, 3);
		db.close();
	}
}
