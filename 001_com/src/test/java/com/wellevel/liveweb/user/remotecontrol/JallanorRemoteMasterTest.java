/*
 * Feeds the doctor's control commands straight into ChatIRC.onMessage and checks that a session is
 * opened and then closed on a local Ap2pServer. Chat port 1 is given and no login happens, so the
 * test sets the messages and the AP2P address itself.
 */
package com.wellevel.liveweb.user.remotecontrol;

import static org.junit.Assert.assertTrue;

import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.wellevel.liveweb.user.chat.ChatIRC;
import com.wellevel.liveweb.user.jallanor_observer.CommandListenObserver;
import com.wellevel.stubs.ap2p.Ap2pServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doctor's CSTART/CSTOP_MOBILE_CONTROL, as ChatIRC receives them, open and close the AP2P session. */
@RunWith(RobolectricTestRunner.class)
public class JallanorRemoteMasterTest {
	static void await(Ap2pServer s, String session) throws InterruptedException {
		// Waits up to 250 times 20 ms for the session name, then fails with the recorded list in
		// the message.
		for (int t = 0; t < 250 && !s.sessions.contains(session); t++)
			Thread.sleep(20);
		assertTrue(s.sessions + " lacks " + session, s.sessions.contains(session));
	}

	@Test
	public void startsAndStopsOnTheChatCommands() throws Exception {
		try (Ap2pServer ap2p = new Ap2pServer(0, 1, 1, new int[1])) {
			if (ChatIRC.getInstance() != null)
				ChatIRC.getInstance().Destroy();
			ChatIRC irc = ChatIRC.getInstance("127.0.0.1", 1, "site^pat", "site", "Pat", "site");
			irc.registerObserver(new CommandListenObserver() {
				public void update(short command, String message) { }
				public void updateInfo(short command, RvV2oipCallInfo info) { }
			});
			irc.m_sIRC.setMessages(""); // as after the login (266)
			irc.m_sIRC.setAP2PInfo("127.0.0.1", ap2p.getPort());

			// The number after the command shows up in the session name: 7 gives "control 7".
			irc.onMessage("#site^pat", "site^doc", "", "", "CSTART_MOBILE_CONTROL 7");
			await(ap2p, "control 7");
			irc.onMessage("#site^pat", "site^doc", "", "", "CSTOP_MOBILE_CONTROL");
			await(ap2p, "closed control 7");
			irc.Destroy();
		}
	}
}
