package com.wellevel.smarthealth.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.lge.tts.TtsService;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {
    @Test
    public void announcementReachesTheSpeechService() {
        TtsService.install(RuntimeEnvironment.getApplication());
        TtsService.said.clear();

        SpeechEngine.init(RuntimeEnvironment.getApplication());
        SpeechEngine.setLanguage(SpeechEngine.SPANISH);
        SpeechEngine.say("Your blood pressure is 120 over 80", null);
        shadowOf(Looper.getMainLooper()).idle();
        SpeechEngine.say("Time for your medicine", null);

        assertEquals(Arrays.asList("Your blood pressure is 120 over 80", "Time for your medicine"), TtsService.said);
        assertEquals("es_ES", TtsService.language);
    }
}
