/*
 * Whiteboard view that repaints in layers on every draw: a shared bitmap or plain white, then
 * shape and text items, then finished freehand strokes, then the stroke in progress. Points arrive
 * through DrawItem, which scales them by the ratios from setRatio, or through DrawInstructionItem,
 * which uses them as given. In both, mode 3 adds a point to the open stroke, mode 4 closes it, and
 * every other mode becomes a DrawItem. Both methods share one set of stroke state (mFirstFreeLine,
 * recvPath, mX, mY). setScreenWidth and setScreenHeigth must run before setRatio.
 */
package com.wellevel.liveweb.user.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.widget.ImageView;

import com.wellevel.liveweb.user.LivewebLoginActivity;
import com.wellevel.liveweb.user.VideoActivity;

import java.util.ArrayList;

public class DrawView extends ImageView  {
	private String TAG = "DrawView";
	private float scaleCanvas = 1f;
	ArrayList<DrawItem> arItems;
	ArrayList<DrawFreeLine> arFreeLines;
	ArrayList<Path> arFreePath;
	Path mCurrentPath;
	private Paint mCurrentPnt;
	private float mPenWidth;
	private int mPenColor;
	/**
	 * True while no stroke is open; the next mode 3 point then starts a new stroke, and mode 4
	 * sets it back to true.
	 */
	private boolean mFirstFreeLine;
	private float screenWidth;
	private float screenHeight;
	private Bitmap mShareImgBmp = null;	
	/**
	 * Factors from sender coordinates to this screen, set by setRatio; until then they are 0 and
	 * every scaled point lands at the origin.
	 */
	private float mXRatio;
	private float mYRatio;
	Path recvPath;

	/**
	 * A point that moves less than this on both axes is still added to the point list but adds no
	 * curve segment.
	 */
	private static final float TOUCH_TOLERANCE = 1f;
	private float mX;
	private float mY;
	private float csScreenWidth;
	private float csScreenHeight;
	private String mWbUrl = "";

	DrawFreeLine mCurrentFreeLine;
	
	private int mStatusBarHeight;
	public DrawView(Context con) {
		super(con);
		
		

		Log.d("VideoActivity", "[DrawView] Constructor ");
		if(LivewebLoginActivity.isTablet)
		{
			// The tablet default is not multiplied by deviceDip, unlike the phone default and
			// SetPenWidth.
			mPenWidth = 6;
		}
		else{
			mPenWidth = 4 * VideoActivity.deviceDip;
		}
		mPenColor = Color.BLUE;
		arItems = new ArrayList<DrawItem>();
		arFreeLines = new ArrayList<DrawFreeLine>();
		arFreePath = new ArrayList<Path>();
		mCurrentPnt = new Paint();
		mCurrentPnt.setStrokeWidth(mPenWidth);
		mCurrentPnt.setColor(mPenColor);

		mCurrentPath = new Path();
		mCurrentFreeLine = new DrawFreeLine(mPenWidth, mPenColor);
		arFreeLines.add(mCurrentFreeLine);
		// first Free Line
		mFirstFreeLine = true;
		// Clears the lists again, including the free line added above, so the view starts with no
		// strokes or items.
		EraseAll();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mShareImgBmp ==null){
			Log.d("VideoActivity", "[DrawView] mShareImgBmp is null");
			canvas.drawColor(Color.WHITE);
		}else{
			canvas.drawBitmap(mShareImgBmp, 0, 0, null);
			
		}
		
