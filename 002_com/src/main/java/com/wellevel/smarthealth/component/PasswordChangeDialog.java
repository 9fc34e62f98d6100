/*
 * Shows a dialog where the user types the current password and a new one twice, checks them
 * against the password level stored in the local database, and on success leaves the new and
 * current values in static fields of UHealthSettingActivity. onCreate builds the view and loads
 * the level into pwLevel, which changePassword and isPasswordValid read, so both depend on the
 * dialog having been created. Every outcome of a check is reported through a PopupDialog, and the
 * dialog closes only when the check passes.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;

import java.util.regex.Pattern;

public class PasswordChangeDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private EditText originalPwField;
	private EditText newPwField;
	private EditText againPwField;
	private String pwLevel;

	public PasswordChangeDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Checks run in a fixed order and the first failure decides the message: blank fields, then a
	 * mismatch between the two new entries, then the level rule. A blank entry is therefore
	 * reported as blank even when the other two also differ.
	 */
	private boolean changePassword() {
		String newPw;
		String againPw;
		boolean success = true;
		String alertMsg = "";
		String original = originalPwField.getText().toString();
		newPw = newPwField.getText().toString();
		againPw = againPwField.getText().toString();

		HealthcareDbHelper helper = new HealthcareDbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		MemberDao dao = new MemberDao(db);
		dao.getLogin();

		if (original == null || newPw.toString() == null
				|| againPw == null || original.equals("") || newPw.equals("")
				|| againPw.equals("")) {
			alertMsg = context.getResources().getString(
					R.string.txt_setting_change_pw_blank);
			success = false;
		} else if (!newPw.equals(againPw)) {
			alertMsg = context.getResources().getString(
					R.string.txt_setting_change_pw_not_match_new);
			success = false;
		} else if (!isPasswordValid(newPw, pwLevel)) {
			// The message matches the hint shown under the fields in onCreate. For any level other
			// than 1 or 2, isPasswordValid returns true, so this branch is not reached with such a
			// level.
			if (pwLevel.equalsIgnoreCase("1")) {
				alertMsg = context.getResources().getString(
						R.string.txt_setting_pwd_regulation_middle)
						+ " "
						+ context.getResources().getString(
								R.string.txt_setting_pwd_regulation_high)
						+ "(!@#$%^&*).";
			} else if (pwLevel.equalsIgnoreCase("2")) {
				alertMsg = context.getResources().getString(
						R.string.txt_setting_pwd_regulation_middle)
						+ ".";
			}
			success = false;
		} else {
			alertMsg = context.getResources().getString(
					R.string.txt_setting_change_pw_complete);
			success = true;
		}
		PopupDialog pDialog = new PopupDialog(context, alertMsg);
		pDialog.show();
		// The password is not written to the database here; it is only handed on through these
		// static fields, with the current password going into pendingServerCode.
		if (success) {
			UHealthSettingActivity.pendingPassword = newPw;
			UHealthSettingActivity.pendingServerCode = original;
		}
		// The database was opened only for the getLogin call, and it is closed on every path
		// because nothing returns early.
		db.close();
		return success;
	}

	/**
	 * level must not be null. At level 1, "Abcdefg1" has upper, lower and digit, so cnt is 3 and
	 * its length is 8, which gives true; "abcdefgh" has only lower, so it is rejected at any
	 * length. Level 2 checks only the length, and any other level accepts every password, even an
	 * empty one.
	 */
	private boolean isPasswordValid(String password, String level) {
		if (level.equalsIgnoreCase("1")) {
			// level 1 needs at least three character classes
			int cnt = 0;
			if (Pattern.matches(".*[A-Z].*", password)) {
				cnt++;
			}
			if (Pattern.matches(".*[a-z].*", password)) {
				cnt++;
			}
			if (Pattern.matches(".*[0-9].*", password)) {
				cnt++;
			}
			// [!-*@^] is the ASCII range '!' through '*' plus '@' and '^'. It is not a list of only '!' and '*'.
			if (Pattern.matches(".*[!-*@^].*", password)) {
				cnt++;
			}
			// Both bounds are inclusive: lengths 8 and 20 pass, while 7 and 21 fail.
			if (cnt >= 3 && password.length() >= 8 && password.length() <= 20) {
				return true;
			} else {
				return false;
			}
		} else if (level.equalsIgnoreCase("2")) {
			if (password.length() >= 8 && password.length() <= 20) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_list_popup_done: {
			// On failure the dialog stays open behind the popup so the user can correct the fields
			// and try again.
			if (changePassword()) {
				// The flag is set only after an accepted change.
				UHealthService.isLoginWait = true;
				dismiss();
			}
		}
			break;
		case R.id.btn_main_list_popup_cancel: {
			dismiss();
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The soft keyboard starts hidden when the dialog opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The window feature must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_pop_up_layout);

		LinearLayout layout_contents = (LinearLayout) findViewById(R.id.layout_contents);
		TextView txt_title = (TextView) findViewById(R.id.txt_common_popup_title);
		txt_title.setText(context.getResources().getString(
				R.string.txt_setting_change_pw));

		// The password form is inflated into the shared popup body, so the field lookups below
		// only resolve after this call.
		LayoutInflater.from(context).inflate(R.layout.change_password,
				layout_contents);
		originalPwField = (EditText) findViewById(R.id.edt_original_pw);
		newPwField = (EditText) findViewById(R.id.edt_new_pw);
		againPwField = (EditText) findViewById(R.id.edt_again_pw);

		HealthcareDbHelper helper = new HealthcareDbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		HealthDao2 hDao = new HealthDao2(db);
		// pwLevel comes from the stored setting "login_pwd_level" and drives both the hint text
		// below and later validation.
		pwLevel = hDao.getSetting("login_pwd_level");
		db.close();

		TextView explainText = (TextView) findViewById(R.id.txt_change_comment);
		if (pwLevel.equalsIgnoreCase("1")) {
			explainText.setText(context.getResources().getString(
					R.string.txt_setting_pwd_regulation_middle)
					+ " "
					+ context.getResources().getString(
							R.string.txt_setting_pwd_regulation_high)
					+ "(!@#$%^&*).");
		} else if (pwLevel.equalsIgnoreCase("2")) {
			explainText.setText(context.getResources().getString(
					R.string.txt_setting_pwd_regulation_middle)
					+ ".");
		}

		Button done = (Button) findViewById(R.id.btn_main_list_popup_done);
		done.setText(context.getResources().getString(R.string.txt_confirm));
		done.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		cancel.setOnClickListener(this);
	}

}
