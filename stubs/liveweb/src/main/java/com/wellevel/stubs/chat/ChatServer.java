/*
 * An accept thread hands each TLS connection to its own daemon Conn thread, which reads CRLF
 * lines, splits them on spaces and passes each to handle until the client sends QUIT or the stream
 * ends. All Conn threads share the users and channels maps, so a command from one client can write
 * to another client's socket; send is synchronized per Conn so that lines written by different
 * threads do not interleave. AUTHUSER needs the nick set first and that nick not already logged
 * in, and until it succeeds every other command gets 451. On exit, leave removes the user from
 * every channel, sends QUIT once to each remaining member and frees the partner.
 */
package com.wellevel.stubs.chat;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stands in for the visit's login/chat server that 001's ChatIRC talks to: a line-based chat server over TLS on
 * 127.0.0.1. It keeps the logged-in users (NICK/USER/AUTHUSER) and channels, pairs a patient with a doctor
 * (CALLAGENT2, YESCALL2 → 731 to both; 740 when the other is not there or busy; a doctor's CALLAGENT2 asks the
 * patient with 720), relays PRIVMSG, PART, QUIT and user-defined messages (985) between the connected clients, and
 * passes on end-call requests (989), network levels (990) and typing states (NOTIFYINPUTMSG → 971).
 * Each user gets a channel named after its nick; pairing puts both users into both channels, so PRIVMSG and PART
 * on either reach the other. TLS key: the self-signed certificate in chat.p12 (password "changeit"), which also
 * holds it as a trusted entry, so the same file serves as a client trust store.
 */
public class ChatServer implements Closeable {
	public static final String SERVER = "chat.local";
	public static final String STORE_PASSWORD = "changeit";

	private final SSLServerSocket server;
	final Map<String, Conn> users = new ConcurrentHashMap<>();
	final Map<String, Set<Conn>> channels = new ConcurrentHashMap<>();
	private final AtomicInteger sessions = new AtomicInteger();

