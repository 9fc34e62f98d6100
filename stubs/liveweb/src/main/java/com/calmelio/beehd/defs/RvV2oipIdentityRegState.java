// Stand-in for the video-call SDK (a native engine that can't be had here): registration states of an identity.
package com.calmelio.beehd.defs;

public enum RvV2oipIdentityRegState {
    Idle, Registered, NotRegistered
}
