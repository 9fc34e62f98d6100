package com.wellevel.smarthealth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.wellevel.sync.KeyboardListener;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.GlucoseRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Context, progress dialog, timer handler and flags are static so the static helpers here can
 * reach them without an instance.
 */
public class UHealthActivity extends Activity implements View.OnClickListener, KeyboardListener
{
	public static ProgressBar progressBar = null;
	public static TextView statusText = null;

	static Context appContext;
	static ProgressDialog progressDialog = null;

	private static boolean isProgressing = false;

	public static int activityState = 0;
	public static int activityState2 = 0;

	private static Long lastTimestamp = null;

	public static boolean dataCopied = false;
	public static String loginType = null;

	public static String peerName = null;
	public static String appointmentNo2 = null;
	public static String agentMajor = null;

	Toast toast;
	String appointmentNo;
	String hospitalCode;
	String endDate;
	String inVersion;
	String scChecksum;
	String deviceAddress;
	String localBuildDate;
	String userName;
	String bodyPart;
	String deviceName2;

	int assetSize;
	InputStream assetInput;
	OutputStream fileOutput;
	int bytesRead;

	static String	pendingAction = "";

	/**
	 * Handles message 1, the progress dialog timeout posted by startProgressDialog.
	 */
	static Handler timerHandler = new TimerHandler();

	static Runnable emergencyCallTask = new FaceFinishRunnable();

	private void loadLoginType()
	{
		String auto_login = null;
		SQLiteDatabase sqlite = new HealthcareDbHelper(this).getReadableDatabase();
		HealthDao2 dao2 = new HealthDao2(sqlite);

		auto_login = dao2.getSetting("login_mode");
		if(auto_login != null)
		{
			// Only the two known setting strings select a mode; a missing or unrecognised value
			// falls back to MODE_NONE.
			if(auto_login.equals("pin login"))
				UHealthService.loginMode = UHealthService.MODE_VOICE;
			else if(auto_login.equals("face login"))
				UHealthService.loginMode = UHealthService.MODE_PASSWORD;
			else
				UHealthService.loginMode = UHealthService.MODE_NONE;
		}
		else
			UHealthService.loginMode = UHealthService.MODE_NONE;

		
		Log.d("LGE UHEALTH Activity",
				"UHealthActivity::setLoginTypeToServic-> auto_login: "
						+ auto_login);
		// The database is opened per call and closed here; callers do not share it.
		sqlite.close();
	}

