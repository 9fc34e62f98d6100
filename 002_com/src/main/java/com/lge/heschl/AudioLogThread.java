package com.lge.heschl;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes one recognition's record to the log on its own thread: its name, each header and parameter
 * entry, and the size of any audio given as bytes. Nothing leaves the device.
 */
class AudioLogThread extends Thread {
	private final String tag;
	private final String name;
	private final HashMap header;
	private final HashMap param;

	AudioLogThread(AudioLogger logger, String tag, String name, HashMap header, HashMap param) {
		this.tag = tag != null ? tag : "AudioLogThread";
		this.name = name;
		this.header = header;
		this.param = param;
	}

	@Override
	public void run() {
		StringBuilder b = new StringBuilder(String.valueOf(name));
		for (HashMap m : new HashMap[] { header, param }) {
			if (m == null) continue;
			for (Object o : m.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				Object v = e.getValue();
				b.append(", ").append(e.getKey()).append(": ").append(v instanceof byte[] ? ((byte[]) v).length + " bytes" : v);
			}
		}
		Log.d(tag, b.toString());
	}
}
