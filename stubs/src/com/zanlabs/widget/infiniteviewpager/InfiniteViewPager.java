// Stand-in for zanlabs infiniteviewpager com.zanlabs.widget.infiniteviewpager.InfiniteViewPager,
// written from this app's callers (AndroidX ViewPager): with an InfinitePagerAdapter it starts in
// the middle of the repeated pages, so it scrolls endlessly both ways, and it can turn to the next
// page on its own every autoScrollTime ms (paused while touched or detached).
package com.zanlabs.widget.infiniteviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class InfiniteViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoScrollTime = 3000;
    private boolean autoScroll;
    private int lastItemCount = -1;
    private PagerAdapter observedAdapter;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    moveToMiddle();
                    next = getCurrentItem() + 1;
                }
                setCurrentItem(next, true);
            }
            if (autoScroll) {
                handler.postDelayed(this, autoScrollTime);
            }
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A new item count means a new loop length: start again from the middle.
            int count = itemCount();
            if (count != lastItemCount) {
                lastItemCount = count;
                moveToMiddle();
            }
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            adapter.registerDataSetObserver(dataObserver);
            observedAdapter = adapter;
            lastItemCount = itemCount();
            moveToMiddle();
        }
    }

    public void setAutoScrollTime(long autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, autoScrollTime);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(scrollTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, autoScrollTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, autoScrollTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private int itemCount() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getItemCount() : 0;
    }

    /** Keeps the shown item but moves to its copy in the middle of the loop. */
    private void moveToMiddle() {
        int count = itemCount();
        if (count > 1) {
            int middle = (InfinitePagerAdapter.LOOP_COUNT / 2) * count + getCurrentItem() % count;
            if (middle != getCurrentItem()) {
                setCurrentItem(middle, false);
            }
        }
    }
}
