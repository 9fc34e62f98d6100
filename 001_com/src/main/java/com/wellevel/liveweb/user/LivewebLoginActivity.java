/*
 * Signs a user in to a chat server and a SIP registrar before a video consult, then hands the
 * result back by broadcast. onCreate reads server addresses and identities from the launching
 * intent's extras through checkExtra. It then connects to the chat server on a background thread
 * in startReady, while login() stores SIP settings and starts registration. Events from the chat
 * and registration layers arrive in update(), which sends most of them to mHandler as message
 * codes so dialogs, timers and result broadcasts run on the UI thread. Most exit paths send PART,
 * dispose the chat session, unregister SIP, finish and kill the process.
 */
package com.wellevel.liveweb.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.liveweb.user.chat.ChatIRC;
import com.wellevel.liveweb.user.jallanor_observer.CommandListenObserver;
import com.wellevel.liveweb.user.util.UhealthComponentWaitingDialog;
import com.wellevel.liveweb.user.util.jallanorSaveLog;
import com.wellevel.liveweb.user.util.jallanor_utils;
import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.calmelio.beehd.defs.RvV2oipCallProtocol;
import com.calmelio.beehd.utils.CriticalOpScheduler;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements CommandListenObserver so that the registration object and the chat session can push
 * command codes into update(). Implements OnDismissListener so that closing the waiting dialog
 * reaches onDismiss and picks the result to broadcast.
 */
public class LivewebLoginActivity extends Activity implements CommandListenObserver, DialogInterface.OnDismissListener {
	private final String TAG = "LivewebLoginActivity";
	private CountDownTimer _loginTimer;
	private CountDownTimer _inviteTimer;
	private CountDownTimer _sipCheckTimer;
	/**
	 * Set by checkExtra: false only when the COMMAND extra is exactly "CALLER", otherwise true.
	 * Many branches in update(), startReady and mHandler split on it, and it is public static, so
	 * it can be read without an instance.
	 */
	public static boolean m_isCallee = false;
	/**
	 * Starts true and is cleared by responseLoginResult once any result has been broadcast.
	 */
	private Boolean m_isUnknown = true;
	private Boolean m_isMainLogin = false;
	/**
	 * Set by update() on command 720. The callee invite timer polls it every tick and reports a
	 * timeout if it is still false after 60 s.
	 */
	private Boolean m_bResponseForInvite = false;
	/**
	 * Set true by startChat. The login CountDownTimer polls it and raises STOP_DIALOG_TIMEOUT only
	 * if it is still false when the timer ends.
	 */
	private Boolean m_bResponseForLogin = false;
	/**
	 * Static flag set by update() on command 116. sipCheckTimer reads it to decide whether the SIP
	 * call connected within 30 s.
	 */
	static Boolean m_bResponseForCallConn = false;
	private int m_nInviteCnt = 0;
	private int m_nLoginCnt = 0;
	/**
	 * Static because isNetOnline is static and needs a Context. It is assigned in the constructor
	 * and again in onCreate.
	 */
	private static Context mContext;
	/**
	 * Set only by getDeviceSpec. showProgressDialog uses it to pick the tablet layout, so
	 * getDeviceSpec has to run before the first progress dialog.
	 */
	static public boolean isTablet = false;
	static public boolean isXTablet = false;
	private boolean FLAG_CONNECT_CANCEL = false;
	/**
	 * 1 for portrait and 2 for landscape, as set by getScreenOrientation and
	 * onConfigurationChanged. It is passed to the waiting dialog so the dialog can choose its
	 * layout.
	 */
	private int checkMode = 1;
	/**
	 * While false, onCreate shows the progress dialog and starts both the chat connection and SIP
	 * registration.
	 */
	private boolean FLAG_CHANGE_SCREEN = false;
	private boolean isFirst = true;

	public static final String CRYPTO_SEED_PASSWORD = "CRYPTO_SEED_PASSWORD_PLACEHOLDER";
	public static String connection_change = "android.net.wifi.supplicant.CONNECTION_CHANGE";

	private Dialog mProgressCircle;
	private UhealthComponentWaitingDialog uHealthDialg;
	private LivewebRegistIdentity sipId;
	private LivewebRegistActivity registActivity;
	public GlobalStorage mStorage = new GlobalStorage();
	public final String PREF_FILE_NAME = "Preferences.pref";
	private SharedPreferences settingsActivity;
	private SharedPreferences testSettings;
	private RvV2oipCallProtocol callProt = RvV2oipCallProtocol.SIP_CALL;
	/**
	 * Codes from here on serve two purposes: as Message.what values for mHandler, and as the
	 * LOGIN_RESULT int extra sent by responseLoginResult. Each value has to stay distinct, or the
	 * cases in mHandler's switch would collide.
	 */
	private final int STOP_DIALOG_NORMAL = 1;
	private final int STOP_DIALOG_TIMEOUT = 2;
	private final int STOP_DIALOG_CONNECTFAIL = 3;
	private final int STOP_DIALOG_SIPFAIL = 4;
	private final int STOP_DIALOG_AGENTEND = 5;
	private final int STOP_DIALOG_NOAGENT = 6;
	private final int START_CONSLUT_FROM_AGENT = 7;
	private final int CANCEL_READY = 8;
	public static final int CANCEL_READY_BEFORE_CHATCONNECTION = 24;
	private final int NW_FAILED_ON_READY = 13;
	public static final int NW_FAILED_ON_CONSULT = 14;
	private final int START_LOGIN_SUCCESS = 15;
	public static final int SERVER_DOWN = 22;
	public static final int SERVER_CONNECT_FAILED = 25;
	public static final int CONNECTION_RESET_BY_PEER = 26;
	public static final int UNKNOWN_FAIL = 30;
	private final int SHOW_HEALTHDIALOG = 113;
	private boolean isKnownError = false;
	private boolean isInitCompleted = false;
	public static final int DISCONNECT_VIDEO = 10;

	public static final int CAMERA_PHOTOGRAPH_SUCCESS = 16;
	public static final int FAIL_AES_AUTH = 17;
	public static final int NW_DISCONNECT_SESSION = 18;
	public static final int STOP_DIALOG_SIP_REGISTER_FAIL = 19;
	public static final int STOP_NO_RESPONSE = 20;
	public static final int RESTART_WELLEVEL = 9;
	public static final int RESTART_VIDEO = 11;
	public static final int COUNT_OUT = 12;
	public static final int LOGIN_RESULT = 21;

	/**
	 * These two values are both command codes received in update() and message codes forwarded to
	 * mHandler.
	 */
	private static final int REGISTED_SUCCESSFUL = 2011;
	private static final int REGISTED_FAILURE = 2233;
	public static final int DUPLICATE_ID = 23;

	/**
	 * Set true once SIP registration succeeds. From then on, exit paths in onResume and onDismiss
	 * leave through the delayed unRegistTimerStart path instead of killing the process at once.
	 */
	public static boolean FLAG_REGISTER = false;

	private String localSIPPort;
	private String SIPServer;
	private String SIPPort;
	private String userName;
	private String password;
	private String userDomain;

	private ChatIRC mcIRC;
	private String m_chatName = "";
	private String m_phoneNum = "";
	private String m_mySipId = "";
	private String m_dialogID;
	private String m_agentId = "";
	private String m_agentName;
	private String m_agentMajor = "";
	private String m_agentCompany = "";
	public String UrlSipServerIp = "";
	private String UrlSipServerPort = "";
	private String UrlLoginServerIp = "";
	private String UrlLoginServerPort = "";
	private String m_AP2PIP = "";
	private int m_nAP2PPort = 0;
	private String m_chatMode;
	private String m_physicion = "";
	private String m_callID = "";
	long mIncomingCallID;

	/**
	 * Taken from the SLOT extra, which defaults to -1 when the extra is absent.
	 */
	public static long m_slotTime;

