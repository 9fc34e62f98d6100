/*
 * A SurfaceView that stores a delay value through setDelay, with every constructor starting it at
 * 0. It also has onScaleBegin and onScaleEnd methods shaped like scale-gesture callbacks, and its
 * setLayoutParams only passes the argument on to SurfaceView.
 */
package com.wellevel.liveweb.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class JallanorSurfaceView extends SurfaceView {
	
	int mDelay;
 
	public JallanorSurfaceView(Context context) {
		super(context);
		mDelay = 0;
	}
	
	public JallanorSurfaceView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mDelay = 0;
	}	
	
    public JallanorSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
	    super(context, attrs, defStyle);
	    mDelay = 0;
    }    
    
	/**
	 * This always reports true, and onScaleEnd does nothing.
	 */
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		boolean result = true;
		return result;
	}	
	
	public void onScaleEnd(ScaleGestureDetector detector) {
		return;
	}
	
	public void setDelay(int delay)
	{
		mDelay = delay;
	}	

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams)
	{
		super.setLayoutParams(layoutParams);
	} 
}
