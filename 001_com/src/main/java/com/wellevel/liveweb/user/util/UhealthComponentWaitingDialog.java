/*
 * Waiting dialog that shows user and agent details with a running elapsed-time counter, and closes
 * itself when the count reaches reserveTime seconds. onCreate finds the layout views, builds the
 * title text and wait icon in code, shrinks sizes on non-tablets, starts a one-second Timer and
 * places views for the given orientation. The Timer thread counts seconds and posts each count to
 * timerHandler, which formats it onto the counter text. The back button broadcasts a cancel result
 * and ends the process, and getCode reports how the dialog ended.
 */
package com.wellevel.liveweb.user.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.liveweb.user.R;

import java.util.Timer;
import java.util.TimerTask;

public class UhealthComponentWaitingDialog extends Dialog implements android.view.View.OnClickListener {

    private final String TAG = "UhealthComponentWaitingDialog";
    private Context parentContext;
    private Context mContext;
    private String userName = "noname";
    private String agentName = "Physician";
    private String agentMajor = "";
    private String agentCompany = "";
    private String agentTitle = "Video Visit";
    private TextView textUser, textAgent, textMajor, textCompany, textTimeConut, textTimeLeft, textTitle;
    private ImageView imageWaitIcon;
    private LinearLayout layoutTimer, layoutInfo, layoutParent, layoutBackImage, layoutInfoCenter;

    /**
     * 0 while waiting, 1 after the back button, 2 after the count ran out; read through getCode.
     */
    private int resultCode = 0;
    /**
     * Seconds to wait; checkCount compares timer_sec against it, so a value of 0 dismisses the
     * dialog on the first tick.
     */
    private long reserveTime;
    private TimerTask second;
    private Timer timer;
    private boolean isTablet = false;
    /**
     * Density factor that multiplies every dp constant below; the short constructor leaves it 0,
     * so the margins and heights set by setChangeLayout come out 0.
     */
    private float deviceDip;
    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE in
     * setChangeLayout; the short constructor leaves it 0, which matches neither case.
     */
    private int deviceMode;
    /**
     * Result value sent in the broadcast when the user cancels.
     */
    private final int CANCEL_READY = 8;

    /**
     * Seconds counted so far; the timer task reads it in checkCount and increments it after each
     * posted tick.
     */
    private int timer_sec = 0;
    private String time = "";

    /**
     * Tablet margins and section heights in dp; reSizeLayout overwrites them with smaller phone
     * values before setChangeLayout reads them.
     */
    private int PORT_MARGIN = 60;
    private int LAND_MARGIN = 120;
    private int PORT_HEIGHT_BACK = 165;
    private int PORT_HEIGHT_INFO = 150;
    private int PORT_HEIGHT_TIME = 95;
    private int LAND_HEIGHT_BACK = 85;
    private int LAND_HEIGHT_INFO = 140;
    private int LAND_HEIGHT_TIME = 70;

