package com.garlerel.yxsmarteducationlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position, so a screen can fade its title bar in
 * as the content scrolls up.
 */
public class PersonScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * @param scrollY the new vertical scroll position in pixels
         */
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public PersonScrollView(Context context) {
        super(context);
    }

    public PersonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
