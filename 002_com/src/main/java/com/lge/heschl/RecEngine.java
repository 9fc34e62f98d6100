/*
 * Runs a speech recognition pipeline on an engine thread: an audio source built with sampleRate(),
 * a keyword stage fed by that source in GRAM_IT_BH mode, and a VoiceRecognizer, each on its own
 * thread. After each recognizer finishes, the engine either repeats the pipeline after a
 * rejection, reports "TIMEOUT" once the audio limit is reached, or ends and lets stopAndJoin pass
 * on the recognized words. The callback gets onBegin first and later onResult and onEnd. The
 * engine thread and callers of stop share the task and thread fields through the synchronized
 * stopAndJoin.
 */
package com.lge.heschl;

import android.util.Log;

import com.lge.heschl.audio.AudioRecordSource;
import com.lge.heschl.audio.KeyWordRecognizerStage;
import com.lge.heschl.audio.VoiceRecognizer;

/***
 *  This class is used for initialization of recognition engine(heschl)
 */
public class RecEngine implements Runnable {
    private static final String TAG = RecEngine.class.getName();

	private  RecCallback callback;

    private AudioLogger logger;

	private AudioRecordSource audioTask;
	private Thread audioThread;

	private KeyWordRecognizerStage keywordTask;
	private Thread keywordThread;

	private VoiceRecognizer recognitionTask;
	private Thread recognitionThread;

	private Thread engineThread;
	/**
	 * Set by stop on the caller's thread as well as by the engine itself, and read by the engine
	 * loop, hence volatile.
	 */
	private volatile boolean stopRequested;
	private String mode;

	/**
	 * mode selects the grammar: "GRAM_IT_BH" (keyword stage first) or "GRAM_NUMBER".
	 */
	public RecEngine(RecCallback callback, String mode, AudioLogger logger) {
		this.callback = callback;
		this.mode = mode;
		this.logger = logger;
	}

	/**
	 * Runs the engine on its own thread; stop() ends it.
	 */
	public synchronized void start() {
		engineThread = new Thread(this);
		engineThread.start();
	}

	public static String version() {
		return "0.4.4_IT_BH";
	}

	public static int sampleRate() {
		return 16000;
	}

