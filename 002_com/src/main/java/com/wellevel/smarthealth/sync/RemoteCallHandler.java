/*
 * Routes replies for RemoteCallSync. A null payload is reported with arg2 0, a known command is
 * processed and reported with arg2 1, and an unknown command is only logged.
 */
package com.wellevel.smarthealth.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RemoteCallHandler extends Handler {
	final RemoteCallSync owner;
	RemoteCallHandler(RemoteCallSync sync) {
		owner = sync;
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg.obj==null){//데이타가 없는것이면 예외처리로 간다
			owner.uiHandler.obtainMessage(msg.what, owner.command, 0).sendToTarget();
			return;
		}else{
			switch (owner.command) {
			case RemoteCallSync.COMMAND_REMOTE_CALL://원격진료
				owner.processRemoteCall(msg);
				break;
			case RemoteCallSync.COMMAND_DUPLICATE_LOGIN://단말 중복로그인 여부 조회
				owner.processDuplicateLogin(msg);
				break;
			default:
				Log.e(RemoteCallSync.LOG_TAG, "UHealthSyncRemoteCall::handleMessage-> unknown cmd: " + owner.command);
				return;
			}
			// Sent for every handled command whatever the reply held, because both process methods
			// swallow JSON errors.
			owner.uiHandler.obtainMessage(msg.what, owner.command, 1).sendToTarget();
		}
	}
}