	private int m_nSipCheckCnt = 0;
	private boolean mSecureCall;
	/**
	 * timer, second and timer_sec together form the delayed shutdown started by
	 * unRegistTimerStart. timer_sec counts up to DISCONNECT_TIME.
	 */
	private Timer timer;
	private TimerTask second;
	private int timer_sec = 0;
	private String m_agentTitle = "Video Visit";

	public static float checkDip;
	public static jallanorSaveLog saveLog;
	private long countTime;

	/**
	 * Holds the result of isOnline: 1 for Wi-Fi, 2 for mobile, 0 for offline.
	 */
	public static int netState = 0; // offline
	private String m_userid = "";
	private boolean isStartChat = false;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that built the
	 * activity. It receives the message posted from unRegistTimerStart's timer thread, then tears
	 * down the chat session, unregisters SIP and kills the process.
	 */
	Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.w(TAG, "timerHandler kill and finish");
			if (mcIRC != null) {
				mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
				mcIRC.dispose();
				mcIRC.Destroy();
			}
			unRegisterServer();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	/**
	 * Action that the exit receiver in registerReceiver listens for.
	 */
	private final String BROADCAST_MESSAGE = "net.jallanor.broadcastreceiver.EXIT_MASSAGE";
	/**
	 * An exit broadcast whose "value" extra equals this code kills the process. Because
	 * getIntExtra defaults to 0 as well, a broadcast that has no "value" extra is also treated as
	 * a kill.
	 */
	private final int PROCESS_KILL = 0;
	private BroadcastReceiver mReceiver = null;
	private BroadcastReceiver broadCastDisconnectNetwork;
	/**
	 * Makes the network-loss handling in setBroadCastReceiver run at most once: one result
	 * broadcast and one countdown.
	 */
	private boolean FLAG_NETWORK_CHANGE = false;

	private int disconnectCount;
	private CountDownTimer disconnectCountTimer;
	/**
	 * Number of seconds, used both by the network-loss countdown and by the unregister timer.
	 */
	private final int DISCONNECT_TIME = 3;

