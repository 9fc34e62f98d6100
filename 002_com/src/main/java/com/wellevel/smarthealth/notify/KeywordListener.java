package com.wellevel.smarthealth.notify;

import android.content.Context;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.lge.heschl.AudioLogger;
import com.lge.heschl.RecCallback;
import com.lge.heschl.RecEngine;

/**
 * Maps recognition results to keywords by localized prefixes.
 */
class KeywordListener implements RecCallback {

    static final int YES = 1;
    static final int NO = 2;
    static final int SI = 3;
    static final int OK = 4;

    final AlarmSettings session;
    private RecEngine recognizer;
    private boolean listening;
    private MedicationListAdapter sounds;
    private KeywordEventListener listener;

    KeywordListener(AlarmSettings owner, Context context) {
        session = owner;
        listener = owner.listener;
        recognizer = new RecEngine(this, "GRAM_IT_BH", new AudioLogger());
        listening = false;
        // The shared sound pool is rebuilt for each listener; the start and end beeps go to
        // indexes 0 and 1.
        sounds  = MedicationListAdapter.getInstance();
        sounds.init(context);
        sounds.loadSound(0, R.raw.beep_ogg_start);
        sounds.loadSound(1, R.raw.beep_ogg_end);
    }

    // 음성 인식 시작
    final void startListening() {
        listening = true;
        recognizer.start();
    }

    // 음성 인식 종료
    final void stopListening() {
        // Cleared first so results arriving after stop are ignored.
        listening = false;
        if (recognizer != null)
            recognizer.stop(); // stop listening.
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onResult(String[] results) {
        if (listening == false) {
            return;
        }

        // Results are checked in order and the first keyword, timeout or error ends the scan; each
        // earlier miss raises onNoMatch, so one call can report several misses. SI counts only
        // when the language is "es".
        for (int i = 0; i < results.length; i++) // 음성인식 결과를 키워드와 비교한다
        {
            if (results[i].startsWith(session.context.getString(R.string.txt_NO_capital))) {
                // "NO"라는 키워드가 음성인식이 되면 keyword=2의 값을 갖게 된다
                listener.onKeyword(NO);
                return;
            } else if (results[i].startsWith(session.context.getString(R.string.txt_YES_capital))) {
                // "YES"라는 키워드가 음성인식이 되면 keyword=1의 값을 갖게 된다
                listener.onKeyword(YES);
                return;
            } else if (results[i].startsWith(session.context.getString(R.string.text_OK_capital))
                    || results[i].startsWith(session.context.getString(R.string.text_OKAY_capital))) {
                // "OK 또는 OKAY"라는 키워드가 음성인식이 되면 keyword=4의 값을 갖게 된다
                listener.onKeyword(OK);
                return;
            } else if (results[i].startsWith(session.context.getString(R.string.txt_speech_TIMEOUT))) {
                // 타임아웃 결과가 나오면 리스너에 타임아웃을 알린다
                listener.onTimeout();
                return;
            } else if (results[i].startsWith(session.context.getString(R.string.txt_speech_ERROR))) {
                // audio에 문제가 발생 시 리스너에 오류 출력
                listener.onAudioError();
                return;
            } else if (UHealthService.language.equals("es")
                    && results[i].startsWith(session.context.getString(R.string.text_SI_capital))) {
                //스페인어의 경우 SI의 음성인식이 나오면 아래를 수행 keyword=3의 값을 갖게 된다
                listener.onKeyword(SI);
                return;
            } else {
                listener.onNoMatch();
            }
        }

    }

}