	private void updateDataFiles()
	{
		copyAssetFile("us_user_dic.dat", appointmentNo); // copy dic file

		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, "Data files are updated", 0).show();
	}

	private void readVersionFiles()
	{

		try
		{
			assetInput = getResources().getAssets().open("SCversion.txt");
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(assetInput));
			// Four lines are read in fixed order from the bundled asset; a missing line leaves its
			// field null.
			inVersion = bufferReader.readLine();
			endDate = bufferReader.readLine();
			scChecksum = bufferReader.readLine();
			deviceName2 = bufferReader.readLine();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}


		try
		{
			File file = new File(hospitalCode);
			FileInputStream fileInput = new FileInputStream(file);
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(fileInput));
			// The local copy is read in the same four-line layout and compared with the bundled
			// fields.
			deviceAddress = bufferReader.readLine();
			localBuildDate = bufferReader.readLine();
			bodyPart = bufferReader.readLine();
			userName = bufferReader.readLine();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	private void copyVersionAsset()
	{
		try
		{
			assetInput = getResources().getAssets().open("SCversion.txt");
			assetSize = assetInput.available();
			byte[] buffer = new byte[assetSize];
			// hospitalCode is used as the path of the local version file; readVersionFiles reads
			// the same path back.
			fileOutput = new FileOutputStream(hospitalCode);
			bytesRead = assetInput.read(buffer);
			assetInput.close();
			assetInput = null;

			// The copy is written only when a single read returned the whole asset.
			if (assetSize == bytesRead)
			{
				fileOutput.write(buffer, 0, bytesRead);
				fileOutput.flush();
				fileOutput.close();
				fileOutput = null;
			}

		}
		catch (IOException e1)
		{
		}
	}

	private void copyLiveWebApk()
	{
		// copy liveweb apk to external storage and install
		Log.d("LGE UHEALTH Activity", "UHealthActivity::copy_files ");
		String ext = "Liveweb.apk";
		String apkPath = "/sdcard/Smarthealth/" + ext;

		// Without mounted external storage only a toast is shown and nothing is installed.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			toast.setText(R.string.txt_test_sd_card);
			toast.show();
		}
		else
		{
			File filedir = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ "/Smarthealth/");
			try
			{
				// The result of mkdirs is not checked, so a directory that already exists is not
				// treated as a failure.
				filedir.mkdirs();
			}
			catch (Exception e)
			{
			}

			installApk(ext, apkPath);
		}
	}

	public static int checkZeroHeightWeight()
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::chkZeroHeightWeight");

		int chk = 0;
		SQLiteDatabase sqlite = new HealthcareDbHelper(appContext).getReadableDatabase();

		MemberDao dao = new MemberDao(sqlite);
		BodyMetrics bodyMetrics = dao.getBodyMetrics();

		double weight = bodyMetrics.weight;
		double height = bodyMetrics.height;
		
		// Result codes: 0 both present, 1 weight missing, 2 height missing, 3 both missing. A
		// stored value of exactly 0.0 counts as missing.
		if (weight == 0.0 && height == 0.0)
			chk = 3;
		else if (weight == 0.0)
			chk = 1;
		else if (height == 0.0)
			chk = 2;
		
		sqlite.close();

		Log.d("LGE UHEALTH Activity", "UHealthActivity::chkZeroHeightWeight -> chk : " + chk);
		return chk;
	}

	// targetTime is expected as "yyyy-MM-dd HH:mm"
	public static Long getTargetTimeMillis(String targetTime)
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::getTargetTimeMills->TargetTime:"
				+ targetTime);
		Calendar c = Calendar.getInstance();
		// The fixed substrings need at least 16 characters; a shorter string returns 0 and leaves
		// lastTimestamp as it was. Month is 1-based in the text, so "03" becomes Calendar index 2.
		if (targetTime.length() < 16)
			return (long) 0;
		String year = targetTime.substring(0, 4);
		String month = targetTime.substring(5, 7);
		String day = targetTime.substring(8, 10);
		String hour = targetTime.substring(11, 13);
		String minute = targetTime.substring(14, 16);
		c.set(Calendar.YEAR, Integer.valueOf(year));
		c.set(Calendar.MONTH, Integer.valueOf(month) - 1);
		c.set(Calendar.DATE, Integer.valueOf(day));
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
		c.set(Calendar.MINUTE, Integer.valueOf(minute));
		c.set(Calendar.SECOND, 0);
		
		// The parsed time is also kept in lastTimestamp as a side effect.
		lastTimestamp = c.getTimeInMillis();
		
		return c.getTimeInMillis();
	}

	public static String getDayOfWeekName(int dayOfWeek)
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::getStrDayofWeek");

		// Relies on appContext having been set before this static call.
		String[] dayOfWeeks = { appContext.getString(R.string.txt_common_sun),
				appContext.getString(R.string.txt_common_mon),
				appContext.getString(R.string.txt_common_tue),
				appContext.getString(R.string.txt_common_wed),
				appContext.getString(R.string.txt_common_thu),
				appContext.getString(R.string.txt_common_fri),
				appContext.getString(R.string.txt_common_sat) };

		// dayOfWeek must be 1..7, matching Calendar.SUNDAY (1) through Calendar.SATURDAY (7); any
		// other value throws ArrayIndexOutOfBoundsException.
		return dayOfWeeks[dayOfWeek - 1];
	}

	// set default status when measured

	private void setStatus(int measure_type, Object recode2, SQLiteDatabase sqlite)
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::setStatus -> item : " + measure_type);

		HealthDao dao = new HealthDao(sqlite);
		HealthDao2 dao2 = new HealthDao2(sqlite);

		String temp_unit = dao2.getUserSetting().glucoseUnit;

		switch (measure_type)
		{
		case 1:
		{
			BloodPressureRecord record = (BloodPressureRecord) recode2;
			int data_s = record.systolic;
			int data_d = record.diastolic;
			int pulse = record.pulse;

			int s2000 = (int) dao.getTargetValue("M_1985", "M_1985", "HI");
			int s2000_max = (int) dao.getTargetValue("M_1985", "M_1985", "MAX");
			int s2000_min = (int) dao.getTargetValue("M_1985", "M_1985", "MIN");
			int s2000_low = (int) dao.getTargetValue("M_1985", "M_1985", "LW");

			int b = 0;
			int b_max = 0;
			int b_min = 0;
			int b_low = 0;


			b = (int) dao.getTargetValue("M_1976", "M_1976", "HI");
			b_max = (int) dao.getTargetValue("M_1976", "M_1976", "MAX");
			b_min = (int) dao.getTargetValue("M_1976", "M_1976", "MIN");
			b_low = (int) dao.getTargetValue("M_1976", "M_1976", "LW");


			ImageView img_pressure_status = (ImageView) findViewById(R.id.img_pressure_status);
			TextView txt_pressure_status = (TextView) findViewById(R.id.txt_pressure_status);

			// Checks run from worst to mildest and the first match wins, so a reading that is both
			// alert-high on one value and normal on the other still shows alert.
			if((s2000 != 0 && data_s > s2000) || (b != 0 && data_d > b))	//더 나쁜 것이 우선한다. s or b
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_pressure_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			}
			else if((s2000_low != 0 && data_s < s2000_low) || (b_low != 0 && data_d < b_low))
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_pressure_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			}
			else if((s2000_max != 0 && data_s > s2000_max) || (b_max != 0 && data_d > b_max))
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_pressure_status.setText(getText(R.string.txt_common_high));
			}
			else if((s2000_min != 0 && s2000_max != 0) && (data_s <= s2000_max && data_s >= s2000_min)
					 && (b_min != 0 && b_max != 0) && (data_d <= b_max && data_d >= b_min))
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_normal);
				txt_pressure_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			}
			else if(((s2000_min != 0 && s2000_low != 0) && (data_s < s2000_min && data_s >= s2000_low))
					|| ((b_min != 0 && b_low != 0) && (data_d < b_min && data_d >= b_low)))
				
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_pressure_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			}
			else
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_nodata);
				txt_pressure_status.setText(getText(R.string.txt_none_value_msg));
			}
			break;
		}
		case 0:
		{
			GlucoseRecord record = (GlucoseRecord) recode2;
			double tempData = record.value;
			// Glucose thresholds come from the item code of the latest stored glucose record, not
			// from the record passed in.
			GlucoseRecord lastRecord = dao.getGlucoseRecord(dao.queryBoundaryDate(
					0, null, 1,
					false), false);
			
			double glu2000_hiUp			= (int) dao.getTargetValue(lastRecord.itemCode,
					lastRecord.itemCode, "HI");
			double glu2000_loUp			= (int) dao.getTargetValue(lastRecord.itemCode,
					lastRecord.itemCode, "LW");
			double gluRcmdMax		= (int) dao.getTargetValue(lastRecord.itemCode, lastRecord.itemCode, "MAX");
			double gluRcmdMin		=	(int) dao.getTargetValue(lastRecord.itemCode, lastRecord.itemCode, "MIN");

			ImageView img_glucose_status = (ImageView) findViewById(R.id.img_glucose_status);
			TextView txt_glucose_status = (TextView) findViewById(R.id.txt_glucose_status);

			// Stored glucose values and targets are in mg/dL; dividing by 18.0182 shows them in
			// mmol/L, so 180 mg/dL becomes about 9.99. The targets are cast to int before this
			// division, so any fractional part of a target is dropped first.
			if (temp_unit.equals("mmol/L")) {
				tempData = tempData / 18.0182;
				glu2000_hiUp = glu2000_hiUp / 18.0182;
				glu2000_loUp = glu2000_loUp / 18.0182;
				gluRcmdMax = gluRcmdMax / 18.0182;
				gluRcmdMin = gluRcmdMin / 18.0182;
			}
			
			if( (glu2000_hiUp != 0 && tempData > glu2000_hiUp) || (glu2000_loUp != 0 && tempData < glu2000_loUp)) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_glucose_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			} else if(gluRcmdMax != 0 && tempData > gluRcmdMax) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_glucose_status.setText(getText(R.string.txt_common_high));
			} else if(gluRcmdMin != 0 && tempData < gluRcmdMin) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_glucose_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			} else if((gluRcmdMax != 0 && gluRcmdMin !=0 ) && (tempData <= gluRcmdMax && tempData >= gluRcmdMin)) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_normal);
				txt_glucose_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			} else {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_nodata);
				txt_glucose_status.setText(getText(R.string.txt_none_value_msg));
			}
			break;
		}
		case 4:
		{
			double bodyTemperatureF = ((UnitRecord) recode2).value;
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setStatus before getTargetValue -> tempF : " + bodyTemperatureF);
			
			// Temperature targets are used as doubles, so their fractional parts are kept, unlike
			// the glucose and blood pressure targets.
			double bodyTemperaturehiUp	= dao
					.getTargetValue("M_2154", "M_2154", "HI");
			double bodyTemperatureRcmdMax	=dao.getTargetValue("M_2154", "M_2154", "MAX");
			double bodyTemperatureRcmdMin = dao
					.getTargetValue("M_2154", "M_2154", "MIN");
			double bodyTemperatureloUp	 =dao
					.getTargetValue("M_2154", "M_2154", "LW");

			
			ImageView img_temperature_status = (ImageView) findViewById(R.id.img_temperature_status);
			TextView txt_temperature_status = (TextView) findViewById(R.id.txt_temperature_status);
			
			if((bodyTemperaturehiUp != 0 && bodyTemperatureF > bodyTemperaturehiUp) 
					|| (bodyTemperatureloUp != 0 && bodyTemperatureF < bodyTemperatureloUp))
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_temperature_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			}
			else if(bodyTemperatureRcmdMax != 0 && bodyTemperatureF > bodyTemperatureRcmdMax)
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_temperature_status.setText(getText(R.string.txt_common_high));
			}
			else if(bodyTemperatureRcmdMin != 0 && bodyTemperatureF < bodyTemperatureRcmdMin)
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_temperature_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			}
			else if((bodyTemperatureRcmdMax != 0 && bodyTemperatureRcmdMin !=0 ) && (bodyTemperatureF <= bodyTemperatureRcmdMax && bodyTemperatureF >= bodyTemperatureRcmdMin))
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_normal);
				txt_temperature_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			}
			else
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_nodata);
				txt_temperature_status.setText(getText(R.string.txt_none_value_msg));
			}
			break;
		}
		case 5:
		{
			double tempO2 = ((TargetRecord) recode2).value;
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setStatus before getTargetValue -> tempOs : " + tempO2);

			double bloodOxygen = dao.getTargetValue("G_009OS", "G_009OS", "LW");

			ImageView img_os_status = (ImageView) findViewById(R.id.img_os_status);
			TextView txt_os_status = (TextView) findViewById(R.id.txt_os_status);
			
			// Only the LW target is used, so oxygen saturation is either below it or normal; with
			// no LW target it shows no data.
			if(bloodOxygen != 0 && tempO2 < bloodOxygen)
			{
				img_os_status.setImageResource(R.drawable.main_widget_condition_alert);
				txt_os_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			}
			else if(bloodOxygen != 0 && tempO2 >= bloodOxygen)
			{
				img_os_status.setImageResource(R.drawable.main_widget_condition_normal);
				txt_os_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			}
			else
			{
				img_os_status.setImageResource(R.drawable.main_widget_condition_nodata);
				txt_os_status.setText(getText(R.string.txt_none_value_msg));
			}
			
			break;
		}
		case 3:
		{
			MeasureRecord record = (MeasureRecord) recode2;
			double bmi = record.bmi;
			double weight = record.weight;

			double weightGain = dao.getTargetValue(
					"G_009WGH", "G_009WGH", "G_040WG");
			double weightLoss = dao.getTargetValue(
					"G_009WGH", "G_009WGH", "G_040WL");
			double weightTarget = dao.getTargetValue(
					"G_009WGH", "G_009WGH", "TG");
			// With target 70, gain 3 and loss 2, the middle band is 68 to 73 inclusive.
			double weightUpper = weightGain + weightTarget;
			double weightLower = weightTarget - weightLoss;

			double weightBMI = dao.getTargetValue("BMI", "OB", "MIN");
			double weightBMI2 = dao.getTargetValue("BMI", "OW", "MIN");
			double weightBMI3 = dao.getTargetValue("BMI", "HW", "MIN");

			ImageView img_weight_status = (ImageView) findViewById(R.id.img_weight_status);
			TextView txt_weight_status = (TextView) findViewById(R.id.txt_weight_status);

			if(weightTarget != 0)	//유저가 직접 체중계 목표를 설정한 경우
			{
				if(weightUpper != 0 && weight > weightUpper)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_over);
					txt_weight_status.setText(getText(R.string.txt_overweight));
				}
				else if((weightLower != 0) && weight < weightLower)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_low);
					txt_weight_status.setText(getText(R.string.txt_underweight));
				}
				else if( ((weightUpper != 0) && (weightLower != 0)) && (weight <= weightUpper && weight >= weightLower))
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_mid);
					txt_weight_status.setText(getText(R.string.txt_midweight));
				}
				else
				{
					img_weight_status.setBackgroundResource(R.drawable.main_widget_weight_nodata);
					txt_weight_status.setText(getText(R.string.txt_none_value_msg));
				}
			}
			else					//유저가 직접 체중 목표를 설정허지 않은 경우
			{
				// Without a user target the BMI minimums decide: above OB is over, below HW is
				// under, above OW is over, and between HW and OW is mid. OB is checked before HW
				// and OW, so it takes precedence.
				if(weightBMI != 0 && bmi > weightBMI)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_over);
					txt_weight_status.setText(getText(R.string.txt_overweight));
				}
				else if(weightBMI3 != 0 && bmi < weightBMI3)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_low);
					txt_weight_status.setText(getText(R.string.txt_underweight));
				}
				else if( (weightBMI2 != 0) && (bmi > weightBMI2))
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_over);
					txt_weight_status.setText(getText(R.string.txt_overweight));
				}
				else if( ((weightBMI2 != 0) && (weightBMI3 != 0)) && (bmi <= weightBMI2 && bmi >= weightBMI3))
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_mid);
					txt_weight_status.setText(getText(R.string.txt_midweight));
				}
				else
				{
					img_weight_status.setBackgroundResource(R.drawable.main_widget_weight_nodata);
					txt_weight_status.setText(getText(R.string.txt_none_value_msg));
				}
			}
			
			TextView txt_BMI_figure = (TextView) findViewById(R.id.txt_BMI_figure);
			if (txt_BMI_figure != null)
				txt_BMI_figure.setText(String.valueOf(Math.round((bmi) * 10.0) / 10.0));

			break;
		}
		default:
			return;
		}

	}

	public static void sendEmergencyCallEvent(Context con)
	{
		Intent intent_event = null;
		Log.e("LGE UHEALTH Activity", "UHealthActivity::sendEmergencyCallEvent-> con : " + con
				+ ",mContext :" + appContext);
		// The alert opens directly only when the app is in the foreground and appContext is set.
		// Otherwise the activity is brought forward and emergencyCallTask runs on its own thread.
		if (appContext != null && UHealthService.isUHealthForeground())
		{
			if (appContext != null)
			{
				intent_event = new Intent(appContext, UHealthAlertActivity.class);
				if (intent_event != null)
				{
					Log.e("LGE UHEALTH Activity",
							"UHealthActivity::sendEmergencyCallEvent1");
					// NEW_TASK is required because the context may not be an Activity; CLEAR_TOP
					// reuses any alert already in the stack.
					intent_event.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_event.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_event.putExtra("type", 1);
					appContext.startActivity(intent_event);
				}
			}
			else
			{
				intent_event = new Intent(con, UHealthAlertActivity.class);
				if (intent_event != null)
				{
					Log.e("LGE UHEALTH Activity",
							"UHealthActivity::sendEmergencyCallEvent2");
					intent_event.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_event.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_event.putExtra("type", 1);
					con.startActivity(intent_event);
				}
			}

		}
		else
		{
			// bring the app to front first, then send the event from a worker thread
			Intent i = new Intent(con,	UHealthActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			con.startActivity(i);

			new Thread(null, emergencyCallTask, "sendEmergencyCallEvent")
					.start();
		}

	}



	public static void startProgressDialog(Context c, String title,
			String message)
	{
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> context: " + c);
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> title: " + title);
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> contents: "
				+ message);
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> mIsProgressing: "
				+ isProgressing);
		// Only one progress dialog is kept. A running one is stopped first, and the second check
		// shows a new dialog only if the stop cleared the flag.
		if (isProgressing)
			stopProgressDialog();
		if (!isProgressing)
		{
			progressDialog = ProgressDialog.show(c, title, message, true);
			isProgressing = true;

			// timeout message for the dialog; login gets a longer timeout
			if (title.equals(c.getString(R.string.txt_login_start)))
			{
				timerHandler.sendMessageDelayed(
						timerHandler.obtainMessage(1), 120000);

				Toast.makeText(appContext,	appContext.getString(R.string.txt_take_time_load),	Toast.LENGTH_LONG).show();
			}
			else
				timerHandler.sendMessageDelayed(
						timerHandler.obtainMessage(1), 60000);

		}

	}
}
