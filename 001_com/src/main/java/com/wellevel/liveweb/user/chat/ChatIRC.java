/*
 * Runs the client side of an IRC-style chat and call-signalling link. It connects over SSL, logs
 * in, joins a license channel and sends custom command lines. Incoming channel messages and
 * numeric server replies become short command codes for one registered observer. A single instance
 * is built by the argument-taking getInstance, and connIRC opens the connection and logs in before
 * the send methods are used. Text and fields parsed from replies are kept in the shared StatusIRC
 * object m_sIRC; notifyObservers hands that buffered text to the observer and usually clears it.
 * Once sendCLIENTCALLCANCEL sets bEndConsult, notifyObservers forwards nothing, while disconnect,
 * quit and part events and code 760 still reach the observer directly.
 */
package com.wellevel.liveweb.user.chat;

import android.util.Log;

import com.wellevel.liveweb.user.LivewebLoginActivity;
import com.wellevel.liveweb.user.chat_client.JallanorSSL;
import com.wellevel.liveweb.user.chat_client.MainChat;
import com.wellevel.liveweb.user.jallanor_observer.CommandListenObserver;
import com.wellevel.liveweb.user.jallanor_observer.Subject;
import com.wellevel.liveweb.user.remotecontrol.JallanorRemoteMaster;
import com.calmelio.beehd.defs.RvV2oipCallInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class ChatIRC extends MainChat implements Subject{
	private static final String TAG = "ChatIRC";

	/**
	 * volatile so that the double-checked creation in getInstance hands other threads a fully
	 * built object.
	 */
	private static volatile ChatIRC uniqueInstance = null;

	/**
	 * Holds one observer only, and a new registration replaces the old one. One must be registered
	 * before any server event arrives, since every update call uses this field directly.
	 */
	private CommandListenObserver observers;

	/**
	 * The m_ pair is what connect actually uses. The url_ pair is only checked in connIRC, for an
	 * empty host and a non-positive port.
	 */
	private String m_URL_SERVERIP;
	private int m_URL_SERVERPORT;
	private String url_serverIP;
	private int url_serverPort;

	/**
	 * Shared session state: IDs, the agent ID, fields parsed from replies and the text buffer that
	 * notifyObservers forwards. connIRC replaces it with the object StatusIRC.getInstance returns
	 * for the nickname and license.
	 */
	public StatusIRC m_sIRC = null;
	/**
	 * Once true, notifyObservers forwards nothing. In this class only the constructor sets it back
	 * to false.
	 */
	public boolean bEndConsult = false;

	private ChatIRC(String URL_SERVERIP, int URL_SERVERPORT,
			String cuid, String siteid, String Name,  String licenseid) {
		this.m_URL_SERVERIP = URL_SERVERIP;
		this.m_URL_SERVERPORT = URL_SERVERPORT;
		this.url_serverIP = URL_SERVERIP;
		this.url_serverPort = URL_SERVERPORT;
		// Takes the StatusIRC for this cuid and license and seeds it with the display name, cuid
		// and site ID, which AUTHUSER and the peer-ID building below read later.
		this.m_sIRC = StatusIRC.getInstance(cuid, licenseid);
		this.m_sIRC.setCuchatname(Name);
		this.m_sIRC.setCuid(cuid);
		this.m_sIRC.setSiteid(siteid);
		this.bEndConsult = false;
	}

	/**
	 * Never creates an instance. It returns null until the argument-taking overload has run, and
	 * again after Destroy.
	 */
	public static ChatIRC getInstance() {
		if (uniqueInstance == null) {
			synchronized (ChatIRC.class) {
				if (uniqueInstance == null) {
					return null;
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * Double-checked locking builds the instance once. Later calls get the existing object and
	 * their arguments are ignored, so new server settings need Destroy first.
	 */
	public static ChatIRC getInstance(String URL_SERVERIP, int URL_SERVERPORT,
			String cuid, String siteid, String Name,  String licenseid) {
		if (uniqueInstance == null) {
			synchronized (ChatIRC.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new ChatIRC(URL_SERVERIP,
							URL_SERVERPORT, cuid, siteid, Name, licenseid);
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * Only drops the static reference and leaves the old object's connection and observer as they
	 * are. The next getInstance with arguments builds a fresh object.
	 */
	public void Destroy() {
		uniqueInstance = null;
	}

	/**
	 * Connects, sends NICK, USER and AUTHUSER, then joins the channel named after the license. It
	 * returns true once these lines are sent and false when no connection was made.
	 */
	public boolean connIRC(String licenseid, String nickName, String cuip) {
		// Switches the session state to the StatusIRC keyed by the nickname, and the nickname then
		// becomes the cuid sent in AUTHUSER.
		m_sIRC = StatusIRC.getInstance(nickName, licenseid);
		setName(nickName);
		setVerbose(true);

		m_sIRC.setCuid(nickName);

		// Any exception thrown inside this block, including one from connect, is logged and makes
		// the method return false before any login line is sent.
		try {
			if (url_serverIP.equals("") || url_serverIP == null)
				return false;
			// A port of 0 or below falls back to 20011; for example, getInstance(host, 0, ...)
			// followed by connIRC connects to host:20011.
			if (url_serverPort <= 0)
				m_URL_SERVERPORT = 20011;
			Log.d(TAG, String.format("connect mURL_SERVERIP = %s, mURL_SERVERPORT = %d ", m_URL_SERVERIP, m_URL_SERVERPORT));
			connect(m_URL_SERVERIP, m_URL_SERVERPORT, new JallanorSSL());
		} catch (Exception e) {
			Log.d(TAG, String.format("connIRC Can't connect: licenseid = %s, nickNmae = %s, mURL_SERVERIP = %s, mURL_SERVERPORT = %d,[ERROR_CODE] = %s",
					licenseid, nickName, m_URL_SERVERIP, m_URL_SERVERPORT, e.toString()));
			return false;
		}

		String strMsg = "NICK " + nickName + " client";
		sendRawLine(strMsg);
		Log.e("Park", String.format("Send IRC Msg: %s", strMsg));

		strMsg = "USER " + cuip + " Android server :client";
		sendRawLine(strMsg);
		Log.d(TAG, String.format("Send IRC Msg: %s", strMsg));

		String strFindPW = m_sIRC.getCuchatname();
		// strIsCallee is "true" exactly when getIsCaller returns true.
		String strIsCallee = "false";
		if (m_sIRC.getIsCaller() == true)
			strIsCallee = "true";
		String result = strFindPW;
		// The chat name is URL-encoded so it stays one space-free token in AUTHUSER; for example,
		// "a b" becomes "a+b". If UTF-8 encoding fails, the raw name is sent.
		try {
			result = URLEncoder.encode(strFindPW, "UTF-8");
			Log.e("Park", "encodeResult : "+result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Fields, each separated by a single space: cuid, encoded name, physician flag, the flag
		// above, call ID and the login activity's network state.
		strMsg = "AUTHUSER " + m_sIRC.getCuid() + " "+ result  + " "
				+ m_sIRC.getIsPhysicion() + " "
				+ strIsCallee + " "
				+ m_sIRC.getCallID()
				+ " " + LivewebLoginActivity.netState;
		sendRawLine(strMsg);
		Log.e("PPTS", String.format("Send IRC Msg: %s", strMsg));

		joinChannel("#" + licenseid);
		Log.e("Park", String.format("Join Channel: #%s", licenseid));

		return true;
	}

	public void sendCLIENTCALLCANCEL(String siteid, String agentid,
			String codenum) {
		// Set before sending, so from this point notifyObservers forwards nothing to the observer.
		bEndConsult = true;
		String temp = "";
		// The peer ID gets the site prefix unless the agent ID already contains the site ID
		// anywhere. With siteid "S1", agentid "a7" gives "S1^a7", while "S1^a7" is sent unchanged.
		// sendCALLINFO, sendReqeustEndCall, sendChangeNetworkLevel, onQuit and onPart build their
		// peer ID the same way.
		if (!agentid.contains(siteid)) {
			temp = siteid + "^" + agentid;
		} else {
			temp = agentid;
		}
		Log.e("Park", "sendCLIENTCALLCANCEL " + temp);
		String strMsg = "CLIENTCALLCANCEL " + temp;
		sendRawLine(strMsg);
	}

	public void sendREPORTURL(String URL) {
		Log.d(TAG, String.format("[REPORTURL] param = %s", URL));
		String strMsg = "REPORTURL " + URL;
		sendRawLine(strMsg);
	}

	public void sendCALLAGENT2(String content) {
		Log.d(TAG,
				String.format(
						"[CALLAGENT2] siteid = %s, cuid = %s, agentid = %s ",
						m_sIRC.getSiteid(), m_sIRC.getCuid(), content));
		// Site channel, a fixed 0 and the content, with a space kept after the content.
		String strMsg = "CALLAGENT2 #" + m_sIRC.getSiteid() + " 0 " + content + " ";
		Log.d(TAG, String.format("[CALLAGENT2] : %s", strMsg));
		Log.e("Park", String.format("[CALLAGENT2] : %s", strMsg));
		sendRawLine(strMsg);
	}

	public void sendCALLINFO(String myKey, String content) {
		String temp = "";
		String strMsg;
		// Builds the target with the same site-prefix rule as sendCLIENTCALLCANCEL; myKey and
		// content follow as separate space-separated fields.
		if (!m_sIRC.getAgentid().contains(m_sIRC.getSiteid())) {
			temp = m_sIRC.getSiteid() + "^" + m_sIRC.getAgentid();
			strMsg = "SEND_CALLINFO " + temp + " " + myKey + " " + content;
			sendRawLine(strMsg);
			Log.e("Park", "SEND_CALLINFO " + temp + " " + myKey + " " + content);
		} else {
			strMsg = "SEND_CALLINFO " + m_sIRC.getAgentid() + " " + myKey + " " + content;
			sendRawLine(strMsg);
			Log.e("Park", "SEND_CALLINFO " + m_sIRC.getAgentid() + " " + myKey + " " + content);
		}
	}

	public void sendReqeustEndCall() {
		// The peer's ID (prefixed with the site ID if needed) is attached to the end message
		String temp = "";
		String strMsg;
		if (!m_sIRC.getAgentid().contains(m_sIRC.getSiteid())) {
			temp = m_sIRC.getSiteid() + "^" + m_sIRC.getAgentid();
			strMsg = "REQUEST_END_CALL " + temp;
			sendRawLine(strMsg);
			Log.e("Park", "REQUEST_END_CALL " + temp);
		} else {
			strMsg = "REQUEST_END_CALL " + m_sIRC.getAgentid();
			sendRawLine(strMsg);
			Log.e("Park", "REQUEST_END_CALL " + m_sIRC.getAgentid());
		}
	}

	/**
	 * Level and mode go out as decimal numbers after the peer ID; for example, level 2 and mode 1
	 * for agent "a7" at site "S1" give "CHANGE_NETWORK_LEVEL S1^a7 2 1".
	 */
	public void sendChangeNetworkLevel(int level, int mode) {
		String temp = "";
		String strMsg;
		if (!m_sIRC.getAgentid().contains(m_sIRC.getSiteid())) {
			temp = m_sIRC.getSiteid() + "^" + m_sIRC.getAgentid();
			strMsg = "CHANGE_NETWORK_LEVEL " + temp + " " + level + " " + mode;
			sendRawLine(strMsg);
			Log.e("Park", "CHANGE_NETWORK_LEVEL " + temp + " " + level + " " + mode);
		} else {
			strMsg = "CHANGE_NETWORK_LEVEL " + m_sIRC.getAgentid() + " " + level + " " + mode;
			sendRawLine(strMsg);
			Log.e("Park", "CHANGE_NETWORK_LEVEL " + m_sIRC.getAgentid() + " " + level + " " + mode);
		}
	}

	public void sendPART(String content) {
		// Stops the remote-control server, if one exists, before leaving the channel.
		JallanorRemoteMaster objRemoteMaster = JallanorRemoteMaster.getInstance();
		if (objRemoteMaster != null) {
			objRemoteMaster.stopServer();
		}

		Log.d(TAG, String.format("[PART] cuid = #%s", content));
		String strMsg = "PART #" + content;
		sendRawLine(strMsg);
	}

	public void sendQUIT(String content) {
		Log.d(TAG, String.format("[QUIT] quitMessage = %s", content));
		quitServer(content);
	}

	public void sendMAKECHATRECORD(String type, String msg, String phonenumber) {
		Log.d(TAG, String.format(
				"[MAKECHATRECORD] siteid = %s, mode = %s", type, msg));
		// Fixed fields "1 NOAGENT", "Android" and "99" surround the caller-supplied type, message
		// and phone number.
		String strMsg = "MAKECHATRECORD 1 NOAGENT #" + type + " " + msg
				+ " Android " + phonenumber + " 99";
		sendRawLine(strMsg);
	}

	public void sendNOTIFYINPUTMSG(String type, String msg) {
		Log.d(TAG, String.format(
				"[NOTIFYINPUTMSG] agentid = %s, mode = %s", type, msg));
		String strMsg = "NOTIFYINPUTMSG #" + type + " " + msg;
		sendRawLine(strMsg);
	}

	public void sendJallanorMessage(String content) {
		Log.d(TAG, String.format("[PRIVMSG] getChID() = %s, message = %s",
				m_sIRC.getChID(), content));
		String strMsg = "PRIVMSG #" + m_sIRC.getChID() + " " + content;
		// The other send methods write their line at once; this one goes through the send queue.
		sendRawLineViaQueue(strMsg);
	}

	public void sendUserDefineMsg(String content) {
		Log.d(TAG, String.format(
				"[USERDEFINDEMSG] getAgentid() = %s, message = %s",
				m_sIRC.getAgentid(), content));
		// Always adds the site prefix, without the contains check the other peer-targeted messages
		// use.
		String strMsg = "SEND_USER_DEFINE_MSG " + m_sIRC.getSiteid() +"^"+ m_sIRC.getAgentid() + " " + content;
		sendRawLine(strMsg);
	}

	public void sendYesCall(String id, String name) {
		// The given id is sent twice: with the site prefix as the target, and bare as a field
		// before the name.
		String msgToSend = "YESCALL2 " + m_sIRC.getSiteid() + "^" + id + " " + id + " " + name;
		Log.d(TAG, "SendYesCall Msg. " + msgToSend);

		sendRawLine(msgToSend);
	}

	@Override
	public void onMessage(String channel, String sender, String login,
			String hostname, String message) {
		Log.d("White", "onMessage");
		// Messages prefixed with 'C' carry commands or chat text
		if (message.length() > 0 && message.charAt(0) == 'C') {
			Log.d(TAG, String.format("## onMessage channel = %s , sender = %s , message = %s", channel, sender, message));
			// Drops the leading 'C' and matches the rest in the order below. The contains tests
			// catch any text holding their keyword, so a chat line containing "WB_MSG" is handled
			// as whiteboard data.
			String tempmess = message.substring(1, message.length());
			if(tempmess.contains("START_WHITEBOARD")){
				String[] parts = tempmess.split(" ");
				// Without a second token, a START_WHITEBOARD message is dropped rather than shown
				// as chat.
				if (parts.length > 1) {
					Log.d("White","onMessage : " + m_sIRC.getMessages() + " " + parts[1]);
					m_sIRC.addMessages(parts[1]);
					notifyObservers((short) 1002);
				}
			}else if(tempmess.equals("STOP_WHITEBOARD")){
				notifyObservers((short) 1003);
			}else if(tempmess.contains("START_MOBILE_CONTROL")){
				Log.d(TAG, String.format("START_MOBILE_CONTROL"));
				if (addSecondToken(tempmess)) {
					notifyObservers((short) 1004);
				}
			}else if(tempmess.equals("STOP_MOBILE_CONTROL")){
				notifyObservers((short) 1005);
			}else if(tempmess.contains("START_SCREEN_SHARE")){
				if (addSecondToken(tempmess)) {
					notifyObservers((short) 1006);
				}
			}else if(tempmess.equals("STOP_SCREEN_SHARE")){
				notifyObservers((short) 1007);
			}else if(tempmess.equals("POP_VIDEO")){
				notifyObservers((short) 1009);
			}
			else if(tempmess.contains("WB_MSG")){
				m_sIRC.addMessages(tempmess);
				notifyObservers((short) 1010);
			}
			else if(tempmess.contains("CHANGE_WB_IMAGE")){
				if (addSecondToken(tempmess)) {
					notifyObservers((short) 1011);
				}
			}
			else if(tempmess.equals("RECONNECT_HANGUP")){
				notifyObservers((short) 1012);
			}
			else if(tempmess.equals("RECONNECT_CALL")){
				notifyObservers((short) 1013);
			}
			else if(tempmess.equals("SYNC_VIDEO")){
			}
			else if(tempmess.equals("SYNC_SCREENSHARE")){
			}
			else if(tempmess.equals("SYNC_WHITEBOARD")){
			}
			else{
				// Any unmatched text is ordinary chat: it is buffered and sent to the observer as
				// code 1000.
				m_sIRC.addMessages(tempmess);
				notifyObservers((short) 1000);
			}
		}
	}

	/**
	 * Splits on single spaces and buffers the second token, so "START_SCREEN_SHARE 42" buffers
	 * "42". With no second token it buffers nothing and returns false, so the caller sends no
	 * notification.
	 */
	private boolean addSecondToken(String text) {
		String[] parts = text.split(" ");
		if (parts.length < 2) {
			return false;
		}
		m_sIRC.addMessages(parts[1]);
		return true;
	}

	@Override
	public void onServerResponse(int code, String response) {
		// Each numeric reply either updates m_sIRC or passes its own number on to notifyObservers.
		// Malformed replies are logged and skipped.
		switch ((short) code) {
		case 1:
			m_sIRC.setLasttime(System.currentTimeMillis());
			break;
		case 266:
			Log.d(TAG, "LOGIN_COMPLETE | " + response);
			notifyObservers((short) 266);
			break;
		case 870:
			// split always yields at least one element, so temp[0] exists even for an empty
			// response; the first token becomes the agent ID.
			String[] temp = response.split(" ");
			m_sIRC.setAgentid(temp[0]);
			String strMsg = "[MAKECHATRECORD 2] " + temp[0] + " #"
					+ m_sIRC.getSiteid();
			sendRawLine(strMsg);
			break;
		case 966:
			// The busy flag is cleared before the length check, so even a malformed 966 reply
			// resets it.
			m_sIRC.setBAgentAllBusy(false);
			String[] params2 = response.split(" ");
			if (params2.length < 2) {
				Log.d(TAG, "Malformed response " + code + " | " + response);
				break;
			}
			m_sIRC.setChatindex(params2[0]);
			m_sIRC.setAgentid(params2[1]);
			break;
		case 720:
			Log.d(TAG, "REQUEST_CONSULT | " + response);
			notifyObservers((short) 720);
			break;
		case 740:
			Log.d(TAG, "recv : NO_AVALABLE_AGENT");
			m_sIRC.setBAgentAllBusy(true);
			notifyObservers((short) 740);

			break;
		case 451:
			// Leaves the site channel and disposes the connection.
			sendRawLine("PART #" + m_sIRC.getSiteid());
			dispose();
			break;
		case 433:
			Log.d(TAG, "Response" + code + "|" + response
					+ System.currentTimeMillis());
			notifyObservers((short) 433);
			break;
		case 731:
			Log.e("Park", "ACCEPTE_INBOUNDCHAT!");
			// The buffer and timestamp are reset before validation, so they change even when the
			// reply is rejected.
			m_sIRC.setMessages("");
			m_sIRC.setLasttime(System.currentTimeMillis());
			String[] temp2 = response.split(" ");
			// Needs at least seven tokens. Token 4 is the server number, token 5 the peer network
			// state as an integer and token 6 the peer-is-provider value, so "a b c d 12 3 true"
			// stores "12", 3 and "true".
			if (temp2.length < 7) {
				Log.d(TAG, "Malformed response " + code + " | " + response);
				break;
			}
			int peerNetstate;
			try {
				peerNetstate = Integer.parseInt(temp2[5]);
			} catch (NumberFormatException e) {
				Log.d(TAG, "Malformed response " + code + " | " + response);
				break;
			}
			m_sIRC.setServerNum(temp2[4]);
			m_sIRC.setPeerNetstate(peerNetstate);
			m_sIRC.setPeerIsProvider(temp2[6]);
			Log.e("Park", "ACCEPTE_INBOUNDCHAT Netstate : "+m_sIRC.getPeerNetstate()+" peerIsCallee : "+m_sIRC.getPeerIsProvider());
			notifyObservers((short) 731);
			break;
		case 971:
			String[] inputTemp = response.split(" ");
			if (inputTemp.length < 2) {
				Log.d(TAG, "Malformed response " + code + " | " + response);
				break;
			}
			// Only "0" and "1" change the input flag; any other value leaves it as it is but still
			// notifies 971.
			if (inputTemp[1].equals("0")) {
				m_sIRC.setBInputMessage(false);
			} else if (inputTemp[1].equals("1")) {
				m_sIRC.setBInputMessage(true);
			}
			notifyObservers((short) 971);
			break;
		case 985:
			Log.d(TAG, "USER_DEFINE_MSG | " + response);
			Log.e("Park", "::: USER_DEFINE_MSG :::");
			String[] stemp = response.split(" ");
			if (stemp.length < 3) {
				Log.d(TAG, "Malformed response " + code + " | " + response);
				break;
			}
			// On the caller side, only ":OFFLINE" in token 2 leads to 1015; everything else is
			// ignored.
			if (m_sIRC.getIsCaller()) {
				Log.e("Park", "caller " + stemp[2]);
				if (stemp[2].equals(":OFFLINE")) {
					notifyObservers((short) 1015);
				}
			} else {
				String strCommand = "";
				String sSipID = "";
				// Token 2 must split on '^' into exactly two parts, command and SIP ID. For
				// example, ":START_CONSULT^sip9" stores "sip9" and notifies 1008; any other part
				// count is ignored.
				StringTokenizer st = new StringTokenizer(
						stemp[2], "^");
				Log.e("Park", ":::: Init : " + stemp[2]);
				int i = 0;
				Log.e("Park", ":::: countTokens : " + st.countTokens());
				if (st.countTokens() == 2) {
					while(st.hasMoreElements()){
						if (i == 0)
							strCommand = st.nextToken();
						else if (i == 1)
							sSipID = st.nextToken();
						i++;
					}
					if(strCommand.equals(":START_CONSULT")){
						 Log.d(TAG, "recv START_CONSULT | " + sSipID);
						 m_sIRC.setDoctorSipID(sSipID);
						 notifyObservers((short) 1008);
					} else if(strCommand.equals(":START_CONSULT_FROM_MOBILE")){
						 Log.d(TAG, "recv START_CONSULT_FROM_MOBILE | " + sSipID);
						 m_sIRC.setDoctorSipID(sSipID);
						 notifyObservers((short) 1014);
					}
				}


			}
			break;

		case 990:
			// Token 1 is kept as the network level string, and token 2 must parse as the integer
			// mode.
			String strNetworkTemp[] = response.split(" ");
			if (strNetworkTemp.length < 3) {
				Log.d(TAG, "Malformed response " + code + " | " + response);
				break;
			}
			int networkMode;
			try {
				networkMode = Integer.parseInt(strNetworkTemp[2]);
			} catch (NumberFormatException e) {
				Log.d(TAG, "Malformed response " + code + " | " + response);
				break;
			}
			Log.e("Park", "CHANGE_NETWORK_LEVEL : "+strNetworkTemp[1]+" "+strNetworkTemp[2]);
			m_sIRC.setNetworkLevel(strNetworkTemp[1]);
			m_sIRC.setNetworkMode(networkMode);
			notifyObservers((short) 990);
			break;
		case 987:
			notifyObservers((short) 987);
			break;
		case 989:
			notifyObservers((short) 989);
			break;

		case 760:
			// Passes the raw reply through notifyObserversString, which bEndConsult does not gate.
			notifyObserversString((short) 760, response);
			break;

		default:
			Log.d(TAG, "Unknown Response " + code + " | " + response);
			break;
		}
	}

	@Override
	public void onDisconnect() {
		// Stops remote control, then reports 7001 straight to the observer, bypassing the
		// bEndConsult check in notifyObservers.
		JallanorRemoteMaster objRemoteMaster = JallanorRemoteMaster.getInstance();
		if (objRemoteMaster != null) {
			objRemoteMaster.stopServer();
		}

		observers.update((short) 7001, "");
		Log.d(TAG, "onDisconnect");
	}

	@Override
	public void onQuit(String sourceNick, String sourceLogin,
			String sourceHostname, String reason) {
		Log.e("Park", String.format(
				"[QUIT] sourceNick = %s, sourceLogin = %s, sourceHostname = %s, reason = %s ",
				sourceNick, sourceLogin, sourceHostname, reason));

		if (m_sIRC != null) {

			String temp = "";
			// Only a quit by the current peer, matched by the agent ID with the site prefix, is
			// reported. A connection reset or ping timeout gives 7002; any other reason gives 433
			// with "QUIT".
			if (!m_sIRC.getAgentid().contains(m_sIRC.getSiteid())) {
				temp = m_sIRC.getSiteid() + "^" + m_sIRC.getAgentid();
			}else{
				temp =  m_sIRC.getAgentid();
			}
			if(temp.equals(sourceNick)){
				if (reason.equals("Connection reset by peer") || reason.equals("Ping timeout")) {
					observers.update((short) 7002, "");
				} else {
					observers.update((short) 433, "QUIT");
				}
			}
		}
	}

	@Override
	public void onPart(String channel, String sender, String login,
			String hostname) {
		Log.e("Park", "onPart");
		if (m_sIRC != null) {
			Log.d(TAG, String
					.format("[PART] AGENT_ENDCHAT channel = %s, sender = %s, login = %s, hostname = %s  , connectedAgent = %s",
							channel, sender, login, hostname,
							m_sIRC.getAgentid()));
			String temp = "";
			if (!m_sIRC.getAgentid().contains(m_sIRC.getSiteid())) {
				temp = m_sIRC.getSiteid() + "^" + m_sIRC.getAgentid();
			}else{
				temp =  m_sIRC.getAgentid();
			}
			// When the current peer leaves, the observer gets 433 directly and remote control is
			// stopped.
			if (temp.equals(sender)) {
				observers.update((short) 433, "");

				JallanorRemoteMaster objRemoteMaster = JallanorRemoteMaster.getInstance();
				if (null != objRemoteMaster) {
					objRemoteMaster.stopServer();
				}
			}
		} else {
			Log.d(TAG, "[onPart3] : " + sender + "/" + m_sIRC.getCuid());
		}
	}

	@Override
	public void registerObserver(CommandListenObserver o) {
		observers = o;
	}

	@Override
	public void removeObserver(CommandListenObserver o) {
		// Clears the slot only when the given observer is the registered one.
		if (observers == o)
			observers = null;
	}

	@Override
	public void notifyObservers(short Command) {
		// Every code is dropped while bEndConsult is true, and codes without a case here, such as
		// 1001, are dropped silently.
		if (bEndConsult == false) {
			switch (Command) {
			case 266:
				observers.update(Command, "");
				// Cases that clear the buffer do so after the observer has received its text (or
				// an empty string), so the next message starts from an empty buffer.
				m_sIRC.setMessages("");

				break;
			case 433:
				observers.update(Command, "");
				m_sIRC.setMessages("");
				break;
			case 740:
				observers.update(Command, "");
				break;
			case 720:
				observers.update(Command, "");
				m_sIRC.setMessages("");
				break;
			case 731:
			case 971:
			case 987:
			case 989:
				observers.update(Command, "");
				break;

			case 1000:
				Log.d(TAG, "[notifyObservers] Jallanor_Protocol.MESSAGE: "
						+ m_sIRC.getMessages());
				observers.update(Command, m_sIRC.getMessages());
				m_sIRC.setMessages("");
				break;
			case 1002:
			case 1006:
			case 1011:
				Log.d("White", "onMessage5");
				Log.d(TAG, "[notifyObservers] Jallanor_Protocol.START_WHITEBOARD/START_SCREEN_SHARE: "
						+ m_sIRC.getMessages());
				Log.d("White", "ChatIRC START_WHITEBOARD : " + m_sIRC.getMessages());
				observers.update(Command, m_sIRC.getMessages());
				m_sIRC.setMessages("");
				break;
			case 1010:
				observers.update(Command, m_sIRC.getMessages());
				m_sIRC.setMessages("");
				break;
			case 1003:
			case 1009:
			case 1007:
				observers.update(Command, "");
				break;
			case 1004:
				// The buffered second token of START_MOBILE_CONTROL is parsed as an integer and
				// passed to startServer with the AP2P address and port. If it does not parse, the
				// error is logged, and the observer is still told and the buffer cleared.
				JallanorRemoteMaster objRemoteMaster = JallanorRemoteMaster.getInstance();
				if (objRemoteMaster != null) {
					try {
						objRemoteMaster.startServer(m_sIRC.getAP2PIP(),
								m_sIRC.getAP2Pport(),
								Integer.parseInt(m_sIRC.getMessages()));
					} catch (NumberFormatException e) {
						Log.d(TAG, "Malformed START_MOBILE_CONTROL value: " + m_sIRC.getMessages());
					}
				}
				observers.update(Command, "");
				m_sIRC.setMessages("");
				break;
			case 1005:
				objRemoteMaster = JallanorRemoteMaster.getInstance();
				if (objRemoteMaster != null) {
					objRemoteMaster.stopServer();
				}

				observers.update(Command, "");
				break;
			case 1008:
				Log.d(TAG,"[notifyObservers] START_CONSULT ====== ");
				observers.update(Command, "");
				break;
			case 1014:
				Log.d(TAG,"[notifyObservers] START_CONSULT_FROM_MOBILE ====== ");
				observers.update(Command, "");
				break;
			case 1015:
				Log.d(TAG,"[notifyObservers] PEER_IS_OFFLINE ====== ");
				observers.update(Command, "");
				break;

			case 1012:
			case 1013:
				observers.update(Command, "");
				break;
			case 990:
				observers.update(Command, "");
				break;


			default:
				break;
			}
		}

	}

	@Override
	public void notifyObserversString(short Command, String param) {
		// Only 760 is forwarded with its text; other codes are ignored, and bEndConsult is not
		// checked here.
		switch (Command) {
			case 760:
				observers.update(Command, param);
				break;
			default:
				break;
		}
	}

	@Override
	public void notifyObserversInfo(short Command, RvV2oipCallInfo param) {
	}
}
