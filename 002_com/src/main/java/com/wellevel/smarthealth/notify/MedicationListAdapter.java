/*
 * Lazily created singleton holding a SoundPool and a map from a caller-chosen index to a loaded
 * sound ID. init must run before loadSound, since it creates both; calling init again releases the
 * old pool and starts an empty map.
 */
package com.wellevel.smarthealth.notify;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public class MedicationListAdapter {

	private Context context;

	private SoundPool soundPool;
	private HashMap sounds;
	private static MedicationListAdapter instance;

	private MedicationListAdapter() {

	}

	public static MedicationListAdapter getInstance() {
		if (instance == null) {
			instance = new MedicationListAdapter();
		}
		return instance;
	}

	public void loadSound(int index, int id) {
		int soundID = soundPool.load(context, id, 1);
		sounds.put(index, soundID);
	}

	public void init(Context c) {
		context = c;
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool(5, 3, 0);
		sounds = new HashMap();

	}

}
