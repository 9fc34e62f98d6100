// Stand-in for the video-call SDK (a native engine that can't be had here): who sets a parameter.
package com.calmelio.beehd.defs;

public enum RvV2oipClientPermissionType {
    RvV2oipPermissionTypeDeveloper, RvV2oipPermissionTypeAdmin
}
