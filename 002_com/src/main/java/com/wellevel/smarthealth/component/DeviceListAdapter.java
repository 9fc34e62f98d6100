/*
 * Supplies list rows for an array of DeviceConfig entries, either one icon, name and unregister
 * image per device or a no-device message row. Rows exist only when deviceType is at least 31 and
 * the array is non-null; otherwise getCount reports zero and getItem returns null. getView
 * inflates rowLayout only when no recycled view is passed in and caches its child views in a
 * RowHolder stored as the view's tag. It then rebinds the data on every call, so a reused row
 * shows the item at its new position.
 */
package com.wellevel.smarthealth.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.setting.DeviceConfig;

public class DeviceListAdapter extends  BaseAdapter{

    private final LayoutInflater inflater;
    private final int rowLayout;
    /**
     * Compared against 31 in getCount, getItem and getView; below 31 the adapter behaves as empty.
     */
    private final int deviceType;
    private DeviceConfig[] items;


    public DeviceListAdapter(Context context, int layout,
                             int type,
                             DeviceConfig[] pairedList)
    {
        items = pairedList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowLayout = layout;

        deviceType = type;
    }

    @Override
    public int getCount() {
        if ((deviceType >= 31) && (items != null)) {
            return items.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if ((deviceType >= 31) && (items != null)) {
            return items[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id points at the same device only while the
        // array is unchanged.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RowHolder holder;
        DeviceConfig data;

        // A null view means there is no recycled row, so the layout is inflated and its child
        // views are looked up once here.
        if (view == null) {
            view = inflater.inflate(rowLayout, viewGroup, false);

            holder = new RowHolder(this);

            holder.layoutRaw = (RelativeLayout)view.findViewById(R.id.layout_raw);

            if (deviceType >= 31) {
                // A first entry with an empty name switches every row to the no-device layout: the
                // message text is shown, the unregister image is hidden, and the icon view is not
                // looked up.
                if (items[0].name.equals("")) {
                    holder.nameText = (TextView) view.findViewById(R.id.txt_no_device_list);
                    holder.unregisterImage = (ImageView) view.findViewById(R.id.img_row_unregister);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.unregisterImage.setVisibility(View.INVISIBLE);
                } else {
                    holder.iconImage = (ImageView)view.findViewById(R.id.img_row);
                    holder.nameText = (TextView)view.findViewById(R.id.txt_row_name_1);
                    holder.unregisterImage = (ImageView) view.findViewById(R.id.img_row_unregister);

                    data = items[position];
                    holder.iconImage.setBackgroundResource(data.type);
                    holder.nameText.setText(data.name);
                }
            }

            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }

        // Runs for both new and recycled rows, because a recycled view still carries the text and
        // icon of the position it last showed; data.type is used as a drawable resource id.
        if (deviceType >= 31) {
            if(items[0].name.equals("")) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.unregisterImage.setVisibility(View.INVISIBLE);
            }else {
                data = items[position];
                holder.iconImage.setBackgroundResource(data.type);
                holder.nameText.setText(data.name);
                holder.unregisterImage.setVisibility(View.VISIBLE);
            }
        } else {
            view = null;
        }

        return view;
    }
}
