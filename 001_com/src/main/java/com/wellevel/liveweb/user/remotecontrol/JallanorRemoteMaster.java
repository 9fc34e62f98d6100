package com.wellevel.liveweb.user.remotecontrol;

import android.util.Log;

import net.jallanor.Blastsock.JBlastSock;

/**
 * Remote (mobile) control by the doctor: started and stopped by the chat commands CSTART_MOBILE_CONTROL and
 * CSTOP_MOBILE_CONTROL (ChatIRC). startServer opens the session's link to the AP2P server over JBlastSock
 * (key exchange, then the hello [int32 server number][int32 role 1], little-endian); stopServer closes it.
 */
public class JallanorRemoteMaster {
	private static final String TAG = "JallanorRemoteMaster";
	private static final JallanorRemoteMaster instance = new JallanorRemoteMaster();

	private String ap2pIp;
	private int ap2pPort;
	private int serverNum;
	private boolean running;
	private int session;
	private JBlastSock sock;

	public static JallanorRemoteMaster getInstance() {
		return instance;
	}

	public synchronized void startServer(String ip, int port, int n) {
		stopServer();
		ap2pIp = ip;
		ap2pPort = port;
		serverNum = n;
		running = true;
		final int id = ++session;
		new Thread(new Runnable() {
			public void run() {
				connect(id);
			}
		}).start();
	}

	private void connect(int id) {
		JBlastSock s = null;
		try {
			s = new JBlastSock(ap2pIp, ap2pPort);
			s.CryptInit(JBlastSock.CRYPTO_COMMAND.BLASTSOCK_CRYPT_RECVAESKEY);
			byte[] hello = new byte[8];
			for (int i = 0; i < 4; i++)
				hello[i] = (byte) (serverNum >> (8 * i));
			hello[4] = 1;
			s.writeFully(hello);
			synchronized (this) {
				if (running && id == session)
					sock = s;
				else
					s.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "connect " + e.toString());
			if (s != null)
				s.close();
		}
	}

	public synchronized void stopServer() {
		running = false;
		if (sock != null) {
			sock.close();
			sock = null;
		}
	}
}
