/*
 * Asks twice for a new zip password, reusing the change-password layout with the current-password
 * row hidden, and on success stores it in UHealthSettingActivity.pendingPhrPassword. onCreate
 * fixes pwLevel at "2", so changeZipPassword, which needs onCreate to have run, checks for blanks,
 * then a mismatch, then only the 8 to 20 character length rule. Every outcome is shown in a
 * PopupDialog, and the dialog closes only when the password is accepted.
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
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;

import java.util.regex.Pattern;

public class ZipPasswordDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private EditText originalPwField;
	private EditText newPwField;
	private EditText againPwField;
	private String pwLevel;
	
	
	public ZipPasswordDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * No original password is read here; only the two new entries are compared, and the first
	 * failed check decides the message.
	 */
	private boolean changeZipPassword(){
		String newPw;
		String againPw;
		boolean success = true;
		String alertMsg = "";
		newPw = newPwField.getText().toString();
		againPw = againPwField.getText().toString();
		
		HealthcareDbHelper helper = new HealthcareDbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		MemberDao dao = new MemberDao(db);
		dao.getLogin();
		
		if(newPw.toString()==null || againPw ==null || newPw.equals("") || againPw.equals("")){
			alertMsg = context.getResources().getString(R.string.txt_setting_change_pw_blank);
			success = false;
		}else if(!newPw.equals(againPw)){
			alertMsg = context.getResources().getString(R.string.txt_setting_change_pw_not_match_new);
			success = false;
		}else if(!isPasswordValid(newPw, pwLevel)){
			if(pwLevel.equalsIgnoreCase("1")){
				alertMsg = context.getResources().getString(R.string.txt_setting_pwd_regulation_middle)+" "+ context.getResources().getString(R.string.txt_setting_pwd_regulation_high)+"(!@#$%^&*).";
			}else if(pwLevel.equalsIgnoreCase("2")){
				alertMsg = context.getResources().getString(R.string.txt_setting_pwd_regulation_middle)+".";
			}
			success = false;
		}else{
			alertMsg = context.getResources().getString(R.string.txt_setting_change_pw_complete);
			success = true;
		}
		PopupDialog pDialog = new PopupDialog(context, alertMsg);
		pDialog.show();
		// Only the new password is handed on, through the static field; nothing is written to the
		// database here.
		if(success){
			UHealthSettingActivity.pendingPhrPassword = newPw;
		}
		db.close();
		return success;
	}
	
	/**
	 * level must not be null. At level 2, "abc12345" has length 8 and passes, while "abc1234" has
	 * length 7 and fails. Any level other than 1 or 2 accepts everything.
	 */
	private boolean isPasswordValid(String password, String level){
		if(level.equalsIgnoreCase("1")){
			// level 1 needs at least three character classes
			int cnt = 0;
			if(Pattern.matches(".*[A-Z].*", password)){
				cnt++;
			}
			if(Pattern.matches(".*[a-z].*", password)){
				cnt++;
			}
			if(Pattern.matches(".*[0-9].*", password)){
				cnt++;
			}
			// [!-*] is the ASCII range from '!' through '*', so '@' and '^' do not count as a
			// special character in this check.
			if(Pattern.matches(".*[!-*].*", password)){
				cnt++;
			}
			if(cnt >= 3 && password.length()>=8 && password.length()<=20){
				return true;
			}else{
				return false;
			}
		}else if(level.equalsIgnoreCase("2")){
			if(password.length()>=8 && password.length()<=20){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_main_list_popup_done:
		{
			// On failure the dialog stays open behind the popup so the user can retry.
			if(changeZipPassword()){
				dismiss();
			}
		}
			break;
		case R.id.btn_main_list_popup_cancel:
		{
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
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_pop_up_layout);
		
		LinearLayout layout_contents = (LinearLayout) findViewById(R.id.layout_contents);
		TextView txt_title = (TextView) findViewById(R.id.txt_common_popup_title);
		LayoutInflater.from(context).inflate(R.layout.change_password, layout_contents);
		originalPwField = (EditText) findViewById(R.id.edt_original_pw);
		newPwField = (EditText) findViewById(R.id.edt_new_pw);
		againPwField = (EditText) findViewById(R.id.edt_again_pw);
		
		// the zip password has no original password to enter
		TextView txt_original_pw = (TextView) findViewById(R.id.txt_original_pw);
		txt_title.setText(context.getResources().getString(R.string.txt_phr_zip_pw));
		originalPwField.setVisibility(View.GONE);
		txt_original_pw.setVisibility(View.GONE);
		
		// The level is fixed here rather than read from the database, and it decides both the hint
		// text and validation.
		pwLevel = "2";
		
		TextView explainText = (TextView) findViewById(R.id.txt_change_comment);
		if(pwLevel.equalsIgnoreCase("1")){
			explainText.setText(context.getResources().getString(R.string.txt_setting_pwd_regulation_middle)+ context.getResources().getString(R.string.txt_setting_pwd_regulation_high)+"(!@#$%^&*).");
		}else if(pwLevel.equalsIgnoreCase("2")){
			explainText.setText(context.getResources().getString(R.string.txt_setting_pwd_regulation_middle)+".");
		}
		
		
		Button done = (Button) findViewById(R.id.btn_main_list_popup_done);
		done.setText(context.getResources().getString(R.string.txt_confirm));
		done.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		cancel.setOnClickListener(this);
	}
	

}
