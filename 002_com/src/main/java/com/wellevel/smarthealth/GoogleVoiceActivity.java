/*
 * Activity that captures one spoken input with the platform SpeechRecognizer in US English.
 * onCreate starts listening right away through a VoiceRecognitionListener, and GoogleVoiceHandler
 * drives the screen changes and timed closing. finish() releases the recognizer and removes all
 * four pending handler messages, so no delayed message acts on the closed activity. findMatchIndex
 * picks the first recognition candidate that a given pattern accepts, such as digitsPattern or
 * decimalPattern.
 */
package com.wellevel.smarthealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wellevel.mydoctor.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleVoiceActivity extends Activity {
	Intent recognizeIntent;
	SpeechRecognizer speechRecognizer;
	private RecognitionListener listener;
	ArrayList results;
	/**
	 * These int fields are not read or written in this class except speechState, which onCreate
	 * sets to 0.
	 */
	int matchedIndex, errorCount, noMatchCount, speechState;
	
	/**
	 * Message codes for GoogleVoiceHandler. The handler switches on the same literal numbers, so
	 * the two must change together.
	 */
	private final int msgShowUi = 0;
	private final int msgPromptFinish = 1;
	private final int msgFinish = 2;
	private final int msgTimeout = 44;

	/**
	 * digitsPattern accepts only digits, for example "120". decimalPattern accepts an optional
	 * digit run, a dot and another optional run, for example "36.5" or ".5".
	 */
	Pattern digitsPattern = Pattern.compile("^[0-9]+$");
	Pattern decimalPattern = Pattern.compile("^([0-9]*)\\.([0-9]*)$");
	Handler	handler;
	ProgressBar progressBar;
	public static Toast feedbackToast;
	
	/**
	 * Scans candidates in order and returns the index of the first one the pattern finds a match
	 * in. For ["abc", "98"] with digitsPattern it returns 1, and with no match it returns -1. Each
	 * element is cast to CharSequence.
	 */
	public int findMatchIndex(ArrayList results, Pattern validator){
		
		int length = results.size();
		
		for(int i=0; i<length; i++){
			Matcher matcher = validator.matcher((CharSequence) results.get(i));
			
			if(matcher.find()){
				return i;
			} else if(!matcher.find()){
				continue;
			}
		}
		
		// reached when no candidate matches
		return -1;
	}
	
	/**
	 * The handler and listener are created when the instance is built, before onCreate, so both
	 * exist when listening starts.
	 */
	public GoogleVoiceActivity(){
		handler = new GoogleVoiceHandler(this);
		listener =  new VoiceRecognitionListener(this);
	}
	
	@Override
	public void finish() {
		
		if(speechRecognizer != null){
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
		
		handler.removeMessages(msgShowUi);
		handler.removeMessages(msgPromptFinish);
		handler.removeMessages(msgFinish);
		handler.removeMessages(msgTimeout);
		
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Result code 3 marks a back-press cancel.
		setResult(3);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		if(UHealthService.isTablet(this))
		   setRequestedOrientation(UHealthService.screenOrientation);
		
		setContentView(R.layout.measure_manual_voice_input);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		// One shared toast shown near the top of the screen. GoogleVoiceHandler reaches it through
		// this static field to give spoken-input feedback.
		feedbackToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		feedbackToast.setGravity(Gravity.TOP, 0, 200);
		
		speechState = 0;
		
		recognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		recognizeIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
		recognizeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
	    speechRecognizer.setRecognitionListener(listener);
	    speechRecognizer.startListening(recognizeIntent);
	}
}
