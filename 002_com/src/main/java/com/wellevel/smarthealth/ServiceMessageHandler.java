/*
 * Reacts to sync and notification results posted to the service's handler, on the handler's looper
 * thread. msg.what selects the area (login, user info, measures, medication, alerts, appointments,
 * face login and remote call), arg1 the command within it, arg2 a result code whose meaning
 * depends on the command, and obj optional text. Most branches combine a few steps: closing the
 * progress dialog when the app is in the foreground, refreshing whichever screen instance is
 * currently registered, passing an action string to UHealthService.setNextUploadDownload or
 * cancelAlarmEvt, or calling service.procUpdateInformation to go on with the next download. The
 * remote call branch shares remoteCallInfo with RemoteCallTask and must store it before starting
 * that task's thread.
 */
package com.wellevel.smarthealth;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.exercise.DiagnosisManagementActivity;
import com.wellevel.smarthealth.exercise.UHealthDiagnosisDetailActivity;
import com.wellevel.smarthealth.exercise.UHealthExerciseActivity;
import com.wellevel.smarthealth.exercise.UHealthExerciseAerobicActivity;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationRecordActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.medication.UHealthSelfMedActivity;
import com.wellevel.smarthealth.medication.UHealthSelfMedRecordActivity;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;

class ServiceMessageHandler extends Handler {
	/**
	 * Used for instance members such as isReady, setNextLogin, procUpdateInformation, showToast
	 * and remoteCallTask; the rest of the shared state is read through UHealthService's static
	 * fields.
	 */
	final UHealthService	service;
	
	ServiceMessageHandler(UHealthService service) {
		this.service = service;
	}
	
