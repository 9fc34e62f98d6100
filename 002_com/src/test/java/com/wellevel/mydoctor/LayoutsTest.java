/*
 * Inflates the app's layouts under Robolectric and checks what the code relies on when it looks
 * views up. everyLayoutInflates reflects over every field of R.layout and collects failures
 * instead of stopping at the first, so one run reports them all. lookedUpViewsHaveTheirClasses
 * walks a table of layout, container, view and expected class, then checks parent kinds in the
 * history graph and tile layouts. namesBuiltAtRunTimeResolve resolves resource names through
 * getIdentifier, checks one format string and counts one array.
 */
package com.wellevel.mydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout inflates and holds the views the code looks up, of the classes it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void everyLayoutInflates() throws Exception {
        List<String> failed = new ArrayList<>();
        // The public static int fields of R.layout are the layout ids; getInt(null) reads a static
        // field.
        for (Field f : R.layout.class.getFields()) {
            try {
                assertNotNull(LayoutInflater.from(ctx).inflate(f.getInt(null), null));
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void lookedUpViewsHaveTheirClasses() {
        // Each row holds the layout, a container id or 0 to search from the inflated root, the
        // view id, and the class the code casts that view to. When a container is given, the view
        // must also be nested inside it.
        Object[][] rows = {
            {R.layout.login, R.id.login_form, R.id.edt_txt_login_id, EditText.class},
            {R.layout.common_pop_up_layout, 0, R.id.layout_contents, LinearLayout.class},
            {R.layout.common_pop_up_layout, 0, R.id.layout_common_popup_Scroll, ScrollView.class},
            {R.layout.setting, R.id.radio_weight_unit, R.id.rdo_weight_kg, RadioButton.class},
            {R.layout.setting, R.id.flipper, R.id.device_layout, LinearLayout.class},
            {R.layout.survey_dialog, R.id.layout_question_radiogroup, R.id.layout_question_radio_5, RadioButton.class},
            {R.layout.component_guide, R.id.flipper_guide_main, R.id.btn_common_tts, Button.class},
            {R.layout.medication_record, 0, R.id.medicine_record_list, ExpandableListView.class},
            {R.layout.uhealth_date_picker_dialog, 0, R.id.date_picker, DatePicker.class},
            {R.layout.main_box_order_change_dialog_list_row, 0, R.id.chkbox_main_box_list, CheckBox.class},
            {R.layout.main_widgets, 0, R.id.layout_main_widget_below_02, LinearLayout.class},
            {R.layout.history_graph_text_balloon_left, 0, R.id.layout_text_balloon_left, LinearLayout.class},
            {R.layout.measure_bp_history, R.id.layout_pulse, R.id.view_low_warning, View.class},
            {R.layout.measure_bg_history, R.id.layout_glucose_random, R.id.layout_of_tiles, LinearLayout.class},
            {R.layout.main, 0, R.id.pager, android.support.v4.view.ViewPager.class},
        };
        for (Object[] r : rows) {
            View root = LayoutInflater.from(ctx).inflate((Integer) r[0], null);
            // The Integer is unboxed before the comparison, so 0 selects the root itself.
            View in = (Integer) r[1] == 0 ? root : root.findViewById((Integer) r[1]);
            View v = in.findViewById((Integer) r[2]);
            // The failure message is the view's resource entry name, so a missing view names
            // itself.
            assertNotNull(ctx.getResources().getResourceEntryName((Integer) r[2]), v);
            // isInstance accepts subclasses, so a custom subclass of the expected widget passes.
            assertTrue(v.getClass() + " for " + v, ((Class<?>) r[3]).isInstance(v));
        }
        // history graphs: the code casts these views' layout parameters to their parents' kinds
        View h = LayoutInflater.from(ctx).inflate(R.layout.measure_tp_history, null);
        for (int id : new int[] {R.id.view_graph, R.id.layout_graph_date, R.id.layout_warning, R.id.layout_graph, R.id.view_high_warning})
            assertTrue(h.findViewById(id).getParent() instanceof RelativeLayout);
        assertTrue(h.findViewById(R.id.history_Graph_Relative_Layout).getParent() instanceof LinearLayout);
        // history tiles: the day number is child 1 of a RelativeLayout
        ViewGroup tile = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.history_graph_tile, null);
        // The check needs the root itself to be a RelativeLayout and its second child, at index 1,
        // to be a TextView.
        assertTrue(tile instanceof RelativeLayout && tile.getChildAt(1) instanceof TextView);
    }

    @Test
    public void namesBuiltAtRunTimeResolve() {
        Resources res = ctx.getResources();
        String p = ctx.getPackageName();
        String[][] names = {{"main_exercise_box", "layout"}, {"main_go_website_box", "layout"},
            {"txt_time_name_16", "string"}, {"txt_viettel_route_code_14", "string"}, {"txt_form_name_13", "string"},
            {"main_popup_display_icon_ecg", "drawable"}, {"btn_setp_cli10", "drawable"},
            {"measurement_guide_digio2_eth_101bt__3", "drawable"}, {"radio_btn_9", "id"}, {"img_guide9", "id"}};
        // getIdentifier returns 0 when no resource has that name and type, and the failing name is
        // used as the message.
        for (String[] n : names) assertNotEquals(n[0], 0, res.getIdentifier(n[0], n[1], p));
        // The format string must take exactly one argument, placed so that "Fasting" completes the
        // sentence.
        assertEquals("You selected Fasting.", String.format(res.getString(R.string.txt_msr_bg_condition_checked_tts), "Fasting"));
        assertEquals(10, res.getStringArray(R.array.pain_scales).length);
    }
}
