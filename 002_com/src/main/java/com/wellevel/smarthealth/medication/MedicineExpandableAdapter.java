/*
 * Backs a two-level expandable list of medication doses. groups holds the DosageGroup rows, one
 * per dose time, and children holds one ArrayList of ChildItem per group at the same index.
 * addItem fills both lists in step, and the get*View methods build rows from them, attaching
 * checkbox listeners that receive this adapter. A group's checked flag is recomputed from its
 * children in setChecked and updateGroupChecked. setGroupTimeChanged stamps taken times.
 * isMedicineChecked and getCheckedTime look children up by medicine index.
 */
package com.wellevel.smarthealth.medication;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;

public class MedicineExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * The context this adapter was constructed with.
	 */
	private Context context;
	/**
	 * Parallel to groups: entry i is the ArrayList of ChildItem shown under group i. Every group
	 * index needs a list here, or the accessors below throw IndexOutOfBoundsException.
	 */
	private ArrayList children;
	/**
	 * DosageGroup rows, one per dose time; package-visible, so other classes in this package can
	 * read the group flags.
	 */
	ArrayList groups;

	public MedicineExpandableAdapter(Context context, ArrayList groups,
			ArrayList children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	/**
	 * Empties both lists in place. They are the references passed to the constructor, so the
	 * caller's lists are emptied too. No notifyDataSetChanged is sent here.
	 */
	public void clear() {
		if (groups != null) {
			groups.clear();
		}
		if (children != null) {
			children.clear();
		}
	}

	/**
	 * Appends a child, first opening a new group when item is non-null. With item null, no group
	 * is added and item2 joins the last group, so the first call needs a non-null item or index -
	 * 1 would be -1.
	 */
	public void addItem(DosageGroup item, ChildItem item2) {
		if (item != null) {
			groups.add(item);
			Log.d("ACME UHEALTH MEDICATION",
					"ExpandableListAdapter::addItem->dosage_time :"
							+ ((DosageGroup) groups.get(getGroupCount() - 1)).time
							+ " : " + getGroupCount());
		}
		// Example: with 2 groups and 2 child lists, addItem(g, c) makes index 3; 2 < 3 adds a
		// list, and c lands in children[2]. A later addItem(null, c2) keeps index 3, adds no list,
		// and puts c2 in children[2].
		int index = this.getGroupCount();
		// new array list item was added
		if (children.size() < index) {
			children.add(new ArrayList());
		}
		((ArrayList) children.get(index - 1)).add(item2);

		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::addItem->index :" + index + " : "
						+ children.size() + " : "
						+ getChildrenCount(index - 1) + " : "
						+ ((ChildItem) ((ArrayList) children.get(index - 1))
								.get(((ArrayList) children.get(index - 1))
										.size() - 1)).name);
	}

	/**
	 * An empty time is ignored, and the child's taken_time stays as it was. Any other value
	 * overwrites it and redraws the list.
	 */
	public void setTimeChanged(String time, int groupPosition, int childPosition) {
		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::setTimeChanged->time : " + time
						+ ",groupPosition : " + groupPosition
						+ ",childPosition : " + childPosition);
		if (!time.equals("")) {
			((ChildItem) ((ArrayList) children.get(groupPosition))
					.get(childPosition)).taken_time = time;
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets the group flag and every child in the group to the same value. Unlike setTimeChanged,
	 * it does not call notifyDataSetChanged, so rows redraw only when something else refreshes the
	 * list.
	 */
	protected void setAllChecked(boolean isChecked, int groupPosition) {
		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::setAllChecked->groupPosition : "
						+ groupPosition + ",isChecked : " + isChecked + " : "
						+ ((ArrayList) children.get(groupPosition)).size());

		((DosageGroup) groups.get(groupPosition)).checked = isChecked;

		for (int i = 0; i < ((ArrayList) children.get(groupPosition)).size(); i++) {
			((ChildItem) ((ArrayList) children.get(groupPosition)).get(i)).checked = isChecked;
		}
	}

	/**
	 * Updates one child, then recomputes the group flag. The loop stops at the first unchecked
	 * child, so the group ends checked only when every child is. Example: children [true, false,
	 * true] stop at index 1 with isChk false, and the group is unchecked.
	 */
	public void setChecked(boolean isChecked, int groupPosition,
			int childPosition) {

		Log.e("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::setChecked->isChecked : " + isChecked
						+ ",groupPosition : " + groupPosition
						+ ",childPosition : " + childPosition);
		Boolean isChk = false;

		((ChildItem) ((ArrayList) children.get(groupPosition))
				.get(childPosition)).checked = isChecked;

		for (int i = 0; i < ((ArrayList) children.get(groupPosition)).size(); i++) {
			isChk = ((ChildItem) ((ArrayList) children.get(groupPosition))
					.get(i)).checked;
			if (isChk == false)
				break;
		}
		if (isChk == true) {
			((DosageGroup) groups.get(groupPosition)).checked = true;
		} else {
			((DosageGroup) groups.get(groupPosition)).checked = false;
		}
	}

	/**
	 * Scans the groups in order and returns the checked flag of the first child whose med_idx
	 * matches, or false if none does. A medicine listed under several dose times reports only its
	 * first occurrence.
	 */
	public boolean isMedicineChecked(int med_idx) {
		boolean ret = false;

		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::getCheckedItems->med_idx : " + med_idx
						+ " : " + groups.size());

		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < ((ArrayList) children.get(i)).size(); j++) {
				Log.d("ACME UHEALTH MEDICATION",
						"ExpandableListAdapter::getCheckedItems->[" + i + "]["
								+ j + "]"
								+ ((ArrayList) children.get(i)).size()
								+ " : "
								+ ((ChildItem) ((ArrayList) children.get(i))
										.get(j)).med_idx);

				if (((ChildItem) ((ArrayList) children.get(i)).get(j)).med_idx == med_idx) {
					Log.d("ACME UHEALTH MEDICATION",
							"ExpandableListAdapter::getCheckedItems : [" + i
									+ "] [" + j + "]"
									+ ((ChildItem) ((ArrayList) children.get(i))
											.get(j)).checked);
					ret = ((ChildItem) ((ArrayList) children.get(i)).get(j)).checked;
					return ret;
				}
			}
		}
		return ret;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Uses the same scan as isMedicineChecked, but returns the first matching child's taken_time,
	 * or null when no child has that med_idx.
	 */
	public String getCheckedTime(int med_idx) {
		String taken_time = null;

		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::getCheckedTime->med_idx : " + med_idx
						+ " : " + groups.size());

		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < ((ArrayList) children.get(i)).size(); j++) {
				if (((ChildItem) ((ArrayList) children.get(i)).get(j)).med_idx == med_idx) {
					Log.d("ACME UHEALTH MEDICATION",
							"ExpandableListAdapter::taken_time : [" + i + "] ["
									+ j + "]"
									+ ((ChildItem) ((ArrayList) children
											.get(i)).get(j)).taken_time);
					taken_time = ((ChildItem) ((ArrayList) children.get(i))
							.get(j)).taken_time;
					return taken_time;
				}
			}
		}
		return taken_time;
	}

	public void updateGroupChecked() {
		Log.e("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::setGroupChecked");
		Boolean isChk = false;

		for (int i = 0; i < groups.size(); i++) {
			// isChk is reset for each group, so a group with no children ends unchecked instead of
			// taking the previous group's result.
			isChk = false;
			for (int j = 0; j < ((ArrayList) children.get(i)).size(); j++) {
				isChk = ((ChildItem) ((ArrayList) children.get(i)).get(j)).checked;
				if (isChk == false)
					break;
			}
			if (isChk == true) {
				((DosageGroup) groups.get(i)).checked = true;
			} else {
				((DosageGroup) groups.get(i)).checked = false;
			}
		}
	}

	/**
	 * Only children whose taken_time is empty are touched, so a time already recorded is kept.
	 * When checked, each such child gets the current time in yyyy-MM-dd'T'HH:mm:ss form. No redraw
	 * is requested here.
	 */
	public void setGroupTimeChanged(boolean isChecked, int groupPosition) {
		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::setGroupTimeChanged groupPosition : "
						+ groupPosition + " ischecked : " + isChecked);
		for (int i = 0; i < ((ArrayList) children.get(groupPosition)).size(); i++) {
			if (((ChildItem) ((ArrayList) children.get(groupPosition)).get(i)).taken_time
					.equals("")) {
				if (isChecked) {
					DateTimeUtils dateTimeUtils = new DateTimeUtils();
					String time = dateTimeUtils.formatDate(
							System.currentTimeMillis(),
							"yyyy-MM-dd'T'HH:mm:ss");
					((ChildItem) ((ArrayList) children.get(groupPosition))
							.get(i)).taken_time = time;
				} else {
					((ChildItem) ((ArrayList) children.get(groupPosition))
							.get(i)).taken_time = "";
				}
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::getChild->groupPosition :"
						+ groupPosition + ",childPosition : " + childPosition);
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions and repeat across groups, which matches hasStableIds returning
	 * false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildItem childItem = (ChildItem) getChild(groupPosition, childPosition);

		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::getChildView->groupPos : "
						+ groupPosition + ", childPos : " + childPosition
						+ ", isDosage : " + childItem.checked + ",prn_yn : "
						+ childItem.prn_yn);

		LayoutInflater layoutInflater = null;

		// Row views are recycled, so every field below is set on each call. Otherwise text, colors
		// and images from another row would remain.
		if (convertView == null) {
			layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.medicine_img_text_child_list, null);
		}

		String prn = "";
		TextView textView3 = (TextView) convertView
				.findViewById(R.id.medicine_dosage_name);
		// When prn_yn is "Y" in any case, the name gets the txt_medication_prn prefix and a
		// separate color. The else branch resets the color because a recycled view may carry the
		// other one.
		if (childItem.prn_yn.equalsIgnoreCase("Y")) {
			prn = context.getText(R.string.txt_medication_prn) + " - ";
			textView3.setTextColor(context.getResources().getColor(
					R.color.TELEMEDICINE_BUTTON_TXT));
		} else {
			textView3.setTextColor(context.getResources().getColor(
					R.color.TABLE_TITLE2));
		}
		
		ImageView tabletImg = (ImageView) convertView.findViewById(R.id.medicine_tablet_img);
		// The tablet icon is chosen on every bind for the same recycling reason.
		if (childItem.tablet_yn.equalsIgnoreCase("Y")) {
			tabletImg.setImageResource(R.drawable.medication_list_tablet_icon2);
		} else {
			tabletImg.setImageResource(R.drawable.medication_list_tablet_icon);			
		}
		
		textView3.setText(prn + childItem.name);

		TextView textView = (TextView) convertView
				.findViewById(R.id.medicine_dosage_detail);
		TextView textView4 = (TextView) convertView
				.findViewById(R.id.medicine_dosage_taken_time);
		DateTimeUtils dateUtil = new DateTimeUtils();
		// Shows the taken time when one exists, otherwise the scheduled time. Both are reformatted
		// from yyyy-MM-dd'T'HH:mm to yyyy.MM.dd a hh:mm.
		if (!childItem.taken_time.equals("")) {
			textView4.setText(dateUtil.convertDateFormat(childItem.taken_time,
					"yyyy-MM-dd'T'HH:mm", "yyyy.MM.dd a hh:mm"));
		} else {
			textView4.setText(dateUtil.convertDateFormat(
					childItem.scheduled_time, "yyyy-MM-dd'T'HH:mm",
					"yyyy.MM.dd a hh:mm"));
		}
		textView4.setVisibility(View.GONE); // hide the planned time

		textView.setText(childItem.dose + " " + childItem.unit + " "
				+ childItem.form);
		textView.setSingleLine(true);

		CheckBox checkboxView = (CheckBox) convertView
				.findViewById(R.id.medicine_checkbox);
		checkboxView.setChecked(childItem.checked);

		// The checkbox drawable and the time line follow childItem.checked. Checked shows
		// login_check_on and the time; unchecked shows login_check_off and hides the time.
		if (checkboxView.isChecked() == true) {
			checkboxView.setButtonDrawable(R.drawable.login_check_on);
			textView4.setVisibility(View.VISIBLE);
		} else {
			checkboxView.setButtonDrawable(R.drawable.login_check_off);
			textView4.setVisibility(View.GONE);
		}

		// getGroupId and getChildId return the positions themselves, so the listener receives the
		// plain group and child indexes.
		int gPosition = (int)getGroupId(groupPosition);
		int cPosition = (int)getChildId(groupPosition, childPosition);
		// A new listener is attached on every bind, so a recycled checkbox refers to the row it
		// now shows.
		checkboxView.setOnClickListener(new ChildCheckClickListener(this, checkboxView, gPosition, cPosition));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::getChildrenCount->"
						+ ((ArrayList) children.get(groupPosition)).size()
						+ ",groupPosition : " + groupPosition);
		return ((ArrayList) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		Log.d("ACME UHEALTH MEDICATION", "ExpandableListAdapter::getGroupCount->"
				+ groups.size());
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = null;

		Log.d("ACME UHEALTH MEDICATION",
				"ExpandableListAdapter::getGroupView->isDosage : "
						+ ((DosageGroup) groups.get(groupPosition)).checked
						+ ",groupPosition : " + groupPosition);

		if (convertView == null) {
			layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.medicine_img_text_list, null);
		}
		TextView textView2 = (TextView) convertView
				.findViewById(R.id.medicine_dosage_time);
		textView2.setText(((DosageGroup) groups.get(groupPosition)).time);

		textView2 = (TextView) convertView.findViewById(R.id.medicine_dosage_ampm);
		textView2.setText(((DosageGroup) groups.get(groupPosition)).ampm);

		CheckBox checkbox = (CheckBox) convertView
				.findViewById(R.id.medicine_checkbox);
		// The enabled state is taken directly from the static
		// UHealthMedicationRecordActivity.isDisabled() result.
		checkbox.setEnabled(UHealthMedicationRecordActivity.isDisabled());
		
		// The drawable follows the DosageGroup model flag rather than the CheckBox's own state. It
		// therefore reflects setChecked, setAllChecked and updateGroupChecked once the list
		// redraws.
		if (((DosageGroup) groups.get(groupPosition)).checked == true) {
			checkbox.setButtonDrawable(R.drawable.login_check_on);
		} else {
			checkbox.setButtonDrawable(R.drawable.login_check_off);
		}

		// Both listeners are replaced on each bind, so they carry this groupPosition even when the
		// view is recycled.
		checkbox.setOnCheckedChangeListener(new GroupCheckChangeListener(this, groupPosition));
		
		checkbox.setOnClickListener(new EmptyClickListener(this));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
