// Stands in for DragSortListView of the drag-sort-listview library (com.mobeta.android.dslv), which is not served as a
// jar: a ListView whose rows are dragged after a long press and dropped on another row; the drop is reported to the
// DropListener, which reorders the adapter.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private View dragView;
    private int dragFrom;
    private float downY;
    private final GestureDetector detector;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                dragFrom = pointToPosition((int) e.getX(), (int) e.getY());
                if (dragFrom == INVALID_POSITION) {
                    return;
                }
                dragView = getChildAt(dragFrom - getFirstVisiblePosition());
                downY = e.getY();
                // the list itself no longer sees this touch as a press or click
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                DragSortListView.super.onTouchEvent(cancel);
                cancel.recycle();
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /** After the row at from moved to to: the checked states of the rows between shift by one, from's goes to to. */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null) {
            return;
        }
        boolean moved = checked.get(from);
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            setItemChecked(i, checked.get(i + step));
        }
        setItemChecked(to, moved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            dragView.setTranslationY(ev.getY() - downY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragView.setTranslationY(0);
            dragView = null;
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && dropListener != null) {
                dropListener.drop(dragFrom, to);
            }
        }
        return true;
    }
}
