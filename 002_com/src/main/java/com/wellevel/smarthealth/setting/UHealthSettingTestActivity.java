/*
 * A developer test and settings screen. One button copies bundled assets to external storage and
 * opens the package installer for bundled APKs, comparing a bundled version file with a stored
 * copy to decide what to redo; another fills the health database with generated measurements. Two
 * radio groups choose the server address and the polling interval; each choice is written to
 * UHealthService static fields and saved with HealthDao2.saveSetting. The copy helpers share the
 * assetStream and fileStream fields with closeStreams. The context field is set only at the end of
 * a successful onCreate, and every later string lookup goes through it.
 */
package com.wellevel.smarthealth.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.NoticeInfo;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.notify.DialogListener;
import com.wellevel.smarthealth.notify.SpeechListener;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

public class UHealthSettingTestActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SpeechListener, DialogListener {
	private RadioGroup menuGroup;
	private RadioGroup pollingGroup;
	private EditText urlEdit;
	
	/**
	 * The four lines of the version file, read once from assets and once from storage. In
	 * copyFiles, A guards the data files and B, C and D each guard one APK install.
	 */
	String localVersionA;
	String localVersionB;
	String localVersionC;
	String localVersionD;
	String assetVersionA;
	String assetVersionB;
	String assetVersionC;
	String assetVersionD;
	
	/**
	 * These are fixed external-storage targets. copyFiles creates both parent folders before
	 * writing to them.
	 */
	String lgmTalkApkPath = "/sdcard/LGTelehealth/LGmTalkSFSCService.apk";
	String faceRecogApkPath = "/sdcard/LGTelehealth/uhealth_facerecog.apk";
	String barcodeApkPath = "/sdcard/LGTelehealth/BarcodeScanner.apk";
	String liveWebApkPath = "/sdcard/LGTelehealth/Liveweb.apk";
	String screenShareApkPath = "/sdcard/LGTelehealth/ScreenShare.apk";
	String trainDataPath = "/sdcard/Download/LG_Train_Data_300.dic";
	String vectorPath = "/sdcard/Download/LG_Vector300.txt";
	String samplesNamePath= "/sdcard/Download/LG_Samples_Name.txt";
	String userDicPath = "/sdcard/LGmTalkSFSCDB/us_user_dic.dat";
	String versionFilePath = "/sdcard/LGTelehealth/SCversion.txt";
	
	/**
	 * Shared scratch values for copyAsset and copyVersionFile, overwritten by each copy.
	 */
	int assetSize = 0;
	int bytesRead = 0;
	
	/**
	 * The streams are fields so closeStreams can close whichever one is still open. Each is set to
	 * null once closed, so a later closeStreams skips it.
	 */
	InputStream assetStream = null;
	OutputStream fileStream = null;
	
	private static int menuState = 0;
	Context context;
	
	/**
	 * Reads the whole asset into one buffer sized by available(), then writes that buffer to path.
	 * If the single read returns fewer bytes than available() reported, an IOException is thrown
	 * and the partly written file is deleted.
	 */
	private void copyAsset(String dataFileName, String path) {
	
		try {
			assetStream = this.getResources().getAssets().open(dataFileName);
			
			assetSize = assetStream.available(); 
			// The toast is only a warning and the copy goes on. With a size of 0 the read returns
			// 0, the sizes match, and an empty file is written.
			if (assetSize <= 0) {
				Toast.makeText(this, context.getString(R.string.txt_test_no_data_file)+dataFileName, Toast.LENGTH_SHORT).show();
			}
			
			byte[] bytebuffer = new byte[assetSize];
			fileStream = new FileOutputStream(path);
			
			// Only one read call is made, so the copy relies on it filling the buffer. For
			// example, available 4096 and read 4096 writes 4096 bytes.
			bytesRead = assetStream.read(bytebuffer);
			assetStream.close();
			assetStream = null;
			
			if (assetSize != bytesRead) {
				throw new IOException();
			}
			fileStream.write(bytebuffer, 0, bytesRead);
			fileStream.flush();
			fileStream.close();
			fileStream = null;
		} catch (IOException ex) {
			ex.printStackTrace();
			// A non-null fileStream means the target file was created, so it is closed first and
			// then deleted. If opening it failed, there is nothing to delete.
			if (fileStream != null) {
				closeStreams();
				new File(path).delete();
			}
		} finally {
			// This runs after the catch block as well; because the fields are already null, the
			// second close does nothing.
			closeStreams();
		}
	} 
	
