/*
 * Exercises the in-call VideoActivity end to end under Robolectric. Before each test, startVisit
 * brings up a ChatServer, a raw TLS socket acting as the doctor's chat client, and the app's
 * ChatIRC singleton logged in as the patient; it waits until the call request is acknowledged,
 * then resets and auto-starts the LivewebRegistActivity singleton and delivers its STARTED event.
 * Each test then dials or receives a call, opens the screen the SDK started via openedScreen, and
 * drives it through menu items, raw chat lines from the doctor and broadcasts. It checks the
 * views, the lines the doctor's socket reads and the latest RESULT_CONNECT broadcast. Chat input
 * arrives on a reader thread, so await polls while draining the main looper.
 */
package com.wellevel.liveweb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calmelio.beehd.defs.RvV2oipCallProtocol;
import com.calmelio.beehd.defs.RvV2oipCallType;
import com.calmelio.beehd.defs.RvV2oipClientNotifierData;
import com.calmelio.beehd.defs.RvV2oipIncomingCallParams;
import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.wellevel.liveweb.user.chat.ChatIRC;
import com.wellevel.liveweb.user.jallanor_observer.CommandListenObserver;
import com.wellevel.liveweb.user.videochat.CameraActivity;
import com.wellevel.liveweb.user.whiteboard.DrawView;
import com.wellevel.stubs.chat.ChatServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The in-call screen as LivewebRegistActivity opens it, on the SDK stand-in (behind its licence: the run delivers
 * the started event) and the chat stand-in, with the doctor played by a second chat client.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	/**
	 * Chat nicknames take the form site^user, for example "site^pat" for the patient.
	 */
	static final String SITE = "site", PAT = SITE + "^pat", DOC = SITE + "^doc";
	/**
	 * Both the chat client and the SDK report to one observer that adds "command message" strings
	 * here, read by startVisit with a timeout.
	 */
	final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
	final Application app = RuntimeEnvironment.getApplication();
	ChatServer server;
	ChatIRC irc;
	LivewebRegistActivity sdk;
	Socket doc;
	PrintWriter docOut;
	BufferedReader docIn;

	@Before
	public void startVisit() throws Exception {
		// FLAG_FIRST is static and is turned false when a call ends, so each test sets it back to
		// true first.
		VideoActivity.FLAG_FIRST = true;
		CommandListenObserver login = new CommandListenObserver() {
			public void update(short command, String message) { seen.add(command + " " + message); }
			public void updateInfo(short command, RvV2oipCallInfo info) { }
		};
		server = new ChatServer(0);
		// The doctor connects through the default SSLSocketFactory; the 5 s read timeout makes
		// docRead fail instead of hanging when an expected line never comes.
		doc = SSLSocketFactory.getDefault().createSocket("127.0.0.1", server.getPort());
		doc.setSoTimeout(5000);
		docOut = new PrintWriter(doc.getOutputStream(), true);
		docIn = new BufferedReader(new InputStreamReader(doc.getInputStream()));
		// Registers the doctor with NICK, USER and AUTHUSER, sent as one CRLF-separated write.
		doctor("NICK " + DOC + "\r\nUSER 127.0.0.1 Android server :client\r\nAUTHUSER " + DOC + " Doc true false c1 1");
		// Numeric 266 is read as the end of the doctor's registration replies, so later lines
		// concern the visit.
		docRead(" 266 ");
		// the chat connection and the SDK as LivewebLoginActivity sets them up
		if (ChatIRC.getInstance() != null)
			ChatIRC.getInstance().Destroy();
		irc = ChatIRC.getInstance("127.0.0.1", server.getPort(), PAT, SITE, "Pat", SITE);
		irc.registerObserver(login);
		assertTrue(irc.connIRC(SITE, PAT, "127.0.0.1"));
		// Sets the peer fields the way the login screen does before calling the agent.
		irc.m_sIRC.setChID(DOC);
		irc.m_sIRC.setAgentid(DOC);
		irc.m_sIRC.setAgentName("Dr. Kim");
		irc.m_sIRC.setCaptureNameId("pat");
		irc.sendCALLAGENT2("doc");
		// Waits for command 731 with an empty message; poll returns null after 5 s without one,
		// which fails assertNotNull instead of looping forever.
		for (String s; !"731 ".equals(s = seen.poll(5, TimeUnit.SECONDS)); )
			assertNotNull(s);
		// Clears the private static singleton so getInstance builds a new SDK instance bound to
		// this test's activity.
		Field f = LivewebRegistActivity.class.getDeclaredField("uniqueInstance");
		f.setAccessible(true);
		f.set(null, null);
		sdk = LivewebRegistActivity.getInstance(Robolectric.buildActivity(Activity.class).create().get()); // the login screen
		sdk.registerObserver(login);
		new GlobalStorage().init(app);
		// commit writes synchronously, so these registrar settings are stored before AutoStart
		// runs.
		app.getSharedPreferences("Preferences.pref", 0).edit().putBoolean("sip_useRegistrar", true)
				.putString("sip_registrarIpDomain", "127.0.0.1").putString("sip_registrarPort", "5070").commit();
		sdk.AutoStart(app);
		// Delivers the engine's STARTED notice directly, as a running engine would.
		sdk.troubleNotifierEv(sdk, new RvV2oipClientNotifierData(RvV2oipClientNotifierData.STARTED));
	}

	@After
	public void end() throws Exception {
		// Closes the doctor's socket, then the patient's chat client, then the server.
		doc.close();
		irc.dispose();
		irc.Destroy();
		server.close();
	}

	/**
	 * PrintWriter's autoflush covers println but not print, so the explicit flush sends each line
	 * at once.
	 */
	void doctor(String line) {
		docOut.print(line + "\r\n");
		docOut.flush();
	}

	/**
	 * Skips lines until one contains part; a closed stream or the socket timeout ends the wait
	 * with an exception, failing the test.
	 */
	String docRead(String part) throws Exception {
		String line;
		while (!(line = docIn.readLine()).contains(part));
		return line;
	}

	/** The screen LivewebRegistActivity opened, started; its call is dialled or answered on create. */
	ActivityController<VideoActivity> openedScreen() {
		// Consumes the next activity the application was asked to start, which must be the in-call
		// screen.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		// setup takes the screen through create, start and resume, where the call is dialled or
		// answered; idle then runs what those steps posted.
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, started).setup();
		idle();
		return c;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for what the chat reader thread posts to the screen. */
	void await(java.util.function.BooleanSupplier done) throws Exception {
		// Up to 250 rounds of 20 ms, about 5 s, draining the main looper each round so the reader
		// thread's posted updates run.
		for (int n = 0; n < 250 && !done.getAsBoolean(); n++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the most recent RESULT_CONNECT broadcast, or null when none was sent, since later
	 * matches overwrite earlier ones.
	 */
	Intent lastResult() {
		Intent r = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().equals("android.intent.action.JALLANOR.RESULT_CONNECT"))
				r = i;
		return r;
	}

	@Test
	public void outgoingCallConnectsAndHangingUpClosesIt() throws Exception {
		// With a slot time of 15 the call timer is expected to show "15:00".
		LivewebLoginActivity.m_slotTime = 15;
		sdk.makeCallSendDail("sip:doc");
		ActivityController<VideoActivity> screen = openedScreen();
		VideoActivity a = screen.get();
		assertEquals("Dr. Kim", text(a, R.id.text_user_name));
		// The remote video surface of this screen is the one GlobalStorage hands to the engine.
		assertSame(a.findViewById(R.id.remotevideosurface), GlobalStorage.remoteWindowConfig.surface);
		assertEquals("15:00", text(a, R.id.timer_counter));

		// Picks the disconnect menu item, then confirms the dialog it shows.
		shadowOf(a).clickMenuItem(R.string.disconnect);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		assertEquals(LivewebLoginActivity.DISCONNECT_VIDEO, lastResult().getIntExtra("CONN_RESULT", 0));
		assertFalse(VideoActivity.FLAG_FIRST);
		// The doctor must receive a numeric 989 line naming the doctor's nickname.
		assertTrue(docRead(" 989 ").contains(DOC));
		assertEquals(null, sdk.GetActiveCall());
		// After destroy, neither the SDK nor the chat client keeps an observers list.
		screen.destroy(); // the closed screen no longer hears the call or the chat
		assertEquals(null, ReflectionHelpers.<Object>getField(sdk, "observers"));
		assertEquals(null, ReflectionHelpers.<Object>getField(irc, "observers"));
	}

	@Test
	public void incomingCallIsAnsweredAndTheDoctorsEndClosesIt() throws Exception {
		sdk.receiveCall(new RvV2oipIncomingCallParams(RvV2oipCallProtocol.SIP_CALL, "doc@127.0.0.1", "Doc", RvV2oipCallType.RvV2oipCallTypeVideo));
		VideoActivity a = openedScreen().get();
		assertEquals("Dr. Kim", text(a, R.id.text_user_name));
		assertNotNull(sdk.GetActiveCall());

		// The end request comes through the chat reader thread, so the test waits rather than
		// idling once.
		doctor("REQUEST_END_CALL " + PAT);
		await(a::isFinishing);
		assertEquals(LivewebLoginActivity.DISCONNECT_VIDEO, lastResult().getIntExtra("CONN_RESULT", 0));
		assertFalse(VideoActivity.FLAG_FIRST);
		assertEquals(null, sdk.GetActiveCall());
	}

	@Test
	public void healthAppsStopRemoteCallEndsTheCall() throws Exception {
		sdk.makeCallSendDail("sip:doc");
		VideoActivity a = openedScreen().get();
		// The action ends with a space; the receiver must match that exact string.
		app.sendBroadcast(new Intent("android.intent.action.JALLANOR.STOP_REMOTE_CALL ")); // as the health app spells it
		idle();
		assertTrue(a.isFinishing());
		assertEquals(LivewebLoginActivity.DISCONNECT_VIDEO, lastResult().getIntExtra("CONN_RESULT", 0));
	}

	@Test
	public void chatLinesGoBothWays() throws Exception {
		sdk.makeCallSendDail("sip:doc");
		VideoActivity a = openedScreen().get();
		View chat = a.findViewById(R.id.layout_chat_base);
		ViewGroup lines = (ViewGroup) a.findViewById(R.id.layout_chat_window);
		// A 1 in NOTIFYINPUTMSG means the doctor is typing, shown as the doctor-typing message in
		// the chat area.
		doctor("NOTIFYINPUTMSG #" + PAT + " 1");
		await(() -> typingShown(chat));
		// The leading C marks a chat line and is dropped on display: "Chow is the wound?" shows as
		// "how is the wound?", and the typing notice is hidden again.
		doctor("PRIVMSG #" + PAT + " Chow is the wound?");
		await(() -> lines.getChildCount() == 1);
		assertEquals("how is the wound?", ((TextView) lines.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, chat.getVisibility());
		assertFalse(typingShown(chat));

		((TextView) a.findViewById(R.id.chat_edit)).setText("better today");
		// Typing into the box sends the doctor a 971 line ending in 1.
		assertTrue(docRead(" 971 ").endsWith(" 1")); // the doctor sees the patient typing
		a.findViewById(R.id.button_send).performClick();
		// The message and the typing-stopped notice may come in either order, so both lines are
		// read into a set.
		java.util.Set<String> got = java.util.Set.of(docIn.readLine(), docIn.readLine());
		// Sent chat goes to the doctor's channel with the same C prefix.
		assertTrue(got.stream().anyMatch(l -> l.endsWith("PRIVMSG #" + DOC + " :Cbetter today")));
		assertTrue(got.stream().anyMatch(l -> l.contains(" 971 ") && l.endsWith(" 0"))); // and stop once it is sent
		assertEquals("better today", ((TextView) lines.getChildAt(1)).getText().toString());
	}

	/**
	 * True only when exactly one view in the chat area carries the doctor-typing text and it is
	 * visible.
	 */
	static boolean typingShown(View chat) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		chat.findViewsWithText(found, chat.getContext().getString(R.string.progress_message_doctor), View.FIND_VIEWS_WITH_TEXT);
		return found.size() == 1 && found.get(0).getVisibility() == View.VISIBLE;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void doctorsWhiteboardStrokeIsDrawnScaled() throws Exception {
		sdk.makeCallSendDail("sip:doc");
		VideoActivity a = openedScreen().get();
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.layout_frame_base);
		int w = frame.getWidth(), h = frame.getHeight();
		// The doctor's board is 100x100, and coordinates are scaled to this frame: the rectangle
		// from 50 to 90 spans w / 2 to 9w / 10 across and h / 2 to 9h / 10 down.
		doctor("PRIVMSG #" + PAT + " CSTART_WHITEBOARD 100x100");
		doctor("PRIVMSG #" + PAT + " CWB_MSG 12 0 0 0 0 0 255");             // red, as 0x00BBGGRR
		doctor("PRIVMSG #" + PAT + " CWB_MSG 8 50 50 90 90 0 0");            // a rectangle in the doctor's lower right
		// Waits until the board is added and the rectangle's right edge at (9w / 10, 7h / 10) has
		// been drawn red.
		await(() -> board(frame) != null && pixel(board(frame), w * 90 / 100, h * 70 / 100) == Color.RED);
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		board(frame).draw(new Canvas(shot));
		// (w / 2, 7h / 10) lies on the scaled left edge; (7w / 10, 7h / 10) is inside the outline
		// and stays white; (50, 70) would be the edge only if coordinates were not scaled.
		assertEquals(Color.RED, shot.getPixel(w / 2, h * 70 / 100));     // the left edge, scaled to this screen
		assertEquals(Color.WHITE, shot.getPixel(w * 70 / 100, h * 70 / 100));
		assertEquals(Color.WHITE, shot.getPixel(50, 70));                 // where it would be unscaled

		doctor("PRIVMSG #" + PAT + " CCHANGE_WB_IMAGE 2");                // the light board image fills the board
		await(() -> pixel(board(frame), w - 1, h - 1) == 0xFFFFF8E1);
		// The stroke stays red on top of the new board image.
		assertEquals(Color.RED, pixel(board(frame), w / 2, h * 70 / 100));

		doctor("PRIVMSG #" + PAT + " CSTOP_WHITEBOARD");
		// Stopping the whiteboard removes the DrawView from the frame.
		await(() -> board(frame) == null);
	}

	/** Muting the microphone and unmuting it again shows it unmuted in the call info. */
	@Test
	public void callInfoShowsTheMicUnmutedAgain() throws Exception {
		sdk.makeCallSendDail("sip:doc");
		VideoActivity a = openedScreen().get();
		// The second click undoes the first, so the microphone is unmuted again.
		shadowOf(a).clickMenuItem(R.string.mute_audio);
		shadowOf(a).clickMenuItem(R.string.mute_audio);
		shadowOf(a).clickMenuItem(R.string.call_info);
		// The call info view is added after the menu click, so the test waits for it.
		await(() -> a.findViewById(R.id.callMediaInfo) != null);
		assertEquals(a.getString(R.string.mute_audio) + ": false", text(a, R.id.callMediaInfo));
		// Clicking call info again closes it.
		shadowOf(a).clickMenuItem(R.string.call_info);
	}

	/** On a 360x640 dp phone: the call info stands under the doctor's details, the chat box's hint reads on its white row, each whiteboard tool shows its word. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void inCallViewsShowOnAPhoneScreen() throws Exception {
		sdk.makeCallSendDail("sip:doc");
		VideoActivity a = openedScreen().get();
		shadowOf(a).clickMenuItem(R.string.call_info);
		await(() -> a.findViewById(R.id.callInfo) != null && a.findViewById(R.id.callInfo).getHeight() > 0);
		// The info box's top must not rise above the bottom of the first child in the doctor's
		// info area.
		assertTrue(a.findViewById(R.id.callInfo).getTop() >= ((ViewGroup) a.findViewById(R.id.view_info_case)).getChildAt(0).getBottom());
		shadowOf(a).clickMenuItem(R.string.call_info);
		// A luminance under 0.7 keeps the hint readable against the white row.
		assertTrue(Color.luminance(((TextView) a.findViewById(R.id.chat_edit)).getCurrentHintTextColor()) < 0.7f);

		doctor("PRIVMSG #" + PAT + " CSTART_WHITEBOARD 100x100");
		await(() -> a.findViewById(R.id.button_instruction_open) != null && a.findViewById(R.id.button_instruction_open).getWidth() > 0);
		for (int id : new int[] { R.id.button_instruction_close, R.id.button_instruction_eraser, R.id.button_instruction_thick,
				R.id.button_instruction_color, R.id.button_instruction_open }) {
			TextView b = (TextView) a.findViewById(id);
			// Each label's measured text width must fit inside the button's width minus its left
			// and right padding.
			assertTrue(b.getText() + " fits", b.getPaint().measureText(b.getText().toString()) <= b.getWidth() - b.getTotalPaddingLeft() - b.getTotalPaddingRight());
		}
	}

	@Test
	public void woundPhotoFromTheCameraGoesToTheHealthApp() throws Exception {
		// Mounted external storage lets the photo be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sdk.makeCallSendDail("sip:doc");
		VideoActivity a = openedScreen().get();
		shadowOf(a).clickMenuItem(R.string.wound_care);
		ShadowDialog.getLatestDialog().findViewById(R.id.wound_camera).performClick();
		// The wound dialog's camera button starts CameraActivity for a result.
		Intent camIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, camIntent).setup().get();
		SurfaceView view = (SurfaceView) cam.findViewById(R.id.camera_view);
		// Robolectric creates no real surface, so the callbacks are invoked by hand to let the
		// camera start its preview.
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(view.getHolder());
		cam.findViewById(R.id.button_shutter).performClick();
		// The camera is read from a private field so the test can fire its autofocus callback with
		// success.
		Field f = CameraActivity.class.getDeclaredField("captureCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(cam);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// The send button appears once the picture is taken and saved.
		await(() -> cam.findViewById(R.id.button_send_ok).getVisibility() == View.VISIBLE);
		cam.findViewById(R.id.button_send_ok).performClick();

		assertTrue(cam.isFinishing());
		Intent photo = shadowOf(cam).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		File file = new File(photo.getStringExtra("PHOTO_PATH"));
		// The saved file's name starts with the user id "pat" and an underscore, and the file is
		// not empty.
		assertTrue(file.getName().startsWith("pat_") && file.length() > 0);
		assertTrue(photo.getIntExtra("PHOTO_WIDTH", 0) > 0 && photo.getIntExtra("PHOTO_HEIGHT", 0) > 0);
		// Handing the camera's result to the in-call screen makes it broadcast
		// CAMERA_PHOTOGRAPH_SUCCESS with the same path.
		shadowOf(a).receiveResult(camIntent, Activity.RESULT_OK, photo);
		assertEquals(LivewebLoginActivity.CAMERA_PHOTOGRAPH_SUCCESS, lastResult().getIntExtra("CONN_RESULT", 0));
		assertEquals(file.getPath(), lastResult().getStringExtra("PHOTO_PATH"));

		CameraActivity back = Robolectric.buildActivity(CameraActivity.class, camIntent).setup().get();
		// Going back without taking a picture gives RESULT_CANCELED.
		back.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		// Saving a null picture returns false and leaves no file behind.
		assertFalse(back.PictureSaveToBitmapFile(null, "pat_none.jpg"));
		assertFalse(new File(file.getParent(), "pat_none.jpg").exists());
	}

	@Test
	public void aPhotoThatCannotBeSavedLetsThePatientShootAgain() throws Exception {
		// Removed storage makes the save of the picture fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no storage to write the photo to
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class,
				new Intent(app, CameraActivity.class).putExtra("USER_ID", "pat")).setup().get();
		SurfaceView view = (SurfaceView) cam.findViewById(R.id.camera_view);
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(view.getHolder());
		Field f = CameraActivity.class.getDeclaredField("captureCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(cam);
		cam.findViewById(R.id.button_shutter).performClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// After the failed save the camera returns to previewing, so the patient can shoot again.
		await(() -> shadowOf(camera).isPreviewing()); // the preview comes back after the failed save

		cam.findViewById(R.id.button_shutter).performClick();
		// A second shutter press asks for autofocus again, starting a new capture.
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void doctorsScreenShareOpensTheViewer() throws Exception {
		// The AP2P address is set before the call, and the broadcast is expected to carry it.
		irc.m_sIRC.setAP2PInfo("127.0.0.1", 20012);
		sdk.makeCallSendDail("sip:doc");
		openedScreen();
		doctor("PRIVMSG #" + PAT + " CSTART_SCREEN_SHARE 7");
		// The screen-share broadcast is sent after the chat reader thread handles the doctor's
		// line, so the test waits for it.
		await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().endsWith("START_SCREEN_SHARE")));
		Intent i = shadowOf(app).getBroadcastIntents().stream().filter(b -> b.getAction().endsWith("START_SCREEN_SHARE")).findFirst().get();
		assertEquals("127.0.0.1 20012 7", i.getStringExtra("AP2P_IP") + " " + i.getStringExtra("AP2P_PORT") + " " + i.getStringExtra("SERVER_NUM"));
	}

	/**
	 * Returns the first DrawView child of the frame, or null when no whiteboard is shown.
	 */
	static DrawView board(ViewGroup frame) {
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof DrawView)
				return (DrawView) frame.getChildAt(i);
		return null;
	}

	/**
	 * Renders the view into a bitmap of its own size and reads one pixel; the view must already be
	 * laid out with a non-zero size.
	 */
	static int pixel(View v, int x, int y) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}
}
