/*
 * Fetches the patient's notification list from the server, saves it to the local database and
 * reports results to a UI handler; it also sends delete and mark-as-read requests for single
 * notices. Each public request method stores its operation in command and hands an XML body to a
 * SyncRequester built on innerHandler. NotificationHandler acts only on what 5, the number given
 * to that requester, and decides how to read the reply from the stored command. Results reach
 * uiHandler with arg1 set to the command and arg2 set to 1 for success or 0 for failure, and
 * delayed alert tasks post there too.
 */
package com.wellevel.smarthealth.sync;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.Notice;
import com.wellevel.smarthealth.util.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSync {
	/**
	 * Filled by parseNotifications from every reply element after the first and read by
	 * storeAndNotify; reset to null at the start of each parse and on a JSON error.
	 */
	private Notice[] notifications;
	private int notificationCount;
	/**
	 * Counts only notices whose RD_YN is N; storeAndNotify schedules the unread alert on a first
	 * sync only when this is above zero.
	 */
	private int unreadCount;
	/**
	 * Set true by requestNotifications when no remote_notification_update setting exists yet, and
	 * cleared only after a successful store, so it chooses which alert storeAndNotify may
	 * schedule.
	 */
	private boolean firstSync = false;

	class NotificationHandler extends Handler {
		NotificationHandler() {
		}
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 5:
				// The reply is read according to whichever request method last wrote command, not
				// according to anything inside the message.
				switch (command) {
				case COMMAND_NOTIFICATION:
					parseNotifications(message);
					break;
				case COMMAND_DELETE_NOTIFICATION:
					isSuccessResponse(message);
					break;
				case COMMAND_READ_NOTIFICATION:
					checkSuccess(message);
					break;
				}
				break;
			}
		}
		
	};
	
	/**
	 * Receives requester replies and also runs the delayed alert tasks, on the Looper of the
	 * thread that constructed this object.
	 */
	private Handler innerHandler = new NotificationHandler();
    Handler uiHandler;
	int command;

    private UHealthService service;
    private SyncRequester requester;
    
    /**
     * Stored in command and echoed to uiHandler as arg1; the alert tasks use 2 as arg1 instead.
     */
    static final int COMMAND_NOTIFICATION = 1;
    static final int COMMAND_DELETE_NOTIFICATION = 3;
    static final int COMMAND_READ_NOTIFICATION = 4;

    public NotificationSync() {
    }
    
	public NotificationSync(UHealthService svc, Handler h) {
		service = svc;
		uiHandler = h;
		command = 0;
		requester = new SyncRequester(innerHandler, 5);
	}
	
	/**
	 * Element 0 must be the status object holding RSLT, and each later element is one notice; a
	 * 4-element array gives 3 notices at indexes 0 to 2.
	 */
	private void parseNotifications(Message message) {//파싱하고 DB에 저장하는 method호출함
		notifications = null;
		notificationCount = 0;
		unreadCount = 0;
		JSONArray data = (JSONArray) message.obj;
		boolean isSuccess = false;
		
		if (data == null)
			return;
		try {
			notificationCount = data.length() - 1;
			// An empty array gives -1 and a status-only array gives 0; both report arg2 0 without
			// touching the database, even when RSLT is SUCCESS.
			if( notificationCount <= 0 ) {
				uiHandler.obtainMessage(5, command, 0 )
	    		.sendToTarget();
				return;
			}
			
			notifications = new Notice[notificationCount];
			JSONObject responseInfo = data.getJSONObject(0);
            isSuccess = responseInfo.getString("RSLT").equalsIgnoreCase("SUCCESS");
			
            for( int i=1; i<data.length(); i++ ) {
    			JSONObject obj = data.getJSONObject(i);
    			if (obj == null) {
    				notificationCount = unreadCount = 0;
    				return;
    			}
    			int index = i-1;
    			notifications[index] = new Notice();
    			notifications[index].seqNo = obj.getString("PTNT_NTC_NO");// 환자 통보 번호
    			notifications[index].type = obj.getString("PTNT_NTC_TYP_CD");// 환자 통보 유형 코드
    			notifications[index].author = obj.getString("REG_USR_NM");// 등록 사용자 이름
    			notifications[index].memo = obj.getString("NTC_TXT");// 통보 본문
    			String read = obj.getString("RD_YN"); // 읽음 여부
    			// 1: 읽음, 2: 읽지 않음
    			notifications[index].status = 
    					read.equalsIgnoreCase("Y") ? 1 : 2;
    			// Only "N" counts as unread, but any value other than "Y" still gets status 2.
    			if( read.equalsIgnoreCase("N") )
    				unreadCount++;
    			notifications[index].updateDate = obj.getString("UPDT_DY"); // 수정 날짜
    			notifications[index].createTime = obj.getString("NTFC_REG_DT");
    		}
		}catch (JSONException ex) {
			// Any parse error is reported as a failure, even if RSLT was already read as SUCCESS.
			notifications = null;
			notificationCount = unreadCount = 0;
			isSuccess = false;
		}
		
		// storeAndNotify sends the arg2 1 result itself; firstSync is cleared only after it
		// returns, because it reads the flag.
		if( isSuccess ) {
			storeAndNotify();
			firstSync = false;
		}
		else
			uiHandler.obtainMessage(5, command, (isSuccess)?1:0 )
			.sendToTarget();
	}
	
	/**
	 * Saves each parsed notice, moves the remote_notification_update setting forward from the
	 * first notice, and schedules at most one alert, because the first-sync branch only fires at i
	 * 0 and the other only at the last index. It must run after parseNotifications has filled
	 * notifications and notificationCount.
	 */
	private void storeAndNotify() {
		HealthcareDbHelper dbh = new HealthcareDbHelper(service);
		SQLiteDatabase db = dbh.getWritableDatabase();
		MedicationDatabase dao = new MedicationDatabase(db);
		HealthDao2 m_HealthDAO = new HealthDao2(db);
		DateTimeUtils timeUtil = new DateTimeUtils();
		
		Boolean showNotification = false;
		for (int i=0; i<notificationCount; i++ ) {
			showNotification = false;
			Boolean saved = dao.saveNotice(notifications[i]);
			// Only the first listed notice is compared with the stored timestamp, and the setting
			// is overwritten only when that notice's update date is later.
			if( i == 0 ) {
				long refresh = timeUtil.parseToMillis(m_HealthDAO.getSetting("remote_notification_update"), "yyyy-MM-dd'T'HH:mm:ss");
				long last = timeUtil.parseToMillis(notifications[i].updateDate, "yyyy-MM-dd'T'HH:mm:ss");
				if( last > refresh )
					m_HealthDAO.saveSetting("remote_notification_update", notifications[i].updateDate);
			}
			// On a first sync with any unread notice, only the first notice can trigger an alert,
			// and it shows a fixed unread text after 10 seconds rather than the memo.
			if( firstSync && unreadCount>0 ) {
				if( i==0 && (notifications[i].type.equalsIgnoreCase("G_015I")
						|| notifications[i].type.equalsIgnoreCase("G_015N")
						|| notifications[i].type.equalsIgnoreCase("G_015M"))
						&& ( notifications[i].memo != null && !notifications[i].memo.equalsIgnoreCase("") )
						&& saved ) {
					String alert = service.getString(R.string.txt_notice_unread_alert); 
			    	innerHandler.postDelayed(new UnreadAlertTask(alert), 10000L);
				}
			}
			else if( !firstSync && i==(notificationCount-1) && (notifications[i].type.equalsIgnoreCase("G_015I")
					|| notifications[i].type.equalsIgnoreCase("G_015N")
					|| notifications[i].type.equalsIgnoreCase("G_015M"))
					&& ( notifications[i].memo != null && !notifications[i].memo.equalsIgnoreCase("") )
					&& saved ) {
				String alert = notifications[i].memo;
				innerHandler.postDelayed(new NoticeAlertTask(alert), 5000L);
			}
		}
		db.close();
		uiHandler.obtainMessage(5, command, 1 )
		.sendToTarget();
	}
	
	/**
	 * Handles the delete reply. arg2 is 1 only when element 0 has RSLT equal to SUCCESS, ignoring
	 * case; it is 0 for a null payload or a JSON error. message.what is passed through as the
	 * result code.
	 */
	private boolean isSuccessResponse(Message message) {
		JSONArray data = (JSONArray) message.obj;
		boolean isSuccess = false;
		if (data == null) {
			uiHandler.obtainMessage(message.what, command, 0).sendToTarget();
		}
		else {
			try {
				JSONObject responseInfo = data.getJSONObject(0);
				isSuccess = responseInfo.getString("RSLT").equalsIgnoreCase("SUCCESS");
			} catch (JSONException e) {
				isSuccess = false;
			}
			uiHandler.obtainMessage(message.what, command, isSuccess ? 1 : 0).sendToTarget();
		}
		return isSuccess;
	}
	
	final boolean checkSuccess(Message msg) {//	isSuccessResponse() method와 같음
		JSONArray data = (JSONArray) msg.obj;
		boolean isSuccess = false;

		if (data == null) {
			uiHandler.obtainMessage(msg.what, command, 0).sendToTarget();
		}
		else {
			try {
				JSONObject responseInfo = data.getJSONObject(0);
				isSuccess = responseInfo.getString("RSLT").equalsIgnoreCase("SUCCESS");
			} catch (JSONException e) {
				isSuccess = false;
			}
			uiHandler.obtainMessage(msg.what, command, isSuccess ? 1 : 0).sendToTarget();
		}
		return isSuccess;
	}
	
	/**
	 * The lock covers only the write to command and the send; the reply is handled later on
	 * innerHandler, outside the lock.
	 */
	public synchronized void requestNotifications() {
		HealthcareDbHelper dbh = new HealthcareDbHelper(service);
		SQLiteDatabase db = dbh.getWritableDatabase();
		MemberDao dao = new MemberDao(db);
		HealthDao2 m_HealthDAO = new HealthDao2(db);
		DateTimeUtils timeUtil = new DateTimeUtils();
		
		command = COMMAND_NOTIFICATION;
		String userid = dao.getLogin().userId;
		String city = dao.getMember().city;
		String street = dao.getMember().street;
		String country = dao.getMember().country;
		
		// With no user id nothing is sent, and uiHandler gets what 1 with arg2 -1, a different
		// code from the what 5 replies.
		if( userid == null ) {
			uiHandler.obtainMessage(1, command, -1 )
    		.sendToTarget();
			db.close();
			return;
		}
		
		// A missing setting means no notice has been stored yet, so the request is flagged LGN_YN
		// Y and firstSync is set for storeAndNotify.
		String notiLastTime = m_HealthDAO.getSetting("remote_notification_update");

		String crnt_tm = timeUtil.getGmtOffset(); // 현재 시간, 등록 GMT시간
		String first = "N";
		if( notiLastTime== null ) {
			first = "Y";
			firstSync = true;
		}
		
		String bodyData = "<ID_RSD_INFO>"
			+ "<CRRN_USR_DT_ZN_CD>"+crnt_tm+"</CRRN_USR_DT_ZN_CD>"
			+ "<LGN_YN>"+first+"</LGN_YN>"
			+ "</ID_RSD_INFO>";
		requester.sendRequest("selectPtntNtfcList", bodyData, 3);
		db.close();
	}
	
	public synchronized void deleteNotification(String notiNo) {
		HealthcareDbHelper dbh = new HealthcareDbHelper(service);
		SQLiteDatabase db = dbh.getWritableDatabase();
		MemberDao dao = new MemberDao(db);
		command = COMMAND_DELETE_NOTIFICATION;
		String userid = dao.getLogin().userId;
		String city = dao.getMember().city;
		String bodyData = "";
		bodyData += "<ID_RSD_INFO>";
		bodyData += "<PTNT_NTC_NO>" + notiNo + "</PTNT_NTC_NO>";
		bodyData += "</ID_RSD_INFO>";
		requester.sendRequest("deletePtntNtfc", bodyData, 3);
		db.close();
	}
	
	public synchronized void markAsRead(String notiNo) {
		HealthcareDbHelper dbh = new HealthcareDbHelper(service);
		SQLiteDatabase db = dbh.getWritableDatabase();
		MemberDao m_MemberDAO = new MemberDao(db);
		
		command = COMMAND_READ_NOTIFICATION;
		String userid = m_MemberDAO.getLogin().userId;
		String city = m_MemberDAO.getMember().city;
		String bodyData = "";
		bodyData += "<ID_RSD_INFO>";
		bodyData += "<PTNT_NTC_NO>" + notiNo + "</PTNT_NTC_NO>";
		bodyData += "</ID_RSD_INFO>";
		requester.sendRequest("updatePtntNtfcRdYn", bodyData, 3);
		db.close();
	}
	
    
    /**
     * Run by innerHandler after the delay. It forwards the text to uiHandler as what 5 with arg1
     * 2, and arg2 2 marks it apart from NoticeAlertTask, which sends 1.
     */
    private class UnreadAlertTask implements Runnable {
    	private final String message;
    	
    	UnreadAlertTask(String m) {
    		message = m;
    	}
    	@Override
        public void run() {
            uiHandler.obtainMessage(5, 2, 2, message)
            .sendToTarget();
        }
    }
    
    private class NoticeAlertTask implements Runnable {
    	private final String message;
    	
    	NoticeAlertTask(String m) {
    		message = m;
    	}
    	@Override
        public void run() {
            uiHandler.obtainMessage(5, 2, 1, message)
            .sendToTarget();
        }
    }
}
