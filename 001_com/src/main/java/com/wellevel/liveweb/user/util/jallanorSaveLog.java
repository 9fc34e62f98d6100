/*
 * Copies the device log into a text file on external storage. saveLog runs logcat as a child
 * process, reads its output line by line and hands each line to outputText, which opens the file,
 * writes the line and closes it again. The first write of an instance truncates the file and every
 * later write appends, through the shared isAppend flag.
 */
package com.wellevel.liveweb.user.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class jallanorSaveLog {
	private String TAG = "jallanorSaveLog";
	private Process process = null;
	private File file = null;
	/**
	 * False until the first write, so each new instance starts the file fresh; setting it true
	 * beforehand keeps earlier content.
	 */
	public boolean isAppend = false;

	/**
	 * Dumps the current logcat buffer once (-d) with timestamps (-v time), using the given filter
	 * arguments. Each line is written to jallanor_log.txt.
	 */
	public void saveLog() {
		
		Log.i(TAG, "saveLog");
		
        Runtime runtime = Runtime.getRuntime();
        String[] command = {"logcat", 
        		"-d", "-v", "time",
        		"System.err",
        		"*:I"
        		}; 
        
        try {
			process = runtime.exec(command);
		} catch (Exception e) {
			Log.e(TAG, "Exception " + e.getMessage());
			return;
		}
        
        InputStream is = process.getInputStream();

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr, 1024);
        String log;
        try {
			log = br.readLine();
			// Reading stops at the end of output or at the first empty line, whichever comes
			// first.
			while( log!=null && ! log.equals("") )
			{
				outputText ( log );
				log = br.readLine();
			}			
		} catch (IOException e) {
			Log.e("INFO", "IOException " + e.getMessage());
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				Log.e("INFO", "IOException " + e.getMessage());
			}
			// The child process is destroyed after reading, whether reading finished or failed.
			process.destroy();
		}
	}
	 
	public void outputText( String log )
	{
		// Skips null and empty strings.
		if ( log==null || log.equals("") )
			return;
		String fileName = "jallanor_log.txt";
		String logText = log + "\n";
		
	    String str = Environment.getExternalStorageState();

	    String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/jallanor/"; 

	    // The folder is created only when external storage is mounted; the write below is tried
	    // either way, and a failure there is only logged.
	    if(str.equals(Environment.MEDIA_MOUNTED)){
	        File folder = new File(folder_path);

	        if (!folder.exists()) {
	            folder.mkdirs();
	        }

	    }
		 
		file = new File(fileName);
		FileOutputStream fileOut = null;
		try {
			// File.toString gives the bare file name, so the path is the folder plus
			// jallanor_log.txt.
			fileOut = new FileOutputStream(folder_path + file, isAppend);
			// Every write after the first appends to the file.
			isAppend = true;
			fileOut.write(logText.getBytes());
			fileOut.close();			
		} catch (IOException e) {
			Log.i(TAG, e.getMessage());
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					Log.i(TAG, e.getMessage());
				}
			}
		}
	}
}
