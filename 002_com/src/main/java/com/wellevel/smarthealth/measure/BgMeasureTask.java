/*
 * Runnable that advances the spoken condition prompt on the blood-glucose measure screen, using
 * the activity's static speechState as a small state machine. It does nothing while the activity
 * is speaking. In state 1 or 2 it speaks the chosen condition, marks it in the radio dialog and
 * moves to state 3; in any other state it reads the rounded glucose value plus the condition
 * question through a fresh AlarmSettings callback and moves to state 1.
 */
package com.wellevel.smarthealth.measure;

import android.util.Log;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.notify.AlarmSettings;
import com.wellevel.smarthealth.notify.TtsHelper;

/**
 * Measure BG Activity
 */
class BgMeasureTask implements Runnable {
    final UHealthMeasureBGActivity activity;

    BgMeasureTask(UHealthMeasureBGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureBGActivity::run-> mbStopSpeech: "
                + activity.speaking + " state:" + UHealthMeasureBGActivity.speechState);

        // A run posted while speech is still playing is dropped, not queued, so the caller must
        // post it again later.
        if (activity.speaking == true) {
            // nothing
        } else {
            // States 1 and 2 both confirm the selected condition; state 3 and any other value
            // restart from the question.
            if (UHealthMeasureBGActivity.speechState == 1 || UHealthMeasureBGActivity.speechState == 2) {
                // speak select
                String tts = String.format(activity.getResources().getString(R.string.txt_msr_bg_condition_checked_tts), activity.conditionName(activity.selectedCondition));
                TtsHelper.speak(activity.context, activity, tts);

                // apply selection to radio dialog
                activity.radioDialog.selectButton(activity.selectedCondition);

                // update speech state
                UHealthMeasureBGActivity.changeSpeechState(3);

            } else {
                // speak inquiry
                String tts = String.format("Your glucose is %d.", Math.round(activity.record.bloodSugar));

                // init speech
                activity.initSpeech();

                // speak
                activity.speechCallback = new AlarmSettings();
                // Math.round yields a long for %d, so a 123.6 reading is spoken as 124; the
                // question is appended with no separator, and the third argument is the retry
                // prompt.
                activity.speechCallback.startSimple(activity, tts + activity.getResources().getString(R.string.txt_msr_bg_condition_question_tts), activity.getResources().getString(R.string.txt_stt_try_again_tts), activity);

                // update speech state
                UHealthMeasureBGActivity.changeSpeechState(1);
            }
        }
    }
}