	/**
	 * Stops every task first so that their threads can finish, then joins them; an interrupted
	 * join skips the remaining joins but still reaches the reporting and clearing below.
	 */
	private synchronized void stopAndJoin() {

        Log.d(this.getClass().getName(), "stopping RecEngine { ");

		Log.d(this.getClass().getName(), "stopping audioTask");
		if (audioTask != null) {
			audioTask.stop();
		}

		Log.d(this.getClass().getName(), "stopping kwsTask");
		if (keywordTask != null) {
			keywordTask.stop();
		}
		
		Log.d(this.getClass().getName(), "stopping recTask");
		if (recognitionTask != null) {
			recognitionTask.stop();
		}

		Log.d(this.getClass().getName(), "join All");

		try {
			Log.d(this.getClass().getName(), "join audioThread");
			if(audioThread!=null){
				audioThread.join();
			}

			Log.d(this.getClass().getName(), "join kwsThread");
			if(keywordThread!=null){
				keywordThread.join();
			}

			Log.d(this.getClass().getName(), "join recThread");
			if(recognitionThread!=null){
				recognitionThread.join();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// On the normal path, the recognized words reach the callback here; a rejection (code 7)
		// reports nothing.
		if (recognitionTask != null) {
			// 7 = EVENT_REJECTED
			if (recognitionTask.getResultCode()!=7 && callback != null) {
				callback.onResult(recognitionTask.getResultWords());
				callback.onEnd();
			}
			Log.d(this.getClass().getName(), recognitionTask.getResultText());
		}

		// Nulling the tasks and threads lets the next loop pass start fresh and leaves a later
		// call nothing to stop or join.
		audioTask = null;
		keywordTask = null;
		recognitionTask = null;

		audioThread = null;
		keywordThread = null;
		recognitionThread = null;

        Log.d(this.getClass().getName(), "} stopping RecEngine");
	}

	public synchronized void stop() {
		// Without an engine thread this does nothing, so a call before start or a repeated call
		// has no effect.
		if (engineThread != null) {
			stopRequested = true;
			stopAndJoin();
			engineThread = null;
		}
	}

    @Override
    public void run() {

    	// Reset here so that an engine started again after a stop loops instead of exiting at
    	// once.
    	stopRequested = false;
		callback.onBegin();

		try{
			while (!stopRequested) {

				//// GRAM.IT_BH ////
				if(mode.equals("GRAM_IT_BH")){

					//AUDIO SOURCE START
					Log.d(this.getClass().getName(), "starting AudioTask {");
					AudioRecordSource audio = new AudioRecordSource(sampleRate());
					audioTask = audio;

					audioThread = new Thread(audio);
					audioThread.start();

					Log.d(this.getClass().getName(), "} starting AudioTask");


					//KEYWORD START
					Log.d(this.getClass().getName(), "starting KWSTask {");

					KeyWordRecognizerStage keywords = new KeyWordRecognizerStage(audio);
					keywordTask = keywords;

					keywordThread = new Thread(keywords);
					keywordThread.start();

					Log.d(this.getClass().getName(), "} starting KWSTask");


					//RECOGNIZER START
					Log.d(this.getClass().getName(), "starting RecTask {");
					// In this mode the recognizer is built on the keyword stage, not directly on
					// the audio source.
					VoiceRecognizer recognizer = new VoiceRecognizer(keywords, "/sdcard/lgitbh/heschl/", "GRAM_IT_BH",logger);
					recognitionTask = recognizer;
					Thread recThread = new Thread(recognizer);
					recognitionThread = recThread;
					recThread.start();

					Log.d(this.getClass().getName(), "} starting RecTask ");

					Log.d(this.getClass().getName(), "wating recThread finished {");

					try {
						// The engine thread blocks here until the recognizer finishes, then reads
						// its final event code.
						recThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Log.d(this.getClass().getName(), "} wating recThread finished");

					Log.d(this.getClass().getName(), "last Event : "+recognizer.getResultCode());

					// 7 = EVENT_REJECTED
					if (recognizer.getResultCode() == 7) {
						// A rejection after the audio limit is reported as "TIMEOUT" and ends the
						// loop; the stop call after the loop finds code 7 and adds no second
						// result.
						if (audio.isLimitReached()) {
							stopRequested = true;
							callback.onResult(new String[] { "TIMEOUT" });
							callback.onEnd();
						} else {
							// loop
							Log.d(this.getClass().getName(), "loop again *****");
							// Tears down the rejected pass without a callback, since the code is
							// 7, and the loop then builds a new pipeline.
							stopAndJoin();
						}
					} else {
						// Any other outcome ends the loop; the stop call after it delivers the
						// result words through stopAndJoin.
						stopRequested = true;

					}

				//// GRAM.NUMBER ////
				}else if(mode.equals("GRAM_NUMBER")){

					//AUDIO SOURCE START
					Log.d(this.getClass().getName(), "starting AudioTask {");
					AudioRecordSource audio = new AudioRecordSource(sampleRate());
					audioTask = audio;

					audioThread = new Thread(audio);
					audioThread.start();

					Log.d(this.getClass().getName(), "} starting AudioTask");

					//RECOGNIZER START
					Log.d(this.getClass().getName(), "starting RecTask {");
					// Without the keyword stage, the recognizer reads straight from the audio
					// source.
					VoiceRecognizer recognizer = new VoiceRecognizer(audio, "/sdcard/lgitbh/heschl/", "GRAM_NUMBER",logger);
					recognitionTask = recognizer;

					Thread recThread = new Thread(recognizer);
					recognitionThread = recThread;
					recThread.start();

					Log.d(this.getClass().getName(), "} starting RecTask ");

					Log.d(this.getClass().getName(), "wating recThread finished {");

					try {
						recThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Log.d(this.getClass().getName(), "} wating recThread finished");

					Log.d(this.getClass().getName(), "last Event : "+recognizer.getResultCode());

					// 7 = EVENT_REJECTED
					if (recognizer.getResultCode() == 7) {
						if (audio.isLimitReached()) {
							stopRequested = true;
							callback.onResult(new String[] { "TIMEOUT" });
							callback.onEnd();
						} else {
							// loop
							Log.d(this.getClass().getName(), "loop again *****");
							stopAndJoin();
						}
					} else {
						stopRequested = true;

					}
				}
			}// thread loop

	        stop();
		} catch (Exception e) {
				stop();
				// Any exception stops the pipeline and then reports "ERROR", after whatever
				// stopAndJoin itself delivered.
				callback.onResult(new String[] { "ERROR" });
				callback.onEnd();
			}
    }


}
