/*
 * Defines the codes that both ends of the chat link use, as constants with no behaviour of their
 * own. There are three sets: int codes from 101 to 147 built on MSG_BASE, short codes for chat
 * protocol events, and the nested wbCommand modes for the whiteboard. Both ends must agree on each
 * value, so changing a value here means changing it on both sides of the exchange.
 */
package com.wellevel.liveweb.user.chat;

/// <summary> Jallanor_Protocol 界说 JALLANOR_APPLET 用户侧与 中央网管侧交互的命令字
public class Jallanor_Protocol {
	// ***************************************************************************
	// constants
	public final static int MSG_BASE = 100;
	/**
	 * Each int code is MSG_BASE plus an offset, so changing MSG_BASE shifts the whole set
	 * together. This one has no access modifier, so unlike the rest it can be named only from this
	 * package. All of these static final constants are inlined into calling classes at compile
	 * time, so a changed value reaches another class only when that class is recompiled.
	 */
	final static int MSG_REGISTER_CLIENT = MSG_BASE + 1;
	public final static int MSG_UNREGISTER_CLIENT = MSG_BASE + 2;
	public final static int MSG_SET_VALUE = MSG_BASE + 3;
	public final static int MSG_SEND_DIAL_STRING = MSG_BASE + 4;
	public final static int MSG_SEND_COMMAND = MSG_BASE + 5;
	public final static int MSG_CLOSE_VIDEO_ACTIVITY = MSG_BASE + 6;
	public final static int MSG_CLOSE_MAIN_ACTIVITY = MSG_BASE + 7;
	/**
	 * This code is built from MSG_SET_VALUE rather than MSG_BASE: 103 + 5 gives 108, which is
	 * MSG_BASE + 8. That is the one offset the other MSG_BASE lines skip. With it, the int codes
	 * cover 101 to 147, each exactly once.
	 */
	public final static int MSG_VIDEO_ACTIVITY_SET_TOUCH_DELAY = MSG_SET_VALUE + 5;
	public final static int MSG_SERVICE_INIT_COMPLETED_ACTIVITY = MSG_BASE + 9;
	public final static int MSG_SERVICE_REG_STATE_CHANGED = MSG_BASE + 10;
	public final static int MSG_CLOSE_APPLICATION = MSG_BASE + 11;
	public final static int MSG_CALL_VIDEO_DOWNGRADED = MSG_BASE + 12;
	public final static int MSG_CALL_INFO = MSG_BASE + 13;
	public final static int MSG_SEND_READY = MSG_BASE + 14;
	public final static int MSG_SEND_DIALTONE = MSG_BASE + 15;
	public final static int MSG_CALL_CONNECTED = MSG_BASE + 16;
	public final static int MSG_SERVICE_UNREG_COMPLETE = MSG_BASE + 17;
	public final static int MSG_SERVICE_RESTART = MSG_BASE + 18;
	public final static int MSG_VIDEO_ACTIVITY_CONFIGURE_SURFACE = MSG_BASE + 19;
	public final static int MSG_CLOUD_SERVICE = MSG_BASE + 20;
	public final static int MSG_TOAST = MSG_BASE + 21;
	public final static int MSG_MUTE_CHANNEL = MSG_BASE + 22;
	public final static int MSG_CHANNEL_MUTED = MSG_BASE + 23;
	public final static int MSG_CALL_WAITING = MSG_BASE + 24;
	public final static int MSG_CALL_DISCONNECTED = MSG_BASE + 25;
	public final static int MSG_CALL_HELD = MSG_BASE + 26;
	public final static int MSG_CALL_UNHELD = MSG_BASE + 27;
	public final static int MSG_CONTACT_ADDED = MSG_BASE + 28;
	public final static int MSG_CONTACT_REMOVED = MSG_BASE + 29;
	public final static int MSG_PRESENCE_UPDATED = MSG_BASE + 30;
	public final static int MSG_CONTACT_ADDED_PRESENCE = MSG_BASE + 31;
	public final static int MSG_CONTACT_REMOVED_PRESENCE = MSG_BASE + 32;
	public final static int MSG_MESSAGE_RECIEVED = MSG_BASE + 33;
	public final static int MSG_MESSAGE_SENT = MSG_BASE + 34;
	public final static int MSG_MESSAGE_SESSION_CREATED = MSG_BASE + 35;
	public final static int MSG_MESSAGE_SESSION_DESTROYED = MSG_BASE + 36;
	public final static int MSG_MESSAGE_CREATE_SESSION = MSG_BASE + 37;
	public final static int MSG_VIDEO_ACTIVITY_SET_SPEAKER = MSG_BASE + 38;
	public final static int MSG_CALL_SET_AUDIO_VIDEO_SURFACE = MSG_BASE + 39;
	/**
	 * Offsets 40 to 47 are listed in falling order, with 47 placed before 45 and 46. All eight
	 * values from 140 to 147 are still each used once, so the next free code is MSG_BASE + 48, or
	 * 148.
	 */
	public final static int MSG_CALL_AUTOMODE_INFO = MSG_BASE + 47;
	public final static int MSG_CONFIG_APPLY_CHANGES = MSG_BASE + 45;
	public final static int MSG_MESSAGE_SEND_ERROR = MSG_BASE + 46;
	public final static int MSG_PRESENCE_CLEARED = MSG_BASE + 44;
	public final static int MSG_OUTGOING_CALL = MSG_BASE + 43;
	public final static int MSG_TRANSFER_STATE = MSG_BASE + 42;
	public final static int MSG_PRESENCE_CHANGE_STATE = MSG_BASE + 41;
	public final static int MSG_SURFACE_READY = MSG_BASE + 40;