	/**
	 * Sets mContext before onCreate, so the static isNetOnline has a Context as soon as the
	 * activity exists.
	 */
	public LivewebLoginActivity() {
		Log.i(TAG, "LivewebLoginActivity ");
		mContext = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title window feature has to be requested before setContentView, which is why
		// these window calls come before super.onCreate and the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(0x00000400);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Log.i(TAG, "onCreate");
		Log.d("Park", "LoginActivity onCreate");

		// Takes a snapshot of the connection type; the later go/no-go decision uses isNetOnline
		// instead.
		netState = isOnline();

		m_agentTitle = getResources().getString(R.string.progress_title);
		Intent intent = getIntent();
		// Launched without extras means there are no server addresses or identities, so the
		// activity does not start a login. When VideoActivity.FLAG_VIDEO is set, the ChatIRC
		// singleton is fetched first so that the block below can part and destroy the existing
		// session before the process is killed.
		if (intent.getExtras() == null) {
			Log.d("Park", "onCreate intent null");
			if (!VideoActivity.FLAG_VIDEO) {

				Log.d("Park", "LoginActivity onCreate finish()2");

				if (mcIRC != null) {
					mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
					mcIRC.dispose();
					mcIRC.Destroy();
				}
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				mcIRC = ChatIRC.getInstance();

			}
			if (mcIRC != null) {
				mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
				mcIRC.dispose();
				mcIRC.Destroy();
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// The order matters. checkExtra fills the server fields that everything after it
			// reads, and getDeviceSpec sets isTablet before any progress dialog is built.
			// registerObserver runs before AutoStart so that registration results reach update().
			checkExtra(intent);
			getDeviceSpec();
			mContext = this;
			registActivity = LivewebRegistActivity.getInstance(mContext);
			registActivity.registerObserver(this);

			mStorage.init(mContext);
			registActivity.startLogger();
			mStorage.sCompileTimeCondition = registActivity.getCompileTimeCondition();
			mStorage.setServiceState(0);
			// Creates the CriticalOpScheduler for this activity before receivers are registered or
			// the login starts.
			CriticalOpScheduler.newScheduler(this);
			setDevPermissions();
			setBroadCastReceiver();

			testSettings = this.getSharedPreferences("LIVEWEB", MODE_PRIVATE);
			// With neither Wi-Fi nor mobile connected or connecting, the connect-failure dialog
			// and result go through mHandler, and no login is attempted.
			if (!isNetOnline()) {
				mHandler.sendEmptyMessage(STOP_DIALOG_CONNECTFAIL);
			} else {
				if (!FLAG_CHANGE_SCREEN) {
					if (m_isCallee) {
						// The null check avoids stacking a second progress dialog over one that
						// already exists.
						if (mProgressCircle == null)
							showProgressDialog(R.string.p_calling);
					} else {
						if (mProgressCircle == null)
							showProgressDialog(R.string.p_login);
					}
				}

				// The mode extra is overwritten with "video" before it is read back, so on this
				// path m_chatMode is "video" and startChat takes its video branch.
				intent.putExtra("mode", "video");
				m_chatMode = intent.getStringExtra("mode");

				if (!FLAG_CHANGE_SCREEN) {
					Toast.makeText(mContext, R.string.logging_in, Toast.LENGTH_SHORT).show();
					// startReady connects to the chat server on its own thread. login() then runs
					// at once on the UI thread, so the chat connection and SIP registration
					// proceed in parallel and report back through update().
					startReady(UrlLoginServerIp);

					FLAG_CHANGE_SCREEN = false;
					// regist
					m_bResponseForLogin = false;
					m_nLoginCnt = 0;
					login();
				}
			}
		}

	}

	/**
	 * Records in shared storage that the device has no root permission; nothing here changes that
	 * value.
	 */
	public void setDevPermissions() {
		mStorage.bGotRoot = false;
	}

	/**
	 * Builds a fresh progress dialog each time and replaces the mProgressCircle reference, so
	 * callers dismiss any dialog already showing first. The dialog cannot be cancelled; Back opens
	 * showTerminateDialog instead. The key listener returns false, so the key event is not
	 * consumed.
	 */
	public void showProgressDialog(int message) {
		Log.i(TAG, "showProgressDialog message");
		Log.d("Park", "showProgressDialog");

		mProgressCircle = new Dialog(this);
		mProgressCircle.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isTablet) {
			mProgressCircle.setContentView(R.layout.custom_progress_bar_tablet);
		} else {
			mProgressCircle.setContentView(R.layout.custom_progress_bar);
		}

		TextView tv = (TextView) mProgressCircle.findViewById(R.id.progress_loding);
		mProgressCircle.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tv.setText(message);

		TextView textTitle = (TextView) mProgressCircle.findViewById(R.id.progress_title);
		textTitle.setText(m_agentTitle);

		mProgressCircle.setCancelable(false);
		mProgressCircle.show();
		mProgressCircle.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.w(TAG, "mProgressCircle setOnKeyListener " + keyCode);
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						showTerminateDialog();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Confirms that the user wants to abandon the connection. On OK it broadcasts CANCEL_READY if
	 * the chat server connection had succeeded (m_isMainLogin, set in startReady), or
	 * CANCEL_READY_BEFORE_CHATCONNECTION otherwise. It then parts the chat session if it is
	 * connected and kills the process.
	 */
	public void showTerminateDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.disconnect)
				.setMessage(R.string.asking_disconnect)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.e("Park", "showTerminateDialog");
						if (m_isMainLogin) {
							responseLoginResult(CANCEL_READY);
						} else {
							responseLoginResult(CANCEL_READY_BEFORE_CHATCONNECTION);
						}
						mProgressCircle.dismiss();
						dialog.dismiss();
						FLAG_CONNECT_CANCEL = true;
						if (mcIRC != null && mcIRC.isConnected()) {
							mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
							mcIRC.dispose();
							mcIRC.Destroy();
						}
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.i(TAG, "showTerminateDialog setNegativeButton onClick");
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The same confirmation, reached from the waiting dialog. That dialog is shown only after the
	 * chat connection succeeds, so OK always broadcasts CANCEL_READY before tearing down and
	 * killing the process.
	 */
	public void showTerminateHealthDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.disconnect)
				.setMessage(R.string.asking_disconnect)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.e("Park", "showTerminateHealthDialog");
						responseLoginResult(CANCEL_READY);
						uHealthDialg.dismiss();
						dialog.dismiss();
						FLAG_CONNECT_CANCEL = true;
						if (mcIRC != null && mcIRC.isConnected()) {
							mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
							mcIRC.dispose();
							mcIRC.Destroy();
						}
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.i(TAG, "showTerminateHealthDialog setNegativeButton onClick");
						dialog.dismiss();
					}
				}).show();
	}

	public void showUHealthDialg() {
		Log.i(TAG, "showUHealthDialg ");
		// Refreshes checkMode from the current display rotation so the waiting dialog is built
		// with the matching layout.
		getScreenOrientation();
		uHealthDialg = new UhealthComponentWaitingDialog(this, m_chatName, m_agentName, m_agentMajor, m_agentCompany,
				m_agentTitle, countTime, isTablet, checkDip, checkMode);
		// Routes this dialog's dismissal to onDismiss, which reads the dialog's code to decide
		// between cancel and count-out.
		uHealthDialg.setOnDismissListener(this);
		uHealthDialg.setCancelable(false);
		uHealthDialg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.w(TAG, "uHealthDialg setOnKeyListener " + keyCode);
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						showTerminateHealthDialog();
					}
				}
				return false;
			}
		});

		uHealthDialg.show();

		// login response timeout
		_loginTimer = new CountDownTimer(120000, 1000) {
			public void onTick(long millisUntilFinished) {
				if (m_bResponseForLogin == true) {
					_loginTimer.cancel();
				}
				m_nLoginCnt++;
				if (m_bResponseForLogin == false && m_nLoginCnt == 115) {
					Toast.makeText(mContext, R.string.cannot_login_server, Toast.LENGTH_SHORT).show();
				}
			}

			public void onFinish() {
				if (m_bResponseForLogin == false) {
					Log.i(TAG, "countdown timer finish");
					mHandler.sendEmptyMessage(STOP_DIALOG_TIMEOUT);
				}
			}
		};
		_loginTimer.start();

	}

	/**
	 * Writes the SIP account settings to preferences first, because AutoStart registers using
	 * those settings. It returns whatever AutoStart returns.
	 */
	private int login() {
		saveUserInfo();
		int result = registActivity.AutoStart(mContext);
		return result;
	}

	/**
	 * Stops every countdown that could still fire a timeout: the invite, login and SIP-check
	 * timers plus the waiting dialog's own timer. It nulls the timers so they are not cancelled
	 * twice. SIP is unregistered only if a registration was recorded in sipId (set in mHandler on
	 * REGISTED_SUCCESSFUL) and it reports bRegistered. Any exception is logged and the method
	 * returns 0.
	 */
	public int unRegisterServer() {
		Log.i(TAG, "unRegister()");
		Log.d("Park", "unRegisterServer()");
		int iRet = 0;
		try {
			if (_inviteTimer != null) {
				_inviteTimer.cancel();
				_inviteTimer = null;
			}
			if (_loginTimer != null) {
				_loginTimer.cancel();
				_loginTimer = null;
			}
			if (_sipCheckTimer != null) {
				_sipCheckTimer.cancel();
				_sipCheckTimer = null;
			}

			if (uHealthDialg != null) {
				uHealthDialg.timerStop();
			}

			if (sipId != null) {
				if (sipId.bRegistered) {
					iRet = registActivity.unregister();
				}
			}
		} catch (Exception err) {
			Log.d("Park", "unRegisterServer Exception : " + err.getMessage());
		}
		return iRet;
	}

	/**
	 * Maps the identity and the SIP server from the intent onto the preference keys read during
	 * registration. The same server address and port are written as both registrar and outbound
	 * proxy. It sets GlobalStorage.bConfigurationChanged and always returns true.
	 */
	private boolean saveUserInfo() {
		userName = m_userid;
		SIPServer = UrlSipServerIp;
		localSIPPort = "8000";
		SIPPort = UrlSipServerPort;
		userDomain = "";
		password = "1234";
		settingsActivity = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settingsActivity.edit();
		prefEditor.putString("sip_username", userName);
		prefEditor.putString("sip_usernameAuth", userName);
		prefEditor.putBoolean("sip_useRegistrar", true);
		prefEditor.putString("sip_registrarIpDomain", SIPServer);
		prefEditor.putString("sip_registrarPort", SIPPort);
		prefEditor.putBoolean("sip_useOutboundProxy", true);
		prefEditor.putString("sip_outboundProxyAddress", SIPServer);
		prefEditor.putString("sip_outboundProxyPort", SIPPort);
		prefEditor.commit();
		GlobalStorage.bConfigurationChanged = true;
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("Park", "LoginActivity onResume");
		// Safe to call on every resume, because registerReceiver registers only while mReceiver is
		// still null.
		registerReceiver();
		// When VideoActivity.FLAG_FIRST is not true, the activity cleans up, unregisters SIP and
		// drops registActivity, then starts the 3 s shutdown timer.
		if (VideoActivity.FLAG_FIRST != true) {
			Log.d("Park", "LoginActivity onResume finish()1");
			endAction();
			try {
				unRegisterServer();
				registActivity = null;
			} catch (Exception err) {
				Log.d("Park", "unRegisterServer Ex : " + err.getMessage());
			}

			unRegistTimerStart();
		}

		// Without a peer ID there is nobody to call. If SIP registration succeeded, shutdown is
		// delayed through the timer so the timer handler can unregister. Otherwise the chat
		// session is parted and the process is killed at once.
		if (m_agentId == null || m_agentId.equalsIgnoreCase("")) {
			Log.i(TAG, "onResume no m_agentId");
			if (FLAG_REGISTER == true) {
				unRegistTimerStart();
			} else {

				Log.d("Park", "LoginActivity onResume finish()2");
				if (mcIRC != null) {
					mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
					mcIRC.dispose();
					mcIRC.Destroy();
				}
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Copies each extra into its field only when it is non-null and non-empty, so empty extras
	 * keep the defaults. It needs non-null extras, as checked by onCreate. A non-numeric
	 * SCREENSHARE_PORT or URL_AP2PSERVERPORT makes Integer.parseInt throw.
	 */
	public void checkExtra(Intent intent) {
		Log.i(TAG, "checkExtra ");
		String cmd = intent.getExtras().getString("COMMAND");
		// Only the exact string "CALLER" makes this side the caller; a missing or different
		// COMMAND makes it the callee.
		if (cmd != null && cmd.length() > 0 && cmd.equals("CALLER")) {
			m_isCallee = false;
		} else {
			m_isCallee = true;
		}

		Log.i(TAG, "Caller " + m_isCallee);
		String id = intent.getExtras().getString("MY_ID");
		String name = intent.getExtras().getString("MY_NAME");
		String agentId = intent.getExtras().getString("PEER_ID");
		String agentName = intent.getExtras().getString("PEER_NAME");
		String agentMajor = intent.getExtras().getString("AGENT_MAJOR");
		String agentCompany = intent.getExtras().getString("AGENT_COMPANY");
		String agentTitle = intent.getExtras().getString("AGENT_TITLE");
		Log.e("Park", "AGENT_TITLE : " + agentTitle);
		String CallID = intent.getExtras().getString("CALL_ID");
		String isPhy = intent.getExtras().getString("IS_PHYSICIAN");
		String SipServerIp = intent.getExtras().getString("SIP_IP");
		String SipServerPort = intent.getExtras().getString("SIP_PORT");
		String LoginServerIp = intent.getExtras().getString("LOGIN_IP");
		String LoginServerPort = intent.getExtras().getString("LOGIN_PORT");
		String Ap2pServerIp = intent.getExtras().getString("SCREENSHARE_IP");
		String Ap2pServerPort = intent.getExtras().getString("SCREENSHARE_PORT");
		long reserveTime = intent.getExtras().getLong("RESERVE_TIME", 0);
		long slotTime = intent.getExtras().getLong("SLOT", -1);

		m_userid = id;
		m_mySipId = id;
		Log.w(TAG, "m_userid " + m_userid);

		if (name != null && name.length() > 0) {
			m_chatName = name;
			Log.w(TAG, "m_chatName " + m_chatName);
		}

		if (agentId != null && agentId.length() > 0) {
			m_agentId = agentId;
			Log.w(TAG, "m_agentId " + m_agentId);
		}

		if (agentName != null && agentName.length() > 0) {
			m_agentName = agentName;
			Log.w(TAG, "m_agentName " + m_agentName);
		}

		if (agentMajor != null && agentMajor.length() > 0) {
			m_agentMajor = agentMajor;
		}

		if (agentCompany != null && agentCompany.length() > 0) {
			m_agentCompany = agentCompany;
		}

		if (agentTitle != null && agentTitle.length() > 0) {
			m_agentTitle = agentTitle;
		}

		if (CallID != null && CallID.length() > 0) {
			m_callID = CallID;
			Log.d("Park", "CallID " + m_callID);
		}

		if (isPhy != null && isPhy.length() > 0) {
			m_physicion = isPhy;
		}

		if (SipServerIp != null && SipServerIp.length() > 0) {
			UrlSipServerIp = SipServerIp;
			Log.w(TAG, "UrlSipServerIp " + UrlSipServerIp);
		}

		if (SipServerPort != null && SipServerPort.length() > 0) {
			UrlSipServerPort = SipServerPort;
			Log.w(TAG, "UrlSipServerPort " + UrlSipServerPort);
		}

		if (LoginServerPort != null && LoginServerPort.length() > 0) {
			UrlLoginServerPort = LoginServerPort;
		}

		if (Ap2pServerIp != null && Ap2pServerIp.length() > 0) {
			m_AP2PIP = Ap2pServerIp;
		}

		if (Ap2pServerPort != null && Ap2pServerPort.length() > 0) {
			m_nAP2PPort = Integer.parseInt(Ap2pServerPort);
		}

		if (LoginServerIp != null && LoginServerIp.length() > 0) {
			UrlLoginServerIp = LoginServerIp;
			Log.w(TAG, "UrlLoginServerIp " + UrlLoginServerIp);
		}

		// With no screen-share address given, the login server address is used. This works because
		// UrlLoginServerIp has already been filled just above.
		if (m_AP2PIP == null || m_AP2PIP.length() < 1 || m_AP2PIP.equals("")) {
			m_AP2PIP = UrlLoginServerIp;
		}

		if (m_nAP2PPort == 0) {
			String aPort = getResources().getString(R.string.URL_AP2PSERVERPORT);
			m_nAP2PPort = Integer.parseInt(aPort);
		}

		if (UrlLoginServerPort == null || UrlLoginServerPort.length() < 1 || UrlLoginServerPort.equals("")) {
			UrlLoginServerPort = getResources().getString(R.string.URL_LIVEWEBSERVERPORT);
		}

		// countTime is the number of whole seconds until the reservation. For example, a
		// reserveTime 90,000 ms after now gives 90. A reservation in the past gives a negative
		// count. A negative reserveTime matches neither branch, so countTime stays 0.
		if (reserveTime > 0) {
			Log.w(TAG, "reserveTime " + reserveTime);
			Calendar calendar = Calendar.getInstance();
			long now = calendar.getTimeInMillis();
			countTime = (reserveTime - now) / 1000;
			Log.w(TAG, "countTime " + countTime + " = " + reserveTime + " - " + now);
		} else if (reserveTime == 0) {
			Log.w(TAG, "reserveTime is 0");
			Calendar calendar = Calendar.getInstance();
			long now = calendar.getTimeInMillis();
			reserveTime = now + 3 * 1000000;
			countTime = (reserveTime - now) / 1000;
			Log.w(TAG, "countTime " + countTime + " = " + reserveTime + " - " + now);
		}
		m_slotTime = slotTime;

		Log.e("PPTS", "slot time : " + m_slotTime);

	}

	/**
	 * Blanks the stored user, peer and server entries in the "LIVEWEB" preferences. testSettings
	 * has to be initialised first, which onCreate does before the login starts.
	 */
	public void removeExtra() {
		Log.i(TAG, "removeExtra ");
		SharedPreferences.Editor prefEditor = testSettings.edit();
		prefEditor.putString("USER_ID", "");
		prefEditor.putString("USER_NAME", "");
		prefEditor.putString("AGENT_ID", "");
		prefEditor.putString("AGENT_NAME", "");
		prefEditor.putString("AGENT_MAJOR", "");
		prefEditor.putString("AGENT_COMPANY", "");
		prefEditor.putString("SIP_IP", "");
		prefEditor.putString("SIP_PORT", "");
		prefEditor.putString("LOGIN_IP", "");
		prefEditor.commit();
	}

	/**
	 * Stops the login timer and the shutdown TimerTask, unregisters the network receiver, closes
	 * the progress dialog and clears the identity and SIP server fields. The try block matters
	 * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, and onDestroy repeats these same steps.
	 */
	public void endAction() {
		Log.d("Park", "endAction start");
		try {
			if (_loginTimer != null)
				_loginTimer.cancel();

			if (second != null) {
				second.cancel();
			}
			if (broadCastDisconnectNetwork != null) {
				unregisterReceiver(broadCastDisconnectNetwork);
			}

			if (mProgressCircle != null) {
				if (mProgressCircle.isShowing()) {
					mProgressCircle.dismiss();
				}
			}
			m_mySipId = null;
			m_userid = null;

			UrlSipServerIp = null;
		} catch (Exception err) {
			Log.d("Park", "LoginActivity Destroy Exception : " + err.getMessage());

		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy ");
		Log.d("Park", "LoginActivity onDestroy");
		// Unregisters the exit receiver before the rest of the teardown.
		unregisterReceiver();

		// Repeats the endAction cleanup inside its own try, so a receiver that is already
		// unregistered does not stop the rest of onDestroy.
		try {

			if (m_isUnknown) {
			}
			if (_loginTimer != null)
				_loginTimer.cancel();
			if (second != null) {
				second.cancel();
			}
			if (broadCastDisconnectNetwork != null) {
				unregisterReceiver(broadCastDisconnectNetwork);
			}
			if (mProgressCircle != null) {
				if (mProgressCircle.isShowing()) {
					mProgressCircle.dismiss();
				}
			}
			m_mySipId = null;
			m_userid = null;
			UrlSipServerIp = null;
		} catch (Exception err) {
			Log.d("Park", "LoginActivity Destroy Exception : " + err.getMessage());
		}

		if (mcIRC != null) {
			mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
			mcIRC.dispose();
			mcIRC.Destroy();
		}

		// isKnownError becomes true as soon as mHandler processes any message. So UNKNOWN_FAIL is
		// broadcast only when the activity is destroyed before any handled outcome.
		if (!isKnownError) {
			responseLoginResult(UNKNOWN_FAIL);
		}
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());

		super.onDestroy();
	}

	/**
	 * The waiting dialog is recognised by its toString() returning "WAIT_DIALOG". Its code 1 is
	 * reported as CANCEL_READY and code 2 as COUNT_OUT. Either way the chat session is parted and
	 * the reference cleared. If SIP is registered, exit is delayed through unRegistTimerStart,
	 * which unregisters before killing the process; otherwise the process is killed at once. Any
	 * other dialog only finishes the activity.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.i(TAG, "onDismiss ");
		if (dialog.toString().equals("WAIT_DIALOG")) {
			UhealthComponentWaitingDialog mDialog = new UhealthComponentWaitingDialog(this);
			mDialog = (UhealthComponentWaitingDialog) dialog;
			if (mDialog.getCode() == 1) {
				responseLoginResult(CANCEL_READY);
				if (mcIRC != null) {
					mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
					mcIRC.dispose();
					mcIRC.Destroy();
					mcIRC = null;
					Log.i(TAG, "mcIRC.Destroy() " + mDialog.getCode());
				}
				if (FLAG_REGISTER == true) {
					unRegistTimerStart();
				} else {

					finish();
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			} else if (mDialog.getCode() == 2) {
				responseLoginResult(COUNT_OUT);
				if (mcIRC != null) {
					mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
					mcIRC.dispose();
					mcIRC.Destroy();
					mcIRC = null;
					Log.i(TAG, "mcIRC.Destroy() " + mDialog.getCode());
				}
				if (FLAG_REGISTER == true) {
					unRegistTimerStart();
				} else {
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * Caller side of the SIP leg: it dials "sip:" plus the peer ID, for example "sip:" + "d42"
	 * gives "sip:d42". It first records the dialled number and a non-secure call flag in
	 * GlobalStorage.
	 */
	public void makeCallDial() {
		Log.w(TAG, "makeCallDial");

		callProt = RvV2oipCallProtocol.SIP_CALL;
		mSecureCall = false;

		String foreignSecureUser2 = "sip:" + m_agentId;
		mStorage.setDialNumber(m_agentId);
		mStorage.setLastSecureCall(mSecureCall);
		registActivity.makeCallSendDail(foreignSecureUser2);
		Log.d("Park", "m_agentId : " + m_agentId);

	}

	/**
	 * Publishes an outcome to whatever receivers listen for this action, carrying one of the
	 * result codes above as the LOGIN_RESULT int extra. Clearing m_isUnknown marks that a result
	 * has been reported.
	 */
	public void responseLoginResult(int result) {
		Log.e("Park", "responseLoginResult : " + result);
		m_isUnknown = false;
		String responseResultLogin = "android.intent.action.JALLANOR.RESULT_LOGIN";
		Intent reponseIntent = new Intent(responseResultLogin);
		reponseIntent.putExtra("LOGIN_RESULT", result);
		sendBroadcast(reponseIntent);
	}

	/* 초기화 진행하기 위한 코드 */
	private void resetProgressBar() {
		// Replaces mProgressCircle with a new, unshown spinner dialog. Later isShowing() or
		// dismiss() calls therefore act on a non-null dialog after the old one is closed.
		mProgressCircle = new Dialog(this, R.style.myDialog);
		mProgressCircle.addContentView(
				new ProgressBar(this, null, android.R.attr.progressBarStyleLarge),
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The chat user ID joins the site ID and the user ID with "^"; for example, site "S1" and user
	 * "u7" give "S1^u7". A non-numeric port makes parseInt throw, and startReady turns that into
	 * SERVER_CONNECT_FAILED.
	 */
	private void IRC_init(String serverIP, String port, String siteid, String userid, String name) {
		Log.d(TAG, String.format("[IRC_init] serverIP = %s, port = %s, siteid = %s,  cuid = %s , name = %s",
				serverIP, port, siteid, userid, name));

		String cuid = siteid + "^" + userid;
		int nPort = Integer.parseInt(port);
		mcIRC = ChatIRC.getInstance(serverIP, nPort, cuid, siteid, name, siteid);
	}

	/**
	 * Stores the device's local IP on the session, then connects with the session's site ID, chat
	 * user ID and that IP. It returns the connection result unchanged.
	 */
	private boolean IRC_conn() {
		String cuip = jallanor_utils.getLocalIpAddress();
		Log.i(TAG, "IRC_conn cuip " + cuip);

		mcIRC.m_sIRC.setClientip(cuip);
		boolean conn = mcIRC.connIRC(mcIRC.m_sIRC.getSiteid(), mcIRC.m_sIRC.getCuid(), cuip);
		Log.i(TAG, "IRC_conn conn " + conn);
		return conn;
	}

	/**
	 * The mode argument is not passed on; the request goes out with sendCALLAGENT2, and the method
	 * returns true whatever happens.
	 */
	private boolean IRC_CallAgent(String mode, String agentid) {
		Log.d(TAG, "[IRC_CallAgent] sendCALLAGENT2 : " + agentid);
		mcIRC.sendCALLAGENT2(agentid);
		return true;
	}

	/**
	 * Only the callee side waits for the SIP call to connect. Over 30 s of 1 s ticks, a toast
	 * appears at tick 25. onFinish raises STOP_DIALOG_SIPFAIL unless command 116 set
	 * m_bResponseForCallConn. CountDownTimer posts through the looper of the thread that creates
	 * it, which is why update() builds it inside runOnUiThread.
	 */
	public void sipCheckTimer(boolean isCallee) {
		if (isCallee) {
			_sipCheckTimer = new CountDownTimer(30000, 1000) {
				public void onTick(long millisUntilFinished) {
					if (m_bResponseForCallConn == true) {
						_sipCheckTimer.cancel();
					}
					m_nSipCheckCnt++;
					if (m_bResponseForCallConn == false && m_nSipCheckCnt == 25) {
						Toast.makeText(mContext, R.string.connot_login_sip_server, Toast.LENGTH_SHORT).show();
					}

				}

				public void onFinish() {
					if (m_bResponseForCallConn == false) {
						Log.i(TAG, "countdown timer finish");
						mHandler.sendEmptyMessage(STOP_DIALOG_SIPFAIL);
					}
				}
			};
			_sipCheckTimer.start();
		}
	}

	/**
	 * Receives command codes from the chat and registration layers. This method may run off the UI
	 * thread, so any UI work is passed to mHandler or runOnUiThread. Codes with no case are
	 * ignored.
	 */
	@Override
	public void update(short Command, String messageByAgent) {
		Log.d("Park", "update : " + Command);
		switch (Command) {
		case 266:
			Log.d(TAG, "============= LOGIN_COMPLETE ===================");
			// Once the chat login completes, only the callee announces itself to start the
			// consult.
			if (m_isCallee) {
				startConsultMoble();
			}
			break;
		case 720:
			Log.d(TAG, "============= REQUEST_CONSULT ===================");
			// The callee accepts the incoming request, records the peer's ID as siteid^peerId, and
			// sets m_bResponseForInvite so the invite timer stops.
			if (m_isCallee) {
				m_bResponseForInvite = true;
				mcIRC.sendYesCall(m_agentId, m_chatName);
				String siteid = getResources().getString(R.string.URL_SITEID);
				mcIRC.m_sIRC.setAgentid(siteid + "^" + m_agentId);
				mcIRC.m_sIRC.setCaptureNameId(m_userid);
			}
			break;

		case 731:
			// Once the inbound chat is accepted, the caller places the SIP call. The callee
			// instead starts waiting for the call to connect.
			if (!m_isCallee) {
				Log.w(TAG, "============= ACCEPTE_INBOUNDCHAT ===================");

				isStartChat = true;
				makeCallDial();

			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						sipCheckTimer(m_isCallee);
					}
				});
			}
			break;
		case 1008:
			Log.d(TAG, "============= START_CONSULT ===================");
			mHandler.sendEmptyMessage(START_CONSLUT_FROM_AGENT);
			break;
		case 1014:
			Log.d(TAG, "============= START_CONSULT_FROM_MOBILE ===================");
			mHandler.sendEmptyMessage(START_CONSLUT_FROM_AGENT);

			break;
		case 433:
			Log.e("PPTS", "LivewebLogin ============= AGENT_ENDCHAT ===================");
			mHandler.sendEmptyMessage(STOP_DIALOG_AGENTEND);
			break;
		case 1015:
			Log.d(TAG, "============= PEER_IS_OFFLINE ===================");
			// Blocks the calling thread for 5 s and then sends the start-consult message again, in
			// the same format as startConsultMoble.
			try {
				Thread.sleep(5000);
				String msg = ":START_CONSULT_FROM_MOBILE^" + m_userid;
				mcIRC.sendUserDefineMsg(msg);
				Log.w(TAG, "Send UserDefineMsg : " + msg);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
			break;

		case 740:
			Log.e("PPTS", "LivewebLogin ============= NO_AVALABLE_AGENT ===================");
			mHandler.sendEmptyMessage(STOP_DIALOG_NOAGENT);
			break;
		case 760:
			try {
				// Reads the second space-separated token; for example, "RESULT LOGINERROR" gives
				// "LOGINERROR", which raises message 760. A message with no space throws, the
				// exception is ignored, and nothing is raised.
				String status = messageByAgent.split(" ")[1];
				if (status.equals("LOGINERROR")) {
					Log.e("PPTS", "LOGIN_RESULT : ERROR!");
					mHandler.sendEmptyMessage(760);
				}
			} catch (Exception e) {

			}
			break;
		case 987:
			Log.e("Park", "============= FAIL_AUTHENTICATION ===================");
			mHandler.sendEmptyMessage(987);
			break;
		case REGISTED_SUCCESSFUL:
			Log.d(TAG, "============= REGISTED_SUCCESSFUL =================");
			mHandler.sendEmptyMessage(REGISTED_SUCCESSFUL);
			break;

		case REGISTED_FAILURE:
			Log.d(TAG, "============= REGISTED_FAILURE =================");
			mHandler.sendEmptyMessage(REGISTED_FAILURE);
			break;
		case 7001:
			Log.e("PPTS", "LivewebLogin ============= SERVER_DOWN ===================");
			mHandler.sendEmptyMessage(SERVER_DOWN);

			break;
		case 7002:
			Log.e("PPTS", "LivewebLogin ============= CONNECTION_RESET_BY_PEER ===================");
			mHandler.sendEmptyMessage(CONNECTION_RESET_BY_PEER);

			break;
		case 1000:
			isStartChat = true;
			break;
		case 116:
			// Marks the SIP call as connected, which is the flag sipCheckTimer waits on.
			m_bResponseForCallConn = true;
			break;
		}
	}

	/**
	 * Connects to the chat server on a worker thread so the UI thread is not blocked. The caller,
	 * call ID and physician settings are put on the session before connecting. A false connect
	 * result, or any exception such as a bad port, raises SERVER_CONNECT_FAILED.
	 */
	public void startReady(String liveIP) {
		String serverIP = liveIP;
		Thread background1 = new Thread(new Runnable() {
			public void run() {
				try {

					String port = UrlLoginServerPort;
					String siteid = getResources().getString(R.string.URL_SITEID);
					IRC_init(serverIP, port, siteid, m_userid, m_chatName);
					mcIRC.registerObserver(LivewebLoginActivity.this);
					mcIRC.m_sIRC.setIsCaller(m_isCallee);
					mcIRC.m_sIRC.setCallID(m_callID);
					mcIRC.m_sIRC.setIsPhysicion(m_physicion);
					boolean conn = IRC_conn();
					Log.e("Park", "IRC_conn : " + conn);
					Log.w(TAG, "IRC connect " + conn);
					if (conn == false) {
						mHandler.sendEmptyMessage(SERVER_CONNECT_FAILED);
					} else {
						// On success the caller side swaps the progress dialog for the waiting
						// dialog, whose creation goes through mHandler.
						if (!m_isCallee) {
							if (mProgressCircle.isShowing()) {
								mProgressCircle.dismiss();
							}
							mHandler.sendEmptyMessage(SHOW_HEALTHDIALOG);
						}
						// From here on, cancelling is reported as CANCEL_READY instead of
						// CANCEL_READY_BEFORE_CHATCONNECTION.
						m_isMainLogin = true;
						// If no display name was supplied, the name defaults to "Callee" or
						// "Caller" according to the role.
						if (m_chatName == null || m_chatName.equals("")) {
							if (m_isCallee) {
								m_chatName = "Callee";
							} else {
								m_chatName = "Caller";
							}
						}
						mcIRC.m_sIRC.setAP2PInfo(m_AP2PIP, m_nAP2PPort);
						mcIRC.m_sIRC.setCuchatname(m_chatName);
						mcIRC.m_sIRC.setPhoneNumber(m_phoneNum);
						mcIRC.m_sIRC.setAgentid(m_agentId);
						mcIRC.m_sIRC.setAgentMajor(m_agentMajor);
						mcIRC.m_sIRC.setAgentName(m_agentName);
						mcIRC.m_sIRC.setAgentCompany(m_agentCompany);
						mcIRC.m_sIRC.setAgentTitle(m_agentTitle);

						// The channel ID is built from the callee's own ID, or from the peer's ID
						// for a caller, prefixed with the site ID and "^".
						if (m_isCallee) {
							mcIRC.m_sIRC.setChID(siteid + "^" + m_userid);
						} else {
							mcIRC.m_sIRC.setChID(siteid + "^" + m_agentId);
						}
					}
				} catch (Exception e) {
					Log.d(TAG, "startReady failed", e);
					mHandler.sendEmptyMessage(SERVER_CONNECT_FAILED);
				}
			}
		});

		background1.start();

	}

	/**
	 * Marks the login as answered first, so the login timer stops counting toward a timeout. The
	 * work then runs on a worker thread. In video mode it sets the peer and capture IDs, asks the
	 * chat server for the peer and reads back the peer's SIP ID. Exceptions are only logged.
	 */
	public void startChat(String liveIP) {
		Log.d(TAG, "============= startChat ===================");
		Log.e("Park", "============= startChat ===================");
		m_bResponseForLogin = true;
		Thread background = new Thread(new Runnable() {
			public void run() {
				try {
					String siteid = getResources().getString(R.string.URL_SITEID);
					if (m_chatMode.equals("chat")) {
						// Chat
						finish();
						mHandler.sendEmptyMessage(STOP_DIALOG_NORMAL);
					} else {
						// Video
						Log.d(TAG, String.format("===>IRC_CallAgent : %s", m_agentId));
						mcIRC.m_sIRC.setAgentid(siteid + "^" + m_agentId);
						mcIRC.m_sIRC.setCaptureNameId(m_userid);

						mcIRC.m_sIRC.setAgentMakeCallId(m_agentId);
						IRC_CallAgent("video", m_agentId);

						m_dialogID = mcIRC.m_sIRC.getDoctorSipID();
						Log.d(TAG, String.format("===>m_dialogID : %s", m_dialogID));

						Log.d(TAG, String.format("===>mysip id : %s", m_mySipId));

					}
				} catch (Exception e) {
					Log.e(TAG, e.getStackTrace().toString());
				}
			}
		});

		background.start();

	}

	/**
	 * A fixed-rate task on a Timer thread, first run immediately and then once a second. Runs at
	 * t=0, 1 and 2 s raise timer_sec to 3; from the t=3 s run onward it posts to timerHandler,
	 * which unregisters and kills the process. The task is not cancelled here, so it keeps posting
	 * each second until the process ends.
	 */
	public void unRegistTimerStart() {
		Log.d("Park", "unRegistTimerStart()");
		second = new TimerTask() {
			@Override
			public void run() {
				if (timer_sec < DISCONNECT_TIME) {
					timer_sec++;
					Log.i(TAG, "timer_sec " + timer_sec);
				} else {
					timerHandler.sendEmptyMessage(timer_sec);
				}
			}
		};

		timer = new Timer();
		timer.scheduleAtFixedRate(second, 0, 1000);
	}

	/**
	 * Registers the exit receiver only once, keyed on mReceiver being null, because onResume calls
	 * this on every resume. A matching broadcast unregisters SIP and kills the process.
	 */
	private void registerReceiver() {
		if (mReceiver == null) {
			IntentFilter theFilter = new IntentFilter();
			theFilter.addAction(BROADCAST_MESSAGE);
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					int result = intent.getIntExtra("value", 0);
					if (result == PROCESS_KILL) {
						Log.d("Park", "BoardCast Process Kill Receive");
						unRegisterServer();
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			};
			// Only a sender holding the signature permission (this app, or one signed with its key) can end the process.
			registerReceiver(mReceiver, theFilter, getPackageName() + ".permission.EXIT", null);
		}
	}

	/**
	 * mReceiver is left non-null after unregistering.
	 */
	private void unregisterReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Watches connectivity and headset-plug broadcasts. If the active network reports failover,
	 * whatever the action, or a connectivity change leaves no active network, it broadcasts
	 * NW_FAILED_ON_READY and starts the countdown teardown. FLAG_NETWORK_CHANGE makes that happen
	 * only once. A headset event with a normal network does nothing.
	 */
	public void setBroadCastReceiver() {

		broadCastDisconnectNetwork = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

				String action = intent.getAction();
				Log.w(TAG, "onReceive intent.getAction()" + intent.getAction());
				Log.d("Park", "broadCastDisconnectNetwork onReceive" + intent.getAction());
				if (activeNetInfo != null && activeNetInfo.isFailover()) {
					Log.w(TAG, "onReceive activeNetInfo.isFailover()");
					if (!FLAG_NETWORK_CHANGE) {
						responseLoginResult(NW_FAILED_ON_READY);
						showDisconnectToastMessage(R.string.network_change_disconnect,
								DISCONNECT_TIME);
						FLAG_NETWORK_CHANGE = true;
					}
				} else if (action.compareTo(ConnectivityManager.CONNECTIVITY_ACTION) == 0) {
					Log.w(TAG, "onReceive connection_change");
					Context mApp = mContext;
					mContext.getApplicationContext();
					ConnectivityManager con = (ConnectivityManager) mApp
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = con.getActiveNetworkInfo();
					if (info == null) {
						if (!FLAG_NETWORK_CHANGE) {
							responseLoginResult(NW_FAILED_ON_READY);
							showDisconnectToastMessage(R.string.network_change_disconnect,
									DISCONNECT_TIME);
							FLAG_NETWORK_CHANGE = true;
						}
					}
				}
			}
		};
		// Registers the broadcast receiver and create an intent filter.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(broadCastDisconnectNetwork, intentFilter);
	}

	/**
	 * Teardown that the user confirms by hand: close the dialogs (resetting the spinner), part the
	 * chat session if it is connected, unregister SIP and kill the process.
	 */
	public void showDisconnectDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.network_change)
				.setMessage(R.string.network_change_disconnect)
				.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mProgressCircle != null) {
							if (mProgressCircle.isShowing()) {
								mProgressCircle.dismiss();
								resetProgressBar();
							}
						}

						if (uHealthDialg != null) {
							if (uHealthDialg.isShowing()) {
								uHealthDialg.dismiss();
							}
						}

						if (mcIRC != null) {
							if (mcIRC.isConnected()) {
								mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
								mcIRC.dispose();
								mcIRC.Destroy();
							}
						}
						unRegisterServer();
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).show();

	}

	/**
	 * Shows a centred toast, then counts (time × 1000) + 1000 ms, which is 4000 ms for
	 * DISCONNECT_TIME 3, ticking once a second. onFinish closes both dialogs, marks the connection
	 * cancelled, parts the chat session, unregisters SIP and kills the process.
	 */
	public void showDisconnectToastMessage(int message, int time) {
		Toast disconnectToast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		disconnectToast.setGravity(Gravity.CENTER, 0, 0);
		disconnectToast.show();
		disconnectCountTimer = new CountDownTimer((time * 1000) + 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				Log.d("Park", "onTick : " + disconnectCount);
				disconnectCount++;
			}

			public void onFinish() {
				if (mProgressCircle != null) {
					if (mProgressCircle.isShowing()) {
						mProgressCircle.dismiss();
						resetProgressBar();
					}
				}

				if (uHealthDialg != null) {
					if (uHealthDialg.isShowing()) {
						uHealthDialg.dismiss();
					}
				}

				FLAG_CONNECT_CANCEL = true;
				if (mcIRC != null) {
					Log.e("Park", "IRC End");
					mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
					mcIRC.dispose();
					mcIRC.Destroy();
				}
				Log.e("Park", "End LoginActivity by networks");
				unRegisterServer();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		disconnectCountTimer.start();
	}

	/**
	 * Sends the start request built as ":START_CONSULT_FROM_MOBILE^" plus the user ID, for example
	 * ":START_CONSULT_FROM_MOBILE^u7" for user "u7". The toast goes through runOnUiThread because
	 * this is reached from update(). The method then sets isInitCompleted.
	 */
	public void startConsultMoble() {
		Log.e("Park", "UserDefineMsg");
		String startMessage = ":START_CONSULT_FROM_MOBILE^" + m_userid;
		mcIRC.sendUserDefineMsg(startMessage);
		Log.e("Park", startMessage);
		Log.w(TAG, "Send UserDefineMsg : " + startMessage);
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, R.string.inviting, Toast.LENGTH_SHORT).show();
			}
		});
		isInitCompleted = true;
	}

	/**
	 * Turns the codes posted by update(), the timers and startReady into UI actions on the main
	 * thread. Most error cases broadcast their result, close the progress dialog, unregister SIP
	 * and show an error dialog whose OK parts the chat session and kills the process.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Set before the finishing check, so even a message that is dropped here stops
			// onDestroy from reporting UNKNOWN_FAIL.
			isKnownError = true;

			Log.i(TAG, "handleMessage msg " + msg.what);
			Log.d("Park", "handleMessage msg " + msg.what);
			// Messages that arrive while the activity is finishing are dropped, so no dialog is
			// attached to a closing window.
			if (isFinishing()) {
				return;
			} else {
				Log.i(TAG, "!isFinishing() handleMessage msg " + msg.what);
				switch (msg.what) {
				case SHOW_HEALTHDIALOG:
					showUHealthDialg();
					break;
				case STOP_DIALOG_NORMAL:
					responseLoginResult(STOP_DIALOG_NORMAL);
					mProgressCircle.dismiss();
					resetProgressBar();
					break;
				// Reached both from the login timer and from the callee's invite timer.
				case STOP_DIALOG_TIMEOUT:
					responseLoginResult(STOP_DIALOG_TIMEOUT);
					if (mProgressCircle.isShowing()) {
						mProgressCircle.dismiss();
					}

					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.conn_timeout)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												if (mcIRC.isConnected()) {
													mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
													mcIRC.dispose();
													mcIRC.Destroy();
												}
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				case STOP_DIALOG_CONNECTFAIL:
					if (mProgressCircle != null) {
						if (mProgressCircle.isShowing()) {
							Log.i(TAG, "STOP_DIALOG_CONNECTFAIL mProgressCircle.dismiss()");
							mProgressCircle.dismiss();
						}
					}
					responseLoginResult(STOP_DIALOG_CONNECTFAIL);
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.network_prob)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {

												if (mcIRC.isConnected()) {
													mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
													mcIRC.dispose();
													mcIRC.Destroy();
												}
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				case STOP_DIALOG_SIPFAIL:
					responseLoginResult(STOP_DIALOG_SIPFAIL);
					mProgressCircle.dismiss();
					resetProgressBar();
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.sip_invite_failure)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
												mcIRC.dispose();
												mcIRC.Destroy();
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				case REGISTED_SUCCESSFUL:
					// Enables the delayed-exit path elsewhere and keeps the registration in sipId
					// so unRegisterServer can undo it.
					FLAG_REGISTER = true;
					sipId = registActivity.sipId;
					if (m_isCallee) {
						m_bResponseForInvite = false;
						m_nInviteCnt = 0;
						// The callee waits 60 s for the peer's request, ticking once a second. A
						// toast appears at tick 57, and STOP_DIALOG_TIMEOUT is raised unless
						// command 720 set m_bResponseForInvite in the meantime.
						_inviteTimer = new CountDownTimer(60000, 1000) {
							public void onTick(long millisUntilFinished) {
								if (m_bResponseForInvite == true) {
									_inviteTimer.cancel();
								}
								m_nInviteCnt++;
								if (m_bResponseForInvite == false && m_nInviteCnt == 57) {
									Toast.makeText(mContext, R.string.caller_call_cancel,
											Toast.LENGTH_SHORT).show();
								}
							}

							public void onFinish() {
								if (m_bResponseForInvite == false) {
									mHandler
											.sendEmptyMessage(STOP_DIALOG_TIMEOUT);
								}
							}
						};
						_inviteTimer.start();
					}
					break;
				case REGISTED_FAILURE:
					Log.e("PPTS", "update REGISTED_FAILURE");
					responseLoginResult(STOP_DIALOG_SIP_REGISTER_FAIL);
					mProgressCircle.dismiss();
					resetProgressBar();
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.registration_failure)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
												mcIRC.dispose();
												mcIRC.Destroy();
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				case STOP_DIALOG_AGENTEND:
					Log.d("Park", "LoginAct STOP_DIALOG_AGENTEND");
					responseLoginResult(STOP_DIALOG_AGENTEND);
					mProgressCircle.dismiss();
					resetProgressBar();
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.videochat_chatterminated)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (mcIRC != null) {
												mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
												mcIRC.dispose();
												mcIRC.Destroy();
											}
											Log.e("Park", "STOP_DIALOG_AGENTEND - End");
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}

									}).show();
					break;
				case STOP_DIALOG_NOAGENT:
					responseLoginResult(STOP_DIALOG_NOAGENT);
					mProgressCircle.dismiss();
					resetProgressBar();
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.cannot_find_doctor)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (mcIRC != null) {
												mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
												mcIRC.dispose();
												mcIRC.Destroy();
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());

										}

									}).show();
					break;
				// Replaces the waiting and progress dialogs with a loading spinner, then starts
				// the call toward the peer.
				case START_CONSLUT_FROM_AGENT:
					if (uHealthDialg != null) {
						uHealthDialg.dismiss();
						uHealthDialg = null;
					}
					if (mProgressCircle != null) {
						if (mProgressCircle.isShowing()) {
							Log.i(TAG, "START_CONSLUT_FROM_AGENT mProgressCircle.dismiss()");
							mProgressCircle.dismiss();
						}
					}
					showProgressDialog(R.string.p_loading);
					startChat(UrlLoginServerIp);
					break;
				case SERVER_DOWN:
					if (mProgressCircle != null) {
						if (mProgressCircle.isShowing()) {
							Log.i(TAG, "SERVER_DOWN mProgressCircle.dismiss()");
							mProgressCircle.dismiss();
						}
					}
					responseLoginResult(SERVER_DOWN);
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.server_down)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												if (mcIRC.isConnected()) {
													mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
													mcIRC.dispose();
													mcIRC.Destroy();
												}
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				case SERVER_CONNECT_FAILED:
					if (mProgressCircle != null) {
						if (mProgressCircle.isShowing()) {
							Log.i(TAG, "SERVER_CONNECT_FAILED mProgressCircle.dismiss()");
							mProgressCircle.dismiss();
						}
					}
					responseLoginResult(SERVER_CONNECT_FAILED);
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.server_conn_failed)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												if (mcIRC.isConnected()) {
													mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
													mcIRC.dispose();
													mcIRC.Destroy();
												}
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				case CONNECTION_RESET_BY_PEER:
					if (mProgressCircle != null) {
						if (mProgressCircle.isShowing()) {
							Log.i(TAG, "CONNECTION_RESET_BY_PEER mProgressCircle.dismiss()");
							mProgressCircle.dismiss();
						}
					}
					responseLoginResult(CONNECTION_RESET_BY_PEER);
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.reset_by_peer)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												if (mcIRC.isConnected()) {
													mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
													mcIRC.dispose();
													mcIRC.Destroy();
												}
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				// Raw command 987 from update() is reported under the public FAIL_AES_AUTH code.
				case 987:
					responseLoginResult(FAIL_AES_AUTH);
					mProgressCircle.dismiss();
					resetProgressBar();
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.fail_auth)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
												mcIRC.dispose();
												mcIRC.Destroy();
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				// Raw command 760 (a "LOGINERROR" status) is reported under the public
				// LOGIN_RESULT code.
				case 760:
					Log.e("PPTS", "update LOGIN_RESULT");
					responseLoginResult(LOGIN_RESULT);
					mProgressCircle.dismiss();
					resetProgressBar();
					unRegisterServer();
					new AlertDialog.Builder(LivewebLoginActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.login_result)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											if (mcIRC != null) {
												mcIRC.sendPART(mcIRC.m_sIRC.getCuid());
												mcIRC.dispose();
												mcIRC.Destroy();
											}
											finish();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}).show();
					break;
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.w(TAG, "onConfigurationChanged");

		// Orientation changes matter only while the waiting dialog is showing. checkMode is
		// updated and the dialog is relaid out to 1 for portrait or 2 for landscape; other
		// orientations change nothing.
		if (uHealthDialg != null && uHealthDialg.isShowing()) {
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				checkMode = 1;
				uHealthDialg.setChangeLayout(1);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				checkMode = 2;
				uHealthDialg.setChangeLayout(2);
				break;
			}
		}
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Call-info updates are received but not acted on in this activity.
	 */
	@Override
	public void updateInfo(short command, RvV2oipCallInfo callInfo) {

	}

	/**
	 * Stores the display density in checkDip for the waiting dialog. The masked screen size class
	 * is compared with 4 to set isXLarge and with 3 to set isLarge; either one sets isTablet, and
	 * only isXLarge sets isXTablet. Neither flag is ever set back to false here.
	 */
	public void getDeviceSpec() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		checkDip = displayMetrics.density;
		boolean isXLarge = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4;
		boolean isLarge = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3;
		if (isXLarge || isLarge)
			isTablet = true;
		if (isXLarge)
			isXTablet = true;
		Log.i(TAG, "getDeviceSpec checkDip " + checkDip + " X large " + isXLarge + " large " + isLarge + " isTablet "
				+ isTablet);
	}

	public void getScreenOrientation() {
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = winManager.getDefaultDisplay().getRotation();
		// ROTATION_90 falls through into ROTATION_270, so both set landscape mode 2. Any other
		// rotation leaves checkMode at its previous value.
		switch (rotation) {
		case Surface.ROTATION_90:
			checkMode = 2;
		case Surface.ROTATION_270:
			checkMode = 2;
			break;
		}
	}

	// 1: wifi, 2: mobile, 0: offline
	private int isOnline() {
		// Starts at 1 (Wi-Fi) and changes only if Wi-Fi is not connected: to 2 if mobile is
		// connected, otherwise to 0. Any exception, for example a device that has no such network
		// type and so gives a null NetworkInfo, results in 0.
		int state = 1;
		try {
			ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (!wifi.isConnected()) {
				state = mobile.isConnected() ? 2 : 0;
			}
		} catch (Exception e) {
			Log.e("pip", "isOnline Exception");
			state = 0;
		}
		return state;
	}

	/**
	 * Counts both CONNECTED and CONNECTING as online. Missing Wi-Fi info is treated as UNKNOWN, so
	 * mobile is checked next. Missing mobile info throws a NullPointerException, which is caught
	 * and returned as offline. Static, so it depends on mContext having been set.
	 */
	private static boolean isNetOnline() {
		Boolean isWifiConn = false;
		Boolean isMobileConn = false;
		try {
			ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.UNKNOWN;
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				isWifiConn = true;
			} else {
				NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
					isMobileConn = true;
				}
			}
		} catch (NullPointerException e) {
			return false;
		}
		return isWifiConn || isMobileConn;
	}
}
