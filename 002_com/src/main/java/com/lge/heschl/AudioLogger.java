/*
 * Starts a new AudioLogThread carrying this logger, its tag and name, and the two given maps, and
 * returns it already running.
 */
package com.lge.heschl;

import android.util.Log;

import java.util.HashMap;

public class AudioLogger {

	protected String tag;
	protected String name;

	public Thread startLogging(HashMap headerMap, HashMap paramMap){
		Thread thread = new AudioLogThread(this, tag, name, headerMap, paramMap);
		thread.start();

		Log.d("AudioLogger","Thread:log"+this.tag);
		return thread;
	}

}
