package com.wellevel.liveweb.user.videochat;

import android.view.MotionEvent;

/**
 * Reads straight from the wrapped MotionEvent. cnt is a pointer index from 0 to getPtrNum() - 1,
 * not a pointer id.
 */
public class JallanorGeAction extends CatchGeAction {

	@Override
	public float getWval(int cnt) {
		return nInstance.getX(cnt);
	}

	@Override
	public int getPtrName(int cnt) {
		return nInstance.getPointerId(cnt);
	}

	protected JallanorGeAction(MotionEvent nInstance) {
		super(nInstance);
	}

	@Override
	public int getPtrNum() {
		return nInstance.getPointerCount();
	}

	@Override
	public float getHval(int cnt) {
		return nInstance.getY(cnt);
	}

}