    /**
     * Text sizes applied in onCreate, lowered by reSizeLayout on phones.
     */
    private int FONT_TIMER = 28;
    private int FONT_NAME = 24;
    private int FONT_CENTER = 13;
    private int FONT_MESSAGE = 22;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog, which lets the Timer thread update the TextView through it. msg.what is
     * the elapsed second count, e.g. 3725 gives 01:02:05; hours are not wrapped, so 360000 shows
     * as 100:00:00.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int hour = 0;
            int min = 0;
            int sec = 0;
            sec = msg.what % 60;
            min = (msg.what / 60) % 60;
            hour = msg.what / 3600;
            time = String.format("%02d:%02d:%02d", hour, min, sec);
            textTimeConut.setText(time);
        }
    };

    public UhealthComponentWaitingDialog(Context context) {
        super(context, R.style.myDialog);
        parentContext = context;
    }

    /**
     * reserve is the wait in seconds, dip the density multiplier and mode the orientation value
     * later passed to setChangeLayout.
     */
    public UhealthComponentWaitingDialog(Context context, String user_name, String agnet_name, String major, String company,
            String title, long reserve, boolean tablet, float dip, int mode) {
        super(context, R.style.myDialog);
        parentContext = context;
        userName = user_name;
        agentName = agnet_name;
        agentMajor = major;
        agentCompany = company;
        agentTitle = title;
        reserveTime = reserve;
        isTablet = tablet;
        deviceDip = dip;
        deviceMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Window features have to be requested before setContentView, so this call must stay ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while this dialog's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.component_waiting_dialog);
        LinearLayout.LayoutParams paramTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTitle.bottomMargin = (int) (10 * deviceDip);
        // The title and icon are made in code rather than taken from the layout, so
        // setChangeLayout can put them in a different container per orientation.
        textTitle = new TextView(parentContext);
        textTitle.setTextColor(parentContext.getResources().getColor(R.color.text_wait_sub_title_color));
        textTitle.setTextSize(24);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setLayoutParams(paramTitle);

        imageWaitIcon = new ImageView(parentContext);
        LinearLayout.LayoutParams paramImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        imageWaitIcon.setLayoutParams(paramImage);
        imageWaitIcon.setImageResource(R.drawable.telemedicine_waiting_icon_01);
        imageWaitIcon.setVisibility(View.VISIBLE);

        textUser = (TextView) findViewById(R.id.txt_patient_info);
        textAgent = (TextView) findViewById(R.id.txt_doctor_name);
        textMajor = (TextView) findViewById(R.id.txt_doctor_major);
        textCompany = (TextView) findViewById(R.id.txt_doctor_place);
        textTimeConut = (TextView) findViewById(R.id.txt_time_count);
        textTimeLeft = (TextView) findViewById(R.id.txt_time_left);

        layoutParent = (LinearLayout) findViewById(R.id.layout_wait_dialog_parent);
        layoutInfoCenter = (LinearLayout) findViewById(R.id.layout_wait_info_center);
        layoutBackImage = (LinearLayout) findViewById(R.id.layout_waiting_bg);
        layoutInfo = (LinearLayout) findViewById(R.id.layout_waiting_info);
        layoutTimer = (LinearLayout) findViewById(R.id.layout_waiting_time);

        // Must run before the font sizes below and setChangeLayout read the size constants.
        if (!isTablet) {
            reSizeLayout();
        }

        // Replaces the size 24 given when the title was created, so phones get the reduced
        // FONT_TIMER.
        textTitle.setTextSize(FONT_TIMER);
        textUser.setTextSize(FONT_NAME);
        textAgent.setTextSize(FONT_NAME);
        textMajor.setTextSize(FONT_CENTER);
        textCompany.setTextSize(FONT_CENTER);
        textTimeConut.setTextSize(FONT_TIMER);
        textTimeLeft.setTextSize(FONT_MESSAGE);

        textUser.setText(userName);
        textAgent.setText(agentName);
        textMajor.setText(agentMajor);
        textCompany.setText(agentCompany);
        textTitle.setText(agentTitle);

        // Counting starts as soon as the dialog is created.
        timerStart();
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Runs last, once every layout view is found and textTitle and imageWaitIcon exist.
        setChangeLayout(deviceMode);
    }

    /**
     * Sends the result as the LOGIN_RESULT int extra on a fixed action string, through the context
     * given to the constructor.
     */
    public void responseLoginResult(int result) {
        String responseResultLogin = "android.intent.action.JALLANOR.RESULT_LOGIN";
        Intent reponseIntent = new Intent(responseResultLogin);
        reponseIntent.putExtra("LOGIN_RESULT", result);
        parentContext.sendBroadcast(reponseIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                // Result 1 marks a user cancel; the broadcast and dismiss come before killProcess,
                // since nothing after that call runs.
                resultCode = 1;
                Log.e("Park", "Cancel btn_back");
                responseLoginResult(CANCEL_READY);

                dismiss();
                android.os.Process.killProcess(android.os.Process.myPid()); // Kill the whole process

                break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops the counting task once the dialog stops so no more ticks are posted; the Timer
        // object itself is cancelled only by timerStop.
        if (second != null) {
            second.cancel();
            second = null;
        }
        super.onStop();
    }

    public int getCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "WAIT_DIALOG";
    }

    public void timerStart() {
        Log.w(TAG, "timerStart() reserveTime " + reserveTime);
        // Each tick checks the limit first, and only while under it posts the current count and
        // then increases it, so the first message shows 00:00:00.
        second = new TimerTask() {

            @Override
            public void run() {
                if (checkCount() == true) {
                    timerHandler.sendEmptyMessage(timer_sec);
                    timer_sec++;
                }
            }
        };
        timer = new Timer();
        // First run immediately, then every 1000 ms at a fixed rate, on the Timer's own thread.
        timer.scheduleAtFixedRate(second, 0, 1000);
    }

    public void timerStop() {
        // Cancels the Timer and drops the reference, so a second call does nothing.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called on the Timer thread each tick. Example: reserveTime 3 lets counts 0, 1 and 2 through;
     * at 3 it sets resultCode to 2, cancels the task, dismisses the dialog and returns false.
     */
    public boolean checkCount() {
        boolean check = false;
        if (timer_sec < reserveTime) {
            check = true;
        } else {
            Log.w(TAG, "checkCount() count out " + check);
            resultCode = 2;
            second.cancel();
            dismiss();
        }
        return check;
    }

    /**
     * Phone sizes; margins and heights are in dp and get multiplied by deviceDip in
     * setChangeLayout.
     */
    public void reSizeLayout() {
        Log.w(TAG, "reSizeLayout ");
        PORT_MARGIN = 14;
        LAND_MARGIN = 80;
        PORT_HEIGHT_BACK = 115;
        PORT_HEIGHT_INFO = 105;
        PORT_HEIGHT_TIME = 67;
        LAND_HEIGHT_BACK = 25;
        LAND_HEIGHT_INFO = 80;
        LAND_HEIGHT_TIME = 38;

        FONT_TIMER = 16;
        FONT_NAME = 16;
        FONT_CENTER = 10;
        FONT_MESSAGE = 13;
    }

    /**
     * Both containers are emptied first because textTitle and imageWaitIcon can each have only one
     * parent, and adding one that is still attached would throw. A mode other than portrait or
     * landscape leaves both containers empty.
     */
    public void setChangeLayout(int mode) {
        layoutBackImage.removeAllViews();
        layoutInfoCenter.removeAllViews();
        switch (mode) {
            case Configuration.ORIENTATION_PORTRAIT: {
                layoutBackImage.addView(textTitle);
                layoutBackImage.addView(imageWaitIcon);
                // The parent layout's params are cast to FrameLayout.LayoutParams, so that view
                // has to sit inside a FrameLayout.
                FrameLayout.LayoutParams paramsParentPort = (FrameLayout.LayoutParams) layoutParent.getLayoutParams();
                paramsParentPort.leftMargin = (int) (PORT_MARGIN * deviceDip);
                paramsParentPort.rightMargin = (int) (PORT_MARGIN * deviceDip);
                layoutParent.setLayoutParams(paramsParentPort);

                LinearLayout.LayoutParams paramsCenter = (LinearLayout.LayoutParams) layoutInfoCenter.getLayoutParams();
                // Weight 0 keeps the center section to its own size in portrait, where the icon
                // sits under the title in the background section.
                paramsCenter.weight = 0;
                layoutInfoCenter.setLayoutParams(paramsCenter);

                LinearLayout.LayoutParams paramsBack = (LinearLayout.LayoutParams) layoutBackImage.getLayoutParams();
                paramsBack.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // Heights scale with density, e.g. 165 dp at a dip of 2.0 gives 330 pixels.
                paramsBack.height = (int) (PORT_HEIGHT_BACK * deviceDip);
                layoutBackImage.setLayoutParams(paramsBack);

                LinearLayout.LayoutParams paramsInfo = (LinearLayout.LayoutParams) layoutInfo.getLayoutParams();
                paramsInfo.width = LinearLayout.LayoutParams.MATCH_PARENT;
                paramsInfo.height = (int) (PORT_HEIGHT_INFO * deviceDip);
                layoutInfo.setLayoutParams(paramsInfo);

                LinearLayout.LayoutParams paramsTimer = (LinearLayout.LayoutParams) layoutTimer.getLayoutParams();
                paramsTimer.width = LinearLayout.LayoutParams.MATCH_PARENT;
                paramsTimer.height = (int) (PORT_HEIGHT_TIME * deviceDip);
                layoutTimer.setLayoutParams(paramsTimer);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                LinearLayout.LayoutParams paramsCenterLand = (LinearLayout.LayoutParams) layoutInfoCenter.getLayoutParams();
                // In landscape the center section takes weight 1 to fill the leftover space and
                // holds the icon, while the title alone stays in the background section.
                paramsCenterLand.weight = 1;
                layoutInfoCenter.setLayoutParams(paramsCenterLand);

                layoutBackImage.addView(textTitle);
                layoutInfoCenter.addView(imageWaitIcon);
                FrameLayout.LayoutParams paramsParentLand = (FrameLayout.LayoutParams) layoutParent.getLayoutParams();
                paramsParentLand.leftMargin = (int) (LAND_MARGIN * deviceDip);
                paramsParentLand.rightMargin = (int) (LAND_MARGIN * deviceDip);
                layoutParent.setLayoutParams(paramsParentLand);

                LinearLayout.LayoutParams paramsBackLand = (LinearLayout.LayoutParams) layoutBackImage.getLayoutParams();
                paramsBackLand.width = LinearLayout.LayoutParams.MATCH_PARENT;
                paramsBackLand.height = (int) (LAND_HEIGHT_BACK * deviceDip);
                layoutBackImage.setLayoutParams(paramsBackLand);

                LinearLayout.LayoutParams paramsInfoLand = (LinearLayout.LayoutParams) layoutInfo.getLayoutParams();
                paramsInfoLand.width = LinearLayout.LayoutParams.MATCH_PARENT;
                paramsInfoLand.height = (int) (LAND_HEIGHT_INFO * deviceDip);
                layoutInfo.setLayoutParams(paramsInfoLand);

                LinearLayout.LayoutParams paramsTimerLand = (LinearLayout.LayoutParams) layoutTimer.getLayoutParams();
                paramsTimerLand.width = LinearLayout.LayoutParams.MATCH_PARENT;
                paramsTimerLand.height = (int) (LAND_HEIGHT_TIME * deviceDip);
                layoutTimer.setLayoutParams(paramsTimerLand);
                break;
            }
        }
    }

}
