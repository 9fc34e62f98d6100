/*
 * Downloads every update package marked for install from the server into an external-storage
 * folder, shows progress in a dialog, and then either installs the packages or clears them.
 * onPreExecute creates and shows the dialog on the activity. doInBackground clears earlier
 * downloads, calls downloadFiles, and then chooses between installing and clearing. downloadFiles
 * reports percentages through publishProgress, and onProgressUpdate writes them into the shared
 * status text. Static flags on the activity and service for user cancel, duplicate login and
 * download failure are read throughout, and the failure flag is set here.
 */
package com.wellevel.smarthealth;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.UpdateProgressDialog;
import com.wellevel.smarthealth.trust.TrustAllClientFactory;
import com.wellevel.smarthealth.util.AppUpdateHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkDownloadTask extends AsyncTask<Void, String, Void> {
				
	/**
	 * The response stream of the file now downloading, kept in a field so that closeConnection can
	 * close it from the read loop, the finally block or a cancel path.
	 */
	InputStream is;
	/**
	 * The output file now being written; like is, it is set back to null once closed.
	 */
	FileOutputStream fos;
	UHealthActivity activity;

	ApkDownloadTask(UHealthActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is stored on the activity so that doInBackground can dismiss it on both the
		// success path and the failure path.
		activity.updateProgressDialog = new UpdateProgressDialog(activity);
		activity.updateProgressDialog.show();
	}
	
	protected Void doInBackground(Void... voids) {
		// Clears leftovers before downloading, so that only this run's files are present when
		// installing.
		AppUpdateHelper.clearDownloads();
		Log.d("ACME UHEALTH Activity", "UHealthActivity::DownloadThread.doInBackground()");
		boolean installFlag = false;
		
		try {
				installFlag = downloadFiles();

				// A false result means at least one file was skipped, cut short or of the wrong
				// size, so all downloads are cleared instead of installed.
				if (!installFlag) {
					AppUpdateHelper.clearDownloads();
				}
				activity.updateProgressDialog.dismiss();
				// Cancel and duplicate login are checked again after downloading and take priority
				// over installing, even when every file arrived.
				if (UHealthActivity.userCancel || (UHealthService.duplicateLoginYn != null && UHealthService.duplicateLoginYn.equalsIgnoreCase("Y"))) {
					Log.d("ACME UHEALTH Activity", "UHealthActivity::DownloadThread.doInBackground(): deleteTempApks");
					AppUpdateHelper.clearDownloads();
				} else {
					if (installFlag) {
						AppUpdateHelper.installDownloadedApks(activity);
						Log.d("ACME UHEALTH Activity", "UHealthActivity::DownloadThread.doInBackground(): installApk");
					}
				}
		} catch (Exception e) {
			// Any exception from downloadFiles, including the ones it logs and rethrows, sets the
			// shared failure flag and closes the dialog; nothing is installed.
			Log.d("ACME UHEALTH Activity", "Download fail: " + e);
			UHealthActivity.downloadFailed = true;
			activity.updateProgressDialog.dismiss();
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... messages) {
		// messages[0] is the single "NN% text" string built in downloadFiles.
		UHealthActivity.statusText.setText(messages[0]);
		super.onProgressUpdate(messages);
	}
		

	/**업데이트 대상 파일들을 서버에서 내려받아 uHealth 경로에 Write한다.
	 * @return 앱,팩,성명표 등의 파일을 정상적 처리했을경우 true, 또는 정상적으로 처리가 되지 않았을경우 false
	 */
	public boolean downloadFiles() throws IOException {		
		// Starts true and is only ever set to false; a bad file name or size mismatch marks
		// failure but later files still download.
		boolean result = true;
		// Default base path for downloads; the branches below may replace it for particular server
		// values.
		String DOWNLOAD_DOMAIN = UHealthService.serverIp+"/LApk/";
		final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/uHealth";
		
		if(UHealthService.serverIp.equals("https://203.0.113.10:15102")){
			//Service Development 서버
	        DOWNLOAD_DOMAIN = "https://203.0.113.10:15102/LApk/";									
		} else if(UHealthService.serverIp.equals("https://devserver.example:15102")){
			//Patient Development 서버
			DOWNLOAD_DOMAIN = "https://devserver.example:15102/LApk/";
		} else if(UHealthService.serverIp.equals("https://203.0.113.20:15102")) {
			//CAD 서버
			DOWNLOAD_DOMAIN = "https://203.0.113.20:15102/LApk/";
		}
		UHealthActivity.progressBar.setProgress(0);
		publishProgress(0+"% "+activity.getText(R.string.app_installing_text));
		
		// apkTable is indexed [row][entry]: row 0 holds the file name, row 2 the expected size as
		// text (compared against bytes read), and row 5 holds "N" for entries to skip.
		final int count = UHealthService.apkCount;
		Double total = 0.0d;
		Double downTotal = 0.0d;
		
		int i;
		
		Log.d("ACME UHEALTH Activity" , "UHealthActivity::downloadFiles()->count:"+count+" DOWNLOAD_DOMAIN:"+DOWNLOAD_DOMAIN);
		
		// The first pass sums the expected sizes of the entries to download, so progress is a
		// share of all files together. For example, with sizes 3000 and 1000 the total is 4000,
		// and after 2048 bytes the progress is (int)(2048/4000*100) = 51.
		for (i = 0; i < count; i++) {
			if (UHealthService.apkTable[5][i].equals("N")) 
				continue;			
			
			total += Double.valueOf(UHealthService.apkTable[2][i]);
		}
		
		for (i = 0; i < count; i++) {
			try {
				if (UHealthService.apkTable[5][i].equals("N")) 
					continue;			
				
				// Duplicate login and user cancel are checked before each file; either one ends
				// the whole loop with false.
				if(UHealthService.duplicateLoginYn != null && UHealthService.duplicateLoginYn.equalsIgnoreCase("Y")){
					result = false;
					break;
				}
				
				if(UHealthActivity.userCancel){
					result = false;
					break;
				}
				
				final String fileName = UHealthService.apkTable[0][i];
				final Double fileSize = Double.valueOf(UHealthService.apkTable[2][i]);
				final byte[] buf = new byte[2048];
				
				File file = new File(DOWNLOAD_PATH);
		
				if (!file.exists()) {				
					file.mkdirs();
				}
				
				File apkFile = new File(DOWNLOAD_PATH+"/"+fileName);
				// Canonical paths are compared, so a name that resolves outside the download
				// folder (for example through "..") is skipped and marks failure, and the loop
				// goes on to the next entry.
				if (!isInsideFolder(file, apkFile)) {
					Log.d("ACME UHEALTH Activity", "UHealthActivity::downloadFiles()-> invalid file name: "+fileName);
					result = false;
					continue;
				}
				
				// Each file gets a new client and a new request; the response content stream is
				// held in is.
				final HttpClient client = TrustAllClientFactory.createTrustAllClient(new DefaultHttpClient()); // the https client the sync uses
				final HttpGet get= new HttpGet(DOWNLOAD_DOMAIN+fileName);		
				is = client.execute(get).getEntity().getContent();
							
				double downSize = 0;
				
				Log.d("ACME UHEALTH Activity", "UHealthActivity::downloadFiles()-> i:"+i+" apkfile:"+apkFile);
								
				// createNewFile returns false when a file of that name already exists; such an
				// entry is counted as failed.
				if(apkFile.createNewFile()){
					fos = new FileOutputStream(DOWNLOAD_PATH+"/"+fileName);
			        int read = 0;
			        // want to write same size of file
			        
			        while ((read = is.read(buf)) != -1 && !UHealthActivity.userCancel) {
			    		// A duplicate login during a file closes both streams and stops reading
			    		// it; the outer loop then sees the flag at its next entry and breaks.
			    		if(UHealthService.duplicateLoginYn != null && UHealthService.duplicateLoginYn.equalsIgnoreCase("Y")){
			            	Log.d("ACME UHEALTH Activity", "UHealthActivity::DUPLICATE_LOGIN_YN is Y");		            	
			            	closeConnection();
			            	result = false;
			            	break;
			            }
			        	
			        	// 사용자가 취소한 경우 다운로드 중단
			        	if(UHealthActivity.userCancel) {
			            	Log.d("ACME UHEALTH Activity", "downloadFile() downSize: " + downSize);
			            	closeConnection();
			            	result = false;
			            	break;
			            }
			            		        	
			            fos.write(buf, 0, read);
			            fos.flush();
			            downSize += read;
			            
			            // downTotal grows across all files, so the bar shows overall progress, not
			            // per-file progress.
			            downTotal += (double)read;
			            
			            UHealthActivity.progressBar.setProgress((int)(downTotal/total*100));
			                         
			            publishProgress((int)(downTotal/total*100)+"% "+activity.getText(R.string.app_installing_text));
			        }
			        
		        	// 사용자가 취소한 경우 다운로드 실패 처리
		            if(UHealthActivity.userCancel) {
		            	closeConnection();
		            	result = false;
		            }
			        
			        // fileSize is a Double and is unboxed, so == compares the numbers; a response
			        // shorter or longer than expected marks failure.
			        if (fileSize == downSize) {
			        	Log.d("ACME UHEALTH Activity", "downloadFile()  fileSize == downSize: " +downSize);
			        } else {
			        	Log.d("ACME UHEALTH Activity", "totalFileSize: "+total+" DUPLICATE_LOGIN_YN: "+UHealthService.duplicateLoginYn+" UserCancel: "+UHealthActivity.userCancel);
			        	Log.d("ACME UHEALTH Activity", "fileName: "+fileName+" fileSize: "+fileSize+" downSize: " +downSize+" result: "+result);
			        	result = false;
			        }
				}else{//end of if check create new file
					Log.d("ACME UHEALTH Activity", "UHealthActivity::downloadFiles()-> createNewFile fail");
					closeConnection();
					result = false;
				}      
			} catch (FileNotFoundException e) {
				// Each exception is logged and rethrown so that doInBackground records the
				// failure; the finally block still closes the streams.
				Log.d("ACME UHEALTH Activity", "Occur FileNotFoundException.", e);
				throw e;
			} catch (IllegalArgumentException e) {
				Log.d("ACME UHEALTH Activity", "Occur IllegalArgumentException.", e);
				throw e;
			} catch (IOException e) {
				Log.d("ACME UHEALTH Activity", "IOException Occured.");
				throw e;
			} catch (Exception e) {
				Log.d("ACME UHEALTH Activity", "Occur Unexpected Exception.", e);
				throw e;
			} finally {
				// Runs for every entry, including ones skipped with continue; closeConnection does
				// nothing for fields that are already null.
				closeConnection();
			}
			
		} // end of for
		
		// The bar is set to 100 whatever the result; the caller acts on the returned flag instead.
		UHealthActivity.progressBar.setProgress(100);
		publishProgress(100+"% Download");
		
		for (i = 0; i < count; i++) {
			if (UHealthService.apkTable[5][i].equals("N")) 
				continue;

			total = Double.valueOf(UHealthService.apkTable[2][i]) + total;
		}
		
		return result;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
	 * folder such as "uHealthX" from matching "uHealth", and the folder itself is not counted as
	 * inside.
	 */
	private static boolean isInsideFolder(final File folder, final File target) throws IOException {
		final String base = folder.getCanonicalPath();
		final String path = target.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

// Connection을 닫는다.
	public void closeConnection()
	{
		Log.d("ACME UHEALTH Activity", "closeConnection()");
		
		// Each stream is closed on its own and set to null in finally even if close throws, so a
		// failed input close still lets the output close, and repeated calls are harmless.
		if (is != null) {
			try {
				is.close();
				Log.d("ACME UHEALTH Activity", "closeConnection()::is.close()");
			} catch (IOException e) {
				Log.d("ACME UHEALTH Activity", "Occur Unexpected Exception is is");
			} finally {
				is = null;
			}
		}
		
		
		if (fos != null) {
			try {
				fos.close();
				Log.d("ACME UHEALTH Activity", "closeConnection()::fos.close()");
			} catch (IOException e) {
				Log.d("ACME UHEALTH Activity", "Occur Unexpected Exception is fos");
			} finally {
				fos = null;
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
