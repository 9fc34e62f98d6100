/*
 * Builds one whiteboard shape from a mode byte and a start and end corner. It prepares the Paint
 * and either a Path or the bounding rectangle that DrawView draws: a Path for modes 5, 6 and 8, an
 * oval inside the rectangle for 7, and text at the rectangle's top-left for 14. Any other mode
 * keeps an empty Path and a Paint with only its color set.
 */
package com.wellevel.liveweb.user.whiteboard;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.wellevel.liveweb.user.LivewebLoginActivity;
import com.wellevel.liveweb.user.VideoActivity;

public class DrawItem {

	private byte mMode;
	private Path mPath;
	private Paint mPnt;
	private RectF mRect;
	private String mText;
	public float mySize;
	public DrawItem(byte nMode, float nStX, float nStY, float nEdX, float nEdY,
			float fWidth, int nColor,String textWB) {

		mMode = nMode;
		mPnt = new Paint();
		mPnt.setColor(nColor);

		mRect = new RectF(nStX, nStY, nEdX, nEdY);

		mPath = new Path();
		if (mMode == 5) { // line
			mPnt.setStrokeWidth(fWidth);
			mPnt.setStyle(Paint.Style.STROKE);

			mPath.moveTo(nStX, nStY);
			mPath.lineTo(nEdX, nEdY);
		} else if (mMode == 6) { // line along the opposite diagonal
			mPnt.setStrokeWidth(fWidth);
			mPnt.setStyle(Paint.Style.STROKE);

			mPath.moveTo(nStX, nEdY);
			mPath.lineTo(nEdX, nStY);
		} else if (mMode == 7) { // circle
			mPnt.setStrokeWidth(fWidth);
			mPnt.setStyle(Paint.Style.STROKE);

			mRect.left = nStX;
			mRect.top = nStY;
			mRect.right = nEdX;
			mRect.bottom = nEdY;
		} else if (mMode == 8) { // rect
			mPnt.setStrokeWidth(fWidth);
			mPnt.setStyle(Paint.Style.STROKE);
			mPath.addRect(nStX, nStY, nEdX, nEdY, Path.Direction.CW);
		} else if(mMode ==14){ // text
            mPnt.setAntiAlias(false);
	    	mPnt.setTextScaleX(0.91f);
	    	// Text size depends on device type and screen density: with deviceDip 2, a tablet gets
	    	// 90 and a phone 60.
	    	if(LivewebLoginActivity.isTablet)
	    	{
	    		mySize = 45 * VideoActivity.deviceDip;
				mPnt.setTextSize(mySize);
	    		
	    	}else{
	    		mySize = 30 * VideoActivity.deviceDip;
	    		mPnt.setTextSize(mySize );
	    	}

	    	mPnt.setTypeface(Typeface.create("Arial",Typeface.BOLD));
	    	
	    	// mText stays null for every non-text mode, and mySize stays 0.
	    	mText = textWB;

		}

	}

	public byte getMyMode() {
		return mMode;
	}

	public Path getMyPath() {
		return mPath;
	}

	public Paint getMyPaint() {
		return mPnt;
	}

	public RectF getMyArea() {
		return mRect;
	}
	
	public String getMyText()
	{
		return mText;
	}
	
	
}
