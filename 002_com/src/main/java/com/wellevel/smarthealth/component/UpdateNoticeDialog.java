/*
 * Notice dialog that, depending on its mode, shows either three update messages or an unavailable
 * message with one follow-up line. Either button dismisses it after recording CONFIRM_INSTALLER
 * for OK or CONFIRM_USER for any other button. The caller reads the choice back with isAutoUpdate
 * once the dialog has closed.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;

public class UpdateNoticeDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Public and not final, so comparisons go through these fields; any noticeMode other than
	 * MODE_UPDATE selects the unavailable text.
	 */
	public static int MODE_UPDATE = 0;
	public static int MODE_UNAVAILABLE = 1;
	/** What the user chose: CONFIRM_USER (cancel: go on with the data update), CONFIRM_INSTALLER (OK: download the apps). */
	public static final int CONFIRM_USER = 1;
	public static final int CONFIRM_INSTALLER = 2;
	/**
	 * Stays 0 if the dialog closes without a button click, for example through the back key, so
	 * isAutoUpdate can return 0, 1 or 2.
	 */
	private int autoUpdate;
	
	/**
	 * Context and mode given to this instance.
	 */
	private Context appContext;
	private int noticeMode;

	public UpdateNoticeDialog(Context context, int type) {
		super(context);
		this.appContext = context;
		this.noticeMode = type;
	} 

	@Override
	public void onClick(View view) {
		// Every button dismisses, keeping the choice. Cancel additionally sets userCancel while isFirstRun2 is true.
		autoUpdate = view.getId() == R.id.btn_main_list_popup_done ? CONFIRM_INSTALLER : CONFIRM_USER;
		switch(view.getId()) {
		case R.id.btn_main_list_popup_cancel:
			if (UHealthActivity.isFirstRun2) {
				UHealthActivity.userCancel = true;
			}
			break;
		}
		this.dismiss();
	}
	
	public int isAutoUpdate() {
		return autoUpdate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window feature request comes before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.component_update_dialog);
		TextView title = (TextView) findViewById(R.id.txt_common_popup_title);
		title.setText(appContext.getResources().getString(R.string.auto_update_title));
		TextView noticeText1 = (TextView) findViewById(R.id.update_notice_1);
		TextView noticeText2 = (TextView) findViewById(R.id.update_notice_2);
		TextView noticeText3 = (TextView) findViewById(R.id.update_notice_3);
		// The mode is read once, when the content is first created.
		if(this.noticeMode == MODE_UPDATE) {
		noticeText1.setText(appContext.getResources().getString(R.string.update_notice1));
		noticeText2.setText(appContext.getResources().getString(R.string.update_notice2));
		noticeText3.setText(appContext.getResources().getString(R.string.update_notice3));
		} else {
			noticeText1.setText(appContext.getResources().getString(R.string.txt_common_application_unavailable));
			noticeText2.setText(appContext.getResources().getString(R.string.update_notice3));
			// In unavailable mode the third line is hidden, and the second line reuses the third
			// update message.
			noticeText3.setVisibility(View.GONE);
		}

		Button okBtn = (Button) findViewById(R.id.btn_main_list_popup_done);
		if (okBtn != null) {
			okBtn.setOnClickListener(this);
		}

		Button cancelBtn = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(this);
		}
	}
}
