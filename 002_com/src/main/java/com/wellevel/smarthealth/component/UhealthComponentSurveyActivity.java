/*
 * Runs a multiple-choice survey held in the static UHealthService.surveyItems. On create it either
 * shows question 1 or, if nothing has been parsed yet, posts a survey notification, broadcasts a
 * download request and closes. Each entry with a given question number is one option; showQuestion
 * draws it into the shared question layout, and the chosen option number is written to answer5 of
 * the entry at the question's index. The buttons act according to their current text, and Submit
 * joins all answers into a string, saves it through HealthDao2.saveSetting and broadcasts an
 * upload request.
 */
package com.wellevel.smarthealth.component;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.notify.TtsHelper;

/**
 * Steps through questions 1..UHealthService.surveyCount; surveyItems[0] holds the title. Answers
 * are stored on surveyItems[questionIndex], so an entry must exist at each question's number.
 */
public class UhealthComponentSurveyActivity extends Activity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Toast toast;
    /**
     * Static and points at the latest instance; onDestroy clears it only if it still points to
     * that instance.
     */
    private static Context context;

    /**
     * Obtained in onCreate before initSurvey, which may post a notification through it right away.
     */
    private NotificationManager notificationManager;

    /**
     * 1-based; compared with each entry's question number (answer1).
     */
    private int questionIndex = 1;

    /**
     * Maps the checked radio slot to its option number as a string from "1" to "5"; null when
     * nothing is checked, as after clearCheck.
     */
    private String getRadioAns() {
        String ans = null;

        RadioGroup radiogroup = (RadioGroup) ((LinearLayout) findViewById(R.id.layout_question)).findViewById(R.id.layout_question_radiogroup);

        int selectedId = radiogroup.getCheckedRadioButtonId();

        switch (selectedId) {
            case R.id.layout_question_radio_1:
                ans = "1";
                break;
            case R.id.layout_question_radio_2:
                ans = "2";
                break;
            case R.id.layout_question_radio_3:
                ans = "3";
                break;
            case R.id.layout_question_radio_4:
                ans = "4";
                break;
            case R.id.layout_question_radio_5:
                ans = "5";
                break;
            default:
                ans = null;
        }

        return ans;
    }

    /**
     * Inverse of getRadioAns: "3" gives the id of slot 3, values outside 1 to 5 give 0, and a
     * non-numeric string throws NumberFormatException.
     */
    private int radioIdFor(String selectedResult) {
        int id = 0;
        switch (Integer.parseInt(selectedResult)) {
            case 1: 
                id = R.id.layout_question_radio_1;
                break;
            case 2:
                id = R.id.layout_question_radio_2;
                break;
            case 3:
                id = R.id.layout_question_radio_3;
                break;
            case 4:
                id = R.id.layout_question_radio_4;
                break;
            case 5:
                id = R.id.layout_question_radio_5;
                break;
            default:
                id = 0;
            }
        return id;
    }

    /**
     * Shows every option of question 1 and wires the buttons. Any entry from index 1 on that is
     * missing or has no question number closes the whole survey.
     */
    private void initSurvey() {
        if (null != UHealthService.surveyItems) {
            //  set title text
            if (null != UHealthService.surveyItems[0]) {
                ((TextView) findViewById(R.id.txt_title)).setText(UHealthService.surveyItems[0].answer2);
            }              

            // Each entry with a matching question number is one option of the question; all of them
            // are shown, in array order.
            for (int index = 1; index < UHealthService.surveyItems.length; index++) {
                // Entries are validated only here, so later navigation relies on every entry
                // having passed this check.
                if (null == UHealthService.surveyItems[index] || null == UHealthService.surveyItems[index].answer1
                        || UHealthService.surveyItems[index].answer1.equals("null")) {
                    finish();
                    return;
                }
                // Example: with question numbers [title, 1, 1, 1, 2, 2], indexes 1 to 3 fill
                // question 1's slots and indexes 4 and 5 are skipped.
                if(Integer.parseInt(UHealthService.surveyItems[index].answer1) == questionIndex){
                    if (!showQuestion(index)) {
                        finish();
                        return;
                    }
                }
            }
            //  wire up the buttons
            setupButtons();
        } else {
            //  download survey
            showSurveyNotification();
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 400);
            toast.setText(context.getString(R.string.txt_init_survey));
            toast.show();

            // The download request goes to UHealthBcastRcvr as an explicit broadcast and the
            // activity finishes; the notification's intent reopens this activity.
            Intent eventIntent = new Intent(this, UHealthBcastRcvr.class);
            eventIntent.setAction("com.wellevel.smarthealth.SURVEY_DOWNLOAD");
            sendBroadcast(eventIntent);
            finish();
        }
    }

    /**
     * Advances only while below surveyCount and draws the new question's options over the shared
     * layout. It then updates the buttons: left becomes Previous, right is enabled only if answer5
     * already holds an answer, and right reads Submit on the last question.
     */
    private void nextQuestion() {
        if (questionIndex < UHealthService.surveyCount) {
            questionIndex++;
            // Slots are not reset between questions; showQuestion hides the slots above each
            // option number, so a shorter question relies on its last option hiding the rest.
            for (int index = 1; index < UHealthService.surveyItems.length; index++) {
                if(Integer.parseInt(UHealthService.surveyItems[index].answer1) == questionIndex){
                    if (!showQuestion(index)) {
                        finish();
                        return;
                    }
                }
            }
            Button btnLeft = (Button) findViewById(R.id.btn_left);
            btnLeft.setText(R.string.txt_prev);
            btnLeft.setClickable(true);
            btnLeft.setTextColor(Color.parseColor("#ff9918"));
            Button btnRight = (Button) findViewById(R.id.btn_right);

            LinearLayout layout = ((LinearLayout) findViewById(R.id.layout_question));
            // questionIndex has already advanced, so the check or clearCheck below fires
            // onCheckedChanged against the new question's entry and leaves the previous answer
            // intact; clearCheck stores null there.
            RadioGroup radiogroup = (RadioGroup) layout.findViewById(R.id.layout_question_radiogroup);
            if(null != UHealthService.surveyItems[questionIndex].answer5) {
                radiogroup.check(radioIdFor(UHealthService.surveyItems[questionIndex].answer5));
                btnRight.setClickable(true);
                btnRight.setTextColor(Color.parseColor("#ff9918"));
            } else {
                radiogroup.clearCheck();
                btnRight.setClickable(false);
                btnRight.setTextColor(Color.parseColor("#999999"));
            }

            if (questionIndex == UHealthService.surveyCount) {
                btnRight.setText(R.string.txt_submit);
            } else {
                btnRight.setText(R.string.txt_next);
            }
        }
    }

    /**
     * Steps back one question unless already on question 1, draws it again and re-enables both
     * buttons; on question 1 the left button becomes Later.
     */
    private void previousQuestion() {
        if (questionIndex <= UHealthService.surveyCount) {
            if(1 >= questionIndex) {
                return;
            }
            questionIndex--;
            
            for (int index = 1; index < UHealthService.surveyItems.length; index++) {
                if(Integer.parseInt(UHealthService.surveyItems[index].answer1) == questionIndex){
                    if (!showQuestion(index)) {
                        finish();
                        return;
                    }
                }
            }
            Button btnLeft = (Button) findViewById(R.id.btn_left);
            btnLeft.setClickable(true);
            btnLeft.setTextColor(Color.parseColor("#ff9918"));
            
                if(1 == questionIndex) {
                    btnLeft.setText(R.string.txt_later);
                } else {
                    btnLeft.setText(R.string.txt_prev);
                }
                
                Button btnRight = (Button) findViewById(R.id.btn_right);               
                btnRight.setClickable(true);
                btnRight.setTextColor(Color.parseColor("#ff9918"));
                
                // After the decrement questionIndex is always below surveyCount, so this always
                // turns a Submit label back into Next.
                if (questionIndex != UHealthService.surveyCount) {
                    btnRight.setText(R.string.txt_next);
                }

                RadioGroup radiogroup = (RadioGroup) ((LinearLayout) findViewById(R.id.layout_question)).findViewById(R.id.layout_question_radiogroup);
                // Checking again stores the same value once more through onCheckedChanged.
                if(null != UHealthService.surveyItems[questionIndex].answer5) {
                    radiogroup.check(radioIdFor(UHealthService.surveyItems[questionIndex].answer5));
                }
        }
    }

    /**
     * Both buttons route to onClick; the right button starts disabled and gray until
     * onCheckedChanged enables it after a choice.
     */
    public void setupButtons() {
        Button btnLeft = (Button) findViewById(R.id.btn_left);
        if (null != btnLeft) {
            btnLeft.setOnClickListener(this);
        }

        Button btnRight = (Button) findViewById(R.id.btn_right);
        if (null != btnRight) {
            btnRight.setOnClickListener(this);
            btnRight.setClickable(false);
            btnRight.setTextColor(Color.parseColor("#999999"));
        }

        // With more than one question the right button starts as Next; otherwise it keeps the
        // text from the layout.
        if (UHealthService.surveyCount > 1) {
            if (null != btnRight) {
                btnRight.setText(R.string.txt_next);
                btnRight.setClickable(false);
                btnRight.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * Draws one option entry into the shared layout. It returns false when the entry can't be
     * shown, and callers then finish the activity. answer3 is the option number and answer4 the
     * option label; the entry with option number 1 also sets the question text from answer2 and
     * attaches the change listener.
     */
    public boolean showQuestion(int iQuestionIndex) {
        if(null == UHealthService.surveyItems[iQuestionIndex] || null == UHealthService.surveyItems[iQuestionIndex].answer1
                || UHealthService.surveyItems[iQuestionIndex].equals("null") || UHealthService.surveyItems[iQuestionIndex].answer1.equals("null")) {
            return false;
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_question);
        layout.setVisibility(View.VISIBLE);
        TextView textView = (TextView) layout.findViewById(R.id.layout_question_text);

        if (null != UHealthService.surveyItems[iQuestionIndex].answer3 && !UHealthService.surveyItems[iQuestionIndex].answer3.equals("null")) {

            int typeIndex = Integer.parseInt(UHealthService.surveyItems[iQuestionIndex].answer3);
            if (typeIndex == 1) {
                if (null != UHealthService.surveyItems[iQuestionIndex].answer2) {
                    textView.setText(UHealthService.surveyItems[iQuestionIndex].answer2);
                    RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.layout_question_radiogroup);
                    // setOnCheckedChangeListener replaces any earlier listener, so attaching it
                    // again for each question adds no duplicates.
                    radioGroup.setOnCheckedChangeListener(this);
                } else {
                    return false;
                }
            }

            RadioButton radioButton = null;

            // answer3 (the option number) selects radio slot 1..5 and hides the slots above it. Options 1, 2, 3
            // in order leave slots 1-3 visible and 4-5 hidden, so options must arrive in ascending
            // order.
            switch (typeIndex) {
                case 1:
                    radioButton = (RadioButton) layout.findViewById(R.id.layout_question_radio_1);
                    layout.findViewById(R.id.layout_question_radio_2).setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.layout_question_radio_3).setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.layout_question_radio_4).setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.layout_question_radio_5).setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    radioButton = (RadioButton) layout.findViewById(R.id.layout_question_radio_2);
                    layout.findViewById(R.id.layout_question_radio_3).setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.layout_question_radio_4).setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.layout_question_radio_5).setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    radioButton = (RadioButton) layout.findViewById(R.id.layout_question_radio_3);
                    layout.findViewById(R.id.layout_question_radio_4).setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.layout_question_radio_5).setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    radioButton = (RadioButton) layout.findViewById(R.id.layout_question_radio_4);
                    layout.findViewById(R.id.layout_question_radio_5).setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    radioButton = (RadioButton) layout.findViewById(R.id.layout_question_radio_5);
                    break;
                default:
                    break;
            }

            if (null != UHealthService.surveyItems[iQuestionIndex].answer4) {
                radioButton.setText(UHealthService.surveyItems[iQuestionIndex].answer4);
                radioButton.setVisibility(View.VISIBLE);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Example: answers 2 and 3 for two questions give "1:2,2:3,". Submitting also cancels
     * notification 1300, the id that showSurveyNotification posts, so the pending survey request
     * disappears.
     */
    public void uploadResponse() {
        String response = "";

        int iQuestionIndex;
        //  result response string
        //  format : 1:2,2:3,3:1,4:1,5:2,6:5,7:5,8:1,9:1,10:3,
        for (int index = 1; index <= UHealthService.surveyCount; index++) {
            // Every question 1..surveyCount must have an answer; a null answer throws
            // NumberFormatException here. The trailing comma is kept.
            iQuestionIndex = Integer.parseInt(UHealthService.surveyItems[index].answer5);
            response += index + ":" + iQuestionIndex + ",";
        }

        //  hide the notification asking for a new survey
        notificationManager.cancel(1300);
        //  save survey result on local db
        SQLiteDatabase sqLiteDatabase = (new HealthcareDbHelper(this)).getWritableDatabase();
        HealthDao2 healthDao2 = new HealthDao2(sqLiteDatabase);
        healthDao2.saveSetting("survey_response", response);
        sqLiteDatabase.close();
        //  request upload of the survey result
        Intent eventIntent = new Intent(this, UHealthBcastRcvr.class);
        // The response is stored before this upload broadcast is sent.
        eventIntent.setAction("com.wellevel.smarthealth.SURVEY_UPLOAD");
        sendBroadcast(eventIntent);
    }

    /**
     * Posts notification 1300 with sound and vibration; assigning flags keeps only auto-cancel. A
     * tap starts this activity in a new task and clears any activities above an existing instance.
     * FLAG_UPDATE_CURRENT reuses the single pending intent for request code 0.
     */
    public void showSurveyNotification() {
        Notification notification = new Notification(R.drawable.ic_stat_notify_tele, getText(R.string.txt_satisfaction_survey),System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        //  auto cancel when tapped
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent(this, UhealthComponentSurveyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this,
                getText(R.string.txt_satisfaction_survey),
                getText(R.string.txt_request_survey),
                pendingIntent);
        //  send notification
        notificationManager.notify(1300, notification);
    }

    /**
     * Reads the selection from the group, not from the id passed in, and stores it on the entry at
     * questionIndex, so questionIndex must be correct before any check change. A null selection is
     * also stored but leaves the right button unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        String ans = null;
        ans = getRadioAns();
        UHealthService.surveyItems[questionIndex].answer5 = ans;
        if(null != ans) {
            Button btnRight = (Button) findViewById(R.id.btn_right);
            btnRight.setClickable(true);
            btnRight.setTextColor(Color.parseColor("#ff9918"));
        }
    }

    /**
     * The buttons are told apart by their current text, compared ignoring case. Left reading Later
     * drops the parsed survey, reposts the notification and closes; right reading Next advances,
     * and any other right text uploads the answers and closes.
     */
    @Override
    public void onClick(View v) {
        Button btnLeft = (Button) findViewById(R.id.btn_left);
        Button btnRight = (Button) findViewById(R.id.btn_right);
        switch (v.getId()) {
            case R.id.btn_left:
                if (btnLeft.getText().toString().equalsIgnoreCase(getText(R.string.txt_later).toString())) {
                    // later
                    //  reset parsed survey
                    UHealthService.surveyItems = null;
                    // With surveyItems cleared, opening this activity from the notification takes
                    // initSurvey's download branch again.
                    showSurveyNotification();
                    finish();
                } else {
                    previousQuestion();
                }
                break;
            case R.id.btn_right:
                if (btnRight.getText().toString().equalsIgnoreCase(getText(R.string.txt_next).toString())) {
                    nextQuestion();
                } else {
                    uploadResponse();
                    finish();
                }
                break;
        }
    }

    /**
     * The window feature is requested before setContentView, and the notification manager is
     * fetched before initSurvey needs it; speech in progress is stopped after setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }

        context = this;
        UHealthService.sharedContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.survey_dialog);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        initSurvey();

        if (TtsHelper.isBusy()) {
            TtsHelper.stop();
        }

    }
    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reassigned on each resume, so the shared context points back at this activity after
        // another screen has replaced it.
        UHealthService.sharedContext = this;
        super.onResume();
    }
}
