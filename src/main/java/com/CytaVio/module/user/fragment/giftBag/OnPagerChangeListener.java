/*
 * Adapts ViewPager page-change events to one optional callback, forwarding only the selected
 * position; scroll and scroll-state events are ignored.
 */
package com.CytaVio.module.user.fragment.giftBag;

import android.support.v4.view.ViewPager;

public class OnPagerChangeListener implements ViewPager.OnPageChangeListener {
    private OnPageSelected mOnPageSelected ;

    public OnPagerChangeListener(OnPageSelected onPageSelected) {
        this.mOnPageSelected = onPageSelected;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mOnPageSelected != null){
            mOnPageSelected.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnPageSelected{
        /**
         * Receives the pager position exactly as ViewPager reports it.
         */
        void onPageSelected(int tabId);
    }
}
