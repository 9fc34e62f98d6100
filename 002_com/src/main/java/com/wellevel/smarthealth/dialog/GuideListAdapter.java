/*
 * Renders the guide dialog's device entries, one row per AvailableDevice in the list shared with
 * DeviceGuideDialog. Each row shows the device name and a picture chosen by matching that name
 * exactly against a fixed chain of known model names; any other name gets a default picture.
 */
package com.wellevel.smarthealth.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.AvailableDevice;

import java.util.ArrayList;

class GuideListAdapter extends BaseAdapter
{

	final DeviceGuideDialog dialog;
	Context context;
	private int layoutId;
	/**
	 * This is the same list object as DeviceGuideDialog.guides, so row positions line up with what
	 * GuideItemClickListener reads.
	 */
	private ArrayList guides;

	public GuideListAdapter(DeviceGuideDialog DeviceGuideDialog, Context context, int layoutId, ArrayList guides)
	{
		super();
		this.dialog = DeviceGuideDialog;
		this.context = context;
		this.layoutId = layoutId;
		this.guides = guides;
	}

	public int getCount() {
		return guides.size();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Always returns null; the click listener reads dialog.guides directly instead of going
	 * through getItem.
	 */
	public Object getItem(int position) {
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// while leaving attachment to the ListView.
			v = vi.inflate(layoutId, parent, false);
		}

		// Recycled rows are fully reset, because every branch below sets an image and the name is
		// always set.
		ImageView img = (ImageView)v.findViewById(R.id.guide_list_img);

		TextView txt = (TextView)v.findViewById(R.id.guide_list_edt);
		// String.equals is exact and case-sensitive, and the first matching branch wins;
		// deviceName must not be null, or this call throws NullPointerException.
		if (((AvailableDevice)guides.get(position)).deviceName.equals("i-sens CareSens")) {
			img.setImageResource(R.drawable.img_dev_bg_isens);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("H3 BA-110 J&J")) {
			img.setImageResource(R.drawable.img_dev_bg_j_j);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("H3 BA-110 Bayer")) {
			img.setImageResource(R.drawable.img_dev_bg_contour);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("AND UA-767PBT")) {
			img.setImageResource(R.drawable.img_dev_bp_and);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("AND UA-767PBT-C")) {
			img.setImageResource(R.drawable.img_dev_bp_a_dua_767pbt_c);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("Omron HEM-7081-IT")) {
			img.setImageResource(R.drawable.img_dev_bp_omron_hem_7081it);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("FORA D30F")) {
			img.setImageResource(R.drawable.img_dev_bpg_fora_d30f);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("FORA D40d")) {
			img.setImageResource(R.drawable.img_dev_bpg_fora_d40d);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("FORA P20b")) {
			img.setImageResource(R.drawable.img_dev_bp_fora_p20b);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("FORA D40b")) {
			// This name reuses the drawable of an earlier branch, and other pairs below do the
			// same, so a picture need not identify one model.
			img.setImageResource(R.drawable.img_dev_bpg_fora_d40d);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("Omron HBF-206-IT")) {
			img.setImageResource(R.drawable.img_dev_bc_omron_hbf_206_it);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("TANITA BC590BT")) {
			img.setImageResource(R.drawable.img_dev_bc_tanita_bc590bt);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("Biospace IH-U070B")) {
			img.setImageResource(R.drawable.img_dev_bc_biospace_inbody);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("Biospace H20")) {
			img.setImageResource(R.drawable.img_dev_bc_biospace_h20);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("InBody H20")) {
			img.setImageResource(R.drawable.img_dev_bc_biospace_inbody);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("LG LifeGram")) {
			img.setImageResource(R.drawable.img_dev_am_lge_lifegram);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("FORA IR20 (Type \u2160)")) {
			img.setImageResource(R.drawable.img_dev_bt_fora_ir20);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("Digio2 ETH 101BT")) {
			img.setImageResource(R.drawable.img_dev_bt_digio_eth_101bt);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("FORA IR20 (Type \u2161)")) {
			img.setImageResource(R.drawable.img_dev_bt_fora_ir20);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("NONIN Onyx II 9560")) {
			img.setImageResource(R.drawable.img_dev_os_nonin_onyx_2_9560);
		}
		else if (((AvailableDevice)guides.get(position)).deviceName.equals("Continua_Std_Nonin")) {
			img.setImageResource(R.drawable.img_dev_os_nonin);
		}
		else
			img.setImageResource(R.drawable.img_dev_default);

		// The label shows the raw device name, whatever picture was chosen.
		txt.setText(((AvailableDevice)guides.get(position)).deviceName);

		return v;
	}
}
