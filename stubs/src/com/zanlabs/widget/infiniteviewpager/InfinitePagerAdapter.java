// Stand-in for zanlabs infiniteviewpager com.zanlabs.widget.infiniteviewpager.InfinitePagerAdapter,
// written from this app's callers (AndroidX): a PagerAdapter over getItemCount() items that, with
// more than one item, repeats them many times over so InfiniteViewPager can keep scrolling either
// way. Pages come from getView(position, convertView, container), reusing views of pages that
// were let go.
package com.zanlabs.widget.infiniteviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class InfinitePagerAdapter extends PagerAdapter {

    /** How many times the items are repeated; modest, as ViewPager scrolls in int pixels. */
    static final int LOOP_COUNT = 300;

    private final List<View> recycled = new ArrayList<>();

    /** The view of item position (0 until getItemCount()), reusing convertView when it is not null. */
    public abstract View getView(int position, View convertView, ViewGroup container);

    /** The number of real items. */
    public abstract int getItemCount();

    @Override
    public int getCount() {
        int count = getItemCount();
        return count > 1 ? count * LOOP_COUNT : count;
    }

    /** The real item shown at a pager position. */
    public int getRealPosition(int position) {
        int count = getItemCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(getRealPosition(position), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is rebuilt on notifyDataSetChanged, so new data shows at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
