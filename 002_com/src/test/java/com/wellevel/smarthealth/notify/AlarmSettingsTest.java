package com.wellevel.smarthealth.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import com.lge.heschl.ShadowLGRec;
import com.lge.tts.TtsService;
import com.lge.voiceshutter.library.LGKeyRec;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
    @Test
    public void yesHeardAfterTheQuestionAnswersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TtsService.install(app);
        TtsHelper.speak(app, 0, "Good morning");
        shadowOf(Looper.getMainLooper()).idle();
        TtsService.said.clear();
        UHealthService.voiceRecogEnabled = true;
        LGKeyRec.hear("shutter");
        ShadowLGRec.hear("YES");

        AlarmSettings session = new AlarmSettings();
        session.startSimple(app, "Did you take your medicine?", "Please say yes or no", step -> { });
        for (int i = 0; i < 100 && TtsService.said.size() < 2; i++)
            Thread.sleep(50);

        assertEquals(Arrays.asList("Did you take your medicine?", app.getString(R.string.txt_msr_you_say_yes_tts)), TtsService.said);
        assertTrue(session.answered);
    }

    @Test
    public void spokenNumberGoesToTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        UHealthService.voiceRecogEnabled = true;
        final String[] number = new String[1];
        new AlarmSettings().startDialog(app, "Please say your glucose", "Say the number again", new DialogCallback() {
            public void onStep(int mode) { }
            public void onSpeech(String text) { number[0] = text; }
        }, 0);

        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("98")));
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnResults(heard);
        assertEquals("98", number[0]);
    }
}
