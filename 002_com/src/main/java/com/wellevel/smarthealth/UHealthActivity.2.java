package com.wellevel.smarthealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.wellevel.sync.KeyboardListener;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.AlarmRecord;
import com.wellevel.smarthealth.database.DeviceRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationRecord;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.Notice;
import com.wellevel.smarthealth.database.ProfileRecord;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.dialog.BoxInfo;
import com.wellevel.smarthealth.util.DateTimeUtils;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Main screen activity: it fills the home widgets (next dose, unread notices, latest fall, bowel
 * movement, pain scale, admission) from the local database and stores the box layout in shared
 * preferences.
 */
public class UHealthActivity extends Activity implements View.OnClickListener, KeyboardListener {
	private boolean isBound2;
	private static Intent serviceIntent = null;
	private EditText gEdtPw = null;
	public static ProgressBar progressBar = null;
	public static boolean firstLoading = true;
	public static boolean dataCopied = false;
	public static String accessToken2 = null;
	public static String lastCallTime = null;
	public static String footerText = null;
	public static boolean isBusy = false;
	static Context appContext;
	static InputMethodManager inputMethodManager;

	String hospitalCode;
	String appointmentNo;

	ArrayList menuItems;

	private DateTimeUtils datetimeUtil;
	private final ServiceConnection mConnection;

	/**
	 * Reads notices and the next dose from one database handle and fills the medicine and notice
	 * widgets. Each view that the current layout lacks is skipped by its null check. The handle is
	 * closed only after all reads.
	 */
	final void updateMedicineView() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView-> mContext : " + appContext);

		TextView date = (TextView) findViewById(R.id.txt_next_dosage_date);
		TextView time = (TextView) findViewById(R.id.txt_next_dosage_time);
		TextView ampm = (TextView) findViewById(R.id.txt_next_dosage_time_ampm);
		TextView count = (TextView) findViewById(R.id.txt_next_dosage_num);

		TextView unReadCount = (TextView) findViewById(R.id.txt_notice_num);
		ImageView balloon = (ImageView) findViewById(R.id.img_balloon);
		ImageView noticeImg = (ImageView) findViewById(R.id.img_notice);

		// check notice unread nums
		HealthcareDbHelper mDbHelper = new HealthcareDbHelper(this);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Notice[] notices = null;

		// check medicine info
		String began_date = null;
		int dose_count = 0;

		MedicationDatabase mColumnEngine = new MedicationDatabase(db);

		notices = mColumnEngine.getActiveNotices();

		// The dose count is queried only when picked medications exist. Otherwise it stays 0 and
		// the no-schedule branch below runs.
		if (mColumnEngine.getPickedMedications() != null) {
			dose_count = mColumnEngine.getUpcomingDoseCount();
			if (dose_count > 0)
				began_date = mColumnEngine.getNextDoseTimeFromNow();
		}

		String language = datetimeUtil.getLanguageCode();

		// began_date is set only when dose_count > 0. Checking both keeps the parse below off a
		// null string.
		if (began_date != null && dose_count > 0) {
			String date_str = datetimeUtil.convertDateFormat(began_date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
			String month = datetimeUtil.getMonthName(datetimeUtil.parseCalendar(date_str).get(Calendar.MONTH));
			String weekday = datetimeUtil.getWeekdayName(datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_WEEK));
			// Weekday names are cut to three characters, e.g. "Wednesday" becomes "Wed".
			if (weekday.length() > 3) {
				weekday = weekday.subSequence(0, 3).toString();
			}
			// Days below 10 get a leading zero. Day 5 gives "<month>. 05 (Wed)" in general and "
			// (Wed), 05/<month>" for "vi".
			if (datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) < 10) {
				if (!language.equals("vi")) {
					date_str = month + "." + " 0" + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + " (" + weekday + ")";
				} else {
					date_str = " (" + weekday + "), " + "0" + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + "/" + month;
				}
			} else {
				if (!language.equals("vi")) {
					date_str = month + "." + " " + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + " (" + weekday + ")";
				} else {
					date_str = " (" + weekday + ")," + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + "/" + month;
				}
			}
			String hour = datetimeUtil.convertDateFormat(began_date, "yyyy-MM-dd'T'HH:mm:ss", "HH");
			String ampm_str;
			// hour is the 24-hour "HH" field, so 12..23 counts as PM. time_str uses 12-hour "hh",
			// so 13:30 shows as "01:30" with PM.
			if (Integer.valueOf(hour) >= 12)
				ampm_str = getText(R.string.txt_pm).toString();
			else
				ampm_str = getText(R.string.txt_am).toString();

