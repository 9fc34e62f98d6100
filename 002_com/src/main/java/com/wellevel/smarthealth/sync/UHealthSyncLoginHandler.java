/*
 * Receives UHealthSyncLogin's server replies and posts one result to the owner's callback, keeping
 * what, setting arg1 to the owner's current command and arg2 to the outcome. It reads the owner's
 * package-private command, callback and failMessage fields directly.
 */
package com.wellevel.smarthealth.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UHealthSyncLoginHandler extends Handler
{
	final UHealthSyncLogin owner;

	UHealthSyncLoginHandler(final UHealthSyncLogin owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Every path that posts this value assigns it first.
		int successCommand = 1;
		Log.d("LGE UHEALTH Sync Login","UHealthSyncLogin::handleMessage-> msg: " + msg.what + ", mCommand: " + owner.command + ",obj  : " + msg.obj);
		switch (msg.what) {
		case 1: // login result
			// A null reply is reported as -1 without running any parser or attaching a message.
			if (msg.obj == null) {
				owner.callback.obtainMessage(msg.what, owner.command, -1).sendToTarget();
			} else {
				switch (owner.command) {
				case 1: // login
					successCommand = owner.procLogin(msg);
					break;

				case 2: // terminal id
					// The boolean becomes 1 for success and 0 for failure.
					successCommand = (owner.procInitTerminalID(msg) ? 1 : 0);
					break;

				case 3: // tile info
					successCommand = owner.procTileInfo(msg);
					break;

				default:
					Log.d("LGE UHEALTH Sync Login",
							"UHealthSyncLogin::handleMessage-> unknown cmd: "
									+ owner.command);
					successCommand = -2;
					break;
				}

				// The meaning of arg2 depends on arg1: for a login, 0 is success, while for
				// commands 2 and 3, 1 is success. failMessage is sent with every result, and only
				// a failed login assigns it.
				owner.callback.obtainMessage(msg.what, owner.command,
						successCommand, owner.failMessage).sendToTarget();
			}
			break;

		default:
			Log.e("LGE UHEALTH Sync Login",
					"UHealthSyncLogin::handleMessage-> unknown msg: "
							+ msg.what);
			break;
		}
	}
}
