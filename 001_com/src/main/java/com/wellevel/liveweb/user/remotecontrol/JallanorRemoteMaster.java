package com.wellevel.liveweb.user.remotecontrol;

/**
 * Remote (mobile) control by the doctor: started and stopped by the chat commands CSTART_MOBILE_CONTROL and
 * CSTOP_MOBILE_CONTROL (ChatIRC). For now it holds the session the doctor asked for; the AP2P link comes later.
 */
public class JallanorRemoteMaster {
	private static final JallanorRemoteMaster instance = new JallanorRemoteMaster();

	private String ap2pIp;
	private int ap2pPort;
	private int serverNum;
	private boolean running;

	public static JallanorRemoteMaster getInstance() {
		return instance;
	}

	public synchronized void startServer(String ip, int port, int n) {
		ap2pIp = ip;
		ap2pPort = port;
		serverNum = n;
		running = true;
	}

	public synchronized void stopServer() {
		running = false;
	}
}
