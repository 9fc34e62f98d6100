/*
 * Wraps a native speech recognizer that is held through an int handle. The constructor builds a
 * model path from a root folder plus a language folder and passes it to LGRCreate. The other
 * instance methods, except getLanguage and appendLanguagePath, forward to native calls with that
 * handle. eventName labels the event codes that advance returns, and destroy stops the recognizer
 * and releases the handle.
 */
package com.lge.heschl;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class LGRec {
	/**
	 * Zero before creation and after destroy; destroy uses it to tell whether a native instance is
	 * still held.
	 */
	private int    handle     = 0;
	private String mRootPath  = "";
	private int    mLanguage  = 0;
	/**
	 * Folder names indexed by the language code, so valid codes run from 0 to 13; any other value
	 * makes the constructor and getLanguage throw ArrayIndexOutOfBoundsException.
	 */
	private String languages[] = { "LGR_LANG_NOT_DEFINED",
								   "LGR_LANG_KO_KR", "LGR_LANG_EN_US", "LGR_LANG_EN_UK",
								   "LGR_LANG_SP_US", "LGR_LANG_SP_ES", "LGR_LANG_SP_MX",
								   "LGR_LANG_FR_CA", "LGR_LANG_FR_FR",
								   "LGR_LANG_GE_DE",
								   "LGR_LANG_IT_IT",
								   "LGR_LANG_PO_PT", "LGR_LANG_PO_BR",
								   "LGR_LANG_MA_CN"
								 };

	static {
		System.loadLibrary("heschl_arm_android16");
		Log.d("LGRec","loading: libheschl_arm_android16.so");
	}

    public LGRec(String rootpath, int language) {
    	Log.d("LGRec","Creating LGREC...");
    	mRootPath = rootpath;
    	mLanguage = language;
    	Log.d("Heschl:LGRec","Call SetLanguage");
    	// The language folder must be appended before LGRCreate, which receives the finished path;
    	// for root "/sdcard/x" and language 2 the path becomes "/sdcard/x/LGR_LANG_EN_US".
    	appendLanguagePath();
    	Log.d("Heschl:LGRec","Call LGRCreate()");
    	Log.d("Heschl:LGRec","mRootPath ..."+mRootPath);
    	handle = LGRCreate(mRootPath);
    	Log.d("Heschl:LGRec","LGRhandle ===> "+handle);
    }

    private native int LGRCreate(String rootpath);
    private native void LGRSetGrammar(int handle, String grammarPath);
    private native void LGRInitialize(int handle);
    private native void LGRStart(int handle);
    private native void LGRPutAudio(int handle, byte[] au, int offset, int size, boolean last);
    private native int LGRAdvance(int handle);
    private native int LGRGetNumberOfResults(int handle);
    private native byte[] LGRGetResult(int handle, int index);
    private native void LGRStop(int handle);
    private native void LGRDestroy(int handle);

    /**
     * Labels the event codes that advance returns: codes 0 to 8 get fixed names and any other code
     * falls back to its number, so 12 gives "EVENT_12".
     */
    public static String eventName(int event) {
    	String name;
    	switch (event) {
    		case 0:
    			name = "EVENT_INVALID";
    			break;
    		case 1:
    			name = "EVENT_STOPPED";
    			break;
    		case 2:
    			name = "EVENT_START_OF_VOICING";
    			break;
    		case 3:
    			name = "EVENT_END_OF_VOICING";
    			break;
    		case 4:
    			name = "EVENT_RECOGNITION_RESULT";
    			break;
    		case 5:
    			name = "EVENT_START_OF_UTTERANCE_TIMEOUT";
    			break;
    		case 6:
    			name = "EVENT_RECOGNITION_TIMEOUT";
    			break;
    		case 7:
    			name = "EVENT_REJECTED";
    			break;
    		case 8:
    			name = "EVENT_NEED_MORE_AUDIO";
    			break;
    		default:
    			name = "EVENT_" + event;
    			break;
    	}
    	return name;
    }

    /**
     * Each call adds one more separator and folder, so calling it again after construction
     * lengthens mRootPath but leaves the handle already created unchanged.
     */
    public void appendLanguagePath() {
    	mRootPath += '/' + languages[mLanguage];
    }

    public void setGrammar(String grammarTag) {
    	Log.d("LGRec","LGRhandle ===> "+handle);
    	Log.d("LGRec","grammar   ===> "+grammarTag);
    	LGRSetGrammar(handle, grammarTag);
    }

    public void putAudio(byte[] au, int offset, int size, boolean last){
    	LGRPutAudio(handle, au, offset, size, last);
    }

    public String getLanguage(){
    	return languages[mLanguage];
    }

    /**
     * Returns the result at the given index decoded as KSC5601, or null on failure.
     * @param resultIndex
     * @return String
     */
    public String getResult(int resultIndex){
    	String results = null;
    	byte[] datas = LGRGetResult(handle, resultIndex);
    	try {
    		// A null array from LGRGetResult makes this constructor throw NullPointerException,
    		// which the first catch handles.
    		results = new String(datas, "KSC5601");
		} catch (NullPointerException e) {
			Log.e("Exception", "NullPointerException");
			results = null;
		} catch (UnsupportedEncodingException e) {
			Log.e("Encoding error", "Unsupported Charset: KSC5601");
			results = null;
		}

    	return results;
    }

    public void initialize(){
    	LGRInitialize(handle);
    }

    public void start(){
    	LGRStart(handle);
    }

    public int advance(){
    	int event = LGRAdvance(handle);
    	return event ;
    }

    public int getNumberOfResults(){
    	return LGRGetNumberOfResults(handle);
    }

    public void stop(){
    	LGRStop(handle);
    }

	public void destroy() {
		// stop runs before the handle check, so it reaches LGRStop even when the handle is already
		// 0; clearing the handle below makes a second destroy skip LGRDestroy.
		this.stop();

		if(handle!=0) {
			Log.d("Heschl:LGRec","LGRhandle ===> "+handle);
			LGRDestroy(handle);
			handle = 0;
			Log.d("LGRec","LGRDestroy is called !");
		}
	}
}
