// Stand-in for the video-call SDK (a native engine that can't be had here): configuration groups.
package com.calmelio.beehd.defs;

public enum RvV2oipCfgGroupType {
    RvV2oipCfgGroupTypeSystem, RvV2oipCfgGroupTypeNetwork, RvV2oipCfgGroupTypeSecurity, RvV2oipCfgGroupTypeAudio,
    RvV2oipCfgGroupTypePreferences, RvV2oipCfgGroupTypeVideo, RvV2oipCfgGroupTypeIdentity, RvV2oipCfgGroupTypeNatTraversal,
    RvV2oipCfgGroupTypeASF, RvV2oipCfgGroupTypeApplication
}
