package com.wellevel.liveweb.user.videochat;

import android.os.Build;
import android.view.MotionEvent;

/** 멀티터치를 지원하지 않는 이전 버전 호환을 위한 MotionEvent 래퍼 */
public class CatchGeAction
{
	protected MotionEvent event;
 
	public int getAction() { return event.getAction(); }
	/**
	 * Only one pointer exists, so its id is always 0.
	 */
	public int getPointerId(int index) { checkPointerIndex(index); return 0; }
	public float getX(int index) { checkPointerIndex(index); return getX(); }
	public float getX() { return event.getX(); }
	public float getY(int index) { checkPointerIndex(index); return getY(); }
	public float getY() { return event.getY(); }
	/**
	 * Always reports a single pointer.
	 */
	public int getPointerCount() { return 1; }
	public static CatchGeAction wrap(MotionEvent event)
	{
		// API level 5 (ECLAIR) or higher gets JallanorGeAction; older versions get this
		// single-pointer wrapper.
		return (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) ? new JallanorGeAction(event)
																					: new CatchGeAction(event);
	}

	protected CatchGeAction(MotionEvent event)
	{
		this.event = event;
	}

	// only a single pointer (index 0) is available
	private void checkPointerIndex(int index) 
	{
		if (index>0) 
			throw new IllegalArgumentException("");
	}
}
