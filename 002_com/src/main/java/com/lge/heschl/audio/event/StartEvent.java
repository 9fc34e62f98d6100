package com.lge.heschl.audio.event;

/**
 * VoiceRecognizer quits if its first event is not this.
 */
public class StartEvent implements AudioEvent {
    // 파이프라인의 시작을 알림
}
