package com.CytaVio.module.user.fragment.giftBag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.utils.MResources;

/**
 * The gift centre: two tabs, "领取礼包" and "我的礼包", over a frame that
 * shows one page at a time. The pages live in the activity's FragmentManager, because they open
 * the detail page with replaceFragmentToAccountActivity and pop the user centre's own stack. A
 * page taken off screen is reset so that it loads from the first page when it comes back.
 */
public class GiftBagFragment extends BackBaseFragment implements View.OnClickListener, OnPagerChangeListener.OnPageSelected {

    /**
     * Colour of the shown tab's text; the other tab gets NORMAL_COLOR.
     */
    private static final int SELECTED_COLOR = 0xFF2B8CFF;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final ReceiveGiftBagFragment receiveGiftBagFragment = new ReceiveGiftBagFragment();
    private final MyGiftBagFragment myGiftBagFragment = new MyGiftBagFragment();
    private TextView[] mTabs;
    /**
     * Index of the shown tab, 0 for the receive page and 1 for mine. It starts at 0 and outlives
     * the view, so a rebuilt view opens on the last tab shown.
     */
    private int currentTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.getLayoutId(getActivity(), "l_frg_gift_bag_center"), container, false);
        mTabs = new TextView[]{
                (TextView) view.findViewById(MResources.getId(getActivity(), "l_gift_bag_tab_receive")),
                (TextView) view.findViewById(MResources.getId(getActivity(), "l_gift_bag_tab_mine"))};
        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);
        showPage();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the first tab selects tab 1.
        onPageSelected(v == mTabs[0] ? 0 : 1);
    }

    @Override
    public void onPageSelected(int tabId) {
        // A tap on the shown tab does nothing, so its page is neither reset nor reloaded.
        if (tabId == currentTab) {
            return;
        }
        // Resets the page being left, so this must run before currentTab changes.
        resetCurrentPage();
        currentTab = tabId;
        showPage();
    }

    private void showPage() {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
        getFragmentManager().beginTransaction()
                .replace(MResources.getId(getActivity(), "l_gift_bag_content"), currentPage())
                .commit();
    }

    private BackBaseFragment currentPage() {
        return currentTab == 0 ? receiveGiftBagFragment : myGiftBagFragment;
    }

    private void resetCurrentPage() {
        if (currentTab == 0) {
            receiveGiftBagFragment.resetDataToOrignal();
        } else {
            myGiftBagFragment.resetDataToOrignal();
        }
    }

    /**
     * The page's frame goes with this view (another screen replaced this one, or it was popped),
     * so the page is taken out too; it is added again when this view comes back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetCurrentPage();
        // commitAllowingStateLoss, because the view can be destroyed after the activity has saved
        // its state, when commit() would throw.
        getFragmentManager().beginTransaction().remove(currentPage()).commitAllowingStateLoss();
    }
}
