package com.lge.heschl.audio.event;

/**
 * A stage marks itself finished on the first one returned.
 */
public class EndEvent implements AudioEvent {
    // 파이프라인의 끝을 알림
}
