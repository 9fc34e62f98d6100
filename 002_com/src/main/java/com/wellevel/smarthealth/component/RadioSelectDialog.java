/*
 * Shows a single-choice list of strings as radio buttons and reports the chosen index to the
 * Activity that opened it, chosen by the module code: 24 is UHealthMeasureBGActivity, 30
 * UHealthSettingActivity, 31 UHealthSettingTestActivity and 32 UHealthSelfMedRecordActivity. The
 * context passed in must be an instance of the matching class, or the casts throw. onCreate lays
 * out the popup and calls buildMenu, which fills radioButtons, so selectButton and click handling
 * need onCreate to have run. A radio click lands in onClick's default case, the done button
 * delivers the selection, and back or cancel may also finish the calling screen.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.measure.UHealthMeasureBGActivity;
import com.wellevel.smarthealth.medication.UHealthSelfMedRecordActivity;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;
import com.wellevel.smarthealth.setting.UHealthSettingTestActivity;

public class RadioSelectDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private final int module;
	private final String title;
	private final String items[];
	private final RadioButton radioButtons[];
	private final Context context;

	/**
	 * Set only by the eight-argument constructor; on back press in module 24 it names the blood
	 * sugar record to delete.
	 */
	private String measureTime = "";

	public RadioSelectDialog(Context context, int module, String title,
			String title_1, String title_2, String items[], int condition) {
		super(context);
		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::UHealthComponentRadioDialog-> module: " + module);
		this.context = context;
		// The array is sized here, but its entries stay null until buildMenu creates the buttons.
		this.radioButtons = new RadioButton[items.length];
		this.module = module;
		this.title = title;
		this.items = items;
	}

	public RadioSelectDialog(Context context, int module, String title,
			String title_1, String title_2, String items[], int condition,
			String measureTime) {
		super(context);

		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::UHealthComponentRadioDialog-> module: " + module
						+ " measurement_time : " + measureTime);
		this.context = context;
		this.radioButtons = new RadioButton[items.length];
		this.module = module;
		this.title = title;
		this.items = items;
		this.measureTime = measureTime;

	}

	public RadioSelectDialog(Context context, int module, String title,
			String items[], int condition) {
		super(context);
		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::UHealthComponentRadioDialog->module: " + module);
		this.context = context;
		this.radioButtons = new RadioButton[items.length];
		this.module = module;
		this.title = title;
		this.items = items;
	}

	private void setClickListeners() {
		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::setOnClickListener");
		findViewById(R.id.btn_main_list_popup_done).setOnClickListener(this);
		findViewById(R.id.btn_main_list_popup_cancel).setOnClickListener(this);
	}

	/**
	 * Each button sits in its own RelativeLayout row, not directly in the RadioGroup, so the group
	 * does not enforce a single choice. This loop checks the clicked button and clears every other
	 * one.
	 */
	private void setRadioButtonChecked(View v) {
		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::setRadioButtonChecked-> v.getId() : " + v.getId());
		for (int i = 0; i < radioButtons.length; i++) {
			// Button ids equal their indexes, so the view found for the clicked id is compared
			// against each button in turn.
			if (radioButtons[i].equals(findViewById(v.getId()))) {
				Log.d("LGE UHEALTH Component",
						"UHealthComponentRadioDialog::setRadioButtonChecked-> mRadioBtn[i].getId() : "
								+ radioButtons[i].getId());
				radioButtons[i].setChecked(true);
			} else {
				Log.d("LGE UHEALTH Component",
						"UHealthComponentRadioDialog::setRadioButtonChecked-> mRadioBtn[i].getId() : "
								+ radioButtons[i].getId());
				radioButtons[i].setChecked(false);
			}
		}
	}

	/**
	 * pos must lie in 0 to items.length - 1, and buildMenu must already have filled the array.
	 */
	public void selectButton(int pos) {
		for (int i = 0; i < items.length; i++) {
			radioButtons[i].setChecked(false);
		}
		radioButtons[pos].setChecked(true);
	}

	public void buildMenu(LinearLayout layout) {
		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::viewMenu");
		ScrollView radomMenu = (ScrollView) View.inflate(context,
				R.layout.component_radio_dialog2, null);
		RadioGroup group = (RadioGroup) radomMenu.findViewById(R.id.group_menu);
		RelativeLayout item;
		for (int i = 0; i < items.length; i++) {
			item = (RelativeLayout) View.inflate(context,
					R.layout.component_radio_button, null);
			radioButtons[i] = (RadioButton) item.findViewById(R.id.button_radio);
			// Using the index as the view id lets onClick and setRadioButtonChecked map a clicked
			// button back to its position; for example, the third item gets id 2.
			radioButtons[i].setId(i);
			Log.d("LGE UHEALTH Component",
					"UHealthComponentRadioDialog::viewMenu-> ID : " + radioButtons[i].getId());
			String str = items[i];
			radioButtons[i].setText(str);
			radioButtons[i].setOnClickListener(this);
			group.addView(item);
			// Only the last row shows its bottom divider line.
			if (i == items.length - 1) {
				View bottomOfRull = item.findViewById(R.id.view_bottom_line);
				bottomOfRull.setVisibility(View.VISIBLE);
			}
		}
		// Initial selection: modules 30 and 32 start on the first item and 24 on the third (index
		// 2), so module 24 needs at least three items. Other modules start with nothing checked.
		if (module == 30) {
			int pos = 0;
			radioButtons[pos].setChecked(true);

		} else if (module == 24) {
			int pos = 2;
			radioButtons[pos].setChecked(true);
		}else if (module == 32) {
			int pos = 0;
			radioButtons[pos].setChecked(true);
		}

		layout.addView(radomMenu);
	}

	@Override
	public void onBackPressed() {
		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::onBackPressed->mModule : " + module);
		// In tutorial mode the hardware back press is also broadcast before the dialog is closed.
		if (UHealthService.tutorialMode) {
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
			context.sendBroadcast(intent);
		}
		super.onBackPressed();
		// For module 24, back discards the blood sugar reading saved under measureTime (skipped
		// when it is null or empty) and finishes the measuring activity.
		if (module == 24) {

			HealthcareDbHelper mHelper = new HealthcareDbHelper(context);
			SQLiteDatabase db = mHelper.getWritableDatabase();
			HealthDao mHDao = new HealthDao(db);
			if (measureTime != null && !measureTime.equals("")) {
				Log.d("LGE UHEALTH Component",
						"UHealthComponentRadioDialog::onBackPressed mMeasureTime : " + measureTime);
				mHDao.deleteBloodSugar(measureTime);
			}

			db.close();
			dismiss();
			((UHealthMeasureBGActivity) context).finish();

		} else {
			// For other modules, back also finishes the settings activity when startType is not -1
			// and its context is still set.
			if (UHealthSettingActivity.startType != -1
					&& UHealthSettingActivity.getContext() != null) {
				((UHealthSettingActivity) UHealthSettingActivity.getContext()).finish();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {

	}

	@Override
	public void onClick(View v) {
		Log.d("LGE UHEALTH Component",
				"UHealthComponentRadioDialog::onClick-> " + v.getId());

		// These notifications run for every click, including done and cancel, before the switch,
		// and pass the clicked view's id.
		if (module == 24) {
			UHealthMeasureBGActivity bgc = (UHealthMeasureBGActivity) context;
			bgc.stopSpeechOnChange(v.getId());
		}
		if (module == 31) {
			UHealthSettingTestActivity stc = (UHealthSettingTestActivity) context;
			stc.onIndexChanged(v.getId());
		}

		switch (v.getId()) {
		case R.id.btn_main_list_popup_done: {

			dismiss();
			int checkedId = -1;

			// Each checked button triggers the module's callback with its index. Selection is kept
			// exclusive, so at most one callback runs, and none runs if nothing is checked.
			for (int i = 0; i < radioButtons.length; i++) {
				if (radioButtons[i].isChecked()) {
					checkedId = i;
					Log.d("LGE UHEALTH Component",
							"UHealthComponentRadioDialog::onClick-> checked: " + checkedId);
					switch (module) {
					case 24:
						UHealthMeasureBGActivity bgc = (UHealthMeasureBGActivity) context;
						bgc.selectRadioItem(checkedId);
						break;
					
					case 31:
						UHealthSettingTestActivity stc = (UHealthSettingTestActivity) context;
						stc.onSelectionChanged(checkedId);
						break;
					case 30:
						UHealthSettingActivity sbc = (UHealthSettingActivity) context;
						sbc.selectRadioDialog(checkedId);
						break;
					case 32:
						UHealthSelfMedRecordActivity smc = (UHealthSelfMedRecordActivity) context;
						smc.onOptionSelected(checkedId);
						break;
					}
				}
			}

		}
			break;
		case R.id.btn_main_list_popup_cancel: {
			// Cancel in module 24 reports the last item as the selection.
			if (module == 24) {

				UHealthMeasureBGActivity bgc = (UHealthMeasureBGActivity) context;
				bgc.selectRadioItem(items.length - 1);

			}

			dismiss();
			if (UHealthSettingActivity.startType != -1
					&& UHealthSettingActivity.getContext() != null) {
				((UHealthSettingActivity) UHealthSettingActivity.getContext()).finish();
			}
			break;
		}
		case R.id.txt_subtitle_1:
			Log.d("LGE UHEALTH Component", "txt_subtitle_1");
			break;
		case R.id.txt_subtitle_2:
			Log.d("LGE UHEALTH Component", "txt_subtitle_2");
			break;
		case R.id.txt_subtitle_2_2:
			Log.d("LGE UHEALTH Component", "txt_subtitle_2_2");
			break;
		case R.id.txt_subtitle_2_msr:
			Log.d("LGE UHEALTH Component", "txt_subtitle_2_msr");
			break;
		case R.id.txt_subtitle_2_2_msr:
			Log.d("LGE UHEALTH Component", "txt_subtitle_2_2_msr");
			break;
		// Radio buttons reach this case because their ids are their indexes rather than any of the
		// named ids above.
		default: {
			setRadioButtonChecked(v);
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LGE UHEALTH Component", "UHealthComponentRadioDialog::onCreate");
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_pop_up_layout);
		LinearLayout layout_contents = (LinearLayout) findViewById(R.id.layout_contents);

		// Module 30 relabels the done button as register, and module 24 hides cancel so that only
		// done or back closes the dialog.
		if (module == 30) {
			Button btnDone = (Button) findViewById(R.id.btn_main_list_popup_done);
			btnDone.setText(context.getString(R.string.txt_register));
		}

		if (module == 24) {
			Button btnCancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
			btnCancel.setVisibility(View.GONE);
		}

		TextView txt_title = (TextView) findViewById(R.id.txt_common_popup_title);
		txt_title.setText(title);

		// buildMenu runs after setContentView so that layout_contents exists to receive the list.
		buildMenu(layout_contents);

		setClickListeners();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (module == 31) {
			UHealthSettingTestActivity stc = (UHealthSettingTestActivity) context;
			stc.markDirty();
		}
		if (module == 24) {
			UHealthMeasureBGActivity bgc = (UHealthMeasureBGActivity) context;
			bgc.stopSpeech();
		}

	}

}
