/*
 * Turns recognizer events into spoken feedback and session callbacks for one AlarmSettings.
 * Recognized numbers are echoed aloud and handed to the dialog callback. Keywords are confirmed
 * aloud and recorded in answered. A no match or a timeout either speaks the prompt again or, when
 * the session state is 3, calls onStep on the callback for the current mode. Audio errors produce
 * a fixed spoken message.
 */
package com.wellevel.smarthealth.notify;

import com.wellevel.mydoctor.R;

// SessionEventListener implementation.
class SessionEventListener implements KeywordEventListener {

    final AlarmSettings session;

    SessionEventListener(AlarmSettings owner) {
        session = owner;
    }

    @Override
    public void onSpeech(String text) {
        // A null context makes TtsHelper use the context it stored earlier.
        TtsHelper.speak(null, null, session.context.getResources().getString(R.string.txt_speech_you_say) + text);
        if (session.dialogCallback != null)
            session.dialogCallback.onSpeech(text);
    }

    @Override
    public void onNoMatch() {
        // Same branching as onTimeout: state 3 ends with the mode's onStep, and any other state
        // speaks the prompt again with the session as callback.
        if (session.state == 3) {
            if (session.mode == AlarmSettings.MODE_SIMPLE)
                session.simpleCallback.onStep(AlarmSettings.MODE_SIMPLE);
            if (session.mode == AlarmSettings.MODE_DIALOG)
                session.dialogCallback.onStep(AlarmSettings.MODE_DIALOG);
        } else {
            TtsHelper.speak(session.context, session, session.prompt);
        }
    }

    @Override
    public void onKeyword(int keyword) {
        // Set before the switch, so an unknown keyword code leaves answered true; only NO clears
        // it.
        session.answered = true;
        switch (keyword) {
            case KeywordListener.YES: {
                // Confirmations pass speechCallback, while prompts that are spoken again pass the
                // session itself.
                TtsHelper.speak(session.context, session.speechCallback,
                        session.context.getResources().getString(R.string.txt_msr_you_say_yes_tts));
                session.answered = true;
                break;
            }
            case KeywordListener.OK: {
                TtsHelper.speak(session.context, session.speechCallback,
                        session.context.getResources().getString(R.string.txt_msr_you_say_ok_tts));
                session.answered = true;
                break;
            }
            case KeywordListener.NO: {
                TtsHelper.speak(session.context, session.speechCallback,
                        session.context.getResources().getString(R.string.txt_msr_you_say_no_tts));
                session.answered = false;
                break;
            }
            case KeywordListener.SI: {
                TtsHelper.speak(session.context, session.speechCallback,
                        session.context.getResources().getString(R.string.txt_msr_you_say_si_tts));
                session.answered = true;
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onAudioError() {
        // Spoken with the stored context, since none is passed.
        TtsHelper.speak(null, null, "audio has some problem. please restart the phone");
    }

    @Override
    public void onTimeout() {
        if (session.state == 3) {
            if (session.mode == AlarmSettings.MODE_SIMPLE)
                session.simpleCallback.onStep(AlarmSettings.MODE_SIMPLE);
            if (session.mode == AlarmSettings.MODE_DIALOG)
                session.dialogCallback.onStep(AlarmSettings.MODE_DIALOG);
        } else {
            TtsHelper.speak(session.context, session, session.prompt);
        }
    }
}