	// ***************************************************************************
	public static final short FIRST = 1;

	/**
	 * MESSAGE starts a decimal run from 1000 to 1015, broken up in the listing by hex entries.
	 * FIRST at 1 lies outside every run.
	 */
	public static final short MESSAGE = 1000;

	public static final short NORMAL_QUIT = 1001;

	public static final short START_WHITEBOARD = 1002;

	public static final short STOP_WHITEBOARD = 1003;

	public static final short START_MOBILE_CONTROL = 1004;

	public static final short STOP_MOBILE_CONTROL = 1005;

	public static final short START_SCREEN_SHARE = 1006;

	public static final short STOP_SCREEN_SHARE = 1007;

	public static final short START_CONSULT = 1008;

	public static final short POP_VIDEO = 1009;

	public static final short WHITEBOARD_DATA = 1010;

	/**
	 * The short codes mix decimal and hex literals. In decimal the hex ones are 266, 433, 451,
	 * 720, 731, 740, 760, 870, 966, 971, 985, 987, 989, 990, 2011, 2022, 2233 and 7002. None of
	 * them clashes with the 1000 to 1015 run or with SERVER_DOWN at 7001, so a new code must be
	 * checked against both forms. Any literal above 32767 would not compile as a short without a
	 * cast.
	 */
	public static final short USER_DEFINE_MSG = 0x3D9;

	public static final short CHANGE_WB_IMAGE = 1011;

	public static final short FAIL_AUTH = 0x3DB;

	public static final short CHANGE_NETWORK_LEVEL = 0x3DE;

	public static final short AGENT_ENDCHAT = 0x1B1;

	public static final short LOGIN_COMPLETE = 0x10A;

	public static final short LOGIN_RESULT = 0x2F8;

	public static final short REQUEST_CHAT = 0x366;

	public static final short ACCEPTE_INBOUNDCHAT = 0x2DB;

	public static final short NO_AVALABLE_AGENT = 0x2E4;

	public static final short NO_REGISTER_IN_IRC = 0x1C3;

	public static final short REQUEST_CONSULT = 0x2D0;

	public static final short AGENT_INPUT_CHATMESSAGE = 0x3CB;

	public static final short REQUEST_END_CALL = 0x3DD;

	public static final short WAIT_FOR_REQUEST = 0x3C6;

	public static final short SERVER_DOWN = 7001;

	public static final short CONNECTION_RESET_BY_PEER = 0x1B5A;

	public static final short REGISTED_SUCCESSFUL = 0x7DB;

	public static final short REGISTED_FAILURE = 0x8B9;

	public static final short UNREGISTED_SUCCESSFUL = 0x7E6;

	/**
	 * These four continue the decimal run after CHANGE_WB_IMAGE at 1011, so 1016 is the next
	 * unused value in that run.
	 */
	public static final short RECONNECT_HANGUP = 1012;

	public static final short RECONNECT_CALL = 1013;

	public static final short START_CONSULT_FROM_MOBILE = 1014;

	public static final short PEER_IS_OFFLINE = 1015;

	/**
	 * These are compile-time constant strings, so they are inlined like the numeric codes. Text
	 * read from elsewhere is a separate object and must be compared with equals, which is
	 * case-sensitive, not with ==.
	 */
	public static final String MODE = "mode";

	public static final String CHAT_MODE = "chat";

	public static final String VIDEO_MODE = "video";

	public static final String EXIT = "exit";

	/*********************************************************************************************************
	  # CHAT PROTOCOL             #  DIRECTION       #  DESCRIPTION
	 *********************************************************************************************************
	  FIRST                       #  S <-> C         #  Gatekeeper 와 Client 의 Initial Profile Data
	 *********************************************************************************************************
	  MESSAGE                     #  S  ->  C        #  Agent -> Client  Chat Message Data
	                              #  S  <-  C        #  Agent <- Client  Chat Message Data
	 *********************************************************************************************************
	  START_WHITEBOARD            #  S  ->  C        #  Request to Start Whiteboard
	  STOP_WHITEBOARD             #  S  ->  C        #  Request to Stop Whiteboard
	*********************************************************************************************************/
	// Whiteboard...
	public class wbCommand {
		/**
		 * wbCommand is an inner class, but its fields are compile-time constants. They are read as
		 * Jallanor_Protocol.wbCommand.WB_MODE_... with no instance needed. Values run 0 to 14 with no
		 * gap.
		 */
		public static final int WB_MODE_VIEWERONLY = 0;

		public static final int WB_MODE_BOTH = 1;

		public static final int WB_MODE_END = 2;

		public static final int WB_MODE_FREELINE = 3;

		public static final int WB_MODE_FREELINE_DONE = 4;

		public static final int WB_MODE_LINE = 5;

		public static final int WB_MODE_LINE_REVERSE = 6;

		public static final int WB_MODE_CIRCLE = 7;

		public static final int WB_MODE_RECT = 8;

		public static final int WB_MODE_ERASER = 9;

		public static final int WB_MODE_ERASER_ALL = 10;

		/**
		 * Width and colour settings take values in the same 0 to 14 series as the drawing tools,
		 * so only the number tells a setting apart from a tool.
		 */
		public static final int WB_MODE_WIDTH = 11;

		public static final int WB_MODE_COLOR = 12;

		public static final int WB_MODE_ARROW = 13;

		public static final int WB_MODE_TEXT = 14;
	}
}
