/*
 * Pager adapter whose pages each inflate a fresh six-slot widget grid and fill it with layouts of
 * the activity's visible menu items. Page p takes visible items starting at p times
 * columnsPerPage, one per slot, until the page or the list runs out. After a page is added to the
 * pager, the activity wires its click listeners and refreshes measurement, medicine, telemedicine,
 * hospice and user-name views, so those refreshes run for every page built. The page count is
 * fixed at construction and no state is saved.
 */
package com.wellevel.smarthealth;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.dialog.BoxInfo;

import java.util.ArrayList;

class UHealthPagerAdapter extends android.support.v4.view.PagerAdapter {

    private Context context;
    private ViewPager pager;
    private ArrayList pageItems;
    private ArrayList widgetViews = new ArrayList();
    private int pageCount = 0;
    private View headerView;
    final UHealthActivity activity;

    public UHealthPagerAdapter(UHealthActivity uHealthActivity, Context mContext, int noPage, View headerView) {
        super();
        activity = uHealthActivity;
        Log.e("LGE UHEALTH Activity", "UHealthActivity::UHealthPagerAdapter()");
        this.context = mContext;
        this.pageItems = pageItems;
        this.pageCount = noPage;
        this.headerView = headerView;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        pager = (ViewPager) container;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Replaced on each call, so it holds only the slots of the latest page built.
        widgetViews = new ArrayList();
        LinearLayout widgets = ((LinearLayout) inflater.inflate(R.layout.main_widgets, null));
        widgetViews.add((LinearLayout) widgets.findViewById(R.id.layout_main_widget_above_01));
        widgetViews.add((LinearLayout) widgets.findViewById(R.id.layout_main_widget_above_02));
        widgetViews.add((LinearLayout) widgets.findViewById(R.id.layout_main_widget_middle_01));
        widgetViews.add((LinearLayout) widgets.findViewById(R.id.layout_main_widget_middle_02));
        widgetViews.add((LinearLayout) widgets.findViewById(R.id.layout_main_widget_below_01));
        widgetViews.add((LinearLayout) widgets.findViewById(R.id.layout_main_widget_below_02));

        // If columnsPerPage were 6, page 2 would start at visible item 12.
        int itemPageStart = position * UHealthActivity.columnsPerPage;

        // Copy only the menu items that are set to be displayed
        ArrayList visibleItems = new ArrayList();
        // New BoxInfo objects are built from the same fields, so the page works on its own list
        // rather than the activity's entries.
        for (int i = 0; i < this.activity.menuItems.size(); i++) {
            BoxInfo item = (BoxInfo) this.activity.menuItems.get(i);
            if (item.isDisplay()) {
                visibleItems.add(new BoxInfo(item.getName(), item.isDisplay(), item.getId(), item.getIconName(), item.getKey()));
            }
        }

        // Stops at the end of the visible list or a full page; with 8 visible items and 6 per
        // page, page 1 fills two slots and leaves four empty.
        for (int widgetIndex = 0; itemPageStart < visibleItems.size() && widgetIndex < UHealthActivity.columnsPerPage; ++widgetIndex) {
            if (((BoxInfo) visibleItems.get(itemPageStart)).isDisplay()) {
                // The item's id string is resolved as a layout resource name in this package and
                // inflated into the matching slot.
                inflater.inflate(this.activity.getResources().getIdentifier(((BoxInfo) visibleItems.get(itemPageStart)).getId(), "layout", context.getPackageName()), (ViewGroup) widgetViews.get(widgetIndex));
            }
            ++itemPageStart;
        }

        // Listeners and view refreshes come after inflation so the widget views they look up
        // already exist.
        this.activity.setWidgetClickListeners(widgets);
        ((ViewPager) container).addView(widgets, 0);
        this.activity.updateMeasurementViews();
        this.activity.updateMedicineView();
        this.activity.updateTelemedicineView();
        this.activity.updateHospiceData();
        this.activity.showUserName();
        return widgets;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves nothing for the pager to restore.
        return null;
    }
}
