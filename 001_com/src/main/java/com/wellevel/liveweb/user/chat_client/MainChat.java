package com.wellevel.liveweb.user.chat_client;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A line-based chat connection (CRLF lines, ":nick!login@host COMMAND params :trailing"). connect() opens the
 * socket and starts a reader and a writer thread; the subclass sends its own login lines. Lines from the server
 * are handed to the callbacks below on the reader thread.
 */
public abstract class MainChat {
	private static final String TAG = "MainChat";

	private String name = "MainChat";
	private boolean verbose;
	private Socket socket;
	private Writer out;
	private volatile boolean connected;
	private volatile boolean disposed;
	private Thread reader, writer;
	private final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

	protected void setName(String name) {
		this.name = name;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	private void log(String line) {
		if (verbose)
			Log.d(TAG, System.currentTimeMillis() + " " + line);
	}

	public synchronized void connect(String host, int port, JallanorSSL factory) throws IOException {
		if (connected)
			throw new IOException("Already connected");
		socket = factory.createSocket(host, port);
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		connected = true;
		disposed = false;
		log("*** Connected to " + host + ":" + port);
		reader = new Thread(new Runnable() {
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						try {
							handleLine(line);
						} catch (Exception e) {
							Log.e(TAG, "handleLine " + line, e);
						}
					}
				} catch (IOException e) {
					log("### " + e);
				}
				closeSocket();
				if (!disposed) {
					log("*** Disconnected.");
					onDisconnect();
				}
			}
		}, "MainChat-in");
		writer = new Thread(new Runnable() {
			public void run() {
				try {
					while (true)
						sendRawLine(queue.take());
				} catch (InterruptedException e) {
				}
			}
		}, "MainChat-out");
		reader.start();
		writer.start();
	}

	private void closeSocket() {
		connected = false;
		writer.interrupt();
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void sendRawLine(String line) {
		if (!connected)
			return;
		synchronized (this) {
			try {
				out.write(line + "\r\n");
				out.flush();
				log(">>>" + line);
			} catch (IOException e) {
				log("### " + e);
			}
		}
	}

	public void sendRawLineViaQueue(String line) {
		if (line == null)
			throw new NullPointerException("Cannot send null messages to server");
		if (connected)
			queue.add(line);
	}

	public void joinChannel(String channel) {
		sendRawLine("JOIN " + channel);
	}

	public void quitServer(String reason) {
		sendRawLine("QUIT :" + reason);
	}

	/** Closes the connection without calling onDisconnect. */
	public void dispose() {
		disposed = true;
		if (socket != null)
			closeSocket();
	}

	protected void handleLine(String line) {
		log("<<<" + line);
		if (line.startsWith("PING ")) {
			sendRawLine("PONG " + line.substring(5));
			return;
		}
		String nick = "", login = "", host = "", rest = line;
		if (line.startsWith(":")) {
			int sp = line.indexOf(' ');
			if (sp < 0)
				return;
			String source = line.substring(1, sp);
			rest = line.substring(sp + 1);
			int ex = source.indexOf('!'), at = source.indexOf('@');
			nick = ex > 0 ? source.substring(0, ex) : at > 0 ? source.substring(0, at) : source;
			if (ex > 0)
				login = at > ex ? source.substring(ex + 1, at) : source.substring(ex + 1);
			if (at > 0)
				host = source.substring(at + 1);
		}
		int sp = rest.indexOf(' ');
		String command = sp < 0 ? rest : rest.substring(0, sp);
		String params = sp < 0 ? "" : rest.substring(sp + 1);
		if (command.length() == 3 && Character.isDigit(command.charAt(0)) && Character.isDigit(command.charAt(1))
				&& Character.isDigit(command.charAt(2))) {
			onServerResponse(Integer.parseInt(command), params);
			return;
		}
		String target = params, trailing = "";
		int colon = params.indexOf(" :");
		if (params.startsWith(":")) {
			target = "";
			trailing = params.substring(1);
		} else if (colon >= 0) {
			target = params.substring(0, colon);
			trailing = params.substring(colon + 2);
		}
		if (command.equals("PRIVMSG") && target.startsWith("#")) {
			onMessage(target, nick, login, host, trailing);
		} else if (command.equals("PART")) {
			onPart(target, nick, login, host);
		} else if (command.equals("QUIT")) {
			onQuit(nick, login, host, trailing);
		}
	}

	protected void onServerResponse(int code, String response) {
	}

	protected void onMessage(String channel, String sender, String login, String hostname, String message) {
	}

	protected void onPart(String channel, String sender, String login, String hostname) {
	}

	protected void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
	}

	protected void onDisconnect() {
	}
}
