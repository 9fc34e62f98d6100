/*
 * Shows a confirm dialog whose message comes from the opening activity, and routes the answer back
 * to that activity according to dialogType. onCreate drops the title and background, then calls
 * setupContent, which binds the message and button listeners and may read the message aloud. The
 * confirm button, the cancel button and the Back key each stop speech, clear the stored strings
 * and call handleResult with true or false. handleResult casts context to the activity type each
 * dialogType expects, so the dialog must be built with a matching context.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.measure.UHealthMeasureBGActivity;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;

/**
 * <code>UHealthConfirmDialog</code> 객채
 * <li>항목 확인/취소 다이얼로그 Class</li>
 *
 */
public class UHealthConfirmDialog extends Dialog implements View.OnClickListener
{
    /**
     * Used as a plain Context and, for several dialog types, cast to a specific activity, so it
     * must be the activity that opened the dialog.
     */
    private Context context;
    /**
     * The Contents.
     */
    private String contents, message, extra, value, selectedValue;
    /**
     * The Dialog type.
     */
    private int dialogType;
    /**
     * The Content view.
     */
    private View contentView;
    /**
     * True while the message spoken in setupContent may still be playing; each close path checks
     * it so TtsHelper.stop is called once.
     */
    private boolean speaking;
    /**
     * The Confirmed.
     */
    private boolean confirmed;
    /**
     * The Item names.
     */
    private String[] itemNames;
    /**
     * The Confirm text.
     */
    private String confirmText;
    /**
     * The Cancel text.
     */
    private String cancelText;

    private EditText input;

    public static boolean enabled = true;
    /**
     * Instantiates a new U health confirm dialog.
     * @param context    the context
     * @param dialogType the dialog type
     */
    public UHealthConfirmDialog(Context context, int dialogType)  {
        // message starts null here, so setMessage must be called before the dialog is created, or
        // setupContent passes null to setText.
        super(context);
        confirmText = null;
        cancelText = null;
        this.context = context;
        contents = null;
        message = null;
        extra = null;
        value = null;
        this.selectedValue = null;
        contentView = null;
        this.dialogType = dialogType;
        speaking = false;
        confirmed = false;
    }

    /**
     * The text argument is stored as message, not contents, so contents stays null and
     * setupContent binds the text.
     */
    public UHealthConfirmDialog(Context context, int dialogType, String contents)  {
        super(context);
        confirmText = null;
        cancelText = null;
        this.context = context;
        this.contents = null;
        this.message = contents;
        extra = null;
        value = null;
        selectedValue = null;
        contentView = null;
        this.dialogType = dialogType;
        speaking = false;
        confirmed = false;
    }

