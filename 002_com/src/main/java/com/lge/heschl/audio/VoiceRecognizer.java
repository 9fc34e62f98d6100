/*
 * Runs grammar-based speech recognition on audio pulled from an upstream stage, then passes the
 * recorded audio and result text to a logger. run initializes LGRec with the grammar, waits for
 * the upstream StartEvent and loops on advance codes. Code 8 pulls and feeds one event, 4 means a
 * result is ready, 2 and 3 just poll again, and any other code ends the loop. Afterwards it stops
 * the upstream, builds the results, sends them and destroys the recognizer. stop and next do
 * nothing, so results are read through the getters after run returns.
 */
package com.lge.heschl.audio;

import android.util.Log;

import com.lge.heschl.AudioLogger;
import com.lge.heschl.LGRec;
import com.lge.heschl.RecEngine;
import com.lge.heschl.audio.event.AudioChunkEvent;
import com.lge.heschl.audio.event.AudioEvent;
import com.lge.heschl.audio.event.StartEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 음성을 인식하는 파이프라인 구성요소입니다.
 */
public class VoiceRecognizer implements AudioStage {

	private LGRec recognizer;
	private boolean stopped;
	/**
	 * Stays "None" until run loads results, and is reset at the start of each run.
	 */
	private String resultText = "None";
	private String resultWords[] = null;
	private AudioLogger listener;
	private boolean ended = false;
	private AudioStage upstream;
	private String grammar;
	private int resultCode = 1;
	/**
	 * Holds every event pulled on code 8, end events included, until sendResults drains it.
	 */
	private LinkedBlockingQueue audioChunks = new LinkedBlockingQueue();

	/**
	 * 음성 인식기의 생성자.
	 * @param upstream 음성 데이터를 공급하는 업스트림
     * @param engineConfig 인식 엔진 생성에 전달되는 설정
     * @param grammar 선택할 문법
     * @param listener 결과 전송용 리스너
	 */
	public VoiceRecognizer(AudioStage upstream, String engineConfig, String grammar, AudioLogger listener) {
		this.upstream = upstream;
		recognizer = new LGRec(engineConfig, 2);
		this.grammar = grammar;
		this.listener = listener;
	}

    /**
     * 인식 결과를 읽어 결과 문장을 만듭니다.
     */
	private void loadResults(int errorCodeTmp) {
        // 결과 단어 개수
		int count = recognizer.getNumberOfResults();
		resultWords = new String[count];
		StringBuffer resultTextTmp = new StringBuffer();

		// When there are no results, the text is "Error: " plus the event name of the last code,
		// and resultWords is an empty array. Results a and b give two numbered lines, "1. a" and
		// "2. b".
		if( count == 0 ) {
			resultTextTmp.append("Error: ");
			resultTextTmp.append(LGRec.eventName(errorCodeTmp));
		}
		else {
			for(int i = 0; i < count; i++) {
				resultTextTmp.append(Integer.toString(i + 1)).append(". ");
				resultTextTmp.append(recognizer.getResult(i));
				resultTextTmp.append("\n");
				resultWords[i] = recognizer.getResult(i);
			}
		}

		resultText = resultTextTmp.toString();
		Log.d(getClass().getName(), resultText);
	}

    /**
     * 녹음된 음성과 인식 결과를 리스너에 전달합니다.
     */
	private void sendResults() {
		Log.d(this.getClass().getName(), "dump started");

		// With no listener, nothing is sent and the buffered audio stays in the queue.
		if( listener != null ) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream outStream = new DataOutputStream(stream);
			// Chunk bytes are joined in arrival order, and non-chunk events are dropped.
			while(!audioChunks.isEmpty()) {
				AudioEvent e = null;
				try {
					e = (AudioEvent) audioChunks.take();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
	
				if( e instanceof AudioChunkEvent ) {
					try {
						outStream.write(((AudioChunkEvent) e).getData());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
	
			byte audioBytes[] = stream.toByteArray();
			HashMap<String, byte[]> audio = new HashMap<String, byte[]>();
			HashMap<String, String> meta = new HashMap<String, String>();
	
			audio.put("audio_data", audioBytes);
			meta.put("audio_text", getResultText());
			// The sampling rate comes from RecEngine, not from the upstream stage.
			meta.put("audio_samplingrate", Integer.toString(RecEngine.sampleRate()));
			meta.put("engine_language", recognizer.getLanguage());
			meta.put("engine_version", RecEngine.version());
			listener.startLogging(audio, meta);

            Log.d(this.getClass().getName(), "dump finished");
		}
	}

	@Override
	public void stop() {
	}

	/**
	 * 인식한 문장을 반환합니다.
	 * @return 인식한 문장
	 */
	public String getResultText() {
		return resultText;
	}

	@Override
	public AudioEvent next() {
		return null;
	}

	public String[] getResultWords() {
		return resultWords;
	}

    /**
     * 결과 코드를 반환합니다.
     * @return 결과 코드
     */
	public int getResultCode() {
		return resultCode;
	}

	@Override
	public void run() {
		resultText = "None";
		
		// Because this starts at 1, resultCode ends as 1 when no StartEvent arrives and the loop
		// is skipped.
		int recognizerResult = 1;
		stopped = false;

        // LGRec 초기화
		recognizer.initialize();
        // 문법 선택
		recognizer.setGrammar(grammar);
        // LGRec 실행
		recognizer.start();

		Log.d(getClass().getName(), "waiting voice");
		AudioEvent waitVoiceEvent = upstream.next();
		if( waitVoiceEvent instanceof StartEvent ) {
			// Ok. good
		} else {
			stopped = true;
		}
		Log.d(getClass().getName(), "done waiting voice");

		Log.d(getClass().getName(), "started");
		while(!stopped) {
			recognizerResult = recognizer.advance();
			switch(recognizerResult) {
				// recognizer needs more audio
				case 8:
					AudioEvent e = upstream.next();

					try {
						audioChunks.put(e);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					if (e instanceof AudioChunkEvent) {
						AudioChunkEvent chunkEvent = (AudioChunkEvent) e;
						byte[] data = chunkEvent.getData();
						Log.d(getClass().getName(), "data feed " + data.length);
						recognizer.putAudio(data, 0, data.length, false);
					} else {
						Log.d(getClass().getName(), "EOS");
						// A zero-length write with the end flag set marks the end of the stream;
						// the one-byte array only supplies a buffer.
						recognizer.putAudio(new byte[1], 0, 0, true);
						Log.w(getClass().getName(), "EndSignal");
					}

					break;

				case 4:
					Log.w(getClass().getName(), "EVENT_RECOGNITION_RESULT");
					stopped = true;
					break;

				case 2:
				case 3:
					break;

				default:
					Log.w(getClass().getName(), "default");
					stopped = true;
					break;
			}
		}

		upstream.stop();

		// Holds the code that ended the loop, for example 4 when a result is ready.
		resultCode = recognizerResult;
		loadResults(resultCode);

		// Must come before destroy(), because it still calls recognizer.getLanguage().
		sendResults();
		recognizer.stop();
		recognizer.destroy();
		// The recognizer is destroyed and cleared here, so each instance runs once.
		recognizer = null;
	}
}