	/**
	 * Closes each stream on its own and ignores close errors, so a failure on the first still lets
	 * the second close.
	 */
	private void closeStreams() {
		try {
			if (assetStream != null) assetStream.close();
		} catch (IOException e) {
		}
		assetStream = null;
		try {
			if (fileStream != null) fileStream.close();
		} catch (IOException e) {
		}
		fileStream = null;
	}
	
	/**
	 * Number of records generated for each series in makeMeasureData.
	 */
	private int measureCount = 100;
	static Handler handler = new Handler();
	static Handler workerHandler = new Handler();

	/**
	 * Generates measureCount records for each of eight series: temperature, weight, blood
	 * pressure, three blood sugar series and activity. Each loop moves its own calendar back one
	 * day per record, so a series covers 100 days ending at the current time. Everything goes
	 * through one HealthDao, and the database is closed at the end.
	 */
	private void makeMeasureData() {
        SQLiteDatabase db = null;
		HealthDao healthDao = null;
		HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);

		db = dbHelper.getReadableDatabase();
        healthDao = new HealthDao(db);

		NoticeInfo notice = new NoticeInfo(healthDao);
		UnitRecord unitRecord = new UnitRecord(healthDao);
		DateTimeUtils dateUtil = new DateTimeUtils();
		Calendar c = Calendar.getInstance();
		Random rand = new Random();

        for (int i = 0; i < measureCount; i++) {
            UnitRecord t = new UnitRecord(healthDao);
            // The +i adds at most 99 ms, which changes the formatted second only when it crosses a
            // second boundary.
            t.from = dateUtil.formatDate(c.getTimeInMillis() + i, "yyyy-MM-dd'T'HH:mm:ss");
            notice.body = t.from;
            // Temperature low values fall in 90–109.
            t.low = 90 + rand.nextInt(20);
            healthDao.insertTemperature(t, notice);
            c.add(Calendar.DATE, -1);
        }

