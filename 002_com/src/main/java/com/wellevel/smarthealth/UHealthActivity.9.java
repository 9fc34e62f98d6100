package com.wellevel.smarthealth;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import com.wellevel.sync.KeyboardListener;
import java.io.File;

public class UHealthActivity extends Activity implements
		View.OnClickListener, KeyboardListener {

	public static ProgressBar progressBar = null;
	public static boolean dataCopied = false;
	public static String appointmentNo2 = null;
	public static String agentMajor = null;
	public static String agentMinor = null;

	String inVersion;
	String deviceAddress;
	int mode;

	public void checkVersionFiles() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String versionPath = Environment.getExternalStorageDirectory()
					.getPath() + "/LGTelehealth";
			File vFile = new File(versionPath + "/" +  "SCversion.txt");
			boolean bPath = vFile.exists();

			// A missing SCversion.txt is treated as a first run.
			if (bPath == false) {
				/* UHealth - Create db PATH */
				Log.d("LGE UHEALTH Activity", "SCversion file not exists");
				File imgDir = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/LGmTalkSFSCDB/");
				// mkdirs returns false when the directory already exists, so ignoring the result
				// tolerates reruns.
				try {
					if (imgDir.mkdirs()) {
						;
					}
				} catch (Exception e) {
				}
				File dumpDir = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/LGTelehealth/");
				try {
					if (dumpDir.mkdirs()) {
						;
					}
				} catch (Exception e) {
				}
				
				File downDir = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/Download/");
				try {
					if (downDir.mkdirs()) {
						;
					}
				} catch (Exception e) {
				}

				copyVersionAsset();

				// Exceptions here are swallowed on the first-run path, whereas the same call in
				// the else branch lets them propagate.
				try {
					updateDataFiles();
				} catch (Exception e) {
				}

			} else {
				// inVersion must be non-null once this read returns, because it is dereferenced in
				// the comparison below.
				readVersionFiles();
				Log.d("LGE UHEALTH Activity", "TextActivity version file exists: in: "
						+ inVersion + " <-> out: " + deviceAddress);
				// versions differ: refresh the data files
				if (!inVersion.equals(deviceAddress)) {
					updateDataFiles();
					Log.d("LGE UHEALTH Activity", "data copy data");
				}
			}
		}
		
		// This copy runs on every call, even when external storage is not mounted.
		copyVersionAsset();
	}
}
