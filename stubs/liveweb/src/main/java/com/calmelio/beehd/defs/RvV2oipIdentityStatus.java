// Stand-in for the video-call SDK (a native engine that can't be had here): an identity's name and registration state.
package com.calmelio.beehd.defs;

public class RvV2oipIdentityStatus {
    public final String name;
    public final RvV2oipIdentityRegState regState;

    public RvV2oipIdentityStatus(String name, RvV2oipIdentityRegState regState) {
        this.name = name;
        this.regState = regState;
    }

    @Override
    public String toString() {
        return name + " " + regState;
    }
}
