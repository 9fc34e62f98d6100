package com.wellevel.liveweb.user.videochat;

import android.view.MotionEvent;

/**
 * Reads straight from the wrapped MotionEvent. pointerIndex runs from 0 to getPointerCount() - 1;
 * it is not a pointer id.
 */
public class JallanorGeAction extends CatchGeAction {

	@Override
	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	@Override
	public int getPointerId(int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}

	protected JallanorGeAction(MotionEvent event) {
		super(event);
	}

	@Override
	public int getPointerCount() {
		return event.getPointerCount();
	}

	@Override
	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}

}
