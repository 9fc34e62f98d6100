/*
 * Shows a paged, step-by-step usage guide for a measuring device, with a title, a description and
 * a picture on each page, and can read each step aloud through TtsHelper. onCreate calls
 * initLayout, which inflates the layout and collects ten title, text and image views. It then has
 * loadStepTexts choose the strings and the step count from the intent's "type" and "sort" extras,
 * and has initPages fill the pages, build the step buttons and show the start page. Step buttons,
 * before/next buttons and horizontal swipes on the flipper all lead to showPage, and most of them
 * then to speakCurrentStep. Page index, guide type, device type and last orientation are static
 * fields shared by every instance; onCreate resets the page to 0 and onDestroy resets the
 * orientation.
 */
package com.wellevel.smarthealth.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.notify.SpeechListener;
import com.wellevel.smarthealth.notify.TtsHelper;

/**
 * CLASS Name : UHealthComponentGuideActivity
 * CLASS 설명 : 장비 구조 소개 및 활용방법 Activity 클래스
 */
public class UHealthComponentGuideActivity extends Activity implements
        OnClickListener, OnTouchListener, SpeechListener {

    /**
     * Set in onCreate before initLayout copies it to UHealthService.sharedContext.
     * speakCurrentStep passes it to TtsHelper.isRingerSilent. Because it is static, it refers to
     * the most recently created instance.
     */
    private static Context sContext; // 현재 Activity의 Context
    /**
     * Zero-based index of both the flipper child on screen and its step button. Because it is
     * static and initLayout calls initPages(currentPage), a rebuild after a tablet rotation
     * reopens the same page. onCreate sets it back to 0 for each new instance.
     */
    private static int currentPage = 0; // 현재 페이지 번호
    /**
     * Loop counter shared by initPages and setTtsSelected. Each loop sets it to 0 before starting,
     * so neither loop body may call the other without corrupting the count.
     */
    private static int loopIndex = 0; // 루프 계산
    /**
     * Read from the "guide_type" extra on every initLayout call. Any value other than 1 skips text
     * loading, page filling and speech, so stepCount stays 0 for a new instance and no step
     * buttons are built.
     */
    private static int guideType = 0; // 가이드 타입(1 : 측정 장비 활용법)
    /**
     * Comes from the "type" extra and is matched by exact string in both loadStepTexts and
     * initPages. Both chains must list the same strings, or a device's texts and pictures will not
     * line up.
     */
    private static String deviceType = null; // 장비 타입
    /**
     * Comes from the "sort" extra, which defaults to 0. Only the device type shared by BP and BG
     * reads it: a value of 2 picks the BP texts and pictures, and any other value picks BG.
     */
    private static int deviceSort = 0; // 장비 분류(2 : BP)
    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED, so the first portrait or
     * landscape value reported on a tablet always differs from it and triggers a rebuild.
     */
    private static int lastOrientation = 0; // tablet only, 이전 orientation

    // Views
    private RadioButton[] stepButtons; // 스텝 버튼들 배열

    /**
     * Holds one child page per step, and the child index equals the step index. initPages,
     * setTtsSelected and showPage all depend on that match.
     */
    private ViewFlipper flipper = null; // 페이지 Animation
    /**
     * Set by loadStepTexts. It bounds the page-filling loops, the length of the step button array
     * and the before/next and swipe limits. It stays 0 when no device branch matches or the guide
     * type is not 1.
     */
    private int stepCount = 0; // 가이드 스텝 개수

    // Title View
    TextView titleView = null;

    String[] stepDetails = null; // 활용방법 화면에 표시될 설명 스트링들의 배열
    String[] ttsTexts = null; // 활용방법 TTS 기능에 사용될 스트링 배열
    String[] labelTexts = null;
    String[] hintTexts = null;

    TextView[] stepTitleViews = null; // 활용방법 타이틀 뷰 배열
    TextView[] stepTextViews = null; // 활용방법 설명 텍스트 뷰 배열
    ImageView[] stepImages = null; // 활용방법 이미지 뷰 배열

    String currentSpeech = null; // TTS 기능에 사용될 현재 페이지의 speech string

    // Gesture check
    private long touchDownTime = 0; // 화면 터치 DOWN 시 시간 체크
    private long touchUpTime = 0; // 화면 터치 UP 시 시간 체크
    private float touchDownX = 0; // 화면 터치 DOWN 시에 좌표 X축
    private float touchUpX = 0; // 화면 터치 UP 시에 좌표 X축

    private Toast toast = null;

    /**
     * 기준이 되는 페이지 설정(Pn) 활용방법 가이드의 클릭 페이지 번호과 실제 스크린에 표시될 페이지 번호의 기준으로 사용
     * 페이징 기능을 위한 관련기능 표시
     *
     * @param Pn
     */
    private void initPages(int Pn) {
        // ViewFlipper 획득
        flipper = (ViewFlipper) findViewById(R.id.flipper_guide_main);
        // The listener is attached on each call because initLayout inflates a new view tree, and
        // with it a new flipper. onTouch returns true for the flipper, so the flipper's whole
        // gesture comes here.
        flipper.setOnTouchListener(this);

        // 측정 장비 활용방법 PAGE
        if (guideType == 1) {

            // For each of the stepCount pages, writes a one-based "Step n" title, the description
            // from stepDetails and a picture. The drawable name is a device prefix plus the
            // one-based step, so index 2 gets suffix "_3".
            loopIndex = 0;
            while (loopIndex < stepCount) {
                stepTitleViews[loopIndex].setText("Step " + (loopIndex + 1));
                stepTitleViews[loopIndex].setSelected(true);
                stepTextViews[loopIndex].setText(stepDetails[loopIndex]);
                int imageID = 0;
                // Each recognised type string picks its own drawable prefix. For the type shared
                // by BP and BG, a deviceSort of 2 picks the BP set. Any unmatched type falls to
                // the last branch.
                if (deviceType.equals("i-sens CareSens")) {// BG(I-SENS CARESENS)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_i_sens_caresens_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("FORA D30F")) {// BP/BG(FORA
                    // D30F)
                    if (deviceSort == 2) {// BP
                        imageID = getResources().getIdentifier(
                                "measurement_guide_fora_d30f_bp_"
                                        + (loopIndex + 1), "drawable",
                                getPackageName());
                    } else {// BG
                        imageID = getResources().getIdentifier(
                                "measurement_guide_fora_d30f_bg_"
                                        + (loopIndex + 1), "drawable",
                                getPackageName());
                    }
                } else if (deviceType.equals("H3 BA-110 Bayer")) {// BG(Bayer
                    // Contour)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_h3_ba_110_contour_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("H3 BA-110 J&J")) {// BG(J&J
                    // Acuetch)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_h3_ba_110_j_j_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("AND UA-767PBT")
                        || deviceType.equals("AND UA-767PBT-C")) {// BP(AND
                    // UA-767PBT, UA-767PBT-C)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_and_ua_767pbt_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("FORA P20b")) {// BP(FORA
                    // P20b)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_fora_p20b_" + (loopIndex + 1),
                            "drawable", getPackageName());
                } else if (deviceType.equals("Omron HEM-7081-IT")) {// BP(OMRON
                    // HEM-7081-IT)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_omron_hem_7081_it_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("LG LifeGram")) {// BP(LG
                    // LifeGram)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_lge_lifegram_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("Biospace H20")) {// WS(BIOSPACE
                    // H-20)
                    imageID = getResources()
                            .getIdentifier(
                                    "measurement_guide_biospace_h20_"
                                            + (loopIndex + 1), "drawable",
                                    getPackageName());
                } else if (deviceType.equals("Biospace IH-U070B")) {// WS(BIOSPACE
                    // IH-U070B)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_biospace_inbody_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("Omron HBF-206-IT")) {// WS(OMRON
                    // HBF-206-IT)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_omron_hbf_206_it_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("TANITA BC590BT")) {// WS(TANITA
                    // BC590BT)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_tanita_bc590bt_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("FORA IR20 (Type \u2160)")
                        || deviceType.equals("FORA IR20 (Type \u2161)")) {// BT(FORA
                    // IR20)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_fora_ir20_" + (loopIndex + 1),
                            "drawable", getPackageName());
                } else if (deviceType.equals("Digio2 ETH 101BT")) {// ECG(Bluetect
                    // Digio2 ETH
                    // 101BT)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_digio2_eth_101bt__"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else if (deviceType.equals("NONIN Onyx II 9560")) {// BT(NONIN
                    // Onyx
                    // II
                    // 9560)
                    imageID = getResources().getIdentifier(
                            "measurement_guide_nonin_onyx_2_9560_"
                                    + (loopIndex + 1), "drawable",
                            getPackageName());
                } else {// BG(OTHERS)
                    // This last branch builds the name from the zero-based index, so the first
                    // step looks up measurement_guide_bg_0.
                    imageID = getResources().getIdentifier(
                            "measurement_guide_bg_" + loopIndex, "drawable",
                            getPackageName());
                }
                // getIdentifier returns 0 when no drawable has that name, and
                // setBackgroundResource(0) clears the background instead of throwing, so a missing
                // picture leaves the page blank.
                stepImages[loopIndex].setBackgroundResource(imageID);

                loopIndex++;
            }

            // 플리퍼 하위 뷰의 TTS 버튼 클릭 이벤트를 설정하고 버튼을 숨긴다.
            loopIndex = 0;
            // Every page carries its own TTS button. Each is given this activity as its click
            // listener and then hidden; setTtsSelected still updates their selected state.
            while (loopIndex < stepCount) {
                flipper.getChildAt(loopIndex)
                        .findViewById(R.id.btn_common_tts)
                        .setOnClickListener(this);
                flipper.getChildAt(loopIndex)
                        .findViewById(R.id.btn_common_tts)
                        .setVisibility(View.GONE);

                loopIndex++;
            }
        }

        // 버튼들 초기화
        stepButtons = new RadioButton[stepCount];
        // The layout must hold ids radio_btn_0 up to radio_btn_(stepCount-1). Each one is fetched
        // by name, enabled, given its normal icon and made visible before the windowing rules
        // below hide some of them.
        for (int i = 0; i < stepCount; i++) {
            // 페이지 버튼들의 리소스를 가져온다.
            String btnResourceName = "radio_btn_" + i;
            int btnResourceID = getResources().getIdentifier(btnResourceName,
                    "id", getPackageName());
            stepButtons[i] = (RadioButton) findViewById(btnResourceID);
            stepButtons[i].setEnabled(true);

            // 버튼 이미지 설정
            int stepIconID = (i == 9 ? getResources().getIdentifier(
                    "btn_setp_nor" + (i + 1), "drawable",
                    getPackageName()) : getResources().getIdentifier(
                    "btn_setp_nor0" + (i + 1), "drawable",
                    getPackageName()));
            stepButtons[i].setButtonDrawable(stepIconID);
            stepButtons[i].setVisibility(View.VISIBLE);

            // From the sixth step on, the before/next arrows appear and only five step buttons
            // show, ending at the starting page when it is beyond the fifth. The arrows are set
            // again on each pass, which has no further effect.
            if (i >= 5) {
                Button btnBefore = (Button) UHealthComponentGuideActivity.this
                        .findViewById(R.id.btn_common_before);
                Button btnNext = (Button) UHealthComponentGuideActivity.this
                        .findViewById(R.id.btn_common_next);
                btnBefore.setVisibility(View.VISIBLE);
                btnBefore.setOnClickListener(this);
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setOnClickListener(this);
                // Example with stepCount 10 and Pn 0: indices 5 to 9 exceed max(4,0)=4 and are
                // hidden, leaving 0 to 4. With Pn 7, only indices 8 and 9 exceed 7 and are hidden
                // here.
                if (i > Math.max(4, Pn)) {
                    stepButtons[i].setVisibility(View.GONE);
                }
            }
            // Continuing the Pn 7 example, indices below 3 are hidden as well, leaving exactly the
            // five buttons 3 to 7. For any Pn up to 4, this test hides nothing.
            if (i < Pn - 4) {
                stepButtons[i].setVisibility(View.GONE);
            }

            stepButtons[i] = (RadioButton) findViewById(btnResourceID);
            // Each step button is routed to onClick, whose default case finds it by comparing ids.
            stepButtons[i].setOnClickListener(this);
        }

        // 기준 페이지 표시
        showPage(Pn);
    }

    /**
     * 플리퍼 하위 뷰들의 TTS 버튼 selected 상태 변환
     * @param b
     */
    private void setTtsSelected(boolean b) {
        // Updates the TTS button on every page, not only the visible one, so the selected state
        // stays correct when pages change during speech. Callers pass true before speaking and
        // false when stopping.
        loopIndex = 0;
        while (loopIndex < stepCount) {
            if (b) {
                flipper.getChildAt(loopIndex).findViewById(R.id.btn_common_tts)
                        .setSelected(true);
            } else {
                flipper.getChildAt(loopIndex).findViewById(R.id.btn_common_tts)
                        .setSelected(false);
            }
            loopIndex++;
        }
    }

    /**
     * 메인 텍스트 표시
     */
    private void loadStepTexts() {
        // 측정 장비 활용방법인 경우
        if (guideType == 1) {
            // Device type and sort are read here because initPages needs them for picture names,
            // so initLayout must call this method first. The equals calls below need a non-null
            // "type" extra.
            deviceType = getIntent().getStringExtra("type");
            deviceSort = getIntent().getIntExtra("sort", 0);
            titleView.setText(getString(R.string.txt_msr_guide_detail));

            // Each branch fills the display array and the speech array with the same strings,
            // index by index, and then sets stepCount to the number filled. That count may not
            // exceed the ten array slots or the number of flipper children.
            if (deviceType.equals("i-sens CareSens")) {// BG(I-SENS
                // CARESENS)
                stepDetails[0] = getString(R.string.txt_msr_guide_i_sens_caresens1);
                stepDetails[1] = getString(R.string.txt_msr_guide_i_sens_caresens2);
                stepDetails[2] = getString(R.string.txt_msr_guide_i_sens_caresens3);
                stepDetails[3] = getString(R.string.txt_msr_guide_i_sens_caresens4);
                stepDetails[4] = getString(R.string.txt_msr_guide_i_sens_caresens5);

                ttsTexts[0] = getString(R.string.txt_msr_guide_i_sens_caresens1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_i_sens_caresens2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_i_sens_caresens3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_i_sens_caresens4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_i_sens_caresens5);

                stepCount = 5;
            } else if (deviceType.equals("FORA D30F")) {// BP/BG(FORA
                // D30F)
                if (deviceSort == 2) {// BP
                    stepDetails[0] = getString(R.string.txt_msr_guide_fora_d30f_bp1);
                    stepDetails[1] = getString(R.string.txt_msr_guide_fora_d30f_bp2);
                    stepDetails[2] = getString(R.string.txt_msr_guide_fora_d30f_bp3);
                    stepDetails[3] = getString(R.string.txt_msr_guide_fora_d30f_bp4);
                    stepDetails[4] = getString(R.string.txt_msr_guide_fora_d30f_bp5);
                    stepDetails[5] = getString(R.string.txt_msr_guide_fora_d30f_bp6);
                    stepDetails[6] = getString(R.string.txt_msr_guide_fora_d30f_bp7);

                    ttsTexts[0] = getString(R.string.txt_msr_guide_fora_d30f_bp1);
                    ttsTexts[1] = getString(R.string.txt_msr_guide_fora_d30f_bp2);
                    ttsTexts[2] = getString(R.string.txt_msr_guide_fora_d30f_bp3);
                    ttsTexts[3] = getString(R.string.txt_msr_guide_fora_d30f_bp4);
                    ttsTexts[4] = getString(R.string.txt_msr_guide_fora_d30f_bp5);
                    ttsTexts[5] = getString(R.string.txt_msr_guide_fora_d30f_bp6);
                    ttsTexts[6] = getString(R.string.txt_msr_guide_fora_d30f_bp7);
                    stepCount = 7;
                } else {
                    stepDetails[0] = getString(R.string.txt_msr_guide_fora_d30f1);
                    stepDetails[1] = getString(R.string.txt_msr_guide_fora_d30f2);
                    stepDetails[2] = getString(R.string.txt_msr_guide_fora_d30f3);
                    stepDetails[3] = getString(R.string.txt_msr_guide_fora_d30f4);
                    stepDetails[4] = getString(R.string.txt_msr_guide_fora_d30f5);
                    stepDetails[5] = getString(R.string.txt_msr_guide_fora_d30f6);
                    stepDetails[6] = getString(R.string.txt_msr_guide_fora_d30f7);

                    ttsTexts[0] = getString(R.string.txt_msr_guide_fora_d30f1);
                    ttsTexts[1] = getString(R.string.txt_msr_guide_fora_d30f2);
                    ttsTexts[2] = getString(R.string.txt_msr_guide_fora_d30f3);
                    ttsTexts[3] = getString(R.string.txt_msr_guide_fora_d30f4);
                    ttsTexts[4] = getString(R.string.txt_msr_guide_fora_d30f5);
                    ttsTexts[5] = getString(R.string.txt_msr_guide_fora_d30f6);
                    ttsTexts[6] = getString(R.string.txt_msr_guide_fora_d30f7);
                    stepCount = 7;
                }
            } else if (deviceType.equals("H3 BA-110 J&J")) {// BG(J&J
                // Acuetch)
                stepDetails[0] = getString(R.string.txt_msr_guide_h3_ba_110_j_j1);
                stepDetails[1] = getString(R.string.txt_msr_guide_h3_ba_110_j_j2);
                stepDetails[2] = getString(R.string.txt_msr_guide_h3_ba_110_j_j3);
                stepDetails[3] = getString(R.string.txt_msr_guide_h3_ba_110_j_j4);
                stepDetails[4] = getString(R.string.txt_msr_guide_h3_ba_110_j_j5);
                stepDetails[5] = getString(R.string.txt_msr_guide_h3_ba_110_j_j6);
                stepDetails[6] = getString(R.string.txt_msr_guide_h3_ba_110_j_j7);
                stepDetails[7] = getString(R.string.txt_msr_guide_h3_ba_110_j_j8);

                ttsTexts[0] = getString(R.string.txt_msr_guide_h3_ba_110_j_j1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_h3_ba_110_j_j2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_h3_ba_110_j_j3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_h3_ba_110_j_j4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_h3_ba_110_j_j5);
                ttsTexts[5] = getString(R.string.txt_msr_guide_h3_ba_110_j_j6);
                ttsTexts[6] = getString(R.string.txt_msr_guide_h3_ba_110_j_j7);
                ttsTexts[7] = getString(R.string.txt_msr_guide_h3_ba_110_j_j8);
                stepCount = 8;
            } else if (deviceType.equals("H3 BA-110 Bayer")) {// BG(Bayer
                // Contour)
                stepDetails[0] = getString(R.string.txt_msr_guide_h3_ba_110_bayer1);
                stepDetails[1] = getString(R.string.txt_msr_guide_h3_ba_110_bayer2);
                stepDetails[2] = getString(R.string.txt_msr_guide_h3_ba_110_bayer3);
                stepDetails[3] = getString(R.string.txt_msr_guide_h3_ba_110_bayer4);
                stepDetails[4] = getString(R.string.txt_msr_guide_h3_ba_110_bayer5);
                stepDetails[5] = getString(R.string.txt_msr_guide_h3_ba_110_bayer6);

                ttsTexts[0] = getString(R.string.txt_msr_guide_h3_ba_110_bayer1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_h3_ba_110_bayer2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_h3_ba_110_bayer3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_h3_ba_110_bayer4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_h3_ba_110_bayer5);
                ttsTexts[5] = getString(R.string.txt_msr_guide_h3_ba_110_bayer6);
                stepCount = 6;
            } else if (deviceType.equals("AND UA-767PBT")
                    || deviceType.equals("AND UA-767PBT-C")) {// BP(AND
                // UA-767PBT)
                stepDetails[0] = getString(R.string.txt_msr_guide_and_ua_767pbt1);
                stepDetails[1] = getString(R.string.txt_msr_guide_and_ua_767pbt2);
                stepDetails[2] = getString(R.string.txt_msr_guide_and_ua_767pbt3);
                stepDetails[3] = getString(R.string.txt_msr_guide_and_ua_767pbt4);
                stepDetails[4] = getString(R.string.txt_msr_guide_and_ua_767pbt5);
                stepDetails[5] = getString(R.string.txt_msr_guide_and_ua_767pbt6);
                stepDetails[6] = getString(R.string.txt_msr_guide_and_ua_767pbt7);
                stepDetails[7] = getString(R.string.txt_msr_guide_and_ua_767pbt8);
                stepDetails[8] = getString(R.string.txt_msr_guide_and_ua_767pbt9);

                ttsTexts[0] = getString(R.string.txt_msr_guide_and_ua_767pbt1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_and_ua_767pbt2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_and_ua_767pbt3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_and_ua_767pbt4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_and_ua_767pbt5);
                ttsTexts[5] = getString(R.string.txt_msr_guide_and_ua_767pbt6);
                ttsTexts[6] = getString(R.string.txt_msr_guide_and_ua_767pbt7);
                ttsTexts[7] = getString(R.string.txt_msr_guide_and_ua_767pbt8);
                ttsTexts[8] = getString(R.string.txt_msr_guide_and_ua_767pbt9);

                stepCount = 9;
            } else if (deviceType.equals("Omron HEM-7081-IT")) {// BP(OMRON
                // HEM-7081-IT)
                stepDetails[0] = getString(R.string.txt_msr_guide_and_ua_767pbt1);
                stepDetails[1] = getString(R.string.txt_msr_guide_and_ua_767pbt2);
                stepDetails[2] = getString(R.string.txt_msr_guide_and_ua_767pbt3);
                stepDetails[3] = getString(R.string.txt_msr_guide_and_ua_767pbt4);
                stepDetails[4] = getString(R.string.txt_msr_guide_and_ua_767pbt5);
                stepDetails[5] = getString(R.string.txt_msr_guide_and_ua_767pbt6);
                stepDetails[6] = getString(R.string.txt_msr_guide_and_ua_767pbt7);
                stepDetails[7] = getString(R.string.txt_msr_guide_and_ua_767pbt8);
                stepDetails[8] = getString(R.string.txt_msr_guide_and_ua_767pbt9);
                stepDetails[9] = getString(R.string.txt_msr_guide_omron_hem_7081_it9);

                ttsTexts[0] = getString(R.string.txt_msr_guide_and_ua_767pbt1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_and_ua_767pbt2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_and_ua_767pbt3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_and_ua_767pbt4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_and_ua_767pbt5);
                ttsTexts[5] = getString(R.string.txt_msr_guide_and_ua_767pbt6);
                ttsTexts[6] = getString(R.string.txt_msr_guide_and_ua_767pbt7);
                ttsTexts[7] = getString(R.string.txt_msr_guide_and_ua_767pbt8);
                ttsTexts[8] = getString(R.string.txt_msr_guide_and_ua_767pbt9);
                ttsTexts[9] = getString(R.string.txt_msr_guide_omron_hem_7081_it9);
                stepCount = 10;
            }

            else if (deviceType.equals("FORA P20b")) {// BP(FORA
                // P20b)
                stepDetails[0] = getString(R.string.txt_msr_guide_fora_p20b1);
                stepDetails[1] = getString(R.string.txt_msr_guide_fora_p20b2);
                stepDetails[2] = getString(R.string.txt_msr_guide_fora_p20b3);

                ttsTexts[0] = getString(R.string.txt_msr_guide_fora_p20b1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_fora_p20b2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_fora_p20b3);

                stepCount = 3;
            } else if (deviceType.equals("Biospace H20")) {// WS(BIOSPACE
                // H-20)
                stepDetails[0] = getString(R.string.txt_msr_guide_biospace_h201);
                stepDetails[1] = getString(R.string.txt_msr_guide_biospace_h202);
                stepDetails[2] = getString(R.string.txt_msr_guide_biospace_h203);

                ttsTexts[0] = getString(R.string.txt_msr_guide_biospace_h201);
                ttsTexts[1] = getString(R.string.txt_msr_guide_biospace_h202);
                ttsTexts[2] = getString(R.string.txt_msr_guide_biospace_h203);

                stepCount = 3;
            } else if (deviceType.equals("Biospace IH-U070B")) {// WS(BIOSPACE
                // IH-U070B)
                stepDetails[0] = getString(R.string.txt_msr_guide_biospace_inbody1);
                stepDetails[1] = getString(R.string.txt_msr_guide_biospace_inbody2);
                stepDetails[2] = getString(R.string.txt_msr_guide_biospace_inbody3);
                stepDetails[3] = getString(R.string.txt_msr_guide_biospace_inbody4);
                stepDetails[4] = getString(R.string.txt_msr_guide_biospace_inbody5);
                stepDetails[5] = getString(R.string.txt_msr_guide_biospace_inbody6);

                ttsTexts[0] = getString(R.string.txt_msr_guide_biospace_inbody1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_biospace_inbody2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_biospace_inbody3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_biospace_inbody4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_biospace_inbody5);
                ttsTexts[5] = getString(R.string.txt_msr_guide_biospace_inbody6);

                stepCount = 6;
            } else if (deviceType.equals("Omron HBF-206-IT")) {// WS(OMRON
                // HBF-206-IT)
                stepDetails[0] = getString(R.string.txt_msr_guide_omron_hbf_206_it1);
                stepDetails[1] = getString(R.string.txt_msr_guide_omron_hbf_206_it2);
                stepDetails[2] = getString(R.string.txt_msr_guide_omron_hbf_206_it3);
                stepDetails[3] = getString(R.string.txt_msr_guide_omron_hbf_206_it4);
                stepDetails[4] = getString(R.string.txt_msr_guide_omron_hbf_206_it5);
                stepDetails[5] = getString(R.string.txt_msr_guide_omron_hbf_206_it6);
                stepDetails[6] = getString(R.string.txt_msr_guide_omron_hbf_206_it7);

                ttsTexts[0] = getString(R.string.txt_msr_guide_omron_hbf_206_it1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_omron_hbf_206_it2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_omron_hbf_206_it3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_omron_hbf_206_it4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_omron_hbf_206_it5);
                ttsTexts[5] = getString(R.string.txt_msr_guide_omron_hbf_206_it6);
                ttsTexts[6] = getString(R.string.txt_msr_guide_omron_hbf_206_it7);

                stepCount = 7;
            } else if (deviceType.equals("TANITA BC590BT")) {// WS(TANITA
                // BC590BT)
                stepDetails[0] = getString(R.string.txt_msr_guide_tanita_bc590bt1);
                stepDetails[1] = getString(R.string.txt_msr_guide_tanita_bc590bt2);
                stepDetails[2] = getString(R.string.txt_msr_guide_tanita_bc590bt3);
                stepDetails[3] = getString(R.string.txt_msr_guide_tanita_bc590bt4);
                stepDetails[4] = getString(R.string.txt_msr_guide_tanita_bc590bt5);
                stepDetails[5] = getString(R.string.txt_msr_guide_tanita_bc590bt6);

                ttsTexts[0] = getString(R.string.txt_msr_guide_tanita_bc590bt1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_tanita_bc590bt2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_tanita_bc590bt3);
                ttsTexts[3] = getString(R.string.txt_msr_guide_tanita_bc590bt4);
                ttsTexts[4] = getString(R.string.txt_msr_guide_tanita_bc590bt5);
                ttsTexts[5] = getString(R.string.txt_msr_guide_tanita_bc590bt6);

                stepCount = 6;
            } else if (deviceType.equals("LG LifeGram")) {// BP(LG
                // LifeGram)
                stepDetails[0] = getString(R.string.txt_msr_guide_lg_lifegram1);
                stepDetails[1] = getString(R.string.txt_msr_guide_lg_lifegram2);

                ttsTexts[0] = getString(R.string.txt_msr_guide_lg_lifegram1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_lg_lifegram2);

                stepCount = 2;
            } else if (deviceType.equals("FORA IR20 (Type \u2160)")) {// BT(FORA
                // IR20)
                stepDetails[0] = getString(R.string.txt_msr_guide_fora_ir201);
                stepDetails[1] = getString(R.string.txt_msr_guide_fora_ir202);
                stepDetails[2] = getString(R.string.txt_msr_guide_fora_ir203);

                ttsTexts[0] = getString(R.string.txt_msr_guide_fora_ir201);
                ttsTexts[1] = getString(R.string.txt_msr_guide_fora_ir202);
                ttsTexts[2] = getString(R.string.txt_msr_guide_fora_ir203);

                stepCount = 3;
            } else if (deviceType.equals("FORA IR20 (Type \u2161)")) {// BT(FORA
                // IR20)
                stepDetails[0] = getString(R.string.txt_msr_guide_fora_ir201);
                stepDetails[1] = getString(R.string.txt_msr_guide_fora_ir202);
                // The two type variants share the first two strings and differ only in the third.
                stepDetails[2] = getString(R.string.txt_msr_guide_fora_type2_ir203);

                ttsTexts[0] = getString(R.string.txt_msr_guide_fora_ir201);
                ttsTexts[1] = getString(R.string.txt_msr_guide_fora_ir202);
                ttsTexts[2] = getString(R.string.txt_msr_guide_fora_type2_ir203);

                stepCount = 3;
            } else if (deviceType.equals("FORA IR20 (Type \u2160)")) {// BT(FORA
                // IR20)
                stepDetails[0] = getString(R.string.txt_msr_guide_fora_ir201);
                stepDetails[1] = getString(R.string.txt_msr_guide_fora_ir202);
                stepDetails[2] = getString(R.string.txt_msr_guide_fora_ir203);

                ttsTexts[0] = getString(R.string.txt_msr_guide_fora_ir201);
                ttsTexts[1] = getString(R.string.txt_msr_guide_fora_ir202);
                ttsTexts[2] = getString(R.string.txt_msr_guide_fora_ir203);

                stepCount = 3;
            } else if (deviceType.equals("Digio2 ETH 101BT")) {// ECG(Bluetect
                // Digio2
                // ETH
                // 101BT)
                stepDetails[0] = getString(R.string.txt_msr_guide_digio2_eth_101bt1);
                stepDetails[1] = getString(R.string.txt_msr_guide_digio2_eth_101bt2);
                stepDetails[2] = getString(R.string.txt_msr_guide_digio2_eth_101bt3);

                ttsTexts[0] = getString(R.string.txt_msr_guide_digio2_eth_101bt1);
                ttsTexts[1] = getString(R.string.txt_msr_guide_digio2_eth_101bt2);
                ttsTexts[2] = getString(R.string.txt_msr_guide_digio2_eth_101bt3);

                stepCount = 3;
            } else if (deviceType.equals("NONIN Onyx II 9560")) {// BT(NONIN
                // Onyx
                // II
                // 9560)
                stepDetails[0] = getString(R.string.txt_msr_guide_nonin_onyx_ii_95601);
                stepDetails[1] = getString(R.string.txt_msr_guide_nonin_onyx_ii_95602);
                stepDetails[2] = getString(R.string.txt_msr_guide_nonin_onyx_ii_95603);

                ttsTexts[0] = getString(R.string.txt_msr_guide_nonin_onyx_ii_95601);
                ttsTexts[1] = getString(R.string.txt_msr_guide_nonin_onyx_ii_95602);
                ttsTexts[2] = getString(R.string.txt_msr_guide_nonin_onyx_ii_95603);

                stepCount = 3;
            } else {
                // finish only schedules the activity's end, so initLayout still goes on to
                // initPages with stepCount unchanged. For a new instance that is 0, which produces
                // an empty step button array.
                finish();
            }
        }
    }

    /**
     * 해당 페이지 보이기
     *
     * @param newPageCount
     */
    private void showPage(int newPageCount) {
        // This is the only place the flipper's displayed child changes. nextPage and previousPage
        // set slide animations before calling it; step button clicks and initPages reuse whatever
        // animations were set last.
        currentPage = newPageCount;
        flipper.setDisplayedChild(currentPage);
        Button btnBefore = (Button) UHealthComponentGuideActivity.this
                .findViewById(R.id.btn_common_before);
        Button btbNext = (Button) UHealthComponentGuideActivity.this
                .findViewById(R.id.btn_common_next);
        // The arrows are managed only for guides longer than five steps. INVISIBLE hides the
        // "before" arrow on the first page and the "next" arrow on the last page while keeping
        // their layout space, so the row does not shift.
        if (stepButtons.length > 5) {
            if (currentPage == 0) {
                btnBefore.setVisibility(View.INVISIBLE);
            } else {
                btnBefore.setVisibility(View.VISIBLE);
            }
            if (currentPage == stepCount - 1) {
                btbNext.setVisibility(View.INVISIBLE);
            } else {
                btbNext.setVisibility(View.VISIBLE);
            }
        }
        // With an empty step button array (stepCount 0), this guard skips the check-and-highlight
        // step instead of indexing past the end.
        if (currentPage < stepButtons.length
                && stepButtons[currentPage] != null) {
            // Checks the page's radio button, then redraws every icon so that only the current
            // page shows the clicked-style drawable.
            stepButtons[currentPage].setChecked(true);
            highlightStepButton(currentPage);
        }
    }

    /**
     * TTS 처리
     */
    private void speakCurrentStep() {

        // Any speech in progress is stopped and the TTS buttons are cleared before the new page's
        // text is picked, so what plays belongs to the page on screen.
        if (TtsHelper.isBusy()) {// 실행 중인 TTS가 있다면 종료
            setTtsSelected(false);
            TtsHelper.stop();
        }

        // 측정 장비 활용 설명 페이지의 TTS 처리
        if (guideType == 1) {

            // currentPage must be below stepCount, because the slots after the filled ones hold
            // null.
            currentSpeech = ttsTexts[currentPage];

            // Speaks only when TtsHelper.isRingerSilent reports false. Otherwise currentSpeech is
            // still updated, but nothing plays and the buttons stay unselected.
            if (!TtsHelper.isRingerSilent(sContext)) {// 벨소리 모드일 때만 동작한다.
                setTtsSelected(true);
                TtsHelper.speak(this, this, currentSpeech);
            }
        }

    }

    /**
     * 선택된 페이지 버튼 굵게 표시
     *
     * @param currentPage
     */
    private void highlightStepButton(int currentPage) {
        // The parameter shadows the static field of the same name. For each button it chooses the
        // "cli" icon when the index matches and the "nor" icon otherwise, so page 2 gets
        // btn_setp_cli03 and the others keep their btn_setp_nor names.
        for (int i = 0; i < stepButtons.length; i++) {
            int stepIconID = (i == currentPage ? (i == 9 ? getResources()
                            .getIdentifier("btn_setp_cli" + (i + 1), "drawable",
                                    getPackageName())
                            : getResources().getIdentifier(
                                    "btn_setp_cli0" + (i + 1), "drawable",
                                    getPackageName()))
                    : (i == 9 ? getResources().getIdentifier(
                            "btn_setp_nor" + (i + 1), "drawable",
                            getPackageName()) : getResources()
                            .getIdentifier("btn_setp_nor0" + (i + 1),
                                    "drawable", getPackageName())));
            stepButtons[i].setButtonDrawable(stepIconID);
        }
    }

    /**
     * Home 선택시 Home화면으로 이동
     */
    private void openHome() {
        // NEW_TASK together with CLEAR_TOP starts UHealthActivity and removes any activities above
        // an existing instance of it in its task. The intent carries the extra home_icon=true.
        Intent homeIntent = new Intent(UHealthComponentGuideActivity.this,
                UHealthActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("home_icon", true);
        startActivity(homeIntent);
    }

    /**
     * 다음 페이지로 이동
     */
    private void nextPage() {
        // Flipper Animation
        Animation flipperRightInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_left_in);
        // The animations are set before showPage because ViewFlipper uses the in and out
        // animations in place when the displayed child changes.
        flipper.setInAnimation(flipperRightInAnimation);
        Animation flipperLeftOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_left_out);
        flipper.setOutAnimation(flipperLeftOutAnimation);
        // No bound check happens here. onClick and onTouch make sure currentPage is below
        // stepCount - 1 before calling.
        currentPage += 1;

        // 버튼 관련 처리
        if (!stepButtons[currentPage].isShown()) {
            stepButtons[currentPage - 5].setVisibility(View.GONE);
            stepButtons[currentPage].setVisibility(View.VISIBLE);
        }
        showPage(currentPage);
        speakCurrentStep();
    }

    /**
     * 이전 페이지로 이동
     */
    private void previousPage() {
        // Flipper Animation
        Animation flipperLeftInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_right_in);
        flipper.setInAnimation(flipperLeftInAnimation);
        Animation flipperRightOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_right_out);
        flipper.setOutAnimation(flipperRightOutAnimation);
        // The index cannot drop below 0 here, and onClick and onTouch also call this method only
        // when currentPage > 0.
        if (currentPage != 0) {
            currentPage -= 1;
        }

        // 버튼 관련 처리
        if (!stepButtons[currentPage].isShown()) {
            stepButtons[currentPage + 5].setVisibility(View.GONE);
            stepButtons[currentPage].setVisibility(View.VISIBLE);
        }

        showPage(currentPage);

        speakCurrentStep();
    }

    /**
     * 화면 최초 진입 시 설정(layout, 기타 초기화...)
     */
    public void initLayout() {
        // Runs from onCreate and again on tablet rotation. Each run inflates a fresh view tree and
        // rebuilds every view reference, listener and per-step array, while the static page and
        // guide state carry over.
        loopIndex = 0;
        UHealthService.sharedContext = sContext;

        // Inflating replaces the previous view tree completely, which is why all lookups and
        // listeners below run again.
        setContentView(R.layout.component_guide);

        // 타이틀 TEXT 선택 처리
        UHealthComponentGuideActivity.this.findViewById(R.id.txt_title)
                .setSelected(true);

        UHealthComponentGuideActivity.this.findViewById(R.id.btn_back)
                .setOnClickListener(this);
        UHealthComponentGuideActivity.this.findViewById(R.id.btn_home)
                .setOnClickListener(this);

        // 가이드 타입 : 활용방법 화면
        guideType = getIntent().getIntExtra("guide_type", 0);

        // Ten string slots cover the longest guide, which has 10 steps. Slots from stepCount
        // upward stay null.
        stepDetails = new String[10];
        ttsTexts = new String[10];

        // Ten slots match the ids txt_guide_title1..10, txt_guide1..10 and img_guide1..10 looked
        // up below, one per step of the longest guide.
        stepTitleViews = new TextView[10];
        stepTextViews = new TextView[10];
        stepImages = new ImageView[10];

        // 타이틀 설정
        titleView = (TextView) findViewById(R.id.txt_title);

        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 400);

        // 가이드 텍스트 구하기
        for (int i = 1; i <= 10; i++) {

            // Ids are found by one-based names and stored at zero-based indexes, so i=1 stores
            // txt_guide_title1, txt_guide1 and img_guide1 in slot 0.
            int stepTitleID = getResources().getIdentifier(
                    "txt_guide_title" + i, "id", getPackageName());
            stepTitleViews[i - 1] = (TextView) findViewById(stepTitleID);

            int stepTextID = getResources().getIdentifier("txt_guide" + i,
                    "id", getPackageName());
            stepTextViews[i - 1] = (TextView) findViewById(stepTextID);

            int stepImageID = getResources().getIdentifier("img_guide" + i,
                    "id", getPackageName());
            stepImages[i - 1] = (ImageView) findViewById(stepImageID);

        }

        // This must run before initPages, which reads the stepCount, deviceType and deviceSort set
        // here.
        loadStepTexts();

        // Opens the page held in currentPage, which is 0 after onCreate and the previous page
        // after a rotation rebuild.
        initPages(currentPage);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        int selectedButtonID = v.getId();

        switch (selectedButtonID) {
            case R.id.btn_back: {// 뒤로 돌아가기 버튼 클릭 이벤트
                // Back only closes this screen and returns to whatever started it.
                finish();
                break;
            }
            case R.id.btn_home: {// 홈버튼 클릭 이벤트
                // finish only schedules this activity's end, so the startActivity call in openHome
                // still runs afterwards.
                UHealthComponentGuideActivity.this.finish();
                UHealthComponentGuideActivity.this.openHome();
                break;
            }
            case R.id.btn_common_tts: {
                // Toggles speech: if it is busy, it stops; otherwise the buttons are marked and
                // the current page's text is spoken. Unlike speakCurrentStep, this path does not
                // check the ringer state.
                if (TtsHelper.isBusy()) {
                    setTtsSelected(false);
                    TtsHelper.stop();
                } else {
                    setTtsSelected(true);
                    if (guideType == 1) {
                        TtsHelper.speak(this, this, ttsTexts[currentPage]);
                    }
                }

                break;
            }
            case R.id.btn_common_before: {// 이전 버튼 클릭 이벤트
                // This check keeps previousPage from being called on the first page.
                if (currentPage > 0) {
                    previousPage();
                }
                break;
            }
            case R.id.btn_common_next: {// 다음 버튼 클릭 이벤트
                // This check keeps nextPage within the last valid index, stepCount - 1.
                if (currentPage < stepCount - 1) {
                    nextPage();
                }
                break;
            }
            default: {
                // Any other id is compared with each step button. A match jumps straight to that
                // page and speaks it, and an id that matches nothing does nothing. No window shift
                // is needed, because only visible buttons can be clicked.
                for (int i = 0; i < stepButtons.length; i++) {
                    if (stepButtons[i].getId() == selectedButtonID) {
                        showPage(i);
                        speakCurrentStep();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * 디바이스 회전 설정
     *
     * @param configuration
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // tablet only
        if (lastOrientation != configuration.orientation && UHealthService.isTablet(this)){

            lastOrientation = configuration.orientation;

            // The page is kept through the static currentPage. Speech is not stopped, and because
            // the newly inflated TTS buttons start unselected, they are reselected while speech is
            // still running.
            initLayout();
            if (TtsHelper.isBusy()) {
                setTtsSelected(true);
            }
        }
    }

    /**
     * Activity Create시 설정
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (UHealthService.isTablet(this)) {
            // On tablets, the requested orientation is taken from UHealthService.screenOrientation.
            setRequestedOrientation(UHealthService.screenOrientation);
        }

        // This must be set before initLayout, which copies it into UHealthService.sharedContext.
        sContext = this;
        // requestWindowFeature must come before setContentView, and initLayout calls
        // setContentView, so this line has to stay ahead of initLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        currentPage = 0; // 가이드 시작화면은 첫번째 페이지
        initLayout();
        // Reads the first page aloud on entry, subject to the ringer check in speakCurrentStep.
        speakCurrentStep();
    }

    @Override
    protected void onDestroy() {
        // Clears the static orientation, so the next instance compares against 0 again and
        // rebuilds on its first tablet orientation change.
        lastOrientation = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech stops whenever the activity leaves the foreground, and the TTS buttons are
        // cleared to match.
        if (TtsHelper.isBusy()) {
            setTtsSelected(false);
            TtsHelper.stop();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only flipper touches are handled. Returning true consumes ACTION_DOWN, which Android
        // requires before the matching ACTION_UP is delivered to this listener.
        if (v == flipper) {// ViewFlipper Flick 이벤트
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                /**
                 * 터치가 시작되는 시점에는 터치 시작 좌표와 시간을 기록한다.
                 */
                touchDownX = event.getX();
                touchDownTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                /**
                 * 터치가 끝나는 시점에 시간을 비교해 Flick 인지 확인한다.
                 */
                touchUpX = event.getX();
                touchUpTime = System.currentTimeMillis();

                // Swipe test example: down at x=200 and up at x=150 gives 50 > 30, a leftward
                // swipe to the next page. It takes effect only if this is not the last page and
                // under 1800 ms passed between down and up.
                if (touchDownX - touchUpX > 30) {// 다음 페이지 넘기기
                    if (currentPage < stepCount - 1
                            && (touchUpTime - touchDownTime) < 1800) {
                        nextPage();
                    }
                } else if (touchDownX - touchUpX < -30) {// 이전 페이지 넘기기
                    if (currentPage > 0
                            && (touchUpTime - touchDownTime) < 1800) {
                        previousPage();
                    }
                }
            }
            return true;
        } else {
            return false;
        }

    }
}
