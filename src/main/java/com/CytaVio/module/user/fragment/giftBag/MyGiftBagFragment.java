/*
 * Shows the user's gift bags in a pull-to-refresh list that a presenter fills page by page, with
 * the page offset kept in loadLength. The first load runs when the view is created. Pull-down
 * resets the offset to 0 and load-more moves it on by 10. The presenter replies through
 * loadMyGiftBagSuccess or loadMyGiftBagByIdFail. A success replaces the shared list at offset 0
 * and appends to it otherwise, then notifies the adapter. Tapping an item's copy action puts its
 * gift code on the clipboard.
 */
package com.CytaVio.module.user.fragment.giftBag;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.adapter.MyGiftBagAdapter;
import com.CytaVio.module.user.contract.MyGiftBagContract;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.module.user.presenter.MyGiftBagPresenter;
import com.CytaVio.remote.bean.MyGiftBagDao;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.PullToRefresh.OnRefreshListener;
import com.CytaVio.wight.PullToRefresh.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyGiftBagFragment extends BackBaseFragment implements MyGiftBagAdapter.OnCopyGiftBagCodeListener, MyGiftBagContract.View, OnRefreshListener {
    private RefreshListView mLvGiftBag;
    private MyGiftBagAdapter mMyGiftBagAdapter;
    /**
     * Backing list handed to the adapter in initListView; it is changed in place so
     * notifyDataSetChanged shows the new rows.
     */
    private List<MyGiftBagDao> mMyGiftBagDaoList;
    /**
     * 加载数据的数量
     */
    private int loadLength = 0;
    private TextView mTvNoData;
    /**
     * Assigned only in setPresenter; onCreateView, onResume and the refresh callbacks call it, so
     * it must be set before the view is created.
     */
    private MyGiftBagContract.Presenter mPresenter;

    public MyGiftBagFragment() {
        // The new presenter receives this view but is not stored here; mPresenter is filled only
        // through setPresenter.
        new MyGiftBagPresenter(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_gift_bag_my_gift_bag_k", "layout"), container, false);
        mLvGiftBag = ((RefreshListView) view.findViewById(MResources.resourceId(getActivity(), "k_frg_gift_bag_my_gift_bag_listView", "id")));
        mTvNoData = (TextView) view.findViewById(MResources.getId(getActivity(), "k_frg_my_gift_bag_receiveGiftBag_noData"));
        initListView();
        if (getActivity() != null) {
            // First page request; loadLength is 0 on a fresh fragment, so its success replaces the
            // list.
            mPresenter.loadMyGiftBag(getActivity(), loadLength);
        }
        ((BaseAccountActivity) getActivity()).setTopTitle("我的礼包");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);
        return view;
    }

    /**
     * Wires the empty list, adapter, refresh listener and copy listener; it runs before the first
     * load so the success path finds the adapter.
     */
    private void initListView() {
        mMyGiftBagDaoList = new ArrayList<>();
        mMyGiftBagAdapter = new MyGiftBagAdapter(mMyGiftBagDaoList);
        mLvGiftBag.setAdapter(mMyGiftBagAdapter);
        mLvGiftBag.setOnRefreshListener(this);
        mMyGiftBagAdapter.setOnCopyGiftBagCodeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns to the first page and empties the shared list; the adapter is not notified here.
     */
    public void resetDataToOrignal() {
        loadLength = 0;
        mMyGiftBagDaoList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onDestroy.
        mPresenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }


    @Override
    public void setPresenter(MyGiftBagContract.Presenter presenter) {
        this.mPresenter=presenter;
    }

    @Override
    public void loadMyGiftBagSuccess(List<MyGiftBagDao> myGiftBagList) {
        mLvGiftBag.hideFooterView();
        mLvGiftBag.hideHeaderView();
        mLvGiftBag.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);
        // Offset 0 means first page or refresh: after pages 0 and 10, a pull-down returns 10 items
        // that replace the 20 shown, while a load-more at offset 20 appends them.
        if (loadLength == 0) {
            if (mMyGiftBagAdapter == null) {
                mMyGiftBagAdapter = new MyGiftBagAdapter(myGiftBagList);
                mLvGiftBag.setAdapter(mMyGiftBagAdapter);
                mMyGiftBagAdapter.setOnCopyGiftBagCodeListener(this);

            } else {
                mMyGiftBagDaoList.clear();
                mMyGiftBagDaoList.addAll(myGiftBagList);
                mMyGiftBagAdapter.notifyDataSetChanged();

            }
        } else {
            if (mMyGiftBagAdapter == null) {
                mMyGiftBagAdapter = new MyGiftBagAdapter(myGiftBagList);
                mLvGiftBag.setAdapter(mMyGiftBagAdapter);
                mMyGiftBagAdapter.setOnCopyGiftBagCodeListener(this);

            } else {
                mMyGiftBagDaoList.addAll(myGiftBagList);
                mMyGiftBagAdapter.notifyDataSetChanged();

            }
        }


    }

    @Override
    public void loadMyGiftBagByIdFail(String message) {
        mLvGiftBag.hideHeaderView();
        mLvGiftBag.hideFooterView();
        if (loadLength > 0) {
            // The page that failed is asked for again by the next load-more.
            loadLength -= 10;
        }
        if (!TextUtils.isEmpty(message)) {
            // An empty next page ("noData") keeps the gift bags already shown.
            if (mMyGiftBagDaoList == null || mMyGiftBagDaoList.size() == 0) {
                mLvGiftBag.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
            } else if (!message.equals("noData")) {
                ToastUtil.toastMsg(getActivity(), message);

            }
        }
    }


    @Override
    public void onOperateGiftBagClick(MyGiftBagDao myGiftBagDao) {
        // Copies the item's gift code as plain text to the system clipboard and confirms with a
        // toast.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", myGiftBagDao.getGiftBagCode());
        clipboard.setPrimaryClip(clip);
        ToastUtil.toastMsg(getActivity(), "礼包码复制成功");

    }

    @Override
    public void onDownPullRefresh() {
        // Starting over at offset 0 makes the next success clear the list before filling it.
        loadLength=0;
        mPresenter.loadMyGiftBag(getActivity(),loadLength);
    }

    @Override
    public void onLoadingMore() {
        // Offsets advance by 10 per page, e.g. 0, 10, 20; a failed request takes its step back.
        loadLength+=10;
        mPresenter.loadMyGiftBag(getActivity(),loadLength);
    }
}
