/*
 * Extends SwipeRefreshLayout so a drag upward at the end of its content also triggers loading.
 * Pull-down refresh goes through the superclass listener wrapped in setOnRefreshListener;
 * dispatchTouchEvent watches each gesture's start y and, once the finger has moved up far enough
 * while canLoad allows, shows the spinner and calls onLoad. loading blocks further loads until
 * setRefreshing(false) clears it, so callers must end both kinds of refresh that way.
 */
package com.garlerel.yxsmarteducationlibrary.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also reports a pull up at the end of its list ("load more").
 * Pulling down at the top calls onRefresh(DIRECTION_TOP); dragging up while the list cannot
 * scroll further calls onLoad(DIRECTION_BOTTOM). Both show the progress spinner until
 * setRefreshing(false).
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;

    public interface OnRefreshListener {
        void onRefresh(int direction);

        void onLoad(int direction);
    }

    private OnRefreshListener onRefreshListener;
    private final int loadDistance;
    /**
     * -1 means no gesture is armed, either none has started or this one has already fired onLoad.
     */
    private float downY = -1;
    /**
     * True from onLoad until setRefreshing(false); the superclass's own refreshing state does not
     * track this alone.
     */
    private boolean loading;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four touch slops of upward travel, e.g. a 24 px slop needs a 96 px drag before onLoad
        // fires.
        loadDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        // The superclass only knows pull-down, so its callback is mapped to
        // onRefresh(DIRECTION_TOP).
        super.setOnRefreshListener(() -> {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(DIRECTION_TOP);
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Ending a refresh also ends a load, since both share the one spinner.
        if (!refreshing) {
            loading = false;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moved up by more than loadDistance since down, measured from the first
                // down point only.
                if (downY >= 0 && downY - ev.getY() > loadDistance && canLoad()) {
                    // Disarming here makes one gesture fire onLoad at most once, however far it
                    // continues.
                    downY = -1;
                    loading = true;
                    super.setRefreshing(true);
                    // canLoad has already checked that the listener is not null.
                    onRefreshListener.onLoad(DIRECTION_BOTTOM);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        // Every event still reaches the superclass, so the list keeps scrolling and pull-down
        // still works.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        if (onRefreshListener == null || loading || isRefreshing() || !isEnabled()) {
            return false;
        }
        View target = getTarget();
        // canScrollVertically(1) is false once the content cannot move further up, which includes
        // content shorter than the layout.
        return target != null && !target.canScrollVertically(1);
    }

    /**
     * The list inside: the first child that is not the layout's own spinner image.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The superclass's spinner is an ImageView, so skipping ImageView children finds the
            // list; a list that is itself an ImageView would also be skipped.
            if (!(child instanceof ImageView)) {
                return child;
            }
        }
        return null;
    }
}
