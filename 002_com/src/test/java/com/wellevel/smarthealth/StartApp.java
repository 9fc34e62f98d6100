package com.wellevel.smarthealth;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the host: starts the launcher UHealthActivity as the home screen does, creates the service it starts and
 * hands the activity the service's binder; prints the texts shown and writes target/screens/002-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		UHealthActivity a = launch();
		View v = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(v, texts);
		System.out.println("Shown:" + texts);
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/screens/002-start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** The launcher intent, the service the activity starts created and bound as Android would. */
	static UHealthService service;

	static UHealthActivity launch() {
		UHealthService.loginMode = UHealthService.MODE_FACE; // as a new process starts
		if (service != null) // the process of the previous start ends: its polling timer stops
			service.setPollingServerTimer(false);
		UHealthService s = service = Robolectric.buildService(UHealthService.class).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.wellevel.mydoctor", UHealthService.class.getName()), s.onBind(null));
		ActivityController<UHealthActivity> c = Robolectric.buildActivity(UHealthActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
		Intent started = shadowOf(c.get()).getNextStartedService();
		if (started != null) {
			s.onCreate();
			s.onStart(started, 1);
		}
		c.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	static void collect(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown()) {
			TextView t = (TextView) v;
			CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (shown != null && shown.length() > 0)
				out.append("\n  ").append(shown);
		}
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				collect(((ViewGroup) v).getChildAt(k), out);
	}
}
