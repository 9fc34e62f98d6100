/*
 * Sends login, terminal-ID and tile-list requests through a SyncRequester and turns the JSON array
 * replies into stored member data, settings and tiles, plus a result code posted to the caller's
 * Handler. Each public request method sets command before sending. UHealthSyncLoginHandler then
 * reads command when the reply arrives to choose procLogin, procInitTerminalID or procTileInfo, so
 * a second request sent before the first reply changes which parser runs. Every reply keeps its
 * RSLT status in element 0. The proc methods open their own database, and procLogin leaves
 * failMessage for the handler to attach to the callback.
 */
package com.wellevel.smarthealth.sync;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.LoginState;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UHealthSyncLogin{
	private UHealthService service;
	Handler callback;
	/**
	 * Request in flight: 1 login, 2 terminal ID, 3 tile list, 0 before any request; the handler
	 * reads it to pick a parser and echoes it as arg1 of the callback message.
	 */
	int command;
	private SyncRequester requester;
	
	private final String resultKey ="RSLT";
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * requester is built with it.
	 */
	final private Handler handler = new UHealthSyncLoginHandler(this);
	
	/**
	 * Private, so no instance can be made without a service and a callback.
	 */
	private UHealthSyncLogin(){
	}
	
	public UHealthSyncLogin(UHealthService service, Handler callback) {
		Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::UHealthSyncLogin");
		
		this.service = service;
		this.callback = callback;

		command = 0;
		// The handler only processes messages whose what is 1.
		requester = new SyncRequester(handler, 1);
	}

	// server message of the last failed login, passed on to the callback
	String failMessage; 

	/**
	 * Returns 0 after a successful login, 1 to 12 for a recognized server failure code, and -2 for
	 * an unrecognized code or a malformed reply.
	 */
	final int procLogin(Message msg) {
	   // The connection is closed separately on the success path, on the failure path and in the
	   // catch block.
	   SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
	   final int LOGIN_FAIL = 0;
	   final int LOGIN_ERROR = -2;
	   final int LOGIN_ERROR_FAIL_CODE_TERMINAL_ID = 1;
	   final int LOGIN_ERROR_FAIL_CODE_PATIENT_ID = 2;
	   final int LOGIN_ERROR_FAIL_CODE_PASSWORD = 3;
	   final int LOGIN_ERROR_FAIL_CODE_NUMERIC_LOGIN_ID = 4;
	   final int LOGIN_ERROR_FAIL_CODE_ELAPSED_TIME = 5;
	   final int LOGIN_ERROR_FAIL_CODE_LOGIN_ID = 6;
	   final int LOGIN_ERROR_FAIL_CODE_FACILITY_ID = 7;
	   final int LOGIN_ERROR_FAIL_CODE_FACILITY_TYPE = 8;
	   final int LOGIN_ERROR_FAIL_CODE_PRODUCT_TYPE = 9;
	   final int LOGIN_ERROR_FAIL_CODE_LOGIN_TRY = 10;
	   final int LOGIN_ERROR_FAIL_CODE_DUPLICATION = 11;
	   final int LOGIN_ERROR_FAIL_CODE_NEED_TO_ISSUE = 12;
	   
	   JSONArray data = (JSONArray) msg.obj;
	   Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin msg: " + data);

	   try {
	       // Element 1 is read before the status is checked, so success and failure replies both
	       // need at least two elements; a shorter array throws and yields -2.
	       JSONObject resultObject = data.getJSONObject(0);
	       String mResult = resultObject.getString(resultKey);
	       JSONObject data1 = data.getJSONObject(1);
	       String patientId = "";
	       String userId = "";
	       String visitNo = "";
	       String facilityId = "";
	       String facilityCode = "";
	       String productCode = "";
	       String userPasswd = "";

	       if (mResult.equals("SUCCESS")) {
	           patientId = data1.getString("PTNT_ID");
	           userId = data1.getString("USR_ID");
	           visitNo = data1.getString("VST_NO");
	           facilityId = data1.getString("FCLT_ID");
	           facilityCode = data1.getString("FCLT_TYP_CD");
	           productCode = data1.getString("PRDC_TYP_CD");
	           userPasswd = data1.getString("USR_PSSW");
	           int count = data1.getInt("CNFG_CNT");
	           // The value is not kept, but a missing or non-integer TL_CNT still throws, which
	           // turns the reply into -2.
	           data1.getInt("TL_CNT");
	           Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin->data.length() : " + data.length());
	           Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin->patient_id : " + patientId + ", usr_id : " + userId + ", visit_no : " + visitNo);
	           Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin->facility_id : " + facilityId+ ", facility_cd : " + facilityCode+ ", product_cd : " + productCode);
	           Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin->user_pw : ****" );

	           MemberDao memberDao = new MemberDao(db);
	           HealthDao2 healthDao = new HealthDao2(db);
	           
	           UserInfo userInfo = memberDao.getMember();
	           // The stored login id stays as it was; only the password is replaced by the one the
	           // server returned.
	           UserInfo2 user2 = memberDao.getLogin();

	           // These are static fields on UHealthService, so every holder of the service class
	           // sees the new values.
	           UHealthService.initUserId = user2.userId;
	           user2.password = userPasswd;
	           UHealthService.lastMessage = userPasswd;
	           Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin->login_id : " + user2.userId + " login_pw : ****");
	           memberDao.updateLogin(user2);
	           
	           userInfo.patientId = patientId;
	           userInfo.userId = userId;
	           userInfo.visitNo = visitNo;
	           memberDao.updateMember(userInfo);

	           // An update that touches 0 rows means the setting does not exist yet, so it is
	           // inserted instead.
	           if (healthDao.updateSetting("login_status", "ON")==0) {
	              healthDao.saveSetting("login_status", "ON");
	           }
	           if (healthDao.updateSetting("login_facility", facilityCode)==0) {
	              healthDao.saveSetting("login_facility", facilityCode);
	           }

	           boolean isMedi = false;

	           // config entries follow the result and the user data
	           for(int i = 2; i < 2+count; i++) {
	              JSONObject configObject = data.getJSONObject(i);
	              if( configObject.getString("CONFIG_CD").equals("MST0081")){
	            	  if( configObject.getString("CONFIG_VL").equals("Y")) {
	            		  isMedi = true; 
	            	  }
	              }
	           }

	           // Stored tiles are replaced only when a MST0081 entry has CONFIG_VL "Y"; otherwise
	           // the existing tiles stay untouched.
	           if( isMedi ) {
	        	  LoginState mLoginState = new LoginState(memberDao);
	        	  memberDao.deleteMemberTiles();
	        	  for(int i = 2+count; i< data.length(); i++) {
	        		  JSONObject configObject = data.getJSONObject(i);
	        		  // One LoginState object is reused, its label and flag overwritten before
	        		  // each insert.
	        		  mLoginState.label = configObject.getString("TL_CD");
	        		  mLoginState.flag = configObject.getString("ACTI_YN");
	        		  memberDao.insertMemberTile(mLoginState);
	        	  }
	           }
	            
	           db.close();
	        }
	        
	        // A failed login closes the database before broadcasting, so nothing below may use db.
	        if( !mResult.equals("SUCCESS")) {
               HealthDao2 healthDao = new HealthDao2(db);
               String login_status = healthDao.getSetting("login_status");

               db.close();
               // A failure while the stored status is ON sends a logout broadcast; the
               // login_status setting itself is not changed here.
               if( login_status != null && login_status.equalsIgnoreCase("ON")){
                  Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin->log in status : " + login_status + " need to log out");
                  Intent logoutIntent = new Intent(service, UHealthBcastRcvr.class);
                  logoutIntent.setAction("com.wellevel.smarthealth.LOGOUT");
                  service.sendBroadcast(logoutIntent);
               }
               
	        	// A missing FAIL_CD or FAIL_MSSG throws after db is closed; the catch block checks
	        	// isOpen, so it does not close db twice.
	        	String fail_code  = data1.getString("FAIL_CD");
	        	failMessage = data1.getString("FAIL_MSSG");	         	
	         	
	          	Log.e("LGE UHEALTH Sync Login","UHealthSyncLogin::procLogin-> FAILURE_CODE: " + fail_code + ", message : " + failMessage );
	        	
	          	// Codes are compared ignoring case, so "SYS.0008" also gives 3; any code not
	          	// listed keeps -2.
	          	int error_code = LOGIN_ERROR;
	          	if(fail_code.equalsIgnoreCase("sys.0006")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_TERMINAL_ID;
	        	} else if(fail_code.equalsIgnoreCase("sys.0007")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_PATIENT_ID;	        		
	        	} else if(fail_code.equalsIgnoreCase("sys.0008")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_PASSWORD;
	        	} else if(fail_code.equalsIgnoreCase("sys.0009")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_NUMERIC_LOGIN_ID;
	        	} else if(fail_code.equalsIgnoreCase("sys.0016")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_ELAPSED_TIME;
	        	} else if(fail_code.equalsIgnoreCase("sys.0020")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_LOGIN_ID;
	        	} else if(fail_code.equalsIgnoreCase("sys.0021")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_FACILITY_ID;
	        	} else if(fail_code.equalsIgnoreCase("sys.0022")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_FACILITY_TYPE;
	        	} else if(fail_code.equalsIgnoreCase("sys.0023")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_PRODUCT_TYPE;
	        	} else if(fail_code.equalsIgnoreCase("sys.0024")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_LOGIN_TRY;
	        	} else if(fail_code.equalsIgnoreCase("sys.0025")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_DUPLICATION;
	        	} else if(fail_code.equalsIgnoreCase("sys.0026")) {
	        		error_code = LOGIN_ERROR_FAIL_CODE_NEED_TO_ISSUE;
	        	} 
	    		return error_code;  	
	         }	       

           } catch (JSONException e) {
              // malformed response is reported as other failure
              if (db.isOpen()) {
                 db.close();
              }
              return LOGIN_ERROR;
           }

           // 0 is also the result of a successful login
           return LOGIN_FAIL;
        }

        /**
         * Returns false only when RSLT is present and not SUCCESS; nothing is stored either way.
         */
        final boolean procInitTerminalID(Message msg) {
           JSONArray data = (JSONArray) msg.obj;
           Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procInitTerminalID msg: " + data);

           try {
              JSONObject resultObject = data.getJSONObject(0);
              String mResult = resultObject.getString(resultKey);

              if( !mResult.equals("SUCCESS")) {
                 Log.e("LGE UHEALTH Sync Login","UHealthSyncLogin::procInitTerminalID-> server returns fail: " + mResult);
                 return false;
              } else if (mResult.equals("SUCCESS")) {
                 Log.e("LGE UHEALTH Sync Login","UHealthSyncLogin::procInitTerminalID-> server success");
              }
           } catch (JSONException e) {
              // malformed response is treated as success
           }

           return true;
        }
        
        /**
         * Unlike procLogin, success here is 1 and failure is 0; all elements after the status are
         * tile entries.
         */
        final int procTileInfo(Message msg) {
 	       final int LOGIN_SUCCESS = 1;
 	       final int LOGIN_FAIL = 0;
 	       
 	       JSONArray data = (JSONArray) msg.obj;
 	       Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::procInitTerminalID msg: " + data);
        	
        	try {
        		JSONObject resultObject = data.getJSONObject(0);
        		String mResult = resultObject.getString(resultKey); 	
              
 	        if( !mResult.equals("SUCCESS")) {
              Log.e("LGE UHEALTH Sync Login","UHealthSyncLogin::procInitTerminalID-> server returns fail: " + mResult);
              return LOGIN_FAIL;
 	        } else if (mResult.equals("SUCCESS")) {
              SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
              // The finally block closes the database even if an entry fails to parse, and tiles
              // removed by deleteMemberTiles stay removed.
              try {
	       	  MemberDao memberDao = new MemberDao(db);
	       	  	LoginState mLoginState = new LoginState(memberDao);
	       	  	memberDao.deleteMemberTiles();
	       	  	for(int i = 1; i< data.length(); i++) {
	       	  		JSONObject configObject = data.getJSONObject(i);
	     		  mLoginState.label = configObject.getString("TL_CD");
	     		  mLoginState.flag = configObject.getString("ACTI_YN");
	     		  memberDao.insertMemberTile(mLoginState);
	     	  	}
              } finally {
	       	  	db.close();
              }
 	      }
        } catch (JSONException e) {
           // malformed response is treated as success
        }

        return LOGIN_SUCCESS;
     }
	
	// result passed to the callback: 0 success, -1 no response or not registered,
	// 1..12 server failure code, -2 other failure
	public synchronized void login() {
	   Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::login");
	   
	   command = 1;
	   // The duplicate-login flag on the service is cleared at the start of every attempt.
	   UHealthService.duplicateLoginYn = "N";
	   
	   //db read - login_data
	   SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
	   MemberDao memberDao = new MemberDao(db);
	   DateTimeUtils dateTimeUtils = new DateTimeUtils();

	   UserInfo2 mUserInfo = memberDao.getLogin();		
	   if( mUserInfo == null || mUserInfo.userId.equals("INIT_USER_ID")) {
		   Log.e("LGE UHEALTH Sync Login","UHealthSyncLogin::login-> need to register");
		   callback.obtainMessage(1, command, -1).sendToTarget();
		   db.close();
		   return;
	   }

	   HealthDao2 healthDao = new HealthDao2(db);
	   // wifi mac can be missing
	   String tid = healthDao.getSetting("wifi_mac");
	   if( tid == null || tid.equalsIgnoreCase("null")) {
		  tid = "";
	   }
 
	   String gcmid = healthDao.getSetting("gcm_reg_id");
	   if( gcmid == null || gcmid.equalsIgnoreCase("null")) {
		   // Registration is tried when no id is stored, and the setting is read again afterward.
		   UHealthActivity.registerGCM(service);
		   gcmid = healthDao.getSetting("gcm_reg_id");
	   }
	   Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::gcm_reg_id : " + gcmid);
	   
	   //login
	   String pcd = "G_038AND";
	   String pvr = Build.VERSION.RELEASE;
	   String lc = dateTimeUtils.getLanguageCode();
	   String lcc = dateTimeUtils.getCountryCode();
	   // With no country code, the language code is used for both fields of a Locale, which
	   // upper-cases the country; for example "en" gives "EN".
	   if( lcc == null || lcc.equals("")) {
		   Locale Loc = new Locale(lc, lc);
		   lcc = Loc.getCountry();
	   }
	   String tz = dateTimeUtils.getTimeZoneId();
	   
	   String inputStringXML = "<ID_RSD_INFO>"
	   + "<LGN_ID>" + mUserInfo.userId + "</LGN_ID>"
	   + "<USR_PSSW>" + mUserInfo.password + "</USR_PSSW>"
	   + "<TRMN_ID>" + tid + "</TRMN_ID>"
	    + "<TRMN_DVC_ID>" + gcmid + "</TRMN_DVC_ID>"
	   + "<TRMN_PLTF_CD>" + pcd + "</TRMN_PLTF_CD>"
	   + "<TRMN_PLTF_VRS>" + pvr + "</TRMN_PLTF_VRS>"
	   + "<LCL_LNGG_CD>" + lc + "</LCL_LNGG_CD>"
	   + "<LCL_CONT_CD>" + lcc + "</LCL_CONT_CD>"
	   + "<HHMM_ZN_CD>" + tz + "</HHMM_ZN_CD></ID_RSD_INFO>";	  
	   
	   // The password element is replaced by its exact text, so the log shows asterisks instead of
	   // the password.
	   Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::inputStringXML : " + inputStringXML.replace("<USR_PSSW>" + mUserInfo.password + "</USR_PSSW>", "<USR_PSSW>****</USR_PSSW>") );
	   
	   // The reply arrives at UHealthSyncLoginHandler, and because command is 1 it goes to
	   // procLogin.
	   requester.sendRequest("selectPtntLgnInfm", inputStringXML, 3);
	   db.close();
	}
	
	
	/**
	 * Sends nothing and posts no callback unless normalFlagY is "Y", though command is still set
	 * to 2.
	 */
	public synchronized void initTerminalID() {
	  Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::initTerminalID");
	  command = 2;
    
	  if( UHealthService.normalFlagY.equals("Y"))	{
		   //db read - login_data
		   SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
		   MemberDao memberDao = new MemberDao(db);
		   memberDao.getMember();
			UserInfo2 mLoginInfo = memberDao.getLogin();
		   if( mLoginInfo == null ) {
			   Log.e("LGE UHEALTH Sync Login","UHealthSyncLogin::initTerminalID-> need to register");
			   // A missing login record is reported with arg2 0, not the -1 that login uses.
			   callback.obtainMessage(1, command, 0).sendToTarget();
			   db.close();
			   return;
		   }
		   requester.sendRequest("updatePtntTrmnId", "<ID_RSD_INFO></ID_RSD_INFO>", 3);
		   db.close();
	    }
	 }
	
	 /**
	  * Same record check as initTerminalID but with no flag test; the reply goes to procTileInfo.
	  */
	 public synchronized void downloadTileInfo() {
	    Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::downloadTileInfo");
	    command = 3;
	    
	    //db read - login_data
	    SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
	    MemberDao memberDao = new MemberDao(db);
	    UserInfo2 mLoginInfo = memberDao.getLogin();
	    if( mLoginInfo == null ) {
	 	   Log.e("LGE UHEALTH Sync Login","UHealthSyncLogin::initTerminalID-> need to register");
	 	   callback.obtainMessage(1, command, 0).sendToTarget();
	 	   db.close();
	 	   return;
	    }
	    
	    requester.sendRequest("selectTlPtntList", "<ID_RSD_INFO></ID_RSD_INFO>", 3);
	    db.close();
	 }
}
