/*
 * Passes speech recognizer callbacks on to the voice activity. Readiness and end of speech post
 * messages 0 and 1 to its handler, and the results decide what the activity returns. Result texts
 * are matched against the decimal pattern first and then the digits pattern, and a matched text is
 * returned with result code 1. With no match, the user is asked to repeat, until speechState
 * reaches 2 and the activity finishes with result 2.
 */
package com.wellevel.smarthealth;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.wellevel.mydoctor.R;

class VoiceRecognitionListener implements RecognitionListener {

	final GoogleVoiceActivity activity;

	VoiceRecognitionListener(final GoogleVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(final int error) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onReadyForSpeech(final Bundle params) {
		activity.handler.sendEmptyMessage(0);
	}

	/**
	 * google voice수행후의 결과를 리턴한다.
	 * results_recognition값이 복수개로 전달될수 있으므로
	 * 설정된 패턴으로 숫자만 결과를 처리한다.
	 */
	@Override
	public void onResults(final Bundle results) {
		//each required initialization
		activity.handler.removeMessages(1);
		// Together with the line above, clears pending messages 1, 2, 0 and 44, so no earlier
		// state message fires after results arrive.
		activity.handler.removeMessages(2);
		activity.handler.removeMessages(0);
		activity.handler.removeMessages(44);

		//voice result keyword get
		activity.results = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// errorCount is reused to hold the decimal match index; -1 means no match, which the
		// switch below relies on.
		activity.errorCount = activity.findMatchIndex(activity.results, activity.decimalPattern);
		activity.matchedIndex = activity.findMatchIndex(activity.results, activity.digitsPattern);
		// A decimal match takes precedence. For example, decimal index -1 and digits index 2 give
		// noMatchCount 2, so results.get(2) is returned.
		if (activity.errorCount != -1) {
			activity.noMatchCount = activity.errorCount;
		} else {
			activity.noMatchCount = activity.matchedIndex;
		}

		// process voice result 
		switch (activity.noMatchCount) {
		case -1:
			//no matching number
			GoogleVoiceActivity.feedbackToast.setText(activity.getString(R.string.txt_stt_plz_tell_exact_num_tts));
			GoogleVoiceActivity.feedbackToast.show();
			// speechState counts misses: below 2, a miss increments it and restarts listening with
			// the same intent; at 2, it is reset and the activity finishes.
			if (activity.speechState == 2) {
				activity.speechState = 0;
				activity.setResult(2);
				activity.finish();
			} else {
				activity.speechState++;
				activity.speechRecognizer.startListening(activity.recognizeIntent);
			}
			break;
		default:
			//matched result
			final String result = (String) activity.results.get(activity.noMatchCount);
			Intent returnedIntent = new Intent();
			returnedIntent.putExtra("data", result);
			activity.setResult(1, returnedIntent);
			activity.finish();
			break;
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}
}
