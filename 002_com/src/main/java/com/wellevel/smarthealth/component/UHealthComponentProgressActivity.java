/*
 * Transparent, title-less activity that shows an update progress dialog chosen by intent extras.
 * STATUS_OF_PROGRESSBAR 2 closes it at once, and TYPE_OF_PROGRESSBAR 1 shows the update-start
 * title and waiting message. Any other type leaves only the transparent layout. The dialog is
 * dismissed when the activity is destroyed.
 */
package com.wellevel.smarthealth.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;

public class UHealthComponentProgressActivity extends Activity {
    private ProgressDialog progressDialog;
    private boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.component_progress_dialog);
        Intent intent = getIntent();

        if (null != intent) {
            // Finishes this instance before any dialog is created, so nothing needs dismissing on
            // this path.
            if (intent.getIntExtra("STATUS_OF_PROGRESSBAR", -1) == 2) {
                finish();
                return;
            }
            int type = intent.getIntExtra("TYPE_OF_PROGRESSBAR", -1);
            Resources res = this.getResources();

            switch (type) {
                case 1:
                    showProgress(res.getString(R.string.txt_update_start), res.getString(R.string.txt_update_waiting));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showProgress(String title, String message) {
        // The reference is kept so onDestroy can dismiss the dialog.
        progressDialog = ProgressDialog.show(this, title, message);

        progressDialog.show();
        busy = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
