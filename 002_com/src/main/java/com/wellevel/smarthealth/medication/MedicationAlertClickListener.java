/*
 * Dispatches each button of the medication alert dialog by view id. Every click first sets result
 * to -1, then each button sets its own code: 4 confirm, 3 popup close, 2 close or medication
 * close, 0 taken, 1 snooze, 5 missed call history, while view all leaves -1. Confirm and close
 * branch further on the dialog's type: the notice list for 2, the next measure alarm for 3, a
 * remote call yes or no for 7, and the album or camera for 9. Snooze and medication close also
 * drop the handler's pending message 1.
 */
package com.wellevel.smarthealth.medication;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.notice.UHealthNoticeListActivity;

class MedicationAlertClickListener implements View.OnClickListener
{
    final MedicationAlertDialog dialog;

    MedicationAlertClickListener(MedicationAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Speech is stopped for every button except the popup close button.
        if (v.getId() != R.id.btn_popup_close)
            MedicationAlertDialog.stopSpeech();

        // The alarm helper is built on every click, although only the type 3 confirm path and the
        // medication close path use it.
        UHealthAlarm alarm = new UHealthAlarm(MedicationAlertDialog.context);

        dialog.result = -1;

        // The speech helper is cancelled on every click, whichever button was pressed.
        if (dialog.speechHelper != null)
            dialog.speechHelper.cancel();

        switch (v.getId())
        {
            case R.id.btn_view_all:
            {
                Intent intent = new Intent(MedicationAlertDialog.context, UHealthMedicationRecordActivity.class);
                MedicationAlertDialog.context.startActivity(intent);

                dialog.dismiss();
            }
            break;
            case R.id.btn_confirm:
            {
                dialog.result = 4;

                dialog.dismiss();

                if (dialog.type == 2)
                {
                    Log.d("LGE UHEALTH MEDICATION", "UHealthAlertDialog::isNoticeListActivityShown " + UHealthService.isPollingStarted);
                    // The notice list opens only when polling has not started and a context
                    // exists.
                    if ((!UHealthService.isPollingStarted) && (MedicationAlertDialog.context != null))
                    {
                        Intent i = new Intent(MedicationAlertDialog.context, UHealthNoticeListActivity.class);
                        MedicationAlertDialog.context.startActivity(i);
                    }
                }
                else if (dialog.type == 3)
                {
                    alarm.setNextMeasureAlarm();

                    // Drops any still-queued message 2 on the dialog's handler once the user has
                    // confirmed.
                    dialog.handler.removeMessages(2);
                }
                else if (dialog.type == 7)
                {
                    MedicationAlertDialog.stopMusic();
                    if (MedicationAlertDialog.vibrator != null)
                        MedicationAlertDialog.vibrator.cancel();

                    // The response code is stored before the upload broadcast is sent.
                    UHealthService.remoteCallResponse = "G_029Y";

                    // Upload the remote call response (yes)
                    if (MedicationAlertDialog.context != null)
                    {
                        Intent uploadIntent = new Intent(MedicationAlertDialog.context, UHealthBcastRcvr.class);
                        uploadIntent.setAction("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD");

                        MedicationAlertDialog.context.sendBroadcast(uploadIntent);
                    }

                    // The televisit uses the remote caller's id and name with the tag caller. Both
                    // static fields are cleared just after, so they must be read before that
                    // point.
                    UHealthActivity activity = new UHealthActivity();
                    activity.startTelevisit(UHealthRemoteCallActivity.remoteId, UHealthRemoteCallActivity.remoteName, null, null, null, "caller", null);

                    UHealthRemoteCallActivity.remoteId = null;
                    UHealthRemoteCallActivity.remoteName = null;
                }
                else if (dialog.type == 9)
                {
                    dialog.dismiss();
                    // For type 9, confirm leads to picking an image from the album.
                    UHealthActivity.chooseFromAlbum();
                }
            }
            break;
            case R.id.btn_popup_close:
            {
                dialog.result = 3;

                dialog.dismiss();
            }
            break;
            case R.id.btn_close:
            {
                dialog.result = 2;

                dialog.dismiss();

                if (dialog.type == 7)
                {
                    MedicationAlertDialog.stopMusic();
                    if (MedicationAlertDialog.vibrator != null)
                        MedicationAlertDialog.vibrator.cancel();

                    // Declining also resets remoteCallStatus to 0, which the yes path leaves unchanged.
                    UHealthService.remoteCallResponse = "G_029N";

                    UHealthRemoteCallActivity.remoteId = null;
                    UHealthRemoteCallActivity.remoteName = null;
                    UHealthService.remoteCallStatus = 0;

                    // Upload the remote call response (no)
                    Intent uploadIntent = new Intent(MedicationAlertDialog.context, UHealthBcastRcvr.class);
                    uploadIntent.setAction("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD");

                    MedicationAlertDialog.context.sendBroadcast(uploadIntent);
                }
                else if (dialog.type == 9)
                {
                    dialog.dismiss();
                    // For type 9, close leads to taking a photo, the counterpart of the album
                    // choice on confirm.
                    UHealthActivity.takePhoto();
                }
            }
            break;
            case R.id.btn_medi_alarm_taken:
            {
                dialog.result = 0;

                // Taken records result 0 and updates the dosage history, but this branch does not
                // dismiss the dialog itself.
                dialog.updateDosageHistory();
            }
            break;
            case R.id.btn_medi_alarm_snooze:
            {
                dialog.result = 1;

                // Snooze schedules the alarm again, then drops any queued message 1 on the
                // dialog's handler before dismissing.
                dialog.snoozeAlarm();

                dialog.handler.removeMessages(1);

                dialog.dismiss();
            }
            break;
            case R.id.btn_medi_alarm_close:
            {
                // One untaken-upload broadcast goes out per medicine, each carrying its medIdx as
                // a string extra; an empty list sends none.
                for (int i = 0; i < dialog.medicineList.size(); i++)
                {
                    int med_idx = dialog.medicineList.get(i).medIdx;

                    Log.d("LGE UHEALTH MEDICATION", "UHealthAlertDialog::onClick Dissmiss med_idx : " + med_idx);

                    Intent uploadIntent = new Intent(MedicationAlertDialog.context, UHealthBcastRcvr.class);
                    uploadIntent.setAction("com.wellevel.smarthealth.ACTION_UNTAKEN_UPLOAD");
                    uploadIntent.putExtra("med_idx", String.valueOf(med_idx));

                    MedicationAlertDialog.context.sendBroadcast(uploadIntent);
                }

                dialog.result = 2;

                // After the uploads, the snooze state is reset and the next alarm is scheduled
                // before the dialog closes.
                dialog.initSnooze();

                alarm.setNextAlarm();

                dialog.handler.removeMessages(1);

                dialog.dismiss();
            }
            break;
            case R.id.btn_missed_call_history:
            {
                dialog.result = 5;

                dialog.dismiss();

                // Only type 1 sends the missed call history event; any other type just closes.
                if (dialog.type == 1)
                    UHealthActivity.sendMissedCallHistoryEvent();
            }
            break;
        }
    }
}
