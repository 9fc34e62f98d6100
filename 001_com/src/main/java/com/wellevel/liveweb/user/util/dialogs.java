/*
 * Static helpers that show a one-button alert over an activity. Every overload ends in the
 * three-argument form, which posts the builder work through runOnUiThread so callers may be on any
 * thread.
 */
package com.wellevel.liveweb.user.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class dialogs {
 
	// dialog viewer
	public static void AfxMessageBox(String message, Activity actv)
	{
		AfxMessageBox( message, actv, "Alert");
	}
	
	/**
	 * Takes the title first and reorders the arguments for the main overload.
	 */
	public static void AfxMessageBox(String title, String message, Activity actv)
	{
		AfxMessageBox( message, actv, title);
	}
	
	public static void AfxMessageBox(String message, Activity actv, String title)
	{
		final String lMessage = message;
		final Context lContext = actv;
		final String lTitle = title;
		actv.runOnUiThread(new Runnable() {
			public void run() {
				errorMessageString(lMessage, lContext, lTitle);
			}
		});
	}
	
	private static void errorMessageString(String message, Context cxt, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(title).setMessage(message)
				.setPositiveButton("?\ufffd\uc778", null).show();
	}
}
