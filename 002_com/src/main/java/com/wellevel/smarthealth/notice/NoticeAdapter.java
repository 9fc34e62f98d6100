/*
 * Adapter that turns each notice in a list shared with the notice list screen into a row showing a
 * delete tick box, a type icon, a read or new flag, the text, the formatted creation date and the
 * author. The list is held by reference, so the owning screen changes it in place and then calls
 * notifyDataSetChanged to redraw. Row appearance also follows the list screen's static delete-mode
 * flag, which is read on every bind.
 */
package com.wellevel.smarthealth.notice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.Notice;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list of Notice objects; getView casts each element, so anything else placed here fails
	 * when its row is bound.
	 */
	private ArrayList notices;
	private LayoutInflater inflater;

	public NoticeAdapter(Context context, ArrayList notices) {
		this.context = context;
		this.notices = notices;
		inflater = (LayoutInflater) (this.context)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		Log.d("ACME UHEALTH NOTICE", "NoticeAdapter::getCount->mMemoList.size() : " + notices.size());
		return this.notices.size();
	}

	@Override
	public Object getItem(int position) {
		return this.notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when earlier notices are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Recycled rows come back with their old contents, so each view below has to be set again
		// on every bind.
		if (v == null) {
			v = inflater.inflate(R.layout.memo_list_item, parent, false);
		}

		DateTimeUtils dateUtils = new DateTimeUtils();

		Notice memo = (Notice) notices.get(position);

		CheckBox checkBox = (CheckBox)v.findViewById(R.id.cb_delete);
		if (UHealthNoticeListActivity.deleteMode) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		// checkState 1 means ticked; any other value, such as the 2 the list screen uses, shows
		// the box unticked.
		checkBox.setChecked(memo.checkState == 1? true: false);
		if (checkBox.isChecked()) {
			checkBox.setButtonDrawable(R.drawable.login_check_on);
		} else {
			checkBox.setButtonDrawable(R.drawable.login_check_off);
		}

		ImageView memoIcon = (ImageView) v.findViewById(R.id.img_memo_type);
		// A type that matches none of these codes keeps whatever icon the recycled view had.
		// type must not be null.
		if (memo.type.equals("G_015I")) {
			memoIcon.setBackgroundResource(R.drawable.notice_list_icon_inst);
		} else if (memo.type.equals("G_015N")) {
			memoIcon.setBackgroundResource(R.drawable.notice_list_icon_noti);
		} else if (memo.type.equals("G_015M") || memo.type.equals("C")) {
			memoIcon.setBackgroundResource(R.drawable.notice_list_icon_medi);
		}

		ImageView flagIcon = (ImageView) v.findViewById(R.id.img_memo_new);
		if (memo.status == 1) {
			flagIcon.setBackgroundResource(R.drawable.notice_list_icon_read);
		} else {
			flagIcon.setBackgroundResource(R.drawable.notice_list_icon_new);
		}

		TextView textView = (TextView) v.findViewById(R.id.memo_header);
		// Literal backslash-n pairs become real line breaks and are written back into the notice,
		// so later readers such as the detail screen get the converted text; running it again
		// changes nothing.
		memo.memo = memo.memo.replace("\\n", "\n");
		textView.setText(memo.memo);

		String dateStr = "";
		if ( dateUtils.getLanguageCode().equals("vi") ) {
			dateStr = dateUtils.convertDateFormat(memo.createTime, "yyyy-MM-dd",
					"'('EEE')',dd/MMM/yyyy ");
		} else {
			dateStr = dateUtils.convertDateFormat(memo.createTime, "yyyy-MM-dd",
					"MMM.dd.yyyy '('EEE')'");
		}
		textView = (TextView) v.findViewById(R.id.memo_date);
		textView.setText(dateStr);

		textView = (TextView) v.findViewById(R.id.memo_docter);
		textView.setText(context.getText(R.string.txt_from_sm) + " " + memo.author);

		return v;
	}

}
