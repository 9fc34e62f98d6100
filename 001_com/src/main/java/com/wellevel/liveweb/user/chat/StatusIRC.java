/*
 * Holds one shared record of the current chat and call session: client and agent details, peer
 * flags, server numbers, message text and timestamps. The two-argument getInstance creates the
 * record lazily. The no-argument form returns it afterwards, or null before it exists. Fields go
 * through plain getters and setters with no locking, so threads that share the instance get no
 * ordering between updates. reset clears the chat strings and flags for a new session.
 */
package com.wellevel.liveweb.user.chat;

// /<summary> StatusIRC 객체는 싱글톤 패턴을 사용한다 
public class StatusIRC {
	/**
	 * volatile is what makes the double-checked locking in getInstance work. Without it, another
	 * thread could see a non-null reference before the constructor's writes are visible to it.
	 */
	private static volatile StatusIRC uniqueInstance = null;

	private String clientip;

	private String siteid;

	private String cuid;

	/**
	 * Milliseconds from System.currentTimeMillis, set at construction. reset leaves this and
	 * chatlasttime alone, so only their setters move them.
	 */
	private long lasttime;

	private String agentid;

	private String chatChannel;

	private String agentname;

	private String agentcompany;

	private String agentmajor;

	private String agenttitle;

	private String doctorSipId;

	private String ap2pip;

	private int ap2pport;

	private int servernum1;

	private int servernum2;

	private String chatindex;

	private String cuchatname;

	private String messages;

	private String callMessage;

	private boolean bAgentAllBusy;

	private boolean bInputMessage;

	private boolean bClientInputMessage;

	private long chatlasttime;

	private String NetworkLevel;

	private int NetworkMode;

	private boolean peerIsCallee;

	private int peerNetstate;

	private boolean peerIsProvider;

	private String m_callID;

	private String m_physician;

	private String captureNameId;

	private String agentMakeCallId;

	private String phoneNumber;

	private int consultTime;

	private boolean m_bCaller = false;

	private String m_chID;

