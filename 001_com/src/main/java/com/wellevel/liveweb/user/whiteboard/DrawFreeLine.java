/*
 * Holds one freehand stroke: the integer points recorded for it and the Paint it is drawn with,
 * set up as a round-capped, anti-aliased outline stroke. The getters return the list and Paint
 * themselves, so changes through them alter this stroke.
 */
package com.wellevel.liveweb.user.whiteboard;

import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

public class DrawFreeLine {
	private ArrayList<Point> arPoints = new ArrayList<Point>();
	private Paint mPnt;

	public DrawFreeLine(float fWidth, int nColor) {
		mPnt = new Paint();
		mPnt.setStrokeWidth(fWidth);
		mPnt.setColor(nColor);
		mPnt.setStyle(Paint.Style.STROKE);
		mPnt.setAntiAlias(true);
		mPnt.setDither(true);
		mPnt.setStrokeCap(Paint.Cap.ROUND);
		mPnt.setStrokeJoin(Paint.Join.ROUND);

	}

	public void AddDrawPoint(int x, int y) {
		arPoints.add(new Point(x, y));

	}

	public ArrayList<Point> getDrawPointList() {
		return this.arPoints;
	}

	public Paint getMyPaint() {
		return this.mPnt;
	}

	public void SetPenWidth(float fWidth) {
		this.mPnt.setStrokeWidth(fWidth);
	}

	public void SetPenColor(int nColor) {
		this.mPnt.setColor(nColor);
	}
}
