/*
 * Installation progress dialog whose onCreate hands its progress bar and percent text to static
 * fields of UHealthActivity, so code holding those fields can update this dialog's views. Any
 * button click dismisses it.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;

public class UpdateProgressDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Static, so onCreate of any instance uses the context of the most recently constructed one.
	 */
	private static Context appContext;

	protected UpdateProgressDialog() {
		super(null);
	}

	public UpdateProgressDialog(Context context) {
		super(context);
		UpdateProgressDialog.appContext = context;
	}

	@Override
	public void onClick(View view) {

		// Every click dismisses. Cancel additionally sets userCancel while isFirstRun2 is true.
		switch(view.getId()) {

		case R.id.btn_main_list_popup_cancel:
			if (UHealthActivity.isFirstRun2) {
				UHealthActivity.userCancel = true;
			}
			break;
		}
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The window feature must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.component_update_progress);

		TextView title = (TextView) findViewById(R.id.txt_common_popup_title);
		title.setText(appContext.getResources().getString(R.string.app_installing_text));
		
		Button cancelBtn = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(this);
		}
		
		
		// These static references are overwritten on every creation and point at this dialog's
		// views until the next dialog is created.
		UHealthActivity.progressBar = (ProgressBar) findViewById(R.id.updateProgressBar);
		UHealthActivity.statusText = (TextView) findViewById(R.id.download_percent);

	}
}
