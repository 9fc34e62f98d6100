package com.wellevel.liveweb.user.videochat;

import android.os.Build;
import android.view.MotionEvent;

/** 멀티터치를 지원하지 않는 이전 버전 호환을 위한 MotionEvent 래퍼 */
public class CatchGeAction
{
	protected MotionEvent nInstance;
 
	public int getAction() { return nInstance.getAction(); }
	/**
	 * Only one pointer exists, so its id is always 0.
	 */
	public int getPtrName(int index) { checkPointerIndex(index); return 0; }
	public float getWval(int index) { checkPointerIndex(index); return getWval(); }
	public float getWval() { return nInstance.getX(); }
	public float getHval(int index) { checkPointerIndex(index); return getHval(); }
	public float getHval() { return nInstance.getY(); }
	/**
	 * Always reports a single pointer.
	 */
	public int getPtrNum() { return 1; }
	public static CatchGeAction caps(MotionEvent event)
	{
		// API level 5 (ECLAIR) or higher gets JallanorGeAction; older versions get this
		// single-pointer wrapper.
		return (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) ? new JallanorGeAction(event)
																					: new CatchGeAction(event);
	}

	protected CatchGeAction(MotionEvent event)
	{
		this.nInstance = event;
	}

	// only a single pointer (index 0) is available
	private void checkPointerIndex(int index) 
	{
		if (index>0) 
			throw new IllegalArgumentException("");
	}
}
