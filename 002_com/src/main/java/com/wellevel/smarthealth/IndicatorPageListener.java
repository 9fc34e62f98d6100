/*
 * Listener for the main pager that acts only on page selection. It stores the new index on the
 * activity, moves the underline indicator inside the given layout to match, and, while the
 * tutorial flag is set, broadcasts a page-changed action with the index in the page_number extra.
 */
package com.wellevel.smarthealth;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;
import com.viewpagerindicator.UnderlinePageIndicator;

class IndicatorPageListener implements ViewPager.OnPageChangeListener {

	final UHealthActivity activity;
	private final LinearLayout layout;

	/**
	 * 
	 * @param activity UHealthActivity
	 * @param layout layout
	 */
	IndicatorPageListener(final UHealthActivity activity, final LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		Log.d("ACME UHEALTH Activity" , "UHealthActivity::arrangeMainWidget->onPageSelected: "+position);
		activity.currentPage = position;
		// The indicator is looked up on every selection, so the layout passed in must contain a
		// view with this id.
		final UnderlinePageIndicator titleIndicator=(UnderlinePageIndicator) layout.findViewById(R.id.indicator);
		titleIndicator.setCurrentItem(activity.currentPage);
		if(UHealthActivity.isTutorial){
			// The action given to the constructor is replaced by setAction, so only the
			// page-changed action is sent.
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.PAGE_CHANGED");
			intent.putExtra("page_number", position);
			activity.sendBroadcast(intent);
		}
	}
}
