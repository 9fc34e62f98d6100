/*
 * Routes UHealthSyncMeasure's server replies to the response method chosen by the owner's
 * requestType, then posts the boolean outcome to callbackHandler. That message keeps what, carries
 * requestType as arg1 and 1 or 0 as arg2. A null reply, an unknown what and an unknown request
 * type each take their own path, described below.
 */
package com.wellevel.smarthealth.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UHealthSyncMeasureHandler extends Handler
{
	final UHealthSyncMeasure owner;

	UHealthSyncMeasureHandler(final UHealthSyncMeasure owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		boolean result_value = false;

		// A null reply posts arg2 0 for any what, including values the switch below would reject,
		// and runs no response method.
		if (msg.obj == null) {
			owner.callbackHandler.obtainMessage(msg.what, owner.requestType, 0).sendToTarget();
		}
		else {
			Log.d("LGE UHEALTH Sync Measure", "UHealthSyncMeasure::handleMessage-> msg: " + msg.what + " mCommand: " + owner.requestType);
			
			switch (msg.what) {
				// Only what 3 is parsed; request types 2, 3 and 6 through 17 have a response
				// method, and any other type goes to the default.
				case 3: // measure result

					switch (owner.requestType) {
						
						case 2:
							
							result_value = owner.handleDataResponse(msg);
							break;

						case 3:
							
							result_value = owner.handleTargetResponse(msg);
							break;

						case 6:
							result_value = owner.handleGlucoseUploadResult(msg);
							break;
						case 7:
							result_value = owner.handleBloodPressureUploadResult(msg);
							break;
						case 8:
							result_value = owner.handleBodyCompositionUploadResult(msg);
							break;
						case 9:
							result_value = owner.handleTemperatureUploadResult(msg);
							break;
						case 10:
							result_value = owner.handleActivityUploadResult(msg);
							break;
						case 11:
							result_value = owner.handleBowelUploadResult(msg);
							break;
						case 12:
							result_value = owner.handlePainScaleUploadResult(msg);
							break;
						case 13:
							result_value = owner.handleFallUploadResult(msg);
							break;
						case 14:
							result_value = owner.handleVisitHospitalUploadResult(msg);
							break;
						case 15:
							result_value = owner.handleOsUploadResult(msg);
							break;
						case 16:
							result_value = owner.handleMeasurementHistoryResponse(msg);
							break;
						case 17:
							result_value = owner.handleHospiceHistoryResponse(msg);
							break;
						default:
							Log.e("LGE UHEALTH Sync Measure", "UHealthSyncMeasure::handleMessage-> unknown cmd: " + owner.requestType);
							// Returning here instead of breaking means no callback message is
							// posted at all for an unknown request type.
							return;
					}
					
					// after response, result send for action after response
					owner.callbackHandler.obtainMessage(msg.what, owner.requestType, result_value ? 1 : 0).sendToTarget();
					break;
	
				// An unknown what with a reply attached is only logged, and the callback receives
				// nothing.
				default:
					Log.e("LGE UHEALTH Sync Measure", "UHealthSyncMeasure::handleMessage-> unknown msg: " + msg.what);
					break;
			}
		}
	}
}
