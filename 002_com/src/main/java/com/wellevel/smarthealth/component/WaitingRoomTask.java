/*
 * Advances the waiting room dialog's wait state each time it runs, and does nothing once the
 * dialog is cancelled.
 */
package com.wellevel.smarthealth.component;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.notify.AlarmSettings;

class WaitingRoomTask implements Runnable
{
    final WaitingRoomDialog owner;
    /**
     * Instantiates a new Waiting room task.
     */
    WaitingRoomTask(WaitingRoomDialog dialog) {
        owner = dialog;
    }
    /**
     * @see Runnable#run()
     */
    public void run()
    {
        String msg;
        String tts;
        AlarmSettings reminder;

        if (owner.cancelled) {
            return;
        }

        // States 1 and 2 move to state 3 and raise the alert; any other state restarts the
        // reminder.
        switch (owner.waitState) {
            case 1:
            case 2:
                owner.setWaitState(3);
                owner.triggerAlert();
                return;

            default:
                break;
        }

        msg = owner.context.getString(R.string.txt_waiting_room);
        tts = owner.context.getString(R.string.txt_stt_try_again_tts);
        // The state is reset before a new AlarmSettings is started with the waiting room text and
        // retry prompt. The dialog then returns to state 1, so a later run with the state
        // unchanged raises the alert.
        owner.resetState();

        reminder = new AlarmSettings();
        owner.reminderSettings = reminder;

        reminder.startSimple(owner.context, msg, tts, owner);
        owner.setWaitState(1);
    }
}
