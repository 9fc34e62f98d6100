/*
 * Drives ChatIRC against a local ChatServer. Each test first logs a patient client in, with every
 * observer update queued as its command and message joined by a space. One test then waits for the
 * site channel join. Another opens a second TLS connection as the doctor and swaps lines both
 * ways. The last closes the server and reads the disconnect code.
 */
package com.wellevel.liveweb.user.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.wellevel.liveweb.user.jallanor_observer.CommandListenObserver;
import com.wellevel.stubs.chat.ChatServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChatIRC against the stand-in chat server, with the doctor played by a second client. */
@RunWith(RobolectricTestRunner.class)
public class ChatIRCTest {
	static final String SITE = "site", PAT = SITE + "^pat", DOC = SITE + "^doc";
	/**
	 * Filled from the observer's thread and drained by next(). An update with an empty message
	 * reads as the code plus a trailing space, e.g. "266 ".
	 */
	final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
	ChatServer server;
	ChatIRC irc;

	@Before
	public void logIn() throws Exception {
		server = new ChatServer(0);
		// An instance left by an earlier test is destroyed before one is asked for with this
		// server's port.
		if (ChatIRC.getInstance() != null)
			ChatIRC.getInstance().Destroy();
		irc = ChatIRC.getInstance("127.0.0.1", server.getPort(), PAT, SITE, "Pat", SITE);
		irc.registerObserver(new CommandListenObserver() {
			public void update(short command, String message) { seen.add(command + " " + message); }
			public void updateInfo(short command, RvV2oipCallInfo info) { }
		});
		assertTrue(irc.connIRC(SITE, PAT, "127.0.0.1"));
		assertEquals("266 ", next());
	}

	@After
	public void end() throws Exception {
		irc.dispose();
		irc.Destroy();
		server.close();
	}

	String next() throws InterruptedException {
		// Returns null after five seconds without an update, so a missing event fails the
		// assertion instead of hanging the test.
		return seen.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void logsInAndJoinsTheSiteChannel() throws Exception {
		// Polls at most 250 times 20 ms, about five seconds.
		for (int n = 0; n < 250 && !server.members("#" + SITE).contains(PAT); n++)
			Thread.sleep(20); // the server takes the JOIN after the 266 it answers the log-in with
		assertTrue(server.members("#" + SITE).contains(PAT));
	}

	@Test
	public void linesGoBothWaysWithTheDoctor() throws Exception {
		Socket s = SSLSocketFactory.getDefault().createSocket("127.0.0.1", server.getPort());
		s.setSoTimeout(5000);
		PrintWriter doc = new PrintWriter(s.getOutputStream(), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		doc.print("NICK " + DOC + "\r\nUSER 127.0.0.1 Android server :client\r\nAUTHUSER " + DOC + " Doc true false c1 2\r\n");
		// Lines are then read until one contains " 266 ", so the doctor is logged in before the
		// call goes out.
		doc.flush();
		while (!in.readLine().contains(" 266 "));

		irc.m_sIRC.setChID(DOC);
		irc.m_sIRC.setAgentid(DOC);
		irc.sendCALLAGENT2("doc");
		assertEquals("731 ", next());
		assertEquals("2", irc.m_sIRC.getPeerNetstate() + "");

		// The doctor's leading C is gone in the update: "Chello patient" arrives as code 1000 with
		// "hello patient".
		doc.print("PRIVMSG #" + PAT + " Chello patient\r\n");
		doc.flush();
		assertEquals("1000 hello patient", next());

		irc.sendJallanorMessage("Chi doctor");
		String line;
		while (!(line = in.readLine()).contains("PRIVMSG"));
		assertEquals(":" + PAT + "!127.0.0.1@127.0.0.1 PRIVMSG #" + DOC + " :Chi doctor", line);

		doc.print("PART #" + DOC + "\r\n");
		doc.flush();
		assertEquals("433 ", next());
		s.close();
	}

	@Test
	public void droppedConnectionGives7001() throws Exception {
		server.close();
		assertEquals("7001 ", next());
	}
}
