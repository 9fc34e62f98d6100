package com.wellevel.liveweb.user.jallanor_observer;

import com.calmelio.beehd.defs.RvV2oipCallInfo;

/** A source of command codes; each subject keeps one observer. */
public interface Subject {
	void registerObserver(CommandListenObserver o);

	void removeObserver(CommandListenObserver o);

	void notifyObservers(short command);

	void notifyObserversInfo(short command, RvV2oipCallInfo info);

	void notifyObserversString(short command, String message);
}