			String time_str = datetimeUtil.convertDateFormat(began_date, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm");
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView->date : " + date_str + ",time : " + time_str + " " + ampm_str + ", count : "
					+ dose_count);

			if (date != null)
				date.setText(date_str);
			if (time != null)
				time.setText(time_str);
			if (ampm != null)
				ampm.setText(" " + ampm_str);
			if (count != null) {
				count.setText(String.valueOf(dose_count));
				// The balloon icon follows the count: a count-specific drawable when doses are
				// pending, the "count0" drawable otherwise.
				balloon.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_medication_count));
			}
		} else {
			if (date != null)
				date.setText(getText(R.string.txt_no_scedule_within_30days));
			if (time != null)
				time.setText("");
			if (ampm != null)
				ampm.setText("");
			if (count != null) {
				count.setText("0");
				balloon.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_medication_count0));
			}
		}

		if (notices != null) {
			int cnt = 0;
			for (int idx = 0; idx < notices.length; idx++) {
				// Any readFlag other than 1 counts as unread.
				if (notices[idx].readFlag != 1)
					cnt += 1;
			}
			if (cnt > 0) {
				if (noticeImg != null)
					noticeImg.setVisibility(0);
				if (unReadCount != null)
					unReadCount.setText("" + cnt);
			} else {
				if (noticeImg != null)
					noticeImg.setVisibility(View.INVISIBLE);
				if (unReadCount != null)
					unReadCount.setText("");
			}
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView->unread_count : " + cnt);
		} else {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView->No notice.");
			if (noticeImg != null)
				noticeImg.setVisibility(View.INVISIBLE);
			if (unReadCount != null)
				unReadCount.setText("");
		}
		db.close();
	}

	/**
	 * Fills four hospice sections from one HealthDao: latest fall, last bowel movement, latest
	 * pain scale and latest admission. Each section runs only if at least one of its views is in
	 * the layout.
	 */
	final void updateHospiceData() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData");

		TextView txt_fall_date = (TextView) findViewById(R.id.txt_fall_date);
		TextView txt_fall_time = (TextView) findViewById(R.id.txt_fall_time);
		TextView txt_fall_ampm = (TextView) findViewById(R.id.txt_fall_am_pm);
		HealthcareDbHelper mDbHelper = new HealthcareDbHelper(this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		HealthDao mColumnEngine = new HealthDao(db);

		DeviceRecord activity = mColumnEngine.queryLatestFall();

		// fall date
		if ((txt_fall_date != null) || (txt_fall_time != null) || (txt_fall_ampm != null)) {
			if (activity == null) {

				txt_fall_date.setText("");
				txt_fall_time.setText(getText(R.string.txt_none_value_msg));
				txt_fall_ampm.setText("");

			} else {
				// The timestamp is cut at fixed offsets in "yyyy-MM-ddTHH:mm" form: year 0-4,
				// month 5-7, day 8-10, hour 11-13, minute 14-16. A shorter string throws
				// StringIndexOutOfBoundsException.
				String year = activity.name.substring(0, 4);
				String month = activity.name.substring(5, 7);
				String date = activity.name.substring(8, 10);
				String hours = activity.name.substring(11, 13);
				String mins = activity.name.substring(14, 16);
				// Only year, month and day are set on a calendar that starts at now, which is
				// enough to resolve DAY_OF_WEEK. Calendar months are 0-based, hence the minus 1.
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				if (Integer.valueOf(date) < 10) {
					txt_fall_date.setText(month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				} else {
					txt_fall_date.setText(month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				}

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				// 12-hour conversion: 12 stays 12 and is PM, 13..23 drop by 12 (14 becomes "02"),
				// 0..11 are AM. Single-digit hours get a leading "0" and two-digit hours a leading
				// space, so both are three characters wide.
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					if (selHour < 10)
						SelTime = "0" + selHour + ":" + mins;
					else
						SelTime = " " + selHour + ":" + mins;
					txt_fall_ampm.setText(getText(R.string.txt_pm));

				} else {
					if (selHour < 10)
						SelTime += "0" + selHour + ":" + mins;
					else
						SelTime += " " + selHour + ":" + mins;
					txt_fall_ampm.setText(getText(R.string.txt_am));

				}

				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->txt_fall_time : " + SelTime);
				txt_fall_time.setText(SelTime);
			}
		}

		// next bowel movement days
		TextView txt_lasting_days = (TextView) findViewById(R.id.txt_lasting_days);
		TextView txt_bm_days = (TextView) findViewById(R.id.txt_bm_days);
		TextView txt_bm_date = (TextView) findViewById(R.id.txt_bm_date);
		TextView txt_bm_time = (TextView) findViewById(R.id.txt_bm_time);

		// The boolean picks the record type. With true the result is an AlarmRecord, and its memo
		// holds the timestamp.
		AlarmRecord per_bm = (AlarmRecord) mColumnEngine.queryBowelOrPainScale("te_bowel_movement", true);

		if ((txt_lasting_days != null) || (txt_bm_days != null) || (txt_bm_date != null) || (txt_bm_time != null)) {
			if (per_bm == null) {

				txt_lasting_days.setText(" ");
				txt_bm_date.setText("");
				txt_bm_time.setText("");
			} else {

				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->BOWEL_MOVEMENT");

				String bmLastDay = datetimeUtil.convertDateFormat(per_bm.memo, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
				String today = datetimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");

				// Both sides are reduced to "yyyy-MM-dd" first, so the time of day never changes
				// the day count.
				int left_day = datetimeUtil.daysBetween(bmLastDay, today);

				Log.i("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->today : " + today + ", bmLastDay : " + bmLastDay + ", left_day : " + left_day);

				txt_lasting_days.setText(" " + String.valueOf(left_day));

				String year = per_bm.memo.substring(0, 4);
				String month = per_bm.memo.substring(5, 7);
				String date = per_bm.memo.substring(8, 10);
				String hours = per_bm.memo.substring(11, 13);
				String mins = per_bm.memo.substring(14, 16);
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				if (Integer.valueOf(date) < 10) {
					txt_bm_date.setText(month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				} else {
					txt_bm_date.setText(month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				}

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				// Unlike the other sections, AM/PM is appended into the time text itself.
				// Two-digit hours get no leading space here.
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					if (selHour < 10) {
						SelTime = "0" + selHour + ":" + mins + " " + getString(R.string.txt_pm);

					} else {
						SelTime += selHour + ":" + mins + " " + getString(R.string.txt_pm);
					}

				} else {
					if (selHour < 10) {
						SelTime = "0" + selHour + ":" + mins + " " + getString(R.string.txt_am);

					} else {
						SelTime += selHour + ":" + mins + " " + getString(R.string.txt_am);
					}

				}

				txt_bm_time.setText(SelTime);
			}
		}

		// PainScale

		TextView txt_ps_date = (TextView) findViewById(R.id.txt_ps_date);
		TextView txt_ps_time = (TextView) findViewById(R.id.txt_ps_time);
		TextView txt_ps_ampm = (TextView) findViewById(R.id.txt_ps_time_ampm);
		TextView txt_pl = (TextView) findViewById(R.id.txt_pain_level);
		ImageView img_painscale = (ImageView) findViewById(R.id.img_pain_scale);
		ImageView img_balloon = (ImageView) findViewById(R.id.img_pain_balloon);

		// With false the result is a MedicationRecord. times holds the pain level and dosage holds
		// the timestamp.
		MedicationRecord painscale = (MedicationRecord) mColumnEngine.queryBowelOrPainScale("te_pain_scale", false);

		if ((txt_ps_date != null) || (txt_ps_time != null) || (txt_ps_ampm != null) || (txt_pl != null) || (img_painscale != null)) {
			if (painscale == null) {
				txt_ps_date.setText(getText(R.string.txt_no_data));
				txt_ps_time.setText("");
				txt_ps_ampm.setText("");
				txt_pl.setText("");
				img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_02));
				img_balloon.setVisibility(View.INVISIBLE);
			} else {

				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->PAIN_SCALE");
				img_balloon.setVisibility(0);
				// Level 0 and any value outside 1..5 leave the current image in place. The no-data
				// branch shows icon 02.
				switch (painscale.times) {
				case 0:
					break;
				case 1:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_01));
					break;
				case 2:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_02));
					break;
				case 3:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_03));
					break;
				case 4:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_04));
					break;
				case 5:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_05));
					break;
				}

				txt_pl.setText("" + painscale.times);
				String year = painscale.dosage.substring(0, 4);
				String month = painscale.dosage.substring(5, 7);
				String date = painscale.dosage.substring(8, 10);
				String hours = painscale.dosage.substring(11, 13);
				String mins = painscale.dosage.substring(14, 16);
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				if (Integer.valueOf(date) < 10) {
					txt_ps_date.setText(month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				} else {
					txt_ps_date.setText(month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				}

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					if (selHour < 10) {
						SelTime = "0" + selHour + ":" + mins;

					} else {
						SelTime = " " + selHour + ":" + mins;
					}
					txt_ps_ampm.setText(" " + getText(R.string.txt_pm));

				} else {
					if (selHour < 10) {
						SelTime += "0" + selHour + ":" + mins;

					} else {
						SelTime += " " + selHour + ":" + mins;
					}
					txt_ps_ampm.setText(" " + getText(R.string.txt_am));

				}

				txt_ps_time.setText(SelTime);
			}
		}

		TextView hosp_name = (TextView) findViewById(R.id.txt_hosp_name);
		TextView visit_date = (TextView) findViewById(R.id.txt_visit_date);
		TextView visit_type = (TextView) findViewById(R.id.txt_hosp_type);
		RelativeLayout hosp_type = (RelativeLayout) findViewById(R.id.hosp_type);
		// The visit-type row starts hidden. It is shown again only when an admission with a
		// non-empty code is found.
		if (hosp_type != null) {
			hosp_type.setVisibility(View.GONE);
		}

		ProfileRecord admissionInfo = mColumnEngine.queryLatestAdmission();
		if ((hosp_name != null) && (visit_date != null) && (visit_type != null)) {
			// An empty code counts as no admission, because code is parsed as the visit timestamp
			// below.
			if (admissionInfo == null || admissionInfo.code.equals("")) {
				hosp_name.setText(getText(R.string.txt_none_value_msg));
				visit_date.setText("");

			} else {
				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->admissionInfo.visit_dvsn : " + admissionInfo.memo);
				if (hosp_type != null)
					hosp_type.setVisibility(0);
				// Only memo "G_003ER" (any case) selects the ER label. Every other value gets the
				// hospital label.
				if (admissionInfo.memo.equalsIgnoreCase("G_003ER")) {
					visit_type.setText(R.string.txt_msr_hospice_er);
				} else

				{
					visit_type.setText(R.string.txt_msr_hospice_hosp);
				}
				hosp_name.setText(admissionInfo.status);

				String year = admissionInfo.code.substring(0, 4);
				String month = admissionInfo.code.substring(5, 7);
				String date = admissionInfo.code.substring(8, 10);
				String hours = admissionInfo.code.substring(11, 13);
				String mins = admissionInfo.code.substring(14, 16);
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				String Selected_Date = "";
				if (Integer.valueOf(date) < 10)
					Selected_Date = month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ";
				else
					Selected_Date = month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ";

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					if (selHour < 10)
						SelTime = Selected_Date + "0" + selHour + ":" + mins;
					else
						SelTime = Selected_Date + " " + selHour + ":" + mins;

					// The AM/PM text is appended with no separating space.
					SelTime += getText(R.string.txt_pm);
				} else {
					if (selHour < 10)
						SelTime += Selected_Date + "0" + selHour + ":" + mins;
					else
						SelTime += Selected_Date + " " + selHour + ":" + mins;

					SelTime += getText(R.string.txt_am);
				}
				visit_date.setText(SelTime);
			}
		}

		db.close();
	}

	/**
	 * Writes the box list as indexed keys (itemName0, display0, layout0, resource0, itemCode0,
	 * ...) plus numberOfBoxItem. When isBusy is set, entries go to the "WELLEVEL.TUTOR" file of this
	 * context. The package-context "WELLEVEL" preferences are opened on that path but not written.
	 */
	final void saveMainDisplay() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::saveMainDisplay");
		Context otherContext = null;
		SharedPreferences defaultPrefs, medInfoPrefs;
		if (isBusy) {
			try {
				otherContext = getApplicationContext().createPackageContext("com.wellevel.smarthealth", 0);
			} catch (PackageManager.NameNotFoundException e) {
			}

			defaultPrefs = otherContext.getSharedPreferences("WELLEVEL", Context.MODE_PRIVATE);
		} else {
			// appContext is filled here only on the non-busy path.
			if (appContext == null)
				appContext = this;

			defaultPrefs = getSharedPreferences("WELLEVEL", Context.MODE_PRIVATE);
		}

		// in this mode the box layout is written to the separate tutor preferences
		if (isBusy)
			medInfoPrefs = getSharedPreferences("WELLEVEL.TUTOR", Context.MODE_PRIVATE);
		else
			medInfoPrefs = defaultPrefs;

		SharedPreferences.Editor user_info = medInfoPrefs.edit();
		if (menuItems != null) {
			// Readers use this count to know how many indexed entries are valid. Entries with
			// higher indexes from a longer earlier list stay in the file.
			user_info.putInt("numberOfBoxItem", menuItems.size());
			for (int idx = 0; idx < menuItems.size(); idx++) {
				user_info.putString("itemName" + idx, ((BoxInfo) menuItems.get(idx)).getName());
				user_info.putBoolean("display" + idx, ((BoxInfo) menuItems.get(idx)).isDisplay());
				user_info.putString("layout" + idx, ((BoxInfo) menuItems.get(idx)).getId());
				user_info.putString("resource" + idx, ((BoxInfo) menuItems.get(idx)).getIconName());
				user_info.putString("itemCode" + idx, ((BoxInfo) menuItems.get(idx)).getKey());
			}
			// commit writes synchronously before returning.
			user_info.commit();
		}
	}

	private void startMainService()

	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::startService-> " + serviceIntent);
		// serviceIntent is static and must be assigned before this runs.
		startService(serviceIntent);
	}

	private void bindMainService() {
		// isBound2 records whether binding succeeded.
		isBound2 = bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
		Log.d("LGE UHEALTH Activity", "UHealthActivity::bindService-> " + isBound2);
	}

	private void loadAuthorityInfo() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::viewAuthorityInfo");

		HealthcareDbHelper mDbHelper = new HealthcareDbHelper(this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		MemberDao mColumnEngine = new MemberDao(db);

		mColumnEngine.getLogin();
		UserInfo userInfo = mColumnEngine.getMember();

		TextView txtID = (TextView) findViewById(R.id.txt_login_id);
		gEdtPw = (EditText) findViewById(R.id.edt_txt_pw);
		// getMember must return a non-null member here.
		txtID.setText(userInfo.loginId);
		// The password field only gets a hint. No stored password is filled in.
		gEdtPw.setHint(getResources().getString(R.string.txt_login_pw));

		db.close();
	}

}
