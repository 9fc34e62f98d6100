package com.wellevel.liveweb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calmelio.beehd.defs.RvV2oipCallProtocol;
import com.calmelio.beehd.defs.RvV2oipCallType;
import com.calmelio.beehd.defs.RvV2oipClientNotifierData;
import com.calmelio.beehd.defs.RvV2oipIncomingCallParams;
import com.wellevel.liveweb.user.chat.ChatIRC;
import com.wellevel.liveweb.user.chat.StatusIRC;
import com.wellevel.liveweb.user.util.UhealthComponentWaitingDialog;
import com.wellevel.stubs.chat.ChatServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * LivewebLoginActivity's jobs, each started the way the health app starts it, against the chat stand-in, with the
 * doctor played by a second chat client. The engine's start is refused (no licence), so each run delivers the started
 * event itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {
	interface Step {
		void run() throws Exception;
	}

	ChatServer chat;
	ActivityController<LivewebLoginActivity> ctl;
	LivewebLoginActivity a;
	LivewebRegistActivity sdk;
	String site;
	Socket docSocket;
	PrintWriter doc;
	final List<String> heard = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		chat = new ChatServer(0);
		site = RuntimeEnvironment.getApplication().getString(R.string.URL_SITEID);
		Field f = LivewebRegistActivity.class.getDeclaredField("uniqueInstance");
		f.setAccessible(true);
		f.set(null, null);
		f = StatusIRC.class.getDeclaredField("uniqueInstance"); // each visit runs in a fresh process
		f.setAccessible(true);
		f.set(null, null);
		VideoActivity.FLAG_FIRST = true;
		LivewebLoginActivity.m_bResponseForCallConn = false;
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		ShadowDialog.reset();
		heard.clear();
	}

	@After
	public void tearDown() throws Exception {
		if (ctl != null)
			ctl.destroy();
		if (ChatIRC.getInstance() != null)
			ChatIRC.getInstance().Destroy();
		if (docSocket != null)
			docSocket.close();
		chat.close();
		ctl = null;
		docSocket = null;
	}

	/** Starts the visit with the health app's extras, then delivers the engine's started event. */
	void start(String command, long reserveMs, int port) {
		Intent i = new Intent().putExtra("COMMAND", command).putExtra("MY_ID", "patient1").putExtra("MY_NAME", "Pat")
				.putExtra("PEER_ID", "doctor1").putExtra("PEER_NAME", "Dr Kim").putExtra("LOGIN_IP", "127.0.0.1")
				.putExtra("LOGIN_PORT", "" + port).putExtra("SIP_IP", "127.0.0.1").putExtra("SIP_PORT", "5060")
				.putExtra("RESERVE_TIME", System.currentTimeMillis() + reserveMs);
		ctl = Robolectric.buildActivity(LivewebLoginActivity.class, i).setup();
		a = ctl.get();
		sdk = LivewebRegistActivity.getInstance();
		sdk.troubleNotifierEv(sdk, new RvV2oipClientNotifierData(RvV2oipClientNotifierData.STARTED));
	}

	void startCaller(long reserveMs) {
		start("CALLER", reserveMs, chat.getPort());
		// the log-in thread shows the waiting room, then records the doctor it waits for; the server takes the
		// patient into the site's channel (or refuses the log-in) in its own time
		await(() -> waiting() != null && "doctor1".equals(StatusIRC.getInstance().getAgentid())
				&& (chat.members("#" + site).contains(site + "^patient1") || results().size() > 0));
	}

	static Dialog waiting() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UhealthComponentWaitingDialog).findFirst()
				.orElse(null);
	}

	/** Logs a second client in as site^id; its lines go to heard. */
	void doctor(String id) throws Exception {
		docSocket = SSLSocketFactory.getDefault().createSocket("127.0.0.1", chat.getPort());
		doc = new PrintWriter(docSocket.getOutputStream(), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(docSocket.getInputStream()));
		new Thread(() -> {
			try {
				for (String l; (l = in.readLine()) != null;)
					heard.add(l);
			} catch (Exception e) {
			}
		}).start();
		say("NICK " + site + "^" + id, "USER 127.0.0.1 Android server :client", "AUTHUSER " + site + "^" + id + " Dr true false c1 1");
		await(() -> heard(" 266 "));
	}

	void say(String... lines) {
		for (String l : lines)
			doc.print(l + "\r\n");
		doc.flush();
	}

	boolean heard(String part) {
		return heard.stream().anyMatch(l -> l.contains(part));
	}

	/** Runs the main looper until the condition holds. */
	static void await(BooleanSupplier done) {
		for (int n = 0; n < 400; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		fail("timed out");
	}

	/** The LOGIN_RESULT of the first result broadcast. */
	int result() {
		await(() -> results().size() > 0);
		return results().get(0);
	}

	List<Integer> results() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(b -> "android.intent.action.JALLANOR.RESULT_LOGIN".equals(b.getAction()))
				.map(b -> b.getIntExtra("LOGIN_RESULT", 0)).toList();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void back(Dialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void callerWaitsForTheDoctorThenCallsThroughTheEngine() throws Exception {
		doctor("doctor1");
		startCaller(600000);
		Dialog w = waiting();
		assertEquals("Pat", text(w, R.id.txt_patient_info));
		assertEquals("Dr Kim", text(w, R.id.txt_doctor_name));
		await(() -> text(w, R.id.txt_time_count).equals("00:00:01"));
		assertTrue(w.findViewById(R.id.txt_time_count).getWidth() > 0); // drawn, not squeezed out

		say("SEND_USER_DEFINE_MSG " + site + "^patient1 :START_CONSULT^doctor1");
		await(() -> heard(" 731 "));
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(VideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(w.isShowing());
		assertNotNull(sdk.GetActiveCall());
	}

	/** The call outlives the login screen's 30 s SIP check; once it has ended, the resumed login screen unregisters SIP. */
	@Test
	public void calleeAnswersTheDoctorsRequestAndTakesTheCall() throws Exception {
		doctor("doctor1");
		start("CALLEE", 600000, chat.getPort());
		await(() -> heard(":START_CONSULT_FROM_MOBILE^patient1"));
		await(() -> a.getString(R.string.inviting).equals(ShadowToast.getTextOfLatestToast())); // shown after the sending

		say("CALLAGENT2 #" + site + " 0 " + site + "^patient1", "NOTIFYINPUTMSG #" + site + "^patient1 1");
		await(() -> StatusIRC.getInstance().isBInputMessage()); // read after 731, which started the SIP check
		sdk.receiveCall(new RvV2oipIncomingCallParams(RvV2oipCallProtocol.SIP_CALL, "doctor1@127.0.0.1", "Dr Kim",
				RvV2oipCallType.RvV2oipCallTypeVideo));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), call.getComponent().getClassName());
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, call).setup().get(); // answers the call
		ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(List.of(), results());
		assertNotNull(sdk.GetActiveCall());

		assertTrue(GlobalStorage.bRegisteredToSip);
		v.onBackPressed();
		ok();
		shadowOf(Looper.getMainLooper()).idle(); // the hang-up ends the call
		ctl.pause().resume();
		assertFalse(GlobalStorage.bRegisteredToSip);
	}

	@Test
	public void cancelBeforeTheChatConnectionGives24() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			start("CALLER", 600000, silent.getLocalPort());
			back(ShadowDialog.getLatestDialog());
			ok();
			assertEquals(LivewebLoginActivity.CANCEL_READY_BEFORE_CHATCONNECTION, result());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void backKeyInTheWaitingRoomGives8() {
		startCaller(600000);
		back(waiting());
		ok();
		assertEquals(8, result());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backButtonInTheWaitingRoomGives8() {
		startCaller(600000);
		waiting().findViewById(R.id.btn_back).performClick();
		assertEquals(8, result());
	}

	@Test
	public void waitingRoomTimeOutGives12() {
		startCaller(1500);
		assertEquals(LivewebLoginActivity.COUNT_OUT, result());
	}

	@Test
	public void exitBroadcastEndsTheVisitAndUnregistersSip() throws Exception {
		startCaller(600000);
		assertTrue(GlobalStorage.bRegisteredToSip);
		for (ShadowApplication.Wrapper w : shadowOf(a.getApplication()).getRegisteredReceivers()) // only a sender with the app's signature reaches it
			if (w.intentFilter.hasAction("net.jallanor.broadcastreceiver.EXIT_MASSAGE"))
				assertEquals(PermissionInfo.PROTECTION_SIGNATURE, a.getPackageManager().getPermissionInfo(w.broadcastPermission, 0).protectionLevel);
		a.sendBroadcast(new Intent("net.jallanor.broadcastreceiver.EXIT_MASSAGE").putExtra("value", 0)); // as this app sends it
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertFalse(GlobalStorage.bRegisteredToSip);
	}

	@Test
	public void networkLossWhileWaitingGives13() {
		startCaller(600000);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(13, result());
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(a.isFinishing());
	}

	/** Each row: who logs in before the patient, what happens while the patient waits, the code sent. */
	@Test
	public void chatServerEndingsGiveTheirCodes() throws Exception {
		Object[][] rows = {
				{ "nurse1", (Step) () -> say("SEND_USER_DEFINE_MSG " + site + "^patient1 :START_CONSULT^nurse1"), 6 },
				{ "doctor1", (Step) () -> say("JOIN #" + site, "QUIT :bye"), 5 },
				{ "doctor1", (Step) () -> { say("JOIN #" + site); docSocket.close(); }, 26 },
				{ "patient1", (Step) () -> { }, LivewebLoginActivity.LOGIN_RESULT },
				{ null, (Step) () -> chat.close(), LivewebLoginActivity.SERVER_DOWN } };
		for (Object[] r : rows) {
			if (r[0] != null)
				doctor((String) r[0]);
			startCaller(600000);
			((Step) r[1]).run();
			assertEquals(r[0] + "", r[2], result());
			tearDown();
			setUp();
		}
	}
}