	public ChatServer(int port) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = ChatServer.class.getResourceAsStream("chat.p12")) {
			ks.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true)
					new Conn(server.accept()).start();
			} catch (IOException e) {
			}
		}, "chat-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The nicks in a channel. */
	public Set<String> members(String channel) {
		Set<String> nicks = new java.util.TreeSet<>();
		for (Conn c : channels.getOrDefault(channel, Set.of()))
			nicks.add(c.nick);
		return nicks;
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Conn c : users.values())
			c.close();
	}

	public static void main(String[] args) throws Exception {
		ChatServer s = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 20011);
		System.out.println("chat server on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}

	class Conn extends Thread {
		final Socket socket;
		final Writer out;
		String nick, login = "", name = "";
		boolean loggedIn, physician;
		String netState = "0";
		Conn partner;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			setDaemon(true);
		}

		String source() {
			return ":" + nick + "!" + login + "@" + socket.getInetAddress().getHostAddress();
		}

		synchronized void send(String line) {
			try {
				out.write(line + "\r\n");
				out.flush();
			} catch (IOException e) {
			}
		}

		void numeric(int code, String params) {
			send(":" + SERVER + " " + String.format("%03d", code) + " " + params);
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			String quitReason = "Connection reset by peer";
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					String[] p = line.split(" ");
					if (p[0].equals("QUIT")) {
						int c = line.indexOf(':');
						quitReason = c < 0 ? "" : line.substring(c + 1);
						break;
					}
					handle(p[0], p, line);
				}
			} catch (IOException e) {
			}
			leave(quitReason);
			close();
		}

		/** Text after the first n words; a leading ':' is dropped. */
		String rest(String line, int n) {
			int i = 0;
			for (int k = 0; k < n && i >= 0; k++)
				i = line.indexOf(' ', i + 1);
			String r = i < 0 ? "" : line.substring(i + 1);
			return r.startsWith(":") ? r.substring(1) : r;
		}

		void handle(String cmd, String[] p, String line) {
			if (cmd.equals("NICK") && p.length > 1) {
				nick = p[1];
			} else if (cmd.equals("USER") && p.length > 1) {
				login = p[1];
			} else if (cmd.equals("AUTHUSER") && p.length > 6) {
				if (nick == null || !p[1].equals(nick) || users.containsKey(nick)) {
					numeric(760, p[1] + " LOGINERROR");
					return;
				}
				name = p[2];
				physician = Boolean.parseBoolean(p[3]);
				netState = p[6];
				loggedIn = true;
				users.put(nick, this);
				numeric(1, nick + " :Welcome " + nick);
				numeric(266, nick + " :LOGIN_COMPLETE");
				join("#" + nick);
			} else if (!loggedIn) {
				numeric(451, (nick == null ? "*" : nick) + " :You have not registered");
			} else if (cmd.equals("JOIN") && p.length > 1) {
				join(p[1]);
			} else if (cmd.equals("PRIVMSG") && p.length > 2) {
				Set<Conn> members = channels.get(p[1]);
				if (members == null || !members.contains(this)) {
					numeric(404, nick + " " + p[1] + " :Cannot send to channel");
					return;
				}
				for (Conn c : members)
					if (c != this)
						c.send(source() + " PRIVMSG " + p[1] + " :" + rest(line, 2));
			} else if (cmd.equals("PART") && p.length > 1) {
				Set<Conn> members = channels.get(p[1]);
				if (members != null && members.contains(this)) {
					for (Conn c : members)
						c.send(source() + " PART " + p[1]);
					members.remove(this);
				}
			} else if (cmd.equals("CALLAGENT2") && p.length > 3) {
				Conn other = users.get(p[3].contains("^") ? p[3] : p[1].substring(1) + "^" + p[3]);
				if (other == null || other == this || (other.partner != null && other.partner != this)) {
					numeric(740, nick + " :NO_AVALABLE_AGENT");
				} else if (physician) {
					other.numeric(720, other.nick + " " + nick + " :REQUEST_CONSULT");
				} else {
					pair(other);
				}
			} else if (cmd.equals("YESCALL2") && p.length > 1) {
				Conn other = users.get(p[1]);
				if (other == null || other == this || (other.partner != null && other.partner != this))
					numeric(740, nick + " :NO_AVALABLE_AGENT");
				else
					pair(other);
			} else if (cmd.equals("SEND_USER_DEFINE_MSG") && p.length > 2) {
				Conn other = users.get(p[1]);
				if (other == null)
					numeric(985, nick + " " + p[1] + " :OFFLINE");
				else
					other.numeric(985, p[1] + " " + nick + " " + line.substring(line.indexOf(' ', line.indexOf(' ') + 1) + 1));
			} else if (cmd.equals("REQUEST_END_CALL") && p.length > 1 && users.containsKey(p[1])) {
				users.get(p[1]).numeric(989, p[1] + " " + nick);
			} else if (cmd.equals("CHANGE_NETWORK_LEVEL") && p.length > 3 && users.containsKey(p[1])) {
				users.get(p[1]).numeric(990, p[1] + " " + p[2] + " " + p[3]);
			} else if (cmd.equals("NOTIFYINPUTMSG") && p.length > 2 && users.containsKey(p[1].substring(1))) {
				users.get(p[1].substring(1)).numeric(971, p[1].substring(1) + " " + p[2]);
			} else if (!cmd.equals("PONG")) {
				numeric(421, nick + " " + cmd + " :Unknown command");
			}
		}

		void join(String channel) {
			Set<Conn> members = channels.computeIfAbsent(channel, k -> new CopyOnWriteArraySet<>());
			if (members.add(this))
				for (Conn c : members)
					c.send(source() + " JOIN " + channel);
		}

		/** Makes this user and the other one a visit: each joins the other's channel, both get 731. */
		void pair(Conn other) {
			int session = sessions.incrementAndGet();
			partner = other;
			other.partner = this;
			join("#" + other.nick);
			other.join("#" + nick);
			accepted(other, session);
			other.accepted(this, session);
		}

		void accepted(Conn peer, int session) {
			numeric(731, nick + " #" + peer.nick + " " + peer.nick + " " + peer.name + " " + session + " "
					+ peer.netState + " " + peer.physician);
		}

		void leave(String reason) {
			if (!loggedIn)
				return;
			users.remove(nick, this);
			List<Conn> told = new ArrayList<>();
			for (Set<Conn> members : channels.values()) {
				if (!members.remove(this))
					continue;
				for (Conn c : members)
					if (!told.contains(c)) {
						told.add(c);
						c.send(source() + " QUIT :" + reason);
					}
			}
			if (partner != null && partner.partner == this)
				partner.partner = null;
			loggedIn = false;
		}
	}
}
