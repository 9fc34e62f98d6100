/*
 * Talks to a speech service over Binder and binds to it lazily on the first speak made while
 * disconnected. Until the connection arrives, setLanguage and setVoiceActor park their values in
 * static fields shared by every instance, and speak parks its text. onServiceConnected then
 * replays language, voice actor and text in that order. Each public method returns -1 while the
 * service is absent or when the remote call fails, and otherwise returns the service's own result.
 */
package com.lge.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.lge.log.LogUtil;

import java.util.HashMap;
import java.util.Locale;

public class TtsClient {

    /**
     * Names for the service's result codes and play states.
     */
    private static final HashMap resultNames = new HashMap();

    static {
        resultNames.put(0, "SUCCESS");
        resultNames.put(-1, "ERROR");
        resultNames.put(-101, "ERROR_DISCONNECTED");
        resultNames.put(-102, "ERROR_NATIVE_LIBRARY_LODING");
        resultNames.put(-103, "ERROR_OUT_OF_MEMORY");
        resultNames.put(-104, "ERROR_USE_MEMORY");
        resultNames.put(-105, "ERROR_AUDIO_TRACK");

        resultNames.put(1, "PLAYSTATE_STOPPED");
        resultNames.put(3, "PLAYSTATE_PLAYING");
    }

    private static Locale locale = new Locale("en", "US");
    private static boolean languagePending = false;
    private static String pendingText = null;
    /**
     * -1 means no voice actor is waiting to be applied.
     */
    private static int voiceActor = -1;

    String serviceAction;

    private boolean speakPending;

    private ServiceConnection connection;

    ITtsService service;

    Context context;

    /**
     * The speech service is bound by its interface name on the first speak; once connected, the
     * pending language, voice actor and text are applied.
     */
    public TtsClient(Context context) {
        this.context = context;
        // The bind action is the interface's full class name, the same text as the Stub
        // descriptor.
        serviceAction = ITtsService.class.getName();
        connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ITtsService.Stub.asInterface(binder);
                if (languagePending) {
                    languagePending = false;
                    setLanguage(locale);
                }
                // voiceActor is not reset after use, so every later connection applies it again.
                if (voiceActor != -1)
                    setVoiceActor(voiceActor);
                if (speakPending) {
                    speakPending = false;
                    // If speak was called with null while disconnected, this replay reaches the
                    // connected branch with null text and speaks nothing.
                    speak(pendingText);
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
    }

    public int stop() {
        int result = -1;

        try {
            if (service != null) {
                result = service.stop();
            } else {
                LogUtil.error("LGTTS", "[stop] mService is null");
            }
        } catch (RemoteException e) {
            LogUtil.error("LGTTS", "ERROR : stop");
            e.printStackTrace();
        }
        return result;
    }

    public int setVoiceActor(int voice_actor) {
        int result = -1;

        try {
            if (service != null) {
                result = service.setVoiceActor(voice_actor);
            } else {
                LogUtil.error("LGTTS", "[setVoicActor] can't set VoiceActor");
                voiceActor = voice_actor;
            }
        } catch (RemoteException e) {
            LogUtil.error("LGTTS", "ERROR : setVoiceActor");
            e.printStackTrace();
        }

        return result;
    }

    public int speak(String text) {
        int result = -1;

        try {
            if (service != null) {
                if (text != null) {
                    result = service.speak(text);
                }
            } else {
                LogUtil.debug("LGTTS", "[speak] mService is null => will speak After Connecting Bind");

                // A service intent must name its package (Android 5 on): it is the one whose service
                // answers the action.
                Intent intent = new Intent(serviceAction);
                // When no service answers the action, nothing is bound, yet the text is still
                // marked pending and waits for a connection that this call does not request.
                ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
                if (info != null)
                    context.bindService(intent.setPackage(info.serviceInfo.packageName),
                            connection, Context.BIND_AUTO_CREATE);

                // Only the latest text is kept: two calls made before connecting replay just the
                // second one, and each such call returns -1.
                speakPending = true;
                pendingText = text;
            }
        } catch (RemoteException e) {
            LogUtil.error("LGTTS", "ERROR : speak");
            e.printStackTrace();
        }

        return result;
    }

    public int setLanguage(Locale locale) {
        int result = -1;

        try {
            if (service != null) {

                // Sends the locale's language and country codes, so new Locale("en", "US") sends
                // "en" and "US".
                result = service.setLanguage(locale.getLanguage(),
                        locale.getCountry());
            } else {

                // Stored in a static field, so whichever instance connects next applies it.
                TtsClient.locale = locale;
                languagePending = true;

                LogUtil.debug("LGTTS", "[setLanguage] will set language when mService is connected!");
            }
        } catch (RemoteException e) {

            LogUtil.error("LGTTS", "[setLanguage] Exception Error");
            e.printStackTrace();
        }
        return result;
    }
    
    public int getPlayState() {
        int result = -1;

        try {
            if (service != null) {
                result = service.getPlayState();
            } else {
                LogUtil.error("LGTTS", "[getPlayState] mService is null");
            }
        } catch (RemoteException e) {
            LogUtil.error("LGTTS", "ERROR : getPlayState");
            e.printStackTrace();
        }

        return result;
    }

}
