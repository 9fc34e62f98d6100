/*
 * Parameterized over six history screens. Each run seeds the app database with a logged-in member
 * and a week's readings, then launches the main screen and opens the screen through the main
 * screen's widget. It checks the day tiles, the graph line, the list after a tile is tapped, the
 * optional second tab and the manual-input dialog. Helpers walk the window's decor view: views
 * gathers matches recursively, shown keeps only visible ones, and tiles, graph and dayList read
 * whichever tab is showing. The fixed qualifiers give every run the same screen size, so laid-out
 * widths and heights are non-zero.
 */
package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.GraphPoint;
import com.wellevel.smarthealth.component.UHealthComponentGraphView;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.measure.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The six history screens opened from the main screen with readings on today, 2 and 5 days back (values rising with
 * age): the day tiles, the graph, a tapped tile's day in the list and one balloon, the second tab, the manual-input dialog.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryScreensTest {
	/**
	 * The name pattern puts the screen class into each test's name. The listed strings come from
	 * the rows inserted 2 days back (b = 2): blood pressure 120+2 over 80+2 gives 122/82, activity
	 * 3000+2 gives 3002, and oxygen 95 + 2/2 gives 96. The other screens show their b = 2 rows in
	 * their own units.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() { // screen, main widget, manual input type, the day 2 back as listed
		return Arrays.asList(new Object[][] {
				{UHealthMeasureBPHistoryActivity.class, R.id.layout_main_pressure_widget, 1, "122/82"},
				{UHealthMeasureBGHistoryActivity.class, R.id.layout_main_glucose_widget, 0, "5.7 mmol/L"},
				{UHealthMeasureBCHistoryActivity.class, R.id.layout_main_weight_widget, 3, "68.9 kg"},
				{UHealthMeasureTPHistoryActivity.class, R.id.layout_main_temperature_widget, 4, "36.8 ℃"},
				{UHealthMeasureOSHistoryActivity.class, R.id.layout_main_oxygen_saturation_widget, 9, "96.0"},
				{UHealthMeasureADHistoryActivity.class, R.id.layout_main_activity_widget, 2, "3002"}});
	}

	private final Class<? extends Activity> screen;
	private final int widget, inputType;
	private final String listed;

	public HistoryScreensTest(Class<? extends Activity> screen, int widget, int inputType, String listed) {
		this.screen = screen;
		this.widget = widget;
		this.inputType = inputType;
		this.listed = listed;
	}

	/**
	 * Readings exist only on these days. Tiles and graph points are indexed from today's end by
	 * these offsets, so 0, 2 and 5 map to the last, third-last and sixth-last positions.
	 */
	private static final int[] BACK = {0, 2, 5};

	/**
	 * Uses the default time zone and locale. Calendar.add rolls across month and year boundaries,
	 * so 5 days back may fall in the previous month.
	 */
	private static String day(int back, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -back);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/**
	 * The inserts are positional, so they depend on each table's column order. Every value grows
	 * with b, which makes older days larger. Blood sugar gets two rows per day, at 08:30 and 12:30
	 * under different item codes.
	 */
	private static void readings(SQLiteDatabase db) {
		for (int b : BACK) {
			String d = day(b, "yyyy-MM-dd"), t = d + "T08:30:00";
			db.execSQL("INSERT INTO te_blood_pressure VALUES ('m',1,?,?,?,?,?,'','Y','N','')", new Object[] {t, d, 120 + b, 80 + b, 60 + b});
			db.execSQL("INSERT INTO te_blood_sugar VALUES ('m',1,?,?,?,'G_009BSF','','','Y','N')", new Object[] {t, d, 100 + b});
			db.execSQL("INSERT INTO te_blood_sugar VALUES ('m',1,?,?,?,'G_009BSA','','','Y','N')", new Object[] {d + "T12:30:00", d, 140 + b});
			db.execSQL("INSERT INTO te_weight VALUES ('m',1,?,?,?,?,'','Y','N')", new Object[] {t, d, 150 + b, 22 + b});
			// b / 10.0 is floating point (98.0, 98.2, 98.5), while b / 2 on the next line is
			// integer division (95, 96, 97).
			db.execSQL("INSERT INTO te_temperature VALUES ('m',1,?,?,?,'','','Y','N')", new Object[] {t, d, 98 + b / 10.0});
			db.execSQL("INSERT INTO te_oxygen_saturation VALUES ('m',1,?,?,?,?,'','Y','N')", new Object[] {t, d, 95 + b / 2, 70 + b});
			db.execSQL("INSERT INTO te_activity VALUES (?,1,?,1800,600,?,0,?,'N')", new Object[] {t, 200000 + 1000 * b, 3000 + b, t});
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first and parent-before-children, so results follow tree order. With shownOnly,
	 * isShown also requires every ancestor to be visible.
	 */
	private static void views(View v, Class<?> type, boolean shownOnly, List<View> out) {
		if (type.isInstance(v) && (v.isShown() || !shownOnly))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				views(((ViewGroup) v).getChildAt(k), type, shownOnly, out);
	}

	private static <T> List<View> shown(Activity a, Class<T> type) {
		List<View> found = new ArrayList<>();
		views(a.getWindow().getDecorView(), type, true, found);
		return found;
	}

	private static List<View> shown(Activity a, int id) {
		List<View> found = shown(a, View.class);
		found.removeIf(v -> v.getId() != id);
		return found;
	}

	/** The shown tab's month strip of day tiles. */
	private static ViewGroup tiles(Activity a) {
		// get(0) throws IndexOutOfBoundsException when the showing tab has no strip.
		return (ViewGroup) shown(a, R.id.layout_of_tiles).get(0);
	}

	private static UHealthComponentGraphView graph(Activity a) {
		return (UHealthComponentGraphView) shown(a, UHealthComponentGraphView.class).get(0);
	}

	/**
	 * Each map entry for a day is a list whose first GraphPoint supplies the plotted yScale.
	 */
	private static float y(Object day) {
		return ((GraphPoint) ((List<?>) day).get(0)).yScale;
	}

	/** The shown graph's line plots the days with readings (above its zero line), the older (larger) the higher. */
	private static void assertGraphHoldsTheDays(Activity a, String label) {
		// Screen y grows downward, so the largest yScale is taken as the zero line. Points more
		// than 0.5 above it count as readings, and a point's days-back value is its distance from
		// the list's end. A list ordered oldest first should therefore yield [5, 2, 0], with y
		// rising along it, because larger values are drawn higher.
		List<?> points = (List<?>) graph(a).getmItemsMap().get(label);
		float zero = 0;
		for (Object p : points)
			zero = Math.max(zero, y(p));
		List<Integer> daysBack = new ArrayList<>();
		List<Float> ys = new ArrayList<>();
		for (int i = 0; i < points.size(); i++)
			if (y(points.get(i)) < zero - 0.5f) {
				daysBack.add(points.size() - 1 - i);
				ys.add(y(points.get(i)));
			}
		assertEquals(label, Arrays.asList(5, 2, 0), daysBack);
		assertTrue(label + " " + ys, ys.get(0) < ys.get(1) && ys.get(1) < ys.get(2));
	}

	/** Rows of the shown day lists, or the screen's shown texts where it has no list (activity). */
	private static String dayList(Activity a) {
		// For list screens each row view is built through the adapter's getView with no recycled
		// view, so rows scrolled out of sight are read too. Screens without a list contribute
		// their shown TextViews instead.
		List<View> lists = shown(a, ListView.class), texts = lists.isEmpty() ? shown(a, TextView.class) : new ArrayList<>();
		for (View l : lists)
			for (int i = 0; i < ((ListView) l).getAdapter().getCount(); i++)
				views(((ListView) l).getAdapter().getView(i, null, (ListView) l), TextView.class, false, texts);
		StringBuilder s = new StringBuilder();
		for (View t : texts)
			s.append(((TextView) t).getText()).append(' ');
		return s.toString();
	}

	@Test
	public void historyScreen() {
		// The member, settings and readings are written before StartApp.launch so that the
		// launched app finds a logged-in member with data.
		SQLiteDatabase db = new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "patient1";
		login.password = "1234";
		BodyMetrics body = new BodyMetrics(members);
		body.height = 68;
		body.weight = 150;
		members.insertMember(login, new UserInfo(members), body);
		new HealthDao2(db).saveSetting("login_status", "ON");
		new HealthDao2(db).saveSetting("login_mode", "general login");
		new HealthDao2(db).saveSetting("server_ip", "https://127.0.0.1:1");
		readings(db);

		UHealthActivity main = StartApp.launch();
		Intent sent = new Intent(main, screen); // the main screen's intent, where this setup's pages lack the widget
		View w = main.findViewById(widget);
		if (w != null) {
			w.performClick();
			// The intent the widget click started replaces the fallback, and its class name must
			// be this screen.
			sent = shadowOf(main).getNextStartedActivity();
			assertEquals(screen.getName(), sent.getComponent().getClassName());
		}
		Activity a = Robolectric.buildActivity(screen, sent).setup().get();
		idle();
		a.onWindowFocusChanged(true); // as on a device, the focus comes once the window is laid out

		int n = tiles(a).getChildCount(); // a month of days, today last
		for (int b : BACK)
			assertEquals(day(b, "d"), ((TextView) ((ViewGroup) tiles(a).getChildAt(n - 1 - b)).getChildAt(1)).getText().toString());
		String label = (String) graph(a).getmItemsMap().keySet().iterator().next();
		assertGraphHoldsTheDays(a, label);

		// Only some screens have a second tab. Tab 1 is clicked again afterwards so the list and
		// balloon checks run on the first tab.
		View tab2 = a.findViewById(R.id.btn_tab2);
		if (tab2 != null) {
			tab2.performClick();
			idle();
			String label2 = (String) graph(a).getmItemsMap().keySet().iterator().next();
			assertNotEquals(label, label2);
			assertGraphHoldsTheDays(a, label2);
			a.findViewById(R.id.btn_tab1).performClick();
			idle();
		}

		// Before the tap, the day-2 value must be absent. Tile n-3 is n-1-2, the day two back, and
		// tapping it must bring that day into the list.
		assertFalse(dayList(a).contains(listed));
		tiles(a).getChildAt(n - 3).performClick();
		idle();
		assertTrue(dayList(a), dayList(a).contains(listed));
		List<View> balloons = shown(a, R.id.txt_year_month);
		// Exactly one shown balloon, whose text uses the default-locale month abbreviation in the
		// MMM.dd.yyyy pattern.
		assertEquals(1, balloons.size());
		assertEquals(day(2, "MMM.dd.yyyy"), ((TextView) balloons.get(0)).getText().toString());
		// The graph must be laid out with a width. Every screen except activity also needs a shown
		// ListView with at least one laid-out row.
		assertTrue(graph(a).getWidth() > 0 && (screen == UHealthMeasureADHistoryActivity.class
				|| shown(a, ListView.class).stream().anyMatch(l -> ((ListView) l).getChildCount() > 0)));

		// A non-zero height means the button was laid out. The latest dialog is cast, so any other
		// dialog type fails with a ClassCastException; its measure type must equal this row's
		// input type.
		assertTrue(a.findViewById(R.id.btn_input).getHeight() > 0);
		a.findViewById(R.id.btn_input).performClick();
		UHealthManualInputDialog input = (UHealthManualInputDialog) ShadowDialog.getLatestDialog();
		assertTrue(input.isShowing());
		assertEquals(inputType, input.getMeasureType());
	}
}
