/*
 * Shows a popup with the duplicate-message text over the lock screen, turning the screen on and
 * first stopping speech output. The dialog and the activity that created it sit in static fields
 * shared by every instance of this activity.
 */
package com.wellevel.smarthealth.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.notify.TtsHelper;

public class UHealthComponentDuplicatedActivity extends Activity {
    private static Context context;
    private static PopupDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;

        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(flags);

        TtsHelper.stop();

        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new PopupDialog(context, context.getString(R.string.txt_duplicate_message));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // An older instance destroyed after a newer one took over must leave the newer popup
        // alone, hence the owner check.
        if (null != dialog && context == this) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
