/*
 * Captures a spoken number with the platform SpeechRecognizer. The constructor builds a
 * recognition intent whose language follows UHealthService.language (es-ES for "es", otherwise
 * en-US) and binds a recognizer to this object. After start, a five-second SyncTask is armed once
 * the recognizer is ready, and if no result arrives first, RecognizerTimeoutCallback reports a
 * timeout. onResults cancels that timer, picks a numeric candidate, applies maxValue and reports
 * onSpeech or onNoMatch to the session's shared KeywordEventListener. stop ends listening and
 * discards the recognizer.
 */
package com.wellevel.smarthealth.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.wellevel.smarthealth.UHealthService;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// NumberRecognitionListener class.
class NumberRecognitionListener implements RecognitionListener {

    SyncTask timer;
    KeywordEventListener listener;
    TimeoutCallback timeoutCallback;
    Pattern integerPattern;
    Pattern decimalPattern;
    int digitIndex;
    int decimalIndex;
    int matchIndex;
    boolean listening;
    /**
     * Upper bound for an accepted number; 0 means no limit.
     */
    int maxValue;
    private Intent intent;
    private SpeechRecognizer recognizer;
    private ArrayList results;

    final AlarmSettings owner;
    private Context context;

    NumberRecognitionListener(AlarmSettings owner, Context context) {
        this.owner = owner;
        // Both patterns are anchored, so a candidate must be the number alone: "42" is an integer,
        // "3.5" or ".5" a decimal, "42 mg" neither.
        integerPattern = Pattern.compile("^[0-9]+$");
        decimalPattern = Pattern.compile("^([0-9]*)\\.([0-9]*)$");

        this.timeoutCallback = new RecognizerTimeoutCallback(this);
        this.listener = owner.listener;
        timer = new SyncTask();
        timer.callback = timeoutCallback;

        this.context = context;
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                this.context.getPackageName());

        if (UHealthService.language.equals("es"))
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES");
        else
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

        if (recognizer != null) {
            recognizer.destroy();
            recognizer.stopListening();
            recognizer = null;
        }

        this.recognizer = SpeechRecognizer.createSpeechRecognizer(this.context, null);
        this.recognizer.setRecognitionListener(this);
    }

    // Check if a match exists.
    private int findMatch(ArrayList list, Pattern pattern) {

        int i;
        int size;

        // Returns the index of the first candidate the pattern finds, or -1 once the last one
        // fails; for example, ["twelve", "12"] with integerPattern gives 1.
        for (i = 0, size = list.size(); i < size; i++) {
            // If the value is matched with the specified pattern,
            Matcher matcher = pattern.matcher((CharSequence) list.get(i));
            if (matcher.find()) // pattern class에 대한 검색
                break;

            if (i == size - 1) {
                i = -1;
                break;
            }
        }

        return i;
    }


    // Start listening.
    public void start() {
        listening = true;
        recognizer.startListening(intent);
    }

    // Stop listening.
    public void stop() {
        // Cleared first so that a result delivered after stop is ignored by onResults.
        listening = false;

        if (recognizer != null) {
            recognizer.destroy();
            recognizer.stopListening();
            if (timer != null) {
                timer.cancel();
            }
            recognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The five-second wait counts from readiness, not from start.
        timer.start();
    }

    @Override
    public void onBeginningOfSpeech() {
        // Do nothing intentionally.
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Do nothing intentionally.
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        // Do nothing intentionally.
    }

    @Override
    public void onEndOfSpeech() {
        // Do nothing intentionally.
    }

    /**
     * Errors are not reported here; if the recognizer was ready, the armed timer later reports a
     * timeout instead.
     */
    @Override
    public void onError(int error) {
        // Do nothing intentionally.
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // Do nothing intentionally.
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Do nothing intentionally.
    }

    @Override
    public void onResults(Bundle results) {
        // Handle the results only while listening.
        if (listening) {
            // Cancelled before handling so that a timeout cannot follow a result.
            timer.cancel();
            this.results = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            decimalIndex = findMatch(this.results, decimalPattern);// decimalPattern && integerPattern : RegularExpression
            digitIndex = findMatch(this.results, integerPattern);
            // A decimal candidate wins over an integer one even when it is ranked lower: ["12",
            // "1.2"] gives decimalIndex 1, so "1.2" is reported.
            if (decimalIndex != -1)
                matchIndex = decimalIndex;
            else
                matchIndex = digitIndex;
            if (matchIndex != -1) {
                double number = Double.parseDouble((String) this.results.get(matchIndex));
                // With maxValue 300, a result of "350" becomes no match.
                if (maxValue != 0 && number > maxValue)
                    matchIndex = -1;
            }

            switch (matchIndex) {
                case -1:
                    listener.onNoMatch();
                    break;

                default:
                    String str = (String) this.results.get(matchIndex);
                    listener.onSpeech(str);
                    break;
            }
        }
    }
}
