package com.wellevel.smarthealth.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.lge.heschl.ShadowLGRec;
import com.lge.tts.TtsService;
import com.lge.voiceshutter.library.LGKeyRec;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
