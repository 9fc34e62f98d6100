/*
 * Runs the video call screen. onCreate builds the timer, chat and info overlays, registers this
 * screen with LivewebRegistActivity and ChatIRC, hands the video surfaces to the engine, and then
 * answers or dials. Both sources report through update and updateInfo, which post to mHandler;
 * handleMessage then routes each message to showCallInfo or onCommand on the main thread.
 * onCommand drives chat, the typing hint, the whiteboard, screen sharing and the end of the call.
 * Every ending goes through closeCall, which the ended flag lets run only once, and onDestroy
 * releases the receiver, observers, timer and surfaces.
 */
package com.wellevel.liveweb.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.calmelio.beehd.defs.RvV2oipClientWinType;
import com.calmelio.beehd.defs.RvV2oipMediaDirection;
import com.calmelio.beehd.defs.RvV2oipMediaType;
import com.wellevel.liveweb.user.chat.ChatIRC;
import com.wellevel.liveweb.user.chat.Jallanor_Protocol;
import com.wellevel.liveweb.user.chat.StatusIRC;
import com.wellevel.liveweb.user.jallanor_observer.CommandListenObserver;
import com.wellevel.liveweb.user.util.EditTextBox;
import com.wellevel.liveweb.user.videochat.CameraActivity;
import com.wellevel.liveweb.user.whiteboard.DrawView;

/** The in-call screen, started by LivewebRegistActivity.OpenVideoActivity(). */
public class VideoActivity extends Activity implements CommandListenObserver {
	/** True while a video screen is up. */
	public static boolean FLAG_VIDEO = false;
	/** False once a call has ended, so that LivewebLoginActivity tears down on its next resume. */
	public static boolean FLAG_FIRST = true;
	/** Screen density, the factor that scales dp sizes to pixels. */
	public static float deviceDip = 1.0f;

	/**
	 * Broadcast with a CONN_RESULT extra: call-end codes from closeCall, and
	 * CAMERA_PHOTOGRAPH_SUCCESS with PHOTO_PATH from onActivityResult.
	 */
	private static final String RESULT_CONNECT = "android.intent.action.JALLANOR.RESULT_CONNECT";
	/** As the health app sends it: its action string ends with a space. */
	private static final String STOP_REMOTE_CALL = "android.intent.action.JALLANOR.STOP_REMOTE_CALL ";
	/**
	 * The receiver answers this action with a success or failure toast, chosen by the boolean
	 * extra "TRANSFER_IMAGE".
	 */
	private static final String TRANSFER_IMAGE = "android.intent.action.JALLANOR.SERVICE_TRANSFER_IMAGE";
	/**
	 * REQ_CAMERA and REQ_ALBUM tell the two photo results apart in onActivityResult; WHAT_INFO
	 * tags call-info messages for handleMessage.
	 */
	private static final int REQ_CAMERA = 1, REQ_ALBUM = 2, WHAT_INFO = 1;
	/**
	 * Cycled by the thickness button through mPenWidth, which wraps with a modulo over this array.
	 */
	private static final int[] PEN_WIDTHS = {2, 4, 8};
	/** Pen colours as the doctor's side sends them (0x00BBGGRR); DrawView.SetPenColor swaps them to RGB. */
	private static final int[] PEN_COLORS = {0xFF0000, 0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF};

	private LivewebRegistActivity registActivity;
	private ChatIRC mcIRC;
	private FrameLayout frame;
	private JallanorSurfaceView remoteView, localView;
	private TextView userName, typing, timerGuide, timerCounter;
	private View timerView, infoView, chatView, menuView;
	private LinearLayout chatWindow;
	private ScrollView chatScroll;
	private EditTextBox chatEdit;
	private DrawView drawView;
	private CountDownTimer slotTimer;
	private boolean mMute, mSpeaker, ended;
	/**
	 * mCamera toggles between 1 and 0 through 1 - mCamera, and changes only when the engine
	 * accepts the switch.
	 */
	private int mCamera = 1, mPenWidth, mPenColor;
	private BroadcastReceiver receiver;

