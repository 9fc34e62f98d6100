// Stands in for the speech service that com.lge.tts.TtsClient binds (ITtsService), which lives in another program and
// can't be had. It keeps each text it is asked to say, in order, with the language and voice it was set to (in statics:
// the app's engine outlives a test's service). Speaking takes no time here, so its play state stays stopped (1). Tests
// bind it for the client through ShadowApplication.
package com.lge.tts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;

public class TtsService extends Service {
    public static final List<String> said = Collections.synchronizedList(new ArrayList<>());
    public static String language = "en_US";
    public static int voiceActor = -1;

    private final ITtsService.Stub binder = new ITtsService.Stub() {
        public int getPlayState() { return 1; }
        public int setLanguage(String lang, String country) { language = lang + "_" + country; return 0; }
        public int setVoiceActor(int index) { voiceActor = index; return 0; }
        public int speak(String text) { said.add(text); return 0; }
        public int stop() { return 0; }
    };

    /** Declares the service for the client's action, as the other program's manifest would, and hands its binder to binds. */
    public static void install(Application app) {
        ComponentName name = new ComponentName("com.lge.tts", TtsService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ITtsService.class.getName()));
        shadowOf(app).setComponentNameAndServiceForBindService(name, Robolectric.setupService(TtsService.class).onBind(null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
