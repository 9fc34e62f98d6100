package com.lge.heschl.audio.event;

/**
 * Stages dispatch on the concrete type using instanceof checks.
 */
public interface AudioEvent {
    // Marker type for events passed between pipeline stages
}
