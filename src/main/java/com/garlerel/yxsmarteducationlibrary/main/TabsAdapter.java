/*
 * Serves a fixed list of fragments to a ViewPager by position and forwards page selections to an
 * optional PageSelect callback. The constructor registers the adapter as the pager's page-change
 * listener, but the caller still has to call setAdapter on the pager. getCount treats a null list
 * as empty.
 */
package com.garlerel.yxsmarteducationlibrary.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 主页底部tab栏适配器
 *
 */
public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragmentList;
    PageSelect pageSelect;
    private ViewPager mViewpager;

    public TabsAdapter(FragmentManager fm, ViewPager vp,
                       List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
        mViewpager = vp;
        mViewpager.addOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment already in the list, so each position always maps to the same
        // instance.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The callback is optional; without it, page selections are ignored.
        if (pageSelect != null)
            pageSelect.pageSelected(position);
    }

    public void setPageSelect(PageSelect pageSelect) {
        this.pageSelect = pageSelect;
    }

    public interface PageSelect {
        void pageSelected(int position);
    }
}