	/**
	 * Created during field setup on the thread that builds the activity, so its messages run on
	 * the main thread where views may be touched.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Call info is checked first; only the back-key message from EditTextBox carries a
			// null obj, because update always sends a non-null string.
			if (msg.what == WHAT_INFO)
				showCallInfo((RvV2oipCallInfo) msg.obj);
			else if (msg.what == 1002 && msg.obj == null) // EditTextBox: back key while typing
				chatView.setVisibility(View.GONE);
			else
				onCommand(msg.what, (String) msg.obj);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		FLAG_VIDEO = true;
		// Stored statically so other classes can scale dp sizes after this screen has started.
		deviceDip = getResources().getDisplayMetrics().density;
		frame = (FrameLayout) findViewById(R.id.layout_frame_base);
		remoteView = (JallanorSurfaceView) findViewById(R.id.remotevideosurface);
		localView = (JallanorSurfaceView) findViewById(R.id.localvideosurface);
		userName = (TextView) findViewById(R.id.text_user_name);
		userName.setText(R.string.calling);

		StatusIRC s = StatusIRC.getInstance();
		// Inflated against its parent for correct layout params but not attached, then added
		// explicitly on the next line.
		infoView = getLayoutInflater().inflate(R.layout.video_info, (ViewGroup) findViewById(R.id.view_info_case), false);
		((ViewGroup) findViewById(R.id.view_info_case)).addView(infoView);
		timerView = getLayoutInflater().inflate(R.layout.timer_layout, frame, false);
		// -2 is WRAP_CONTENT; the timer sits at the top right and stays hidden until
		// startSlotTimer shows it.
		frame.addView(timerView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
		timerView.setVisibility(View.GONE);
		timerGuide = (TextView) timerView.findViewById(R.id.timer_guide_text);
		timerCounter = (TextView) timerView.findViewById(R.id.timer_counter);

		chatView = getLayoutInflater().inflate(R.layout.video_chat, frame, false);
		frame.addView(chatView);
		chatView.setVisibility(View.GONE);
		chatWindow = (LinearLayout) chatView.findViewById(R.id.layout_chat_window);
		chatScroll = (ScrollView) chatView.findViewById(R.id.scroll_chat);
		chatEdit = (EditTextBox) chatView.findViewById(R.id.chat_edit);
		// Gives EditTextBox this handler so its back-key message can hide the chat panel.
		chatEdit.setHandler(mHandler);
		chatEdit.addTextChangedListener(new TextWatcher() { // the doctor sees "typing" while the box holds text
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s.length() - count + before is the length before the edit, so a notice goes out
				// only when the box switches between empty and non-empty. Typing "a" into an empty
				// box: old 1 - 1 + 0 = 0, new 1, so "1" is sent. Typing "b" next sends nothing.
				// Deleting the last character: old 0 - 0 + 1 = 1, new 0, so "0" is sent.
				if (mcIRC != null && mcIRC.isConnected() && (s.length() - count + before == 0) != (s.length() == 0))
					mcIRC.sendNOTIFYINPUTMSG(mcIRC.m_sIRC.getAgentid(), s.length() == 0 ? "0" : "1");
			}

			public void afterTextChanged(Editable s) {
			}
		});
		typing = new TextView(this);
		typing.setText(R.string.progress_message_doctor);
		typing.setVisibility(View.GONE);
		LinearLayout chatBase = (LinearLayout) chatView.findViewById(R.id.layout_chat_base);
		// Inserted at the edit row's index, so the typing hint appears just above the input box.
		chatBase.addView(typing, chatBase.indexOfChild(chatView.findViewById(R.id.layout_edittext_base)));
		for (View v : new View[] { infoView, chatView }) {
			// The info and chat layouts use the same ids for the agent fields, so one loop fills
			// both; without a StatusIRC instance they keep their layout text.
			if (s != null) {
				((TextView) v.findViewById(R.id.text_name)).setText(s.getAgentName());
				((TextView) v.findViewById(R.id.text_major)).setText(s.getAgentMajor());
				((TextView) v.findViewById(R.id.text_office)).setText(s.getAgentCompany());
			}
		}
		if (s != null)
			((TextView) chatView.findViewById(R.id.text_center_name)).setText(s.getAgentTitle());
		chatView.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendChat(chatEdit.getText().toString());
			}
		});
		chatView.findViewById(R.id.button_chat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chatView.setVisibility(View.GONE);
			}
		});

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Matching is exact, trailing space included; every other action reaching here is
				// TRANSFER_IMAGE, the only other action in the filter.
				if (STOP_REMOTE_CALL.equals(intent.getAction()))
					closeCall(LivewebLoginActivity.DISCONNECT_VIDEO);
				else
					Toast.makeText(context, intent.getBooleanExtra("TRANSFER_IMAGE", false)
							? R.string.image_transter_success : R.string.image_transter_fail, Toast.LENGTH_LONG).show();
			}
		};
		IntentFilter filter = new IntentFilter(STOP_REMOTE_CALL);
		filter.addAction(TRANSFER_IMAGE);
		// Registered here and unregistered first thing in onDestroy.
		registerReceiver(receiver, filter);

		registActivity = LivewebRegistActivity.getInstance();
		// Observers are registered before the surfaces are set and the call is started, so events
		// the call raises reach this screen.
		registActivity.registerObserver(this);
		mcIRC = ChatIRC.getInstance();
		if (mcIRC != null)
			mcIRC.registerObserver(this);
		setWindows(true);
		// An incoming call is answered; otherwise the outgoing dial is prepared.
		if (registActivity.bIncomingCall)
			registActivity.callAnswer();
		else
			registActivity.readyCallDial();
	}

	/** Hands the two video surfaces to the engine, or takes them back. */
	private void setWindows(boolean show) {
		// With show false, null surfaces are passed, taking the views back from the engine;
		// UpdateSurfaces applies both configs.
		GlobalStorage.remoteWindowConfig.SetRvV2oipClientWindowConfig(RvV2oipClientWinType.Remote, show, 0, 0,
				remoteView.getWidth(), remoteView.getHeight(), 0, 0, show ? remoteView : null);
		GlobalStorage.previewWindowConfig.SetRvV2oipClientWindowConfig(RvV2oipClientWinType.Local, show, 0, 0,
				localView.getWidth(), localView.getHeight(), 0, 0, show ? localView : null);
		registActivity.UpdateSurfaces();
	}

