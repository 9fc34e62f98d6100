package com.wellevel.liveweb.user.jallanor_observer;

import com.calmelio.beehd.defs.RvV2oipCallInfo;

/** Receives the command codes raised by the chat connection (ChatIRC) and the call client (LivewebRegistActivity). */
public interface CommandListenObserver {
	void update(short command, String message);

	void updateInfo(short command, RvV2oipCallInfo info);
}
