/*
 * Full-screen alert activity that picks one dialog from its launch intent: the ALARM action opens
 * the medication alarm dialog, MEASURE_ALARM opens a measure-time prompt built from the current
 * alarm row in the database, and an intent without an action picks a dialog by its "type" extra
 * (1, 2, 6, 8 or 9). Each dialog kind has its own static field and all share one dismiss listener;
 * onDestroy closes only the kind that matches alarmType. When a certain external process is
 * running, the alarm and measure paths post a notification and finish instead of showing a dialog.
 */
package com.wellevel.smarthealth.medication;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;

public class UHealthAlertActivity extends Activity {

    /**
     * 0 for ALARM, 3 for MEASURE_ALARM, otherwise the "type" extra; onDestroy uses it to choose
     * the one dialog to close.
     */
    int alarmType;
    /**
     * Static, one per alert kind, so they outlive this instance; a new alert of a kind replaces
     * the field, and only showMeasureTimeDialog first dismisses a previous dialog that is still
     * showing.
     */
    public static MedicationAlertDialog alarmDialog;
    public static MedicationAlertDialog measureDialog;
    public static MedicationAlertDialog messageDialog;
    public static MedicationAlertDialog systemDialog;
    public static MedicationAlertDialog retryDialog;
    public static MedicationAlertDialog reminderDialog;
    /** The alert activity on screen (null when none), for replies that refresh its measure prompt. */
    public static UHealthAlertActivity instance;
    Context context;
    /**
     * Reset to -1 at the start of each measure prompt; only two item codes set it, to 4 or 5.
     */
    int measureKind = -1;

    /**
     * One listener instance is attached to every dialog this activity shows.
     */
    private DialogInterface.OnDismissListener dismissListener = new AlertDismissListener(this);

    /**
     * Held per instance, unlike the static dialogs, and dismissed in onDestroy only when alarmType
     * is 6.
     */
    private PopupDialog remeasureDialog;

    Handler handler = new AlertHandler(this);