		MeasureRecord measureRecord = new MeasureRecord(healthDao);

		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < measureCount; i++) {
			MeasureRecord r = new MeasureRecord(healthDao);
			r.name = dateUtil.formatDate(calendar.getTimeInMillis() + i, "yyyy-MM-dd'T'HH:mm:ss");
			// minValue falls in 101–200 and value in 31–80. Unlike the other series, this loop
			// creates a fresh record on every pass.
			r.minValue = 101 + rand.nextInt(100);
			r.value = 31 + rand.nextInt(50);
			healthDao.insertWeight(r);
			calendar.add(Calendar.DATE, -1);
		}

		// This one record is reused on every pass, with all its fields overwritten before each
		// insert.
		BloodPressureRecord b = new BloodPressureRecord(healthDao);
		Calendar c2 = Calendar.getInstance();
		for (int i = 0; i < measureCount; i++) {
			b.measureTime = dateUtil.formatDate(c2.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");
			notice.body = b.measureTime;
			// Systolic falls in 101–200, diastolic in 31–80 and pulse in 51–150.
			b.systolic = 101 + rand.nextInt(100);
			b.diastolic = 31 + rand.nextInt(50);
			b.pulseRate = 51 + rand.nextInt(100);
			healthDao.insertBloodPressure(b, notice);
			c2.add(Calendar.DATE, -1);
		}

		BloodSugarRecord glucoseRecord = new BloodSugarRecord(healthDao);
		Calendar g = Calendar.getInstance();
		for(int i = 0; i < measureCount; i++) {
			glucoseRecord.measureTime = dateUtil.formatDate(g.getTimeInMillis(),"yyyy-MM-dd'T'HH:mm:ss");
			notice.body = glucoseRecord.measureTime;
			// Values fall in 90–289; the three blood sugar series differ only in condition code,
			// base value and start time.
			glucoseRecord.bloodSugar = 90 + rand.nextInt((int)200);
            glucoseRecord.condition = "G_009BSU";
            healthDao.insertBloodSugar(glucoseRecord, notice);
            g.add(Calendar.DATE, -1);
		}

        Calendar g2 = Calendar.getInstance();
        // Starting one minute back here, and two minutes back for g3, gives the three blood sugar
        // series different times on the same day.
        g2.add(Calendar.MINUTE, -1);
        for(int i = 0; i < measureCount; i++) {
            glucoseRecord.measureTime = dateUtil.formatDate(g2.getTimeInMillis(),"yyyy-MM-dd'T'HH:mm:ss");
            notice.body = glucoseRecord.measureTime;
            glucoseRecord.bloodSugar = 120 + rand.nextInt((int)200);
            glucoseRecord.condition = "G_009BSA";
            healthDao.insertBloodSugar(glucoseRecord, notice);
            g2.add(Calendar.DATE, -1);
        }

        Calendar g3 = Calendar.getInstance();
        g3.add(Calendar.MINUTE, -2);
        for(int i = 0; i < measureCount; i++) {
            glucoseRecord.measureTime = dateUtil.formatDate(g3.getTimeInMillis(),"yyyy-MM-dd'T'HH:mm:ss");
            notice.body = glucoseRecord.measureTime;
            glucoseRecord.bloodSugar = 50 + rand.nextInt((int)200);
            glucoseRecord.condition = "G_009BSF";
            healthDao.insertBloodSugar(glucoseRecord, notice);
            g3.add(Calendar.DATE, -1);
        }

		Calendar calendar3 = Calendar.getInstance();
		ActivityRecord act = new ActivityRecord(healthDao);
		calendar3.add(Calendar.MINUTE, -2);
		for(int i = 0; i < measureCount; i++) {
			// k*1000+50 with k in 0–199 gives 50–199050. For example, k = 3 gives 3050.
			act.count = rand.nextInt((int)200) * 1000 + 50;
			act.calory = 50 + rand.nextInt((int)200);
			act.distance = 50 + rand.nextInt((int)200);
			act.activeMinutes = 50 + rand.nextInt((int)200);
			// Month is +1 because Calendar months start at 0, and minutes and seconds are forced
			// to 0. For example, 14:37:12 becomes 14:00:00 in date, while updateTime keeps the
			// full time.
			String time2 = String.format("%04d-%02d-%02dT%02d:%02d:%02d",  calendar3.get(Calendar.YEAR),  calendar3.get(Calendar.MONTH)+1,  calendar3.get(Calendar.DATE),  calendar3.get(Calendar.HOUR_OF_DAY),  0,  0);
			act.updateTime = dateUtil.formatCalendar(calendar3, "yyyy-MM-dd'T'HH:mm:ss");
			act.normalFlag = "NORMAL_FLAG_N";
			act.date = time2;

			healthDao.insertActivity(act);
			calendar3.add(Calendar.DATE, -1);
		}
        db.close();

		Toast.makeText(context, context.getString(R.string.txt_test_measure), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Copies the asset, waits one second on the calling thread, and checks that the file exists.
	 * It then opens the system installer by sending ACTION_VIEW with the package-archive MIME
	 * type. If copyAsset deleted a failed copy, the existence check returns early with a toast.
	 */
	private void installApk(String apkName, String path) {
		copyAsset(apkName, path);
		SystemClock.sleep(1000);
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(this, context.getString(R.string.txt_test_no_data_file)+apkName, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		Toast.makeText(this, context.getString(R.string.txt_test_apk_update)+apkName, Toast.LENGTH_SHORT).show();
		
	}
	
	private void copyFiles() {
		// Nothing is copied unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			File folder_db = new File(Environment.getExternalStorageDirectory().getPath()+"/LGmTalkSFSCDB/");
			// mkdirs returns false instead of throwing when a folder already exists, so these
			// catches rarely run.
			try {
				folder_db.mkdirs();
			} catch (Exception e) {
			}
			
			File folder_ftp = new File(Environment.getExternalStorageDirectory().getPath()+"/LGTelehealth/");
			try {
				folder_ftp.mkdirs();
			} catch (Exception e) {
			}
			
			// first time (no version file yet), copy all files
			if (!new File(versionFilePath).exists()) {
				// The first run copies everything, including the last two APKs, which have no
				// version line and are installed only here.
				updateDataFiles();
				installApk("uhealth_facerecog.apk", faceRecogApkPath);
				installApk("LGmTalkSFSCService.apk", lgmTalkApkPath);
				installApk("BarcodeScanner.apk", barcodeApkPath);
				installApk("Liveweb.apk", liveWebApkPath);
				installApk("ScreenShare.apk", screenShareApkPath);

				// Writing the version file here makes the check below find equal lines, so nothing
				// is repeated on the same run.
				copyVersionFile();
			}
			
			// check update
			readVersionFiles();
			
			// Each differing line redoes only its own item. For example, if asset line B reads 2
			// and the stored one reads 1, only the B APK is installed again.
			if (!assetVersionA.equals(localVersionA)) {
				updateDataFiles();
			}
			if (!assetVersionB.equals(localVersionB)) {
				installApk("uhealth_facerecog.apk", faceRecogApkPath);
			}
			if (!assetVersionC.equals(localVersionC)) {
				installApk("LGmTalkSFSCService.apk", lgmTalkApkPath);
			}
			if (!assetVersionD.equals(localVersionD)) {
				installApk("BarcodeScanner.apk", barcodeApkPath);
			}
			
			// The bundled version file is copied over the stored one, so the next run finds every
			// line equal.
			copyVersionFile();
		} else {
			Toast.makeText(this, context.getString(R.string.txt_test_sd_card), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The four data files are copied in a fixed order. Because copyAsset handles its own errors,
	 * the toast appears whatever the result.
	 */
	private void updateDataFiles() {
		copyAsset("LG_Train_Data_300.dic", trainDataPath);
		copyAsset("LG_Vector300.txt", vectorPath);
		copyAsset("LG_Samples_Name.txt", samplesNamePath);
		copyAsset("us_user_dic.dat", userDicPath);
		Toast.makeText(this, context.getString(R.string.txt_test_data_update), Toast.LENGTH_SHORT).show();
	}
	
	static void setMenuState(int state) {
		menuState = state;
	}
	
	/**
	 * Reads four lines from the bundled version file and then four from the stored copy. readLine
	 * gives null once the file runs out. On an IOException the fields keep their earlier values.
	 */
	private void readVersionFiles() {
		
		// asset
		try {
			assetStream = this.getResources().getAssets().open("SCversion.txt");
			
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(assetStream));
			
			assetVersionA =  br.readLine();
			assetVersionB =  br.readLine();
			assetVersionC =  br.readLine();
			assetVersionD =  br.readLine();				
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		// Closing the asset stream here also covers the reader wrapped around it.
		closeStreams();
		
		// sdcard
		FileInputStream fr = null;
		try {
			File file = new File(versionFilePath);
			fr = new FileInputStream(file);
			
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(fr));
			
			localVersionA = br.readLine();
			localVersionB = br.readLine();
			localVersionC = br.readLine();
			localVersionD = br.readLine();				
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fr != null) fr.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	
	/**
	 * Maps codes 0–6 to meal-time labels; any other code keeps the default nothing label. For
	 * example, 3 gives the after-lunch label.
	 */
	final String getMeasureLabel(int context_type) {
		String result = context.getString(R.string.txt_msr_Nothing);
		switch (context_type) {
		case 0:
			result = context.getString(R.string.txt_msr_Before_breakfast);
			break;
		case 1:
			result = context.getString(R.string.txt_msr_After_breakfast);
			break;
		case 2:
			result = context.getString(R.string.txt_msr_Before_lunch);
			break;
		case 3:
			result = context.getString(R.string.txt_msr_After_lunch);
			break;
		case 4:
			result = context.getString(R.string.txt_msr_Before_dinner);
			break;
		case 5:
			result = context.getString(R.string.txt_msr_After_dinner);
			break;
		case 6:
			result = context.getString(R.string.txt_msr_Random);
			break;
		}
		return result;
	}
	
	/**
	 * Uses the same read-all-then-write scheme as copyAsset, applied to the version file. A short
	 * read throws, and the partly written file is deleted.
	 */
	private void copyVersionFile() {

		try {
			assetStream = this.getResources().getAssets().open("SCversion.txt");
			
			assetSize = assetStream.available();
			byte[] bytebuffer = new byte[assetSize];
			fileStream = new FileOutputStream(this.versionFilePath);
			
			bytesRead = assetStream.read(bytebuffer);
			assetStream.close();
			assetStream = null;
			
			if (assetSize == bytesRead) {
				fileStream.write(bytebuffer, 0, bytesRead);
				fileStream.flush();
				fileStream.close();
				fileStream = null;
			} else {
				throw new IOException();
			}
	 		} catch (IOException ex) {
				ex.printStackTrace();
				if (fileStream != null) {
					closeStreams();
					new File(this.versionFilePath).delete();
				}
			} finally {
				closeStreams();
			}
	}
	
	/**
	 * Set by markDirty, by onIndexChanged when the index actually changes, and by onDestroy.
	 */
	boolean changed = false;
	
	public void markDirty() {
		changed = true;

		TtsHelper.stop();
	}
	
	int selectedIndex = 0;
	
	/**
	 * Only a real change of index counts, so selecting the same index again neither marks the
	 * screen dirty nor stops speech.
	 */
	public void onIndexChanged(int selectedIndex) {
		if (this.selectedIndex != selectedIndex) {
			this.selectedIndex = selectedIndex;
			changed = true;
			TtsHelper.stop();
		}
	}
	
	public void onSelectionChanged(int index) {
		onIndexChanged(index);
	}
	
	@Override
	public void onStep(int delta) {
		// The delta is ignored, and a fixed failure message is spoken through the context field.
		TtsHelper.speak(null, null, context.getString(R.string.txt_stt_med_fail_tts));
	}
	
	/**
	 * Field initialisers like this run when the activity is constructed, before onCreate.
	 */
	RecognitionListener recognitionListener = new RemoteCallDialog(this);
	
	@Override
	public void onBackPressed() {
		RadioButton ipRadioButton = (RadioButton) findViewById(R.id.ivcdv);
		// The fixed-address radios save at selection time in onCheckedChanged, so only the custom
		// entry is saved here, from the edit box, when leaving the screen.
		if(ipRadioButton.isChecked() == true) {
			SQLiteDatabase db = null;
			HealthDao2 healthDao = null;
			HealthcareDbHelper dbHelper = null;

			dbHelper = new HealthcareDbHelper(this);
			db = dbHelper.getWritableDatabase();
			healthDao = new HealthDao2(db);

			UHealthService.serverIp = urlEdit.getText().toString();

			healthDao.saveSetting("server_ip", UHealthService.serverIp);
			db.close();
		}

		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
			case R.id.btn_copy_files:
				copyFiles();
				break;
				
			case R.id.btn_make_measure_datas:
				makeMeasureData();
				break;
		}
	}
	
	Runnable conditionAnnouncer = new ConditionAnnouncer(this);
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		HealthDao2 healthDao = null;
		SQLiteDatabase db = null;

		HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
		db = dbHelper.getWritableDatabase();
		healthDao = new HealthDao2(db);
		
		if (checkedId == R.id.cloud) {
			urlEdit.setEnabled(false);
			UHealthService.serverIp = "https://203.0.113.10:15102";
			healthDao.saveSetting("server_ip", UHealthService.serverIp);
		} else if (checkedId == R.id.development) {
			urlEdit.setEnabled(false);
			UHealthService.serverIp = "https://staging.example:15102";
			healthDao.saveSetting("server_ip", UHealthService.serverIp);
		} else if (checkedId == R.id.viettel_operation) {
			urlEdit.setEnabled(false);
			UHealthService.serverIp = "https://203.0.113.20:1443";
			healthDao.saveSetting("server_ip", UHealthService.serverIp);
		} else if (checkedId == R.id.ivcdv) {
			// The custom choice only enables editing; the typed value is saved in onBackPressed.
			urlEdit.setEnabled(true);
		} else if (checkedId == R.id.second5) {
			UHealthService.pollingInterval = "5";
			healthDao.saveSetting("polling_interval", UHealthService.pollingInterval);
			// The intent names the receiver class explicitly, so the interval change reaches only
			// that receiver.
			Intent intent = new Intent(this, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealthtutor.CHANGE_INTERVAL");
			sendBroadcast(intent);
		} else if (checkedId == R.id.second10) {
			UHealthService.pollingInterval = "10";
			healthDao.saveSetting("polling_interval", UHealthService.pollingInterval);
			Intent intent = new Intent(this, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealthtutor.CHANGE_INTERVAL");
			sendBroadcast(intent);
		} else if (checkedId == R.id.second15) {
			UHealthService.pollingInterval = "15";
			healthDao.saveSetting("polling_interval", UHealthService.pollingInterval);
			Intent intent = new Intent(this, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealthtutor.CHANGE_INTERVAL");
			sendBroadcast(intent);
		} else if (checkedId == R.id.second20) {
			UHealthService.pollingInterval = "20";
			healthDao.saveSetting("polling_interval", UHealthService.pollingInterval);
			Intent intent = new Intent(this, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealthtutor.CHANGE_INTERVAL");
			sendBroadcast(intent);
		}
		db.close();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UHealthService.isTablet(this)) {
			this.setRequestedOrientation(UHealthService.screenOrientation);
		}		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting_test);

		findViewById(R.id.btn_copy_files).setOnClickListener(this);
		findViewById(R.id.btn_make_measure_datas).setOnClickListener(this);

        // This reference is kept so the generate button can be hidden further down.
        Button b = (Button) findViewById(R.id.btn_make_measure_datas);
		
		menuGroup = (RadioGroup) this.findViewById(R.id.menu);
		// The listeners are set before the check calls below. RadioGroup.check notifies the
		// listener, so restoring the saved state also re-saves each setting and sends an interval
		// broadcast.
		menuGroup.setOnCheckedChangeListener(this);
		pollingGroup = (RadioGroup) this.findViewById(R.id.pollingGroup);
		pollingGroup.setOnCheckedChangeListener(this);
		
		urlEdit = (EditText)findViewById(R.id.edit_url);
		
		Intent intent = this.getIntent();
		if(intent == null) {
            Log.d("LGE UHEALTH","UHealthSettingTestActivity is null");
			this.finish(); 
		} else {
			
			String activityName  = intent.getStringExtra("activity_name");
			
			// The caller named in the extra decides what is locked: from the settings screen the
			// server radios are disabled, and from the main screen the generate button is hidden.
			if(activityName.equals("UHealthSettingActivity")) {
				for (int i = 0; i < menuGroup.getChildCount(); i++) {
					View view = menuGroup.getChildAt(i);
					view.setEnabled(false);
				}
			}
			
			if(activityName.equals("UHealthActivity")) {
                b.setVisibility(View.GONE);
            }
			
			// Without both static settings the screen closes, and context is left unset on that
			// path.
			if(UHealthService.serverIp == null || UHealthService.pollingInterval == null) {
				this.finish();
			} else {
				
				Log.d("LGE UHEALTH","UHealthSettingTestActivity:: UHealthService.mServerIP --> "+UHealthService.serverIp);
				
				if(UHealthService.serverIp.equals("https://203.0.113.10:15102")) {
					menuGroup.check(R.id.cloud);
				} else if(UHealthService.serverIp.equals("https://staging.example:15102")) {
					menuGroup.check(R.id.development);
				} else if(UHealthService.serverIp.equals("https://203.0.113.30:15102")) {
					menuGroup.check(R.id.ivcdv);
				} else if(UHealthService.serverIp.equals("https://203.0.113.20:1443")) {
					menuGroup.check(R.id.viettel_operation);
				} else {
					menuGroup.check(R.id.ivcdv);
					urlEdit.setText(UHealthService.serverIp);
				}
				
				// Integer.valueOf throws on a non-numeric string. Numeric values other than 5, 10,
				// 15 and 20 leave the polling group unchecked.
				switch(Integer.valueOf(UHealthService.pollingInterval).intValue()) {
				case 5:
					pollingGroup.check(R.id.second5);
					break;
				case 10:
					pollingGroup.check(R.id.second10);
					break;
				case 15:
					pollingGroup.check(R.id.second15);
					break;
				case 20:
					pollingGroup.check(R.id.second20);
					break;
				
				default:
					break;
				}
			
				// context is assigned last; the check calls above still work because
				// onCheckedChanged uses this rather than context.
				context = this;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting changed here as well keeps it consistent with the other paths, and speech is
		// stopped only when TtsHelper reports it busy.
		changed = true;

		if(TtsHelper.isBusy()) {
			TtsHelper.stop();
		}
	}
}
