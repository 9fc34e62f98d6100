// Stands in for the speech service that com.lge.tts.TtsClient binds (ITtsService), which lives in another program and
// can't be had. It keeps each text it is asked to say, in order, with the language and voice it was set to; speaking
// takes no time here, so its play state stays stopped (1). Tests bind it for the client through ShadowApplication.
package com.lge.tts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.List;

public class TtsService extends Service {
    public final List<String> said = new ArrayList<>();
    public String language = "en_US";
    public int voiceActor = -1;

    private final ITtsService.Stub binder = new ITtsService.Stub() {
        public int getPlayState() { return 1; }
        public int setLanguage(String lang, String country) { language = lang + "_" + country; return 0; }
        public int setVoiceActor(int index) { voiceActor = index; return 0; }
        public int speak(String text) { said.add(text); return 0; }
        public int stop() { return 0; }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