    /**
     * The listener is set before show() so any dismissal path reaches it.
     */
    private void showRemeasureDialog() {
        PopupDialog dialog = new PopupDialog(context, "Please measure again.");
        remeasureDialog = dialog;
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    private void showSystemDialog() {
        // close the notification shade and other system dialogs
        Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.sendBroadcast(closeIntent);
        // The int argument selects the dialog kind inside MedicationAlertDialog;
        // setDialogInfo(null, 0) passes no body text.
        systemDialog = new MedicationAlertDialog(this, 1);
        SecondDialogKeyListener secondDialogKeyListener = new SecondDialogKeyListener(this);
        systemDialog.setDialogInfo(null, 0);
        systemDialog.setOnDismissListener(dismissListener);
        systemDialog.show();
        // The key listener is attached only after show(), so it handles key events from then on.
        systemDialog.setOnKeyListener(secondDialogKeyListener);
    }

    private void showRetryDialog() {
        // close the notification shade and other system dialogs
        Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.sendBroadcast(closeIntent);
        // Same sequence as the system dialog, but built as kind 8 with ThirdDialogKeyListener.
        retryDialog = new MedicationAlertDialog(this, 8);
        ThirdDialogKeyListener thirdDialogKeyListener = new ThirdDialogKeyListener(this);
        retryDialog.setDialogInfo(null, 0);
        retryDialog.setOnDismissListener(dismissListener);
        retryDialog.show();
        retryDialog.setOnKeyListener(thirdDialogKeyListener);
    }

    /**
     * Public, so code outside this class can raise the reminder on an existing instance; kind 9
     * with FirstDialogKeyListener.
     */
    public void showReminderDialog() {
        // close the notification shade and other system dialogs
        Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.sendBroadcast(closeIntent);
        reminderDialog = new MedicationAlertDialog(this, 9);
        FirstDialogKeyListener reminderDialogKeyListener = new FirstDialogKeyListener(this);
        reminderDialog.setDialogInfo(null, 0);
        reminderDialog.setOnDismissListener(dismissListener);
        reminderDialog.show();
        reminderDialog.setOnKeyListener(reminderDialogKeyListener);
    }

    /**
     * No system-dialog broadcast and no key listener here; body and button go to the dialog
     * unchanged, with button defaulting to 1 from onCreate.
     */
    public void showMessageDialog(String body, int button) {
        messageDialog = new MedicationAlertDialog(this, 2);
        messageDialog.setDialogInfo(body, button);
        messageDialog.setOnDismissListener(dismissListener);
        messageDialog.show();
    }

    /**
     * Reads the current alarm row, maps the item code at index 1 to a prompt string, then shows it
     * as a dialog or, while the external process runs, as a notification before finishing. The
     * next measure alarm is set in both cases, but not when no row exists.
     */
    public void showMeasureTimeDialog() {
        String measureInfo = null;
        // close the notification shade and other system dialogs
        Intent closeIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.sendBroadcast(closeIntent);

        // Opened writable and closed right after the single read, before any dialog work.
        HealthcareDbHelper healthcareDbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase wdb = healthcareDbHelper.getWritableDatabase();
        MemberDao memberDao = new MemberDao(wdb);

        String[] measureItem = memberDao.getCurrentAlarm();

        wdb.close();

        // Codes compare case-insensitively; a code that matches no branch leaves measureInfo null,
        // which is passed on as is.
        if (measureItem != null) {
            // Reset so a value from an earlier prompt does not carry over to codes that leave it
            // unset.
            measureKind = -1;

            measureItem[1].toLowerCase();

            // BG
            if (measureItem[1].equalsIgnoreCase("G_009BSF") ||
                    measureItem[1].equalsIgnoreCase("G_009BSA") ||
                    measureItem[1].equalsIgnoreCase("G_009BSU"))
                {
                String tempMeasure = getString(R.string.txt_glucose);
                measureInfo = getString(R.string.txt_msr_its_time_glucose);
            } else if (measureItem[1].equalsIgnoreCase("M_1976") ||
                    measureItem[1].equalsIgnoreCase("M_1985")) {
                String tempMeasure = getString(R.string.txt_history_blood_pressure);
                measureInfo = getString(R.string.txt_msr_its_time);
            } else if (measureItem[1].equalsIgnoreCase("M_2154")) {
                String tempMeasure = getString(R.string.txt_temperature);
                measureInfo = getString(R.string.txt_msr_its_time_temperature);
            } else if (measureItem[1].equalsIgnoreCase("G_009WGH")) {
                String tempMeasure = getString(R.string.txt_weight);
                measureInfo = getString(R.string.txt_msr_its_time_weight);
            } else if (measureItem[1].equalsIgnoreCase("Activity")) {
                String tempMeasure = getString(R.string.txt_activity);
                measureInfo = getString(R.string.txt_msr_its_time_activity);
            } else if (measureItem[1].equalsIgnoreCase("G_009STP")) {
                String tempMeasure = getString(R.string.txt_total_steps);
                measureInfo = getString(R.string.txt_msr_its_time_step);
            } else if (measureItem[1].equalsIgnoreCase("G_009BM")) {
                String tempMeasure = getString(R.string.txt_bowel_movement);
                measureKind = 4;
                measureInfo = getString(R.string.txt_msr_its_time_bm);
            } else if (measureItem[1].equalsIgnoreCase("G_009PS")) {
                String tempMeasure = getString(R.string.txt_pain_scale);
                measureKind = 5;
                measureInfo = getString(R.string.txt_msr_its_time_ps);
            } else if (measureItem[1].equalsIgnoreCase("M_84217") || measureItem[1].equalsIgnoreCase("M_84197")) {
                String tempMeasure = getString(R.string.txt_msr_bp_pulse) +
                        ".\n" +
                        getString(R.string.txt_msr_pulse_device);
                // The pulse prompt puts the device instruction on its own line, as "<time
                // text>\n<device text>".
                measureInfo = getString(R.string.txt_msr_its_time_pulse) + "\n" +
                        getString(R.string.txt_msr_pulse_device);
            }

            // Closing a still-showing earlier prompt before the field is replaced keeps at most
            // one measure dialog on screen.
            if (measureDialog != null && measureDialog.isShowing()) {
                measureDialog.dismiss();
            }

            measureDialog = new MedicationAlertDialog(this, 3);

            // When the named process is running, the prompt becomes a notification and no dialog
            // is shown.
            if (UHealthActivity.isRunningProcess(this, "com.wellevel.liveweb.user")) {
                measureDialog.measureInfo = measureInfo;
                measureDialog.showNotification();
                finish();    // always finish after notification
            } else {
                measureDialog.setDialogInfo(measureInfo, 0);
                measureDialog.setOnDismissListener(dismissListener);
                measureDialog.show();
            }

            // Runs after either branch, so the next alarm is set even after finish() has been
            // called.
            UHealthAlarm alarm = new UHealthAlarm(context);
            alarm.setNextMeasureAlarm();
        } else {
            // No current alarm: nothing to show and no next alarm scheduled.
            finish();
        }
    }

    /**
     * Sets window and static state, then branches on the intent; an action other than the two
     * known ones shows no dialog and does not finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // for tablet
        if (UHealthService.isTablet(this))
            this.setRequestedOrientation(UHealthService.screenOrientation);

        // Must precede any content; no layout is set, so the screen consists only of its dialogs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;
        // Cleared in onDestroy only while it still points here, so an older instance finishing
        // does not unset a newer one.
        instance = this;

        // Lets the alert appear over the lock screen and wake the display.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Intent intent = getIntent();
        // An intent with no action falls through to the "type" extra branch.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.wellevel.smarthealth.ALARM")) {
                alarmType = 0;
                alarmDialog = new MedicationAlertDialog(this, alarmType);

                if (UHealthActivity.isRunningProcess(this, "com.wellevel.liveweb.user")) {
                    alarmDialog.showNotification();
                    finish();    // always finish after notification
                } else {
                    // A false checkAlarm ends the activity with no dialog.
                    if (alarmDialog.checkAlarm() == true) {
                        alarmDialog.setOnDismissListener(dismissListener);
                        alarmDialog.show();
                    } else
                        finish();
                }
            } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_ALARM")) {
                alarmType = 3;
                showMeasureTimeDialog();
            }
        } else {
            // A missing extra gives 0, which none of the branches below handle, so nothing is
            // shown.
            alarmType = getIntent().getIntExtra("type", 0);

            if (alarmType == 2) {
                showMessageDialog(getIntent().getStringExtra("body"), getIntent().getIntExtra("button", 1));
            } else if (alarmType == 1) {
                // Type 1 only finishes while the named process runs; no notification is posted for
                // it.
                if (UHealthActivity.isRunningProcess(this, "com.wellevel.liveweb.user")) {
                    finish();    // always finish after notification
                } else {
                    showSystemDialog();
                }
            } else if (alarmType == 6) {
                // Type 6 uses a plain PopupDialog held in an instance field.
                showRemeasureDialog();
            } else if (alarmType == 8) {
                showRetryDialog();
            } else if (alarmType == 9) {
                showReminderDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        // Each check pairs alarmType with its dialog field, so a dialog of another kind that is
        // still showing is left open.
        if (alarmType == 0 && alarmDialog != null && alarmDialog.isShowing())
            alarmDialog.dismiss();

        if (alarmType == 3 && measureDialog != null && measureDialog.isShowing())
            measureDialog.dismiss();

        if (alarmType == 2 && messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();

        if (alarmType == 1 && systemDialog != null && systemDialog.isShowing())
            systemDialog.dismiss();

        if (alarmType == 8 && retryDialog != null && retryDialog.isShowing())
            retryDialog.dismiss();

        if (alarmType == 9 && reminderDialog != null && reminderDialog.isShowing())
            reminderDialog.dismiss();

        if (alarmType == 6 && remeasureDialog != null && remeasureDialog.isShowing())
            remeasureDialog.dismiss();

        // super.onDestroy runs last, after the matching dialog is closed.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
