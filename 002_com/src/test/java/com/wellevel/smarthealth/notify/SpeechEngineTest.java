package com.wellevel.smarthealth.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.lge.tts.ITtsService;
import com.lge.tts.TtsService;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {
    @Test
    public void announcementReachesTheSpeechService() {
        Application app = RuntimeEnvironment.getApplication();
        TtsService service = Robolectric.setupService(TtsService.class);
        // The speech service is another program's: it answers the interface's action.
        ComponentName tts = new ComponentName("com.lge.tts", TtsService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tts);
        shadowOf(app.getPackageManager()).addIntentFilterForService(tts, new IntentFilter(ITtsService.class.getName()));
        shadowOf(app).setComponentNameAndServiceForBindService(tts, service.onBind(null));

        SpeechEngine.init(app);
        SpeechEngine.setLanguage(SpeechEngine.SPANISH);
        SpeechEngine.say("Your blood pressure is 120 over 80", null);
        shadowOf(Looper.getMainLooper()).idle();
        SpeechEngine.say("Time for your medicine", null);

        assertEquals(Arrays.asList("Your blood pressure is 120 over 80", "Time for your medicine"), service.said);
        assertEquals("es_ES", service.language);
    }
}