	/** Called by the engine and the chat client on their own threads: handled on the main thread. */
	@Override
	public void update(short command, String message) {
		// A null message becomes "", which keeps observer messages out of the back-key branch in
		// handleMessage, since that branch needs a null obj.
		mHandler.obtainMessage(command, message == null ? "" : message).sendToTarget();
	}

	@Override
	public void updateInfo(short command, RvV2oipCallInfo info) {
		// Only call-info updates are forwarded. A null info reaches showCallInfo, which then
		// removes the info panel.
		if (command == Jallanor_Protocol.MSG_CALL_INFO)
			mHandler.obtainMessage(WHAT_INFO, info).sendToTarget();
	}

	private void onCommand(int command, String message) {
		// Once the call has ended, only the close command gets through, so late chat, whiteboard
		// or network events do not act on a closing screen.
		if (ended && command != Jallanor_Protocol.MSG_CLOSE_VIDEO_ACTIVITY)
			return;
		switch (command) {
		case Jallanor_Protocol.MSG_CALL_CONNECTED: // call connected: the login screen's SIP check (sipCheckTimer) stops
			LivewebLoginActivity.m_bResponseForCallConn = true;
			userName.setText(StatusIRC.getInstance() != null ? StatusIRC.getInstance().getAgentName() : "");
			// startSlotTimer ignores a repeat, so a second connected event does not restart the
			// countdown.
			startSlotTimer();
			break;
		case Jallanor_Protocol.MSG_CLOSE_VIDEO_ACTIVITY: // no call left
			// closeCall does nothing if the call already ended; finish closes the screen either
			// way.
			closeCall(LivewebLoginActivity.DISCONNECT_VIDEO);
			finish();
			break;
		case Jallanor_Protocol.MSG_CALL_VIDEO_DOWNGRADED: // video downgraded: hide what no longer flows
			// The message holds the direction that still flows. The remote view stays only when
			// receiving, the local view only when transmitting, and any other value hides both.
			int dir = Integer.parseInt(message);
			remoteView.setVisibility(dir == RvV2oipMediaDirection.RECEIVER.get() ? View.VISIBLE : View.INVISIBLE);
			localView.setVisibility(dir == RvV2oipMediaDirection.TRANSMITTER.get() ? View.VISIBLE : View.INVISIBLE);
			break;
		case Jallanor_Protocol.AGENT_ENDCHAT: // the doctor ended the visit
		case Jallanor_Protocol.REQUEST_END_CALL: // the doctor asks to end the call
			Toast.makeText(this, R.string.videochat_chatterminated, Toast.LENGTH_LONG).show();
			closeCall(LivewebLoginActivity.DISCONNECT_VIDEO);
			break;
		case Jallanor_Protocol.RECONNECT_HANGUP: // the doctor hangs up to reconnect
			closeCall(LivewebLoginActivity.RESTART_VIDEO);
			break;
		case Jallanor_Protocol.RECONNECT_CALL:
			closeCall(LivewebLoginActivity.RESTART_WELLEVEL);
			break;
		case Jallanor_Protocol.SERVER_DOWN: // chat server gone
		case Jallanor_Protocol.CONNECTION_RESET_BY_PEER: // connection reset
			Toast.makeText(this, command == Jallanor_Protocol.SERVER_DOWN ? R.string.server_down : R.string.reset_by_peer, Toast.LENGTH_LONG).show();
			closeCall(LivewebLoginActivity.NW_DISCONNECT_SESSION);
			break;
		case Jallanor_Protocol.CHANGE_NETWORK_LEVEL: // the doctor's network changed
			Toast.makeText(this, R.string.peer_network_changed, Toast.LENGTH_SHORT).show();
			break;
		case Jallanor_Protocol.AGENT_INPUT_CHATMESSAGE:
			// StatusIRC records whether the doctor is typing; the hint follows that flag.
			typing.setVisibility(mcIRC.m_sIRC.isBInputMessage() ? View.VISIBLE : View.GONE);
			break;
		case Jallanor_Protocol.MESSAGE:
			typing.setVisibility(View.GONE);
			// An incoming line is placed left on white, and the chat panel opens so it is seen.
			addComment(new OneComment(true, false, message));
			chatView.setVisibility(View.VISIBLE);
			break;
		case Jallanor_Protocol.START_SCREEN_SHARE: // the doctor shares the screen: the viewer (share.ViewerReceiver) opens on the AP2P server
		case Jallanor_Protocol.STOP_SCREEN_SHARE:
			StatusIRC s = mcIRC.m_sIRC;
			// The start or stop broadcast carries the agent details and the AP2P address and port
			// from StatusIRC, with the message as the server number.
			Intent share = new Intent(command == Jallanor_Protocol.START_SCREEN_SHARE ? "android.intent.action.JALLANOR.START_SCREEN_SHARE"
					: "android.intent.action.JALLANOR.STOP_SCREEN_SHARE");
			share.putExtra("AGENT_NAME", s.getAgentName()).putExtra("AGENT_MAJOR", s.getAgentMajor())
					.putExtra("AGENT_COMPANY", s.getAgentCompany()).putExtra("AP2P_IP", s.getAP2PIP())
					.putExtra("AP2P_PORT", "" + s.getAP2Pport()).putExtra("SERVER_NUM", message);
			sendBroadcast(share);
			break;
		case Jallanor_Protocol.START_WHITEBOARD:
			startWhiteboard(message);
			break;
		case Jallanor_Protocol.STOP_WHITEBOARD:
			stopWhiteboard();
			break;
		case Jallanor_Protocol.WHITEBOARD_DATA:
			if (drawView != null)
				drawWbMessage(message);
			break;
		case Jallanor_Protocol.CHANGE_WB_IMAGE:
			if (drawView != null) {
				// "1" and "2" select the two board images; any other value clears the image. The
				// chosen bitmap is scaled to the frame's current size.
				int img = "1".equals(message) ? R.drawable.wb_img1 : "2".equals(message) ? R.drawable.wb_img2 : 0;
				drawView.setShareImg(img == 0 ? null : Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), img),
						frame.getWidth(), frame.getHeight(), true)); // the image fills the board
				drawView.invalidate();
			}
			break;
		}
	}

	/** Ends the call once: tells the doctor and the health app, then drops the call (106 closes the screen). */
	private void closeCall(int result) {
		// The ended flag makes every later call a no-op, so the result broadcast and disconnect
		// happen once.
		if (ended)
			return;
		ended = true;
		if (slotTimer != null)
			slotTimer.cancel();
		Intent intent = new Intent(RESULT_CONNECT);
		intent.putExtra("CONN_RESULT", result);
		sendBroadcast(intent);
		FLAG_FIRST = false;
		// A negative result from callDisconnect finishes the screen at once; otherwise it stays
		// until the close command arrives through onCommand.
		if (registActivity.callDisconnect() < 0)
			finish();
	}

	private void startSlotTimer() {
		// m_slotTime is in minutes; zero or less means no timer. A non-null slotTimer means it
		// already started, and it is never reset, so the timer runs at most once per screen.
		if (LivewebLoginActivity.m_slotTime <= 0 || slotTimer != null)
			return;
		timerView.setVisibility(View.VISIBLE);
		// Minutes become milliseconds with one tick per second; for example, 15 gives 900000 ms.
		slotTimer = new CountDownTimer(LivewebLoginActivity.m_slotTime * 60000, 1000) {
			public void onTick(long left) {
				// Rounds up to whole seconds, so the first tick reads the full time. For example,
				// 59001 ms left gives 60, shown as "01:00", and 59000 ms gives 59, shown as
				// "00:59".
				long s = (left + 999) / 1000;
				timerCounter.setText(String.format("%02d:%02d", s / 60, s % 60));
			}

			// When the time runs out, only the display changes; the call is not ended here.
			public void onFinish() {
				timerCounter.setText("00:00");
				timerGuide.setText(R.string.slot_time_over);
			}
		}.start();
	}

	private void showCallInfo(RvV2oipCallInfo info) {
		ViewGroup box = (ViewGroup) findViewById(R.id.view_info_case);
		View v = box.findViewById(R.id.callInfo);
		// The info box also holds infoView, so the panel is found and removed by its own id,
		// callInfo.
		if (info == null) {
			box.removeView(v);
			return;
		}
		// The panel is inflated on the first non-null info and reused after that.
		if (v == null)
			box.addView(v = getLayoutInflater().inflate(R.layout.call_info, box, false));
		((TextView) v.findViewById(R.id.callDetails)).setText(info.getCallProtocol() + " " + info.getCallType() + "\n" + info.getRemotePartyURI());
		((TextView) v.findViewById(R.id.callMediaInfo)).setText(getString(R.string.mute_audio) + ": "
				+ registActivity.getMuteInfo(RvV2oipMediaType.AUDIO, RvV2oipMediaDirection.TRANSMITTER));
	}

	private void sendChat(String text) {
		// Empty input is ignored, so nothing is sent or shown.
		if (text.length() == 0)
			return;
		// Without a connected chat the line is still shown, marked as an error in red; when
		// connected, the text goes out with a leading "C".
		boolean sent = mcIRC != null && mcIRC.isConnected();
		if (sent)
			mcIRC.sendJallanorMessage("C" + text);
		addComment(new OneComment(false, !sent, text));
		chatEdit.setText("");
	}

	private void addComment(OneComment c) {
		TextView line = new TextView(this);
		line.setText(c.comment);
		line.setTextColor(c.isError ? Color.RED : Color.BLACK);
		// Incoming lines sit left on white and the user's own lines sit right.
		line.setBackgroundColor(c.left ? Color.WHITE : 0xFFFFF59D);
		line.setPadding(12, 6, 12, 6);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
		lp.gravity = c.left ? Gravity.LEFT : Gravity.RIGHT;
		lp.topMargin = 6;
		chatWindow.addView(line, lp);
		// Posted so the scroll runs after the new line is laid out; scrolling at once would stop
		// above it.
		chatScroll.post(new Runnable() {
			public void run() {
				chatScroll.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	/** CSTART_WHITEBOARD <width>x<height>: the doctor's board size, which strokes are scaled from. */
	private void startWhiteboard(String size) {
		// Created on the first start after each stop, since stopWhiteboard drops drawView and
		// menuView is re-inflated with it.
		if (drawView == null) {
			drawView = new DrawView(this);
			frame.addView(drawView);
			menuView = getLayoutInflater().inflate(R.layout.instruction_menu, frame, false);
			frame.addView(menuView);
			View.OnClickListener tools = new View.OnClickListener() {
				public void onClick(View v) {
					onInstruction(v.getId());
				}
			};
			for (int id : new int[] { R.id.button_instruction_close, R.id.button_instruction_eraser, R.id.button_instruction_thick,
					R.id.button_instruction_color, R.id.button_instruction_open })
				menuView.findViewById(id).setOnClickListener(tools);
		}
		drawView.setVisibility(View.VISIBLE);
		menuView.setVisibility(View.VISIBLE);
		// For example, "800x600" gives ["800", "600"]; any other shape leaves the board shown but
		// not rescaled.
		String[] wh = size.split("x");
		if (wh.length != 2)
			return;
		Rect r = new Rect();
		// r.top, the top of the visible window area, goes to setRatio together with the doctor's
		// board size.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		drawView.setScreenWidth(frame.getWidth());
		drawView.setScreenHeigth(frame.getHeight());
		drawView.setRatio(r.top, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
	}

	private void stopWhiteboard() {
		if (drawView == null)
			return;
		// After drawView is set to null, whiteboard data and image changes are ignored until the
		// next start.
		frame.removeView(drawView);
		frame.removeView(menuView);
		drawView = null;
	}

	private void onInstruction(int id) {
		if (id == R.id.button_instruction_close) {
			stopWhiteboard();
		} else if (id == R.id.button_instruction_eraser) {
			drawView.EraseAll();
		} else if (id == R.id.button_instruction_thick) {
			// mPenWidth is advanced before indexing, so from the start presses give 4, 8, 2, and
			// so on.
			drawView.SetPenWidth(PEN_WIDTHS[mPenWidth = (mPenWidth + 1) % PEN_WIDTHS.length]);
		} else if (id == R.id.button_instruction_color) {
			// Advanced before indexing like the width, so the first press selects the second
			// colour.
			drawView.SetPenColor(PEN_COLORS[mPenColor = (mPenColor + 1) % PEN_COLORS.length]);
		} else { // open: show or hide the board under the tools
			drawView.setVisibility(drawView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
		// The close button has already set drawView to null, hence the check before redrawing.
		if (drawView != null)
			drawView.invalidate();
	}

	/**
	 * CWB_MSG <mode> <x1> <y1> <x2> <y2> <width> <color> [<text>]: one whiteboard step in the doctor's board
	 * coordinates. Modes are Jallanor_Protocol.wbCommand's: 10 erases all, 11 sets the pen width, 12 the pen
	 * colour (0x00BBGGRR), the others are drawn (3 free-line point, 4 free line done, 5-8 shapes, 14 text).
	 */
	private void drawWbMessage(String message) {
		// "WB_MSG" is 6 characters. For example, "...WB_MSG 3 10 20 30 40 2 255" yields the fields
		// 3, 10, 20, 30, 40, 2, 255. The split limit of 8 keeps any spaces inside the trailing
		// text field.
		String[] f = message.substring(message.indexOf("WB_MSG") + 6).trim().split(" ", 8);
		// Fewer than seven fields is not a full step, so the message is dropped.
		if (f.length < 7)
			return;
		try {
			byte mode = Byte.parseByte(f[0]);
			float width = Float.parseFloat(f[5]);
			int color = Integer.parseInt(f[6]);
			// Erase, width and colour steps use only their own field; the coordinates are parsed
			// only for drawn items.
			if (mode == Jallanor_Protocol.wbCommand.WB_MODE_ERASER_ALL)
				drawView.EraseAll();
			else if (mode == Jallanor_Protocol.wbCommand.WB_MODE_WIDTH)
				drawView.SetPenWidth(width);
			else if (mode == Jallanor_Protocol.wbCommand.WB_MODE_COLOR)
				drawView.SetPenColor(color);
			else
				drawView.DrawItem(mode, Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3]),
						Float.parseFloat(f[4]), width, color, f.length > 7 ? f[7] : "");
			drawView.invalidate();
		} catch (NumberFormatException e) {
			// not a whiteboard step
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item's id is its string resource id, so onOptionsItemSelected switches on the same
		// ids and the titles come from them.
		for (int s : new int[] { R.string.mute_audio, R.string.force_speaker, R.string.switch_camera, R.string.call_info,
				R.string.chatbox, R.string.wound_care, R.string.disconnect })
			menu.add(0, s, 0, s);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens, so the title and check mark follow the latest mute and
		// speaker state.
		menu.findItem(R.string.mute_audio).setTitle(mMute ? R.string.unmute_audio : R.string.mute_audio);
		menu.findItem(R.string.force_speaker).setCheckable(true).setChecked(mSpeaker);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.mute_audio:
			// The local flag flips only when the engine returns 0, keeping it in step with the
			// call.
			if (registActivity.Mute(RvV2oipMediaType.AUDIO, !mMute) == 0)
				mMute = !mMute;
			break;
		case R.string.force_speaker:
			// Once the engine accepts, the platform speakerphone is switched too.
			if (registActivity.Speaker(!mSpeaker) == 0) {
				mSpeaker = !mSpeaker;
				((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(mSpeaker);
			}
			break;
		case R.string.switch_camera:
			if (registActivity.SwitchCamera(1 - mCamera) == 0)
				mCamera = 1 - mCamera;
			break;
		case R.string.call_info:
			registActivity.ToggleCallInfoTask();
			break;
		case R.string.chatbox:
			chatView.setVisibility(chatView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.string.wound_care:
			showWoundCare();
			break;
		case R.string.disconnect:
			askHangUp();
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		askHangUp();
	}

	private void askHangUp() {
		new AlertDialog.Builder(this).setTitle(R.string.disconnect).setMessage(R.string.asking_disconnect)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The doctor is asked to end the call first when chat is connected; the
						// call then closes locally either way.
						if (mcIRC != null && mcIRC.isConnected())
							mcIRC.sendReqeustEndCall();
						closeCall(LivewebLoginActivity.DISCONNECT_VIDEO);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** Wound care: a photo from the camera or the album goes to the health app, which uploads it. */
	private void showWoundCare() {
		final TestDialog dialog = new TestDialog(this);
		dialog.setCameraOnClickListener(new View.OnClickListener() { // the camera button
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(VideoActivity.this, CameraActivity.class);
				// Without a chat client the camera screen gets an empty USER_ID.
				intent.putExtra("USER_ID", mcIRC != null ? mcIRC.m_sIRC.getCaptureNameId() : "");
				startActivityForResult(intent, REQ_CAMERA);
			}
		});
		dialog.setAlbumOnClickListener(new View.OnClickListener() { // the album button
			public void onClick(View v) {
				dialog.dismiss();
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_ALBUM);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks or results without data do nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		// The camera returns a file path in PHOTO_PATH; an album pick returns a content URI that
		// albumPath resolves.
		String path = requestCode == REQ_CAMERA ? data.getStringExtra("PHOTO_PATH") : albumPath(data.getData());
		if (path == null) {
			Toast.makeText(this, R.string.convert_filepath_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(RESULT_CONNECT);
		intent.putExtra("CONN_RESULT", LivewebLoginActivity.CAMERA_PHOTOGRAPH_SUCCESS);
		intent.putExtra("PHOTO_PATH", path);
		sendBroadcast(intent);
	}

	private String albumPath(Uri uri) {
		if (uri == null)
			return null;
		// Reads the MediaStore DATA column. A null cursor or an empty result gives null, which
		// onActivityResult reports with a toast.
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null)
			return null;
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return path;
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate: the receiver, both observers and the timer are released, and the
		// surfaces are taken back from the engine before the views go away.
		unregisterReceiver(receiver);
		registActivity.removeObserver(this);
		if (mcIRC != null)
			mcIRC.removeObserver(this);
		if (slotTimer != null)
			slotTimer.cancel();
		setWindows(false);
		FLAG_VIDEO = false;
		super.onDestroy();
	}
}