		for (int nCnt = 0; nCnt < arItems.size(); nCnt++) {
			DrawItem nItem = arItems.get(nCnt);
			if (nItem.getMyMode() == 7) { // circle
				canvas.drawOval(nItem.getMyArea(), nItem.getMyPaint());

			} else if (nItem.getMyMode() == 14) { // text
				// The rectangle's top is used as the text baseline, pushed down by the status bar
				// height given to setRatio.
				canvas.drawText(nItem.getMyText(), nItem.getMyArea().left, nItem.getMyArea().top+ mStatusBarHeight, nItem.getMyPaint());
			} else {
				canvas.drawPath(nItem.getMyPath(), nItem.getMyPaint());

			}

		}
		// Stroke i is drawn with the Paint of arFreeLines entry i; each mode 4 adds one entry to
		// both lists, which keeps the indexes in step.
		for (int nCnt = 0; nCnt < arFreePath.size(); nCnt++) {
			DrawFreeLine nFreeLine = arFreeLines.get(nCnt);
			canvas.drawPath(arFreePath.get(nCnt),nFreeLine.getMyPaint());
		}
		// The stroke still being drawn; between strokes this is an empty Path.
		canvas.drawPath(mCurrentPath,mCurrentFreeLine.getMyPaint());
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

	}
	
	// Draws an item, scaling its coordinates by the screen ratio
	public void DrawItem(byte nMode, float nStX, float nStY, float nEdX, float nEdY, float fWidth, int nColor, String textWB) {
		
		// Example: screenWidth 1080 and sender width 540 give mXRatio 2, so nStX 100 becomes 200.
		float realStX = nStX * mXRatio; 
		float realEdX = nEdX * mXRatio;
		float realStY = nStY * mYRatio;
		float realEdY = nEdY * mYRatio;
		if (nMode == 3) { // free line					
				if (mFirstFreeLine == true) {
					mCurrentFreeLine = new DrawFreeLine(mPenWidth, mPenColor);
					mCurrentFreeLine.AddDrawPoint((int) realStX, (int) realStY);
					mFirstFreeLine = false;
					
		            recvPath = new Path();
					recvPath.moveTo(realStX, realStY);
		            mX = realStX;
		            mY = realStY;
				} else {					
					mCurrentFreeLine.AddDrawPoint((int) realStX, (int) realStY);
					float dx = Math.abs(realStX - mX);
			        float dy = Math.abs(realStY - mY);
			        // Example: last kept point (10, 10) and new point (20, 14) add a curve with
			        // control point (10, 10) ending at the midpoint (15, 12), which smooths the
			        // stroke between samples.
			        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			        	recvPath.quadTo(mX, mY, (realStX + mX)/2, (realStY + mY)/2);
			            mX = realStX;
			            mY = realStY;
			        }

				}
				mCurrentPath = recvPath;
		} else if (nMode == 4) {
			mCurrentFreeLine = new DrawFreeLine(mPenWidth, mPenColor);
			arFreeLines.add(mCurrentFreeLine);
			mFirstFreeLine = true;
			recvPath.lineTo(mX, mY);
			arFreePath.add(recvPath);
            mCurrentPath = new Path();
		} else {
			// Shapes and text are built with the view's current pen width and color.
			DrawItem nItem = new DrawItem(nMode, realStX, realStY, realEdX,
					realEdY, mPenWidth, mPenColor,textWB);
			arItems.add(nItem);

		}

	}

	// Draws an item using its coordinates unscaled
	public void DrawInstructionItem(byte nMode, float nStX, float nStY, float nEdX, float nEdY, float fWidth, int nColor, String textWB) {
		// Points here fill DrawFreeLine lists and build an unscaled Path.
		if (nMode == 3) {
			Log.i(TAG, "WB_MODE_FREELINE stX" + nStX + " stY " + nStY);
			if (mFirstFreeLine == true) {
				mCurrentFreeLine = new DrawFreeLine(mPenWidth, mPenColor);
				mCurrentFreeLine.AddDrawPoint((int) nStX, (int) nStY);
				mFirstFreeLine = false;
				recvPath = new Path();
				recvPath.moveTo(nStX, nStY);
				mX = nStX;
				mY = nStY;
			} else {
				mCurrentFreeLine.AddDrawPoint((int) nStX, (int) nStY);
				if (Math.abs(nStX - mX) >= TOUCH_TOLERANCE || Math.abs(nStY - mY) >= TOUCH_TOLERANCE) {
					recvPath.quadTo(mX, mY, (nStX + mX)/2, (nStY + mY)/2);
					mX = nStX;
					mY = nStY;
				}
			}
			mCurrentPath = recvPath;

		} else if (nMode == 4) {
			Log.i(TAG, "WB_MODE_FREELINE_DONE");
			// Here the stroke's own DrawFreeLine, made when it started, is stored as its Paint, so
			// the pen from the stroke's start applies.
			arFreeLines.add(mCurrentFreeLine);
			mFirstFreeLine = true;
			recvPath.lineTo(mX, mY);
			arFreePath.add(recvPath);
			mCurrentPath = new Path();
		} else {
			Log.i(TAG, "arItems.add ");
			DrawItem nItem = new DrawItem(nMode, nStX, nStY, nEdX, nEdY,
					mPenWidth, mPenColor, textWB);
			arItems.add(nItem);

		}
	}	

	/**
	 * Items and finished strokes are cleared but mCurrentPath is not, so a stroke in progress
	 * stays on screen.
	 */
	public void EraseAll() {
		arItems.clear();
		arFreeLines.clear();
		arFreePath.clear();
	}

	public void SetPenWidth(float fPW) {
		
		// On a tablet the widths 2, 4 and 8 are raised to 2.25, 4.5 and 9 before density scaling,
		// and other values pass through unchanged. Example: tablet, width 4, deviceDip 2 gives 9.
		// The new width only affects strokes and items created afterwards.
		if(LivewebLoginActivity.isTablet)
		{
			if(fPW == 2)
			{
				fPW = 2.25f;
			}else if(fPW == 4)
			{
				fPW = 4.5f;
			}else if(fPW == 8)
			{
				fPW = 9;
			}
			mPenWidth = fPW * VideoActivity.deviceDip;
		}
		else{
			mPenWidth = fPW * VideoActivity.deviceDip;
		}

	}

	// Swaps the red and blue channels of the given color
	public void SetPenColor(int nPC) {
		// Example: 0x123456 gives r 0x56, g 0x34, b 0x12, so the pen becomes the opaque
		// 0xFF563412; the input's top byte is dropped.
		int r = 0xFF & nPC;
		int g = 0xFF & (nPC >> 8);
		int b = 0xFF & (nPC >> 16);
		mPenColor = Color.rgb(r, g, b);
	}

	public void pan(int px, int py) {
		
	}


	public void setScaleCanvas(float nScale){
		Log.i("DrawView", "setScaleCanvas");
		scaleCanvas = nScale;
	}

	public void setScreenWidth(int nWidth) {
		screenWidth = nWidth;
	}
	public void setScreenHeigth(int nHeight) {
		screenHeight = nHeight;
	}

	public void setRatio(int statusBar, int width,int height) {
		mStatusBarHeight = statusBar;
		
		csScreenWidth = width;
		csScreenHeight = height;
				
		// Float division, so a width or height of 0 gives an infinite ratio.
		mXRatio = screenWidth / csScreenWidth;
		mYRatio = screenHeight / csScreenHeight;
		
		Log.d("VideoActivity", statusBar+" "+screenWidth + " "+ screenHeight +" "+  csScreenWidth+" "+csScreenHeight+" mXRatio "+mXRatio+" mYRatio "+mYRatio);

	}

	/**
	 * A null bitmap makes onDraw fall back to a white background.
	 */
	public void setShareImg(Bitmap bm) {
		if(bm ==null){
			Log.d("VideoActivity", "setShareImg to null");
		}
		mShareImgBmp = bm;
	
	}

	public void SetWbUrl(String wbUrl) {
		mWbUrl  = wbUrl;
		
	}
}
