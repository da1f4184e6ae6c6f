/*
 * Lists gift bags the user can receive in a pull-to-refresh list that a presenter fills page by
 * page, with the page offset kept in loadLength. Creating the view triggers the first fetch.
 * Pull-down restarts at offset 0 and load-more moves on by 10. The presenter replies through
 * showGiftBagData or getGiftBagFailed. A success replaces the shared list at offset 0 and appends
 * to it otherwise. Tapping an item that has a code opens its detail screen.
 */
package com.CytaVio.module.user.fragment.giftBag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.adapter.ReceiveGiftBagAdapter;
import com.CytaVio.module.user.contract.ReceiveGiftBagContract;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.module.user.presenter.ReceiveGiftBagPresenter;
import com.CytaVio.remote.bean.ReceiveGiftBagDao;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.PullToRefresh.OnRefreshListener;
import com.CytaVio.wight.PullToRefresh.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGiftBagFragment extends BackBaseFragment
        implements ReceiveGiftBagAdapter.OnOperateGiftBagListener, ReceiveGiftBagContract.View, OnRefreshListener {

    private RefreshListView mLvGiftBag;
    private ReceiveGiftBagAdapter mReceiveGiftBagAdapter;
    private ReceiveGiftBagContract.Presenter presenter;
    /**
     * Shared with the adapter from initListView and changed in place, so the adapter sees every
     * clear and addAll.
     */
    private List<ReceiveGiftBagDao> giftBagLists;
    private int loadLength = 0;
    private TextView mTvNoData;

    public ReceiveGiftBagFragment() {
        // The new presenter receives this view; only setPresenter stores the presenter used below.
        new ReceiveGiftBagPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_gift_bag_receive_gift_bag_k", "layout"), container, false);
        mLvGiftBag = (RefreshListView) view.findViewById(MResources.resourceId(getActivity(), "k_frg_gift_bag_receiveGiftBag_listView", "id"));
        mTvNoData = (TextView) view.findViewById(MResources.getId(getActivity(), "k_frg_gift_bag_receiveGiftBag_noData"));
        // Logs each call of onCreateView through LLog.
        LLog.e("领取礼包   ：  onCreateView");
        initListView();
        if (getActivity() != null) {
            // First fetch at the current offset, which is 0 on a fresh fragment, so its success
            // fills the list from empty.
            presenter.fetchGiftBagData(getActivity(), loadLength);
        }
        ((BaseAccountActivity) getActivity()).setTopTitle("领取礼包");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);
        return view;
    }

    /**
     * The list must exist before any fetch result arrives, since showGiftBagData writes into it.
     */
    private void initListView() {
        giftBagLists = new ArrayList<>();
        mReceiveGiftBagAdapter = new ReceiveGiftBagAdapter(giftBagLists);
        mReceiveGiftBagAdapter.setOnOperateGiftBagListener(this);
        mLvGiftBag.setAdapter(mReceiveGiftBagAdapter);
        mLvGiftBag.setOnRefreshListener(this);
    }

    /**
     * Restarts paging and empties the shared list without telling the adapter.
     */
    public void resetDataToOrignal() {
        loadLength = 0;
        giftBagLists.clear();
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the presenter field stays null until setPresenter has run.
        if (presenter != null) {
            presenter.unsubscribe();
        }


    }


    @Override
    public void setPresenter(ReceiveGiftBagContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGiftBagData(List<ReceiveGiftBagDao> receiveGiftBagDaoList) {
        mLvGiftBag.hideFooterView();
        mLvGiftBag.hideHeaderView();
        mLvGiftBag.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);
        // Pages at offsets 0 and 10 show 20 gifts; a pull-down then sets the offset to 0 and the
        // 10 returned gifts replace all 20, whereas a load-more at 20 adds them to the end.
        if (loadLength == 0) {
            if (mReceiveGiftBagAdapter == null) {
                mReceiveGiftBagAdapter = new ReceiveGiftBagAdapter(receiveGiftBagDaoList);
                mLvGiftBag.setAdapter(mReceiveGiftBagAdapter);
            } else {
                giftBagLists.clear();
                giftBagLists.addAll(receiveGiftBagDaoList);
                mReceiveGiftBagAdapter.notifyDataSetChanged();
            }
        } else {
            if (mReceiveGiftBagAdapter == null) {
                mReceiveGiftBagAdapter = new ReceiveGiftBagAdapter(receiveGiftBagDaoList);
                mLvGiftBag.setAdapter(mReceiveGiftBagAdapter);
            } else {
                giftBagLists.addAll(receiveGiftBagDaoList);
                mReceiveGiftBagAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void getGiftBagFailed(String message) {
        mLvGiftBag.hideHeaderView();
        mLvGiftBag.hideFooterView();
        if (loadLength > 0) {
            // The page that failed is asked for again by the next load-more.
            loadLength -= 10;
        }
        if (!TextUtils.isEmpty(message)) {
            // An empty next page ("noData") keeps the gifts already shown.
            if (giftBagLists == null || giftBagLists.size() == 0) {
                mLvGiftBag.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
            } else if (!message.equals("noData")) {
                ToastUtil.toastMsg(getActivity(), message);

            }
        }
    }

    @Override
    public void onOperateGiftBagClick(ReceiveGiftBagDao receiveGiftBagDao) {
        // Items without a code do nothing when tapped; otherwise the code is passed to the detail
        // fragment under GIFT_BAG_ID.
        String code = receiveGiftBagDao.getCode();
        if (!TextUtils.isEmpty(code)) {
            GiftBagDetailFragment fragment = new GiftBagDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString(GiftBagDetailFragment.GIFT_BAG_ID, code);
            fragment.setArguments(bundle);
            replaceFragmentToAccountActivity(fragment, true);
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Offset 0 makes the next success clear the list rather than append.
        loadLength = 0;
        presenter.fetchGiftBagData(getActivity(), loadLength);

    }

    @Override
    public void onLoadingMore() {
        // Without an activity no request is made and the offset stays unchanged, so the next
        // load-more asks for the same page.
        if (getActivity() != null) {
            loadLength += 10;
            presenter.fetchGiftBagData(getActivity(), loadLength);
        }

    }
}
