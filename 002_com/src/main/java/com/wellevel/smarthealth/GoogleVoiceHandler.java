/*
 * Handles the voice activity's timed screen states. Showing the input UI starts a 5-second
 * timeout. Either the finish prompt or the timeout hides the UI, shows the progress bar and
 * schedules closing 3 seconds later.
 */
package com.wellevel.smarthealth;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellevel.mydoctor.R;

class GoogleVoiceHandler extends Handler {
	
	final GoogleVoiceActivity activity;

    GoogleVoiceHandler(GoogleVoiceActivity Activity) {
        this.activity = Activity;
    }

    @Override
    public void handleMessage(Message msg){
  	  	
    	switch(msg.what){
    	case 0/*msgShowUi*/:
    		activity.progressBar.setVisibility(View.INVISIBLE);
    		activity.findViewById(R.id.stt_ui).setVisibility(View.VISIBLE);
    		// If nothing else happens within 5 s, the timeout case below hides the UI.
    		sendEmptyMessageDelayed(44/*msgTimeout*/, 5000);
    		break;
    	case 1/*msgPromptFinish*/:
      	  	activity.progressBar.setVisibility(View.VISIBLE);
      		activity.findViewById(R.id.stt_ui).setVisibility(View.INVISIBLE);
      		sendEmptyMessageDelayed(2/*msgFinish*/, 3000);
			GoogleVoiceActivity.feedbackToast.setText(activity.getString(R.string.txt_stt_speech_recog_finish_tts));
			GoogleVoiceActivity.feedbackToast.show();
    		break;
    	case 44/*msgTimeout*/:
      	  	activity.progressBar.setVisibility(View.VISIBLE);
      		activity.findViewById(R.id.stt_ui).setVisibility(View.INVISIBLE);
      		sendEmptyMessageDelayed(2/*msgFinish*/, 3000);
      		// Result code 4 marks a timeout. The activity closes 3 s later through the finish
      		// message.
      		activity.setResult(4);
			break;
    	case 2/*msgFinish*/:
    		activity.finish();
    		break;
    	}
    }
}
