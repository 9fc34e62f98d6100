package com.wellevel.smarthealth;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo2;

class ServiceStateListener extends IUHealthStub {

	final UHealthService service;

	ServiceStateListener(UHealthService service) {
		super();
		this.service = service;
	}

	@Override
	public void onDisable() {
		Log.d("LGE UHEALTH", "UHealthService::disableService");
		this.service.healthJni.DisableTrp(1, "LGE uHealth");
		return;
	}

	@Override
	public void onEnable() {
		Log.d("LGE UHEALTH", "UHealthService::enableService");
		return;
	}

	@Override
	public void onInit() {
		SQLiteDatabase readableDatabase;
		Log.d("LGE UHEALTH", new StringBuilder().append("UHealthService::initService-> getActivity : ").append(UHealthActivity.getActivityState()).toString());
		// When the activity state is 2, only the progress dialog is stopped and polling is not
		// started.
		if (UHealthActivity.getActivityState() == 2) {
			UHealthActivity.stopProgressDialog();
		} else {
			readableDatabase = new HealthcareDbHelper(UHealthService.appContext).getReadableDatabase();
			UserInfo2 user = new MemberDao(readableDatabase).getLogin();
			// Closed right after the login lookup, before any polling starts.
			readableDatabase.close();
			// Start polling only when a real user is logged in
			if (user != null && !user.userId.equals("INIT_USER_ID")) {
				this.service.setPollingServerTimer(true);
			}
		}
		return;
	}

	@Override
	public void checkUserUpdateInformation() {
		service.checkUserUpdateInformation();
	}

	@Override
	public void onStart() {
		// Set before the signal so that anything woken by it sees the service as ready.
		service.isReady = true;
		service.loginSync.signal();
	}
}
