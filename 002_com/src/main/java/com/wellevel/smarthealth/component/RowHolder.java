package com.wellevel.smarthealth.component;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one DeviceListAdapter row, kept in the row's tag.
 */
class RowHolder
{
    final DeviceListAdapter owner;

    RelativeLayout layoutRaw;
    ImageView iconImage;
    TextView nameText;
    ImageView unregisterImage;

    RowHolder(DeviceListAdapter adapter) {
        owner = adapter;
    }
}
