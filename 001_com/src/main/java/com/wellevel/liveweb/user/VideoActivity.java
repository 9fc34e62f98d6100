package com.wellevel.liveweb.user;

import android.app.Activity;

/** The in-call screen, started by LivewebRegistActivity.OpenVideoActivity(). */
public class VideoActivity extends Activity {
	/** True while a video screen is up. */
	public static boolean FLAG_VIDEO = false;
	/** False once a call has ended, so that LivewebLoginActivity tears down on its next resume. */
	public static boolean FLAG_FIRST = true;
	/** Screen density, the factor that scales dp sizes to pixels. */
	public static float deviceDip = 1.0f;
}