    /**
     * Dialog types without a case, such as 0, 21 or 203, trigger no action. The close paths never
     * clear dialogType or context, so this still works after the other fields are set to null.
     */
    private void handleResult(boolean ok)
    {
        Toast remoteToast;
        Intent intent;

        // Types 30, 40 to 42, 100 and 201 call back into the activity held in context. Types 40 to
        // 42 also pass dialogType so one settings method can tell them apart, and 100 calls back
        // only on confirm.
        switch (dialogType) {
            case 30:
                ((UHealthMeasureBGActivity) context).selectConfirmItem(ok);
                break;

            case 40:
            case 41:
            case 42:
                ((UHealthSettingActivity) context).selectConfirmDialog(dialogType, ok);

                break;

            case 50:
                // On confirm only, the connect dialog is stopped, a cancel toast is shown, and the
                // response code is stored in UHealthService before the broadcast to
                // UHealthBcastRcvr is sent.
                if (ok) {
                    UHealthActivity.stopConnectDialog();

                    // show the remote call cancel toast
                    remoteToast = Toast.makeText(context, context.getString(R.string.txt_remote_call_cancel),
                            Toast.LENGTH_LONG);
                    remoteToast.show();
                    UHealthService.remoteCallResponse = "G_029M";

                    intent  = new  Intent ( context,UHealthBcastRcvr.class);
                    intent .setAction ("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD" );
                    context. sendBroadcast (intent );
                    UHealthService.isCaller = false;
                }
                break;

            case 202:
                if(ok){
                    intent = new Intent(context, UHealthSettingActivity.class);
                    // CLEAR_TOP removes the activities above an existing settings activity in the
                    // task; without SINGLE_TOP, that activity is itself recreated.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;

            case 100:
                if (ok) {
                    ((UHealthActivity) context).handleConfirmDialog(100, true);
                }
                break;

            case 201:
                // A RemoteException from the activity is caught here and goes no further.
                try {
                    ((UHealthActivity) context).handleDialogResult(ok);
                } catch (RemoteException re) {
                }

                break;

        }
    }

    /**
     * Initialize.
     */
    private void setupContent()
    {
        TextView txtView;
        Button confirmBtn;
        Button cancelBtn;

        setContentView(R.layout.alert_confirm_pop_up_layout);

        if (contents == null) { // activity set message
            txtView = (TextView)findViewById(R.id.txt_contents);
            if (txtView != null) {
                if (dialogType == 40)
                    txtView.setGravity(Gravity.CENTER);
                txtView.setText(message);

                confirmBtn = (Button)findViewById(R.id.btn_main_list_popup_confirm);
                if (confirmBtn != null) {
                    confirmBtn.setOnClickListener(this);
                }
                if (confirmText != null) {
                    confirmBtn.setText(confirmText);
                }

                cancelBtn = (Button)findViewById(R.id.btn_main_list_popup_cancel);

                if (cancelBtn != null) {
                    cancelBtn.setOnClickListener(this);
                }

                // Type 0 relabels the buttons as yes and no. Type 203 hides cancel and pads the
                // text, leaving a single confirm button.
                if (dialogType == 0) {
                    confirmBtn.setText(context.getString(R.string.txt_YES_capital));
                    cancelBtn.setText(context.getString(R.string.txt_NO_capital));
                }

                if(dialogType == 203) {
                    cancelBtn.setVisibility(View.GONE);
                    txtView.setPadding(50,0,50,0);
                }
            }
        }

        // Only type 30 speaks its message, and only when the ringer is not silent and voice
        // recognition is enabled.
        if (!TtsHelper.isRingerSilent(context) && UHealthService.voiceRecogEnabled && dialogType == 30) {
            speaking = true;
            TtsHelper.speak(null, 0, message);
        }
    }

    /**
     * Set message.
     * @param message the message
     */
    public void setMessage(String message) {
        this.message = message;
    }

	/**
	 * True only after the confirm button; Back, cancel and resetConfirmed set it to false.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

    /**
     * Reset confirmed.
     */
    public void resetConfirmed() {
        confirmed = false;
    }

    @Override
    public void onBackPressed() {
        // Follows the cancel button's steps, then sends a back broadcast in tutorial mode and lets
        // Dialog handle Back, which cancels the dialog.
        if (speaking) {
            speaking = false;
            TtsHelper.stop();
        }

        // For type 21 the soft keyboard is hidden through the decor view's window token before the
        // dialog goes away.
        if (dialogType == 21) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // Any startType other than -1 finishes the settings activity, so context must then be a
        // UHealthSettingActivity or the cast throws.
        if (UHealthSettingActivity.startType != -1) {
            UHealthSettingActivity sc = (UHealthSettingActivity) context;
            sc.finish();
        }

        contents = null;
        message = null;
        extra = null;
        value = null;
        selectedValue = null;
        contentView = null;
        itemNames = null;
        confirmed = false;

        handleResult(false);

        if(UHealthService.tutorialMode) {
            Intent backExit = new Intent("com.usoftation.app.tutorial");
            backExit.setAction ("com.wellevel.smarthealthtutor.HW_BACK");
            context.sendBroadcast(backExit);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        InputMethodManager imm;
        int viewId;

        viewId = v.getId();
        switch (viewId) {
            case R.id.btn_main_list_popup_confirm:
                if (speaking) {
                    speaking = false;
                    TtsHelper.stop();
                }

                if (dialogType == 21) {
                    imm= (InputMethodManager) context.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                dismiss();

                contents = null;
                message = null;
                extra = null;
                value = null;
                selectedValue = null;
                contentView = null;
                itemNames = null;
                // confirmed stays true after the dialog closes, so the caller can read it through
                // isConfirmed until resetConfirmed.
                confirmed = true;

                handleResult(true);
                break;

            case R.id.btn_main_list_popup_cancel:
                if (speaking) {
                    speaking = false;
                    TtsHelper.stop();
                }

                if (dialogType == 21) {
                    imm= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                dismiss();

                // Like Back, cancel finishes the settings activity when startType is not -1; the
                // confirm path leaves it open.
                if (UHealthSettingActivity.startType != -1) {
                    UHealthSettingActivity sc = (UHealthSettingActivity) context;
                    sc.finish();
                }

                contents = null;
                message = null;
                extra = null;
                value = null;
                selectedValue = null;
                contentView = null;
                itemNames = null;
                confirmed = false;

                handleResult(false);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setupContent calls setContentView, or Android
        // throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setupContent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismiss();
    }
}