	/**
	 * Only the first call's arguments are used. If the first call passes cuid "A" and a later one
	 * passes "B", both get the same instance with cuid still "A"; setCuid changes it afterwards.
	 */
	public static StatusIRC getInstance(String cuid, String siteid) {
		if (uniqueInstance == null) {
			// The lock is taken only while no instance exists yet. The second null check stops two
			// threads that both passed the first check from building two instances.
			synchronized (StatusIRC.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new StatusIRC(cuid, siteid);
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * Creates nothing: it returns null until the two-argument getInstance has run once, so callers
	 * must check the result.
	 */
	public static StatusIRC getInstance() {
		if (uniqueInstance == null)
			return null;
		else
			return uniqueInstance;
	}

	/**
	 * Both timestamps start at creation time. cuid and siteid take the given values. Other string
	 * fields stay null, not empty, until reset or a setter runs.
	 */
	private StatusIRC(String cuid, String siteid) {
		this.cuid = cuid;
		this.siteid = siteid;
		setBAgentAllBusy(false);
		setBInputMessage(false);
		setBClientInputMessage(false);

		this.lasttime = System.currentTimeMillis();
		this.chatlasttime = System.currentTimeMillis();
	}

	/**
	 * The chat strings become "" rather than null, so addMessages and printFlag then work on empty
	 * text. setSiteid(siteid) and setCuid(cuid) write back the current values, so both ids
	 * survive. Agent company, major and title, the call ids, peer and network state, server
	 * numbers, AP2P info, phone number, consult time, the caller flag, the channel id and both
	 * timestamps keep their old values.
	 */
	public void reset() {

		this.setClientip("");
		this.setChatChannel("");
		this.setSiteid(siteid);
		this.setCuid(cuid);
		this.setAgentid("");
		this.setAgentName("");
		this.setChatindex("");
		this.setCuchatname("");
		this.setMessages("");
		this.setCallMessage("");
		this.setBAgentAllBusy(false);
		this.setBInputMessage(false);
		this.setBClientInputMessage(false);
	}

	/**
	 * Joins the fields with no separator, so adjacent values run together, and a field still null
	 * prints as "null". Each of the three flags prints on its own line, and only when true.
	 */
	public void printFlag(String mainfront) {
		String msg = mainfront + this.getClientip() + this.getChatChannel()
				+ this.getSiteid() + this.getCuid() + this.getAgentid()
				+ this.getChatindex() + this.getCuchatname()
				+ this.getMessages() + this.getCallMessage();
		System.out.println(msg);

		if (this.isBAgentAllBusy())
			System.out.println("isBAgentAllBusy");
		if (this.isBInputMessage())
			System.out.println("isBInputMessage");
		if (this.isBClientInputMessage())
			System.out.println("isBClientInputMessage");
	}

	/**
	 * Only the exact, case-sensitive text "true" sets the flag; "True" or "1" clear it. A null
	 * argument throws NullPointerException from equals. setPeerIsProvider follows the same rule.
	 */
	public void setPeerIsCallee(String text) {

		if (text.equals("true")) {
			this.peerIsCallee = true;
		} else
			this.peerIsCallee = false;
	}

	public boolean getPeerIsProvider() {
		return this.peerIsProvider;
	}

	public void setPeerIsProvider(String b) {

		if (b.equals("true")) {
			this.peerIsProvider = true;
		} else
			this.peerIsProvider = false;
	}

	// provider 로서 call 을 받아 들어야 하는 상태 인지를 알수 있다.
	public boolean getPeerIsCallee() {
		return this.peerIsCallee;
	}

	public void setPeerNetstate(int var) {
		this.peerNetstate = var;
	}

	public int getPeerNetstate() {
		return this.peerNetstate;
	}

	public void setNetworkMode(int var) {
		this.NetworkMode = var;
	}

	public int getNetworkMode() {
		return this.NetworkMode;
	}

	public void setNetworkLevel(String var) {
		this.NetworkLevel = var;
	}

	public String getNetworkLevel() {
		return this.NetworkLevel;
	}

	public void setDoctorSipID(String var) {
		this.doctorSipId = var;
	}

	public void setCallID(String var) {
		this.m_callID = var;
	}

	public String getCallID() {
		return this.m_callID;
	}

	public void setIsPhysicion(String var) {
		this.m_physician = var;
	}

	public String getIsPhysicion() {
		return this.m_physician;
	}

	public String getDoctorSipID() {
		return this.doctorSipId;
	}

	public void setAP2PInfo(String ip, int port) {
		this.ap2pip = ip;
		this.ap2pport = port;
	}

	public int getAP2Pport() {
		return this.ap2pport;
	}

	public String getAP2PIP() {
		return this.ap2pip;
	}

	public boolean isBAgentAllBusy() {
		return this.bAgentAllBusy;
	}

	public void setBAgentAllBusy(boolean agentAllBusy) {
		this.bAgentAllBusy = agentAllBusy;
	}

	public boolean isBInputMessage() {
		return this.bInputMessage;
	}

	public void setBInputMessage(boolean inputMessage) {
		this.bInputMessage = inputMessage;
	}

	public boolean isBClientInputMessage() {
		return this.bClientInputMessage;
	}

	public void setBClientInputMessage(boolean clientInputMessage) {
		this.bClientInputMessage = clientInputMessage;
	}

	public long getLasttime() {
		return this.lasttime;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}

	public long getChatlasttime() {
		return this.chatlasttime;
	}

	public void setChatlasttime(long chatlasttime) {
		this.chatlasttime = chatlasttime;
	}

	public String getClientip() {
		return clientip;
	}

	public void setClientip(String clientip) {
		this.clientip = clientip;
	}

	public String getChatChannel() {
		return chatChannel;
	}

	public void setChatChannel(String chatChannel) {
		this.chatChannel = chatChannel;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getAgentid() {
		return agentid;
	}

	public void setAgentName(String agentName) {
		this.agentname = agentName;
	}

	public String getAgentName() {
		return this.agentname;
	}

	public void setAgentMajor(String agentMajor) {
		this.agentmajor = agentMajor;
	}

	public String getAgentMajor() {
		return this.agentmajor;
	}

	public void setAgentCompany(String agentCompany) {
		this.agentcompany = agentCompany;
	}

	public String getAgentCompany() {
		return this.agentcompany;
	}

	public void setAgentTitle(String agentTitle) {
		this.agenttitle = agentTitle;
	}

	public String getAgentTitle() {
		return this.agenttitle;
	}

	/**
	 * Parses before assigning, so a non-numeric or null argument throws NumberFormatException and
	 * leaves both numbers unchanged. "7" gives servernum1 7 and servernum2 8; at Integer.MAX_VALUE
	 * the + 1 wraps to Integer.MIN_VALUE.
	 */
	public void setServerNum(String servernum) {
		String snum1 = servernum;
		this.servernum1 = Integer.parseInt(snum1);
		this.servernum2 = this.servernum1 + 1;
	}

	public int getServerNum1() {
		return this.servernum1;
	}

	public int getServerNum2() {
		return this.servernum2;
	}

	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}

	public String getChatindex() {
		return chatindex;
	}

	public void setChatindex(String chatindex) {
		this.chatindex = chatindex;
	}

	public String getCuchatname() {
		return cuchatname;
	}

	public void setCuchatname(String cuchatname) {
		this.cuchatname = cuchatname;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	/**
	 * Appends by string concatenation. Before any reset or setMessages the field is null, so
	 * addMessages("hi") yields "nullhi"; after reset the same call yields "hi".
	 */
	public void addMessages(String messages) {
		String tm = this.messages;
		this.messages = tm + messages;
	}

	public String getCallMessage() {
		return callMessage;
	}

	public void setCallMessage(String callMessage) {
		this.callMessage = callMessage;
	}

	/**
	 * Returns "true" or "false", which setPeerIsCallee and setPeerIsProvider read back as the same
	 * flag. It reads no field of the instance.
	 */
	public String boolType(boolean wParam) {
		String returnString = "";
		if (wParam) // true
			returnString = "true";
		else
			returnString = "false";
		return returnString;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber(String number) {
		this.phoneNumber = number;
	}

	public int getConsultTime() {
		return this.consultTime;
	}

	public void setConsultTime(int time) {
		this.consultTime = time;
	}

	public void setCaptureNameId(String idname) {
		this.captureNameId = idname;
	}

	public String getCaptureNameId() {
		return this.captureNameId;
	}

	public void setAgentMakeCallId(String idname) {
		this.agentMakeCallId = idname;
	}

	public String getAgentMakeCallId() {
		return this.agentMakeCallId;
	}

	public boolean getIsCaller() {
		return m_bCaller;
	}

	public void setIsCaller(boolean var) {
		this.m_bCaller = var;
	}

	public String getChID() {
		return this.m_chID;
	}

	public void setChID(String var) {
		this.m_chID = var;
	}
}
