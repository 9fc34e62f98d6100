/*
 * Inflates every layout listed in LAYOUTS under Robolectric and checks that each listed id is
 * found in it, as a view of the listed class or with layout params of that class, and that a few
 * string resources read as the code expects. A single test walks the table row by row, so adding a
 * layout or a lookup only needs a new row or pair, with no new code.
 */
package com.wellevel.liveweb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.wellevel.liveweb.user.util.EditTextBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table built from res/ keeps R.java's ids: each layout holds the views the code looks up, as the classes it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    // layout, then pairs of view id and the class of the view (or, for a LayoutParams class, of its layout params)
    private static final Object[][] LAYOUTS = {
        {R.layout.custom_progress_bar, R.id.progress_loding, TextView.class, R.id.progress_title, TextView.class},
        {R.layout.custom_progress_bar_tablet, R.id.progress_loding, TextView.class, R.id.progress_title, TextView.class},
        {R.layout.component_waiting_dialog, R.id.txt_patient_info, TextView.class, R.id.txt_doctor_name, TextView.class,
            R.id.txt_doctor_major, TextView.class, R.id.txt_doctor_place, TextView.class, R.id.txt_time_count, TextView.class,
            R.id.txt_time_left, TextView.class, R.id.btn_back, View.class,
            R.id.layout_wait_dialog_parent, FrameLayout.LayoutParams.class, R.id.layout_wait_info_center, LinearLayout.LayoutParams.class,
            R.id.layout_waiting_bg, LinearLayout.LayoutParams.class, R.id.layout_waiting_info, LinearLayout.LayoutParams.class,
            R.id.layout_waiting_time, LinearLayout.LayoutParams.class},
        {R.layout.camera_layout, R.id.cam_focus_layout, FrameLayout.LayoutParams.class, R.id.last_left_layout, LinearLayout.LayoutParams.class,
            R.id.last_right_layout, LinearLayout.LayoutParams.class, R.id.cam_layout, RelativeLayout.class, R.id.cam_layout_2, RelativeLayout.class,
            R.id.camera_view, SurfaceView.class, R.id.button_shutter, ImageButton.class, R.id.button_shutter_2, ImageButton.class,
            R.id.button_send_ok, Button.class, R.id.button_send_cancel, Button.class, R.id.image_target_focus, ImageView.class},
        {R.layout.test_dialog, R.id.Edit1, EditText.class, R.id.wound_album, ImageButton.class, R.id.wound_camera, ImageButton.class},
        {R.layout.test_sys_delay_dialog, R.id.run_sys_delay_button, Button.class, R.id.sysDelayTst_textBox, EditText.class,
            R.id.sysDelayTst_progressBar, ProgressBar.class},
        {R.layout.video_view, R.id.layout_frame_base, FrameLayout.class, R.id.text_user_name, TextView.class,
            R.id.view_remote_case, FrameLayout.class, R.id.remotevideosurface, JallanorSurfaceView.class,
            R.id.view_local_case, FrameLayout.class, R.id.localvideosurface, JallanorSurfaceView.class, R.id.view_info_case, LinearLayout.class},
        {R.layout.videoview, R.id.remoteview, JallanorSurfaceView.class, R.id.localview, JallanorSurfaceView.class},
        {R.layout.video_info, R.id.text_name, TextView.class, R.id.text_major, TextView.class, R.id.text_office, TextView.class},
        {R.layout.video_chat, R.id.layout_chat_base, LinearLayout.class, R.id.layout_chat_area, LinearLayout.class,
            R.id.scroll_chat, ScrollView.class, R.id.layout_chat_window, LinearLayout.class, R.id.text_office, TextView.class,
            R.id.text_name, TextView.class, R.id.text_major, TextView.class, R.id.text_center_name, TextView.class,
            R.id.layout_edittext_base, LinearLayout.class, R.id.chat_edit, EditTextBox.class, R.id.button_send, Button.class,
            R.id.button_chat, Button.class},
        {R.layout.timer_layout, R.id.timer_guide_text, TextView.class, R.id.timer_counter, TextView.class},
        {R.layout.instruction_menu, R.id.button_instruction_close, Button.class, R.id.button_instruction_eraser, Button.class,
            R.id.button_instruction_thick, Button.class, R.id.button_instruction_color, Button.class, R.id.button_instruction_open, Button.class},
        {R.layout.woundcare_dialog, R.id.intro2_title_text2, TextView.class},
        {R.layout.kboard, R.id.jallanor_board, FrameLayout.class, R.id.kz_ctrl, LinearLayout.class, R.id.k_in, Button.class, R.id.k_ex, Button.class},
        {R.layout.login},
    };

    /**
     * A failure message names the id's resource entry, and for a type mismatch also the class
     * actually found.
     */
    @Test
    public void layoutsHoldTheLookedUpViewsAndStringsResolve() {
        // Robolectric's application context resolves resources from the app's res/ directory, so
        // this reads the same ids R.java holds.
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Liveweb", c.getString(R.string.app_name));
        // Integer.parseInt throws NumberFormatException unless the port string is a plain decimal
        // integer, which fails the test; the parsed values themselves are dropped.
        Integer.parseInt(c.getString(R.string.URL_LIVEWEBSERVERPORT));
        Integer.parseInt(c.getString(R.string.URL_AP2PSERVERPORT));
        for (Object[] row : LAYOUTS) {
            // The throwaway FrameLayout parent with attachToRoot false gives the root view layout
            // params generated by that parent without attaching it, so a LayoutParams check on a
            // layout's root also has something to inspect.
            View root = LayoutInflater.from(c).inflate((Integer) row[0], new FrameLayout(c), false);
            // Starting at 1 and stepping by 2 visits each id with its class at i + 1; a row
            // holding only a layout id, such as login's, skips the loop and only checks that the
            // layout inflates.
            for (int i = 1; i < row.length; i += 2) {
                View v = root.findViewById((Integer) row[i]);
                // getResourceEntryName turns the id back into its name, for example
                // "progress_title", so the message says which lookup failed.
                String what = c.getResources().getResourceEntryName((Integer) row[i]);
                // findViewById returns null when the id is absent from this layout, so this
                // catches an id that exists in R but is missing from the layout.
                assertNotNull(what, v);
                Class<?> k = (Class<?>) row[i + 1];
                // When the listed class is a LayoutParams type, isAssignableFrom picks the view's
                // layout params to check instead of the view; isInstance also accepts subclasses,
                // so a custom view extending a listed class passes.
                assertTrue(what + " is " + v.getClass(), k.isInstance(ViewGroup.LayoutParams.class.isAssignableFrom(k) ? v.getLayoutParams() : v));
            }
        }
    }
}
