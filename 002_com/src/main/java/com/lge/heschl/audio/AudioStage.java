package com.lge.heschl.audio;

import com.lge.heschl.audio.event.AudioEvent;

/**
 * 작업 파이프라인의 한 단계를 담당하게 되는 객체입니다.
 */
public interface AudioStage extends Runnable {
    /**
     * Stages run as Runnables; next() passes events downstream.
     */
    void stop();
    AudioEvent next();
}
