// Stand-in for the video-call SDK (a native engine that can't be had here): registration events of an identity.
package com.calmelio.beehd.api;

import com.calmelio.beehd.defs.RvV2oipIdentityRegReason;
import com.calmelio.beehd.defs.RvV2oipIdentityRegState;

public interface RvV2oipIdentityCb {
    void identityRegStateChangedEv(RvV2oipIdentity identity, RvV2oipIdentityRegState regState, RvV2oipIdentityRegReason reason);
}
