/*
 * Routes UHealthMedicationSync's server replies with what 4 to one of nine response methods chosen
 * by the owner's mCommand. This handler posts no result message of its own, and it reads mCommand
 * at the moment the reply arrives.
 */
package com.wellevel.smarthealth.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UHealthSyncMedicineHandler extends Handler
{
	final UHealthMedicationSync owner;

	UHealthSyncMedicineHandler(final UHealthMedicationSync owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Log.d("LGE UHEALTH MEDICATION","UHealthSyncMedicine::handleMessage-> msg: " + msg.what + ", mCommand: " + owner.mCommand + ",obj  : " + msg.obj);
		switch (msg.what) {
		// msg.obj is passed on without a null check, so a null reply reaches the chosen response
		// method.
		case 4: // medication result
			switch (owner.mCommand) {
			case 1:
				owner.parseMedicationResponse(msg);
				break;

			case 2:
				owner.parseDosageHistoryResponse(msg);
				break;

			case 3:
				owner.uploadDosageHistoryResponse(msg);
				break;

			case 4:
				owner.pickupApplyResponse(msg);
				break;

			case 5:
				owner.parseSelfMedUploadResponse(msg);
				break;

			case 6:
				owner.selfMedImageResultResponse(msg);
				break;

			case 7:
				owner.selfMedImageUploadResponse(msg);
				break;

			case 8:
				owner.untakenMedInfoResponse(msg);
				break;
			case 9:
				owner.parseSelfMedicationResponse(msg);	break;
			// An unknown command is only logged, and no response method runs.
			default:
				Log.e("LGE UHEALTH MEDICATION","UHealthSyncMedicine::handleMessage-> unknown cmd: " + owner.mCommand);
				break;
			}
			break;

		default:
			Log.e("LGE UHEALTH MEDICATION","UHealthSyncMedicine::handleMessage-> unknown msg: " + msg.what);
			break;
		}
	}
}
