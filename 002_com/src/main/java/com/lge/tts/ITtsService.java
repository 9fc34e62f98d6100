package com.lge.tts;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each call returns an int status code. TtsClient names 0 as success, negatives as errors, and
 * play states 1 and 3.
 */
public interface ITtsService extends IInterface {
	int getPlayState() throws RemoteException;

	int setLanguage(String language, String country) throws RemoteException;

	int setVoiceActor(int index) throws RemoteException;

	int speak(String text) throws RemoteException;

	int stop() throws RemoteException;

}