	/**
	 * Unless activityState is 7, loads the stored login row, sets its userId and the static
	 * initUserId to "INIT_USER_ID", and writes the row back. The database is closed only after
	 * updateLogin, so that order must be kept.
	 */
	private void initLoginUserId() {
		Log.d("LGE UHEALTH", "UHealthService::initLoginUserID ");
		if (UHealthActivity.activityState != 7) {
			SQLiteDatabase mDB = new HealthcareDbHelper(service.appContext).getReadableDatabase();
			MemberDao enteredDAO = new MemberDao(mDB);
			UserInfo2 enteredUserInfo = enteredDAO.getLogin();
			enteredUserInfo.userId = "INIT_USER_ID";
			UHealthService.initUserId = "INIT_USER_ID";
			enteredDAO.updateLogin(enteredUserInfo);
			mDB.close();
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		Log.d("LGE UHEALTH", "UHealthService::handleMessage-> msg: " + msg.what + ", arg1: " + msg.arg1 + ", arg2: " + msg.arg2);
		switch (msg.what) {
		// login sync
		case 1:
			// Starts as null, is first taken from obj and is then overwritten for the known codes.
			// For example, arg2 -1 with any obj gives the network error text, while arg2 -5 keeps
			// the obj text and logs an invalid code.
			String errorMsg = null;
			switch (msg.arg1) {
			case 1:
				// arg2 0 is the non-error path for login: it schedules the next login, clears
				// isReady only while in the foreground, and checks for user updates except in
				// tutorial mode.
				if (msg.arg2 == 0) {
					service.setNextLogin();
					if (service.isReady && UHealthService.isUHealthForeground()) {
						service.isReady = false;	
					}
					if (!UHealthService.tutorialMode) {
						service.checkUserUpdateInformation();
					}
					
				} else {
					if (msg.obj != null) {
						errorMsg = msg.obj.toString();
					}
					switch (msg.arg2) {
					case -1:
						errorMsg = UHealthService.appContext.getString(R.string.txt_network_error);
						break;
					case -2:
						errorMsg = UHealthService.appContext.getString(R.string.txt_login_error);
						break;
					default:
						Log.e("LGE UHEALTH", "UHealthService::handleMessage-> EVENT_SYNC_LOGIN invalid arg2: " + msg.arg2);
						break;
					}
					Log.e("LGE UHEALTH", "UHealthService::handleMessage->mLoginReq : " + service.isReady);
					// The login id is reset, the dialog closed and the notice shown only when a
					// login request was pending and the app is in the foreground. Otherwise the
					// error is only logged.
					if (service.isReady && UHealthService.isUHealthForeground()) {
						service.isReady = false;		
						
						initLoginUserId();
						
						UHealthActivity.stopProgressDialog();
						if (errorMsg != null) { 
							UHealthActivity.showNoticeDialog(errorMsg);
						}	
					}
						
				}
				break;
			case 2:
				if (msg.arg2 == 1) {
					Log.d("LGE UHEALTH", "UHealthService::UHealthSyncLogin-> procInitTerminalID RESULT_SUCCESS");
				}
				break;
			case 3:
				if (msg.arg2 == 1) {
					Log.d("LGE UHEALTH", "UHealthService::UHealthSyncLogin-> procDownloadTileInfo RESULT_SUCCESS");
					// A successful tile download ends first loading, turns on the server's default
					// widgets and marks the tiles as downloaded, then refreshes the main screen if it exists.
					UHealthActivity.firstLoading = false;
					UHealthActivity.showServerDisplay = true;
					UHealthActivity.tilesDownloaded = true;	
					// The instance is null-checked before the cast, because the main screen may
					// not exist while the service runs.
					if (UHealthActivity.getInstance() != null) {
						((UHealthActivity)UHealthActivity.getInstance()).refresh();	
					}
				} 
				break;
				
			default:
				break;
			}
			break;
		// user info sync
		case 2:
			switch (msg.arg1) {
			case 3:
				// On success the personal info is sent first. If no update list exists, the sync
				// ends by notifying the foreground screen; otherwise the chain goes on through
				// procUpdateInformation.
				if (msg.arg2 == 1) {
					UHealthService.sendPsnInfo(UHealthService.appContext);
					if (UHealthService.updateList == null) {								
						if (UHealthService.isUHealthForeground()) {
							UHealthActivity.stopProgressDialog();
							service.sendEventActivity("com.wellevel.smarthealth.UPDATE", true);
						}
						
					} else {
						Log.e("LGE UHEALTH", "UHealthService::procUpdateInformation-> EVENT_SYNC_USER_INFO");
						service.procUpdateInformation();
					}
				} else {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.UPDATE");
				}			
				break;
			case 1:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.BASICINFO_UPLOAD");
				} else if( msg.arg2 == 2 ) {
					Context mContext = UHealthSettingActivity.getContext();
					String mWarningText = mContext.getResources().getString(R.string.txt_setting_change_pw_not_match_origin);
					PopupDialog mDialog = new PopupDialog(mContext, mWarningText);
					mDialog.show();
				}
				break;
			case 2:
				// Either result goes on with procUpdateInformation. Result 0 also schedules
				// BASICINFO_DOWNLOAD, and any other result sets noUserInfo.
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.BASICINFO_DOWNLOAD");
				} else {
					UHealthService.noUserInfo = true;
				}
				service.procUpdateInformation();
				break;
			case 4:
				Log.d("LGE UHEALTH", "UHealthService::procUpdateInformation-> COMMAND_DOWNLOAD_MEASURE_ALARM_INFO");
				// Only result 0 schedules the alarm info download, but the update chain goes on
				// either way, as it also does for commands 5 and 7.
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_ALARM_DOWNLOAD");
				}
				service.procUpdateInformation();
				break;
			case 5:
				Log.d("LGE UHEALTH", "UHealthService::procUpdateInformation-> COMMAND_DOWNLOAD_SURVEY_INFO");
				service.procUpdateInformation();	
				break;	
			case 7:
				Log.d("LGE UHEALTH", "UHealthService::procUpdateInformation-> COMMAND_DOWNLOAD_ADMISSION_INFO");
				service.procUpdateInformation();
				break;
			case 6:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.SURVEY_UPLOAD");
				}
				break;
			case 8:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				// Commands 8 and 9 behave the same: the dialog is closed whatever the result, and
				// the PHR screen is refreshed only on result 1 when it exists.
				if (msg.arg2 == 1
					&& UHealthPHRActivity.getActivityContext() != null) {
					((UHealthPHRActivity)UHealthPHRActivity.getActivityContext()).refreshContent();	
				}		
				break;
			case 9:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 1
					&& UHealthPHRActivity.getActivityContext() != null) {
					((UHealthPHRActivity)UHealthPHRActivity.getActivityContext()).refreshContent();	
				}		
				break;
			case 10:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 1
					&& UHealthAlertActivity.instance != null) {
					UHealthAlertActivity.instance.showMeasureTimeDialog();
				}
				break;
			case 16:
				if (msg.arg2 == 1) {
					String startDate = null;
					// If lastStartDate is empty, lastEndDate is shown as it is. Otherwise the text
					// is the balance label, " : " and the start date; a start date of "A" gives
					// "<balance label> : A". The dialog is shown with type 203 on the settings
					// screen context.
					if(UHealthService.lastStartDate.equals("")) {
						startDate = UHealthService.lastEndDate;
					} else {
						startDate = new StringBuilder().append(UHealthService.appContext.getString(R.string.txt_balance)).append(" : ")
								.append(UHealthService.lastStartDate).toString();	
					}
					Context mContext = UHealthSettingActivity.getContext();
					UHealthConfirmDialog dialog = new UHealthConfirmDialog(mContext, 203, startDate);
					dialog.show();
				} else {
					Log.d("LGE UHEALTH", "UHealthService::procdownloadBalance-> RESULT_SUCCESS");
					Toast.makeText(UHealthService.appContext, UHealthService.appContext.getString(R.string.txt_common_network_unavailable), 
							Toast.LENGTH_SHORT).show();	
				}
				break;
				
			case 11:				
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (UHealthExerciseActivity.getContext() != null) {
					((UHealthExerciseActivity)UHealthExerciseActivity.getContext()).refresh();			
				}
				break;
			case 12:
				// On success the dialog stays open while the aerobic screen's
				// requestDetailDownload runs. It is closed here only on failure.
				if (msg.arg2 == 1) {
					if (UHealthExerciseAerobicActivity.getContext() != null) {
						((UHealthExerciseAerobicActivity)UHealthExerciseAerobicActivity.getContext()).requestDetailDownload();	
					}
				} else {
					if (UHealthService.isUHealthForeground()) {
						UHealthActivity.stopProgressDialog();
					}
				}
				
				break;
			case 13:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 1) {
					if (UHealthExerciseAerobicActivity.getContext() != null) {
						((UHealthExerciseAerobicActivity)UHealthExerciseAerobicActivity.getContext()).refresh();		
					}
				} 
				break;	
			case 14:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 1) {
					if (DiagnosisManagementActivity.getContext() != null) {
						((DiagnosisManagementActivity)DiagnosisManagementActivity.getContext()).refresh();	
					}
				} 
				break;
			case 15:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 1) {
					if (UHealthDiagnosisDetailActivity.getActivityContext() != null) {
						((UHealthDiagnosisDetailActivity)UHealthDiagnosisDetailActivity.getActivityContext()).showSummary();	
					}
				} 
				break;
				
			}
			break;
		// measure sync
		case 3:
			// Measure uploads: for commands 6 to 10 and 13 to 15, result 0 hands that measure
			// type's action string to setNextUploadDownload. Commands 2, 11 and 12 do nothing, and
			// 3, 16 and 17 go on with the update chain.
			switch (msg.arg1) {
			case 6:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_BG");
				}			
				break;
			case 7:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_BP");
				} 
				break;
			case 8:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_BC");
				} 
				break;
			case 9:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_TP");
				}		
				break;
			case 10:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_AD");
				}			
				break;
			case 11:
				break;
			case 15:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_OS");
				} 
				break;
			case 12:
				break;
			case 13:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_FALL");
				}
				break;
			case 14:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.MEASURE_UPLOAD_VISIT_HOSPITAL");
				}
				break;
			case 2:
				break;
			case 3:
				service.procUpdateInformation();
				break;
				
			case 16:
				service.procUpdateInformation();
				break;
			case 17:
				service.procUpdateInformation();
				break;
				
			default:
				// Unlike most of the other inner switches, an unknown measure command is logged
				// rather than silently ignored.
				Log.e("LGE UHEALTH", "UHealthService::handleMessage-> UHealthSyncMeasure invalid arg1: " + msg.arg1);
				break;
			}
			break;
		// medication sync
		case 4:
			switch (msg.arg1) {
			case 4:
				// The medication record screen is refreshed before the result is checked. Result 0
				// then schedules the same action string, result 1 cancels its alarm, and any other
				// value does neither.
				if (UHealthMedicationRecordActivity.getContext() != null) {
					((UHealthMedicationRecordActivity)UHealthMedicationRecordActivity.getContext()).refresh();	
				}
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.PICKUP_MEDICATION_UPLOAD");
				} else if (msg.arg2 == 1){
					UHealthService.cancelAlarmEvt("com.wellevel.smarthealth.PICKUP_MEDICATION_UPLOAD");
				}
				break;
			case 3:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.DOSAGE_HISTORY_UPLOAD");
				} else if (msg.arg2 == 1) {
					UHealthService.cancelAlarmEvt("com.wellevel.smarthealth.DOSAGE_HISTORY_UPLOAD");
				}
				break;
			case 1:
				service.procUpdateInformation();
				break;
			case 2:
				service.procUpdateInformation();
				break;
			case 6:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 0) {
					service.showToast(UHealthService.appContext.getText(R.string.txt_upload_fail).toString());
				} else {
					service.showToast(UHealthService.appContext.getText(R.string.txt_upload_success).toString());
				}
				
				break;
			// The self-medication screen is finished on both results. On result 0 a toast is shown
			// only if obj carries text; otherwise the success toast is shown.
			case 5:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 0) {
					String reminderStr = null;
					if (msg.obj != null) {
						reminderStr = msg.obj.toString();
						Toast.makeText(UHealthService.appContext, reminderStr, Toast.LENGTH_SHORT).show();
					}
					if (UHealthSelfMedActivity.getContext() != null) {
						((UHealthSelfMedActivity)UHealthSelfMedActivity.getContext()).finish();	
					}
				} else {
					Toast.makeText(UHealthService.appContext, UHealthService.appContext.getString(R.string.txt_self_success), Toast.LENGTH_SHORT).show();
					if (UHealthSelfMedActivity.getContext() != null) {
						((UHealthSelfMedActivity)UHealthSelfMedActivity.getContext()).finish();	
					}
				}		
				break;
			case 9:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 1 && UHealthSelfMedRecordActivity.getContext() != null) {
					((UHealthSelfMedRecordActivity)UHealthSelfMedRecordActivity.getContext()).refresh();
				}
				break;
			}
			
			break;
		// alert messages
		case 5:
			// Command 1 goes on with the update chain. Command 2 opens the alert screen as type 2,
			// passing arg2 as the button setting and obj as the body, and only when the app is in
			// the foreground, obj is set and tutorial mode is off.
			if (msg.arg1 == 1) {
				service.procUpdateInformation();
			} else if (msg.arg1 == 2) {		
				if (UHealthService.isUHealthForeground()) {
					if (msg.obj != null) {	
						Intent intent = new Intent(UHealthService.appContext, UHealthAlertActivity.class);
						if (!UHealthService.tutorialMode) {
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("type", 2);
							intent.putExtra("button", msg.arg2);
							intent.putExtra("body", msg.obj.toString());
							service.startActivity(intent);
						}
					}
				}
			}
			break;
		// appointment sync
		case 6:
			switch (msg.arg1) {
			case 2:
				if (msg.arg2 == 0) {
					UHealthService.setNextUploadDownload("com.wellevel.smarthealth.APPOINTMENT_STATUS_UPDATE");
				}
				break;				
			case 1:
				service.procUpdateInformation();
				break;	
			case 7:
				if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				if (msg.arg2 == 0) {
					service.showToast(UHealthService.appContext.getText(R.string.txt_upload_fail).toString());
				} else {
					service.showToast(UHealthService.appContext.getText(R.string.txt_upload_success).toString());
				}
				break;	
		
			}
			break;
		// face login and remote call notifications
		case 7:
			// Command 2 takes one of three paths. If the main screen is up and the face app is
			// running, the face app is told to finish and RemoteCallTask shows the call after its
			// delay. If the main screen is up but the face app is not running, the call is shown
			// directly below. Otherwise the login screen path runs first, and the direct display
			// below happens only if the app is in the foreground by then.
			switch (msg.arg1) {
			case 2:
				// Foreground path: if the face recognition app is running, it is told to finish,
				// and the remote call screen is opened later from remoteCallTask.
				if (UHealthService.isUHealthForeground()
						&& UHealthActivity.getInstance() != null)
				{
					if (UHealthActivity.isRunningProcess(UHealthService.appContext, "com.wellevel.facercg")) {
						// setAction replaces the action given to the constructor, so the broadcast
						// goes out with the FACE_FINISH action.
						Intent intent = new Intent("com.wellevel.facercg");
						intent.setAction("com.wellevel.smarthealth.FACE_FINISH");
						Log.d("LGE UHEALTH", "UHealthService::-> ACTION_FACE_FINISH");
						UHealthService.appContext.sendBroadcast(intent);
						
						// remoteCallInfo must be set before the thread starts, because RemoteCallTask
						// reads it.
						if (msg.obj != null) {
							UHealthService.remoteCallInfo = msg.obj.toString();
						}
						if (UHealthService.isUHealthForeground()
							&& msg.obj != null) {		
							
							// the remote call screen is opened by the task once the face app has closed
							Thread WaitThread = new Thread(null, service.remoteCallTask, "CALL_SERVICE");		  
							WaitThread.start();
							// This break leaves the inner switch, so the direct display below is
							// skipped and only the delayed task opens the screen.
							break;
						}
					}
				} else {
					// The login mode is read and the database closed before the comparison. "face
					// login" asks the activity for authorization; any other mode brings
					// UHealthActivity to the front.
					SQLiteDatabase mDB = new HealthcareDbHelper(service.appContext)
						.getWritableDatabase();
					HealthDao2 healthDAO = new HealthDao2(mDB);
					String loginType = healthDAO.getSetting("login_mode");
					mDB.close();
					Log.d("LGE UHEALTH", "UHealthService::-> loginType: " + loginType);
					if( loginType.equals("face login")) {
						service.sendEventActivity("com.wellevel.smarthealth.AUTHORITY", true);	
					} else {
						Log.d("LGE UHEALTH", "UHealthService::-> startActivity");
						Intent intent = new Intent(service.appContext, UHealthActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						service.appContext.startActivity(intent);
					}	
				}
				// Builds the same prompt as RemoteCallTask, but straight from msg.obj with no
				// delay and without touching remoteCallInfo, so the two formats have to be changed
				// together.
				if (UHealthService.isUHealthForeground()
						&& msg.obj != null) {		
					
					if (UHealthService.isUHealthForeground()) {
						UHealthActivity.stopProgressDialog();
					}
					DateTimeUtils timeUtil = new DateTimeUtils();
					
					// payload: id/name/date/time
					String delim = "/";
					String[] tokens = msg.obj.toString().split(delim);
					String tempMonth = timeUtil.convertDateFormat(tokens[2],
									"yyyy-MM-dd", "MM/dd");
					String tempYear = timeUtil.convertDateFormat(tokens[2],
							"yyyy-MM-dd", "yyyy");
					String str = new StringBuilder().append(UHealthService.appContext.getString(R.string.txt_remote_call_name))
						.append(tokens[1]).append("\n")
						.append(UHealthService.appContext.getString(R.string.txt_remote_call_time))
						.append(tempMonth).append("/")
						.append(tempYear).append(" ")
						.append(tokens[3]).append("?").toString();
					Intent intent = new Intent(UHealthService.appContext, UHealthRemoteCallActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 7);
					intent.putExtra("id", tokens[0]);
					intent.putExtra("name", tokens[1]);
					intent.putExtra("body", str);
					UHealthService.appContext.startActivity(intent);
					Log.e("LGE UHEALTH", "UHealthService::handleMessage-> UHealthRemoteCallActivity TYPE_REMOTE_CALL ");

				}
				break;
		
			}
		break;
			// Reached for any msg.what outside 1 to 7. Unknown arg1 values in areas 2, 4, 6 and 7
			// fall through their inner switches with no log.
			default:
				Log.e("LGE UHEALTH", "UHealthService::handleMessage-> unknown msg: " + msg.what);
				break;
		
		}
	}
	
}
