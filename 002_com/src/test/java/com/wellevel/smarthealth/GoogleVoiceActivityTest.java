/*
 * Starts GoogleVoiceActivity and feeds recognition results through the latest
 * ShadowSpeechRecognizer. It then expects the activity to finish with result code 1 and the number
 * in the "data" extra. In the second case a word candidate comes first, so the activity has to
 * skip candidates until it reaches the numeric one rather than take the first.
 */
package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.SpeechRecognizer;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class GoogleVoiceActivityTest {
    @Test
    public void heardNumberIsTheResult() {
        // setup() runs create through resume, so the activity has created its recognizer before
        // getLatestSpeechRecognizer is read.
        GoogleVoiceActivity activity = Robolectric.buildActivity(GoogleVoiceActivity.class).setup().get();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("126")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);

        // The expected code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("126", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void numberHeardAfterAWordCandidateIsTheResult() {
        GoogleVoiceActivity activity = Robolectric.buildActivity(GoogleVoiceActivity.class).setup().get();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("one two six", "126")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);

        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("126", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
