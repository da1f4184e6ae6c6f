/*
 * Lists gift bags fetched by the presenter, or shows a no-data view when there are none. The
 * constructor creates a GiftBagPresenter with this view, but the presenter field is filled only
 * through setPresenter. onStart asks the presenter to fetch, onResume subscribes it and onDestroy
 * unsubscribes it. Results come back through showGiftBagData or getGiftBagFailed, and tapping a
 * gift bag's check action toasts its name.
 */
package com.CytaVio.module.user.fragment.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.adapter.GiftBagAdapter;
import com.CytaVio.module.user.contract.GiftBagContract;
import com.CytaVio.module.user.presenter.GiftBagPresenter;
import com.CytaVio.remote.bean.GiftBagDao;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;

import java.util.List;

/**
 * 礼包信息显示
 */
public class GiftBagFragment extends BackBaseFragment implements GiftBagAdapter.OnCheckGiftBagListener, GiftBagContract.View {
    private ListView mLvGiftBag;
    private TextView mTvNoData;
    private GiftBagAdapter giftBagAdapter;
    /**
     * Assigned only in setPresenter, and every lifecycle method below dereferences it.
     */
    private GiftBagContract.Presenter presenter;

    public GiftBagFragment() {
        new GiftBagPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_gift_bag", "layout"), container, false);
        mLvGiftBag = (ListView) view.findViewById(MResources.resourceId(getActivity(), "l_frg_gift_bag_listView", "id"));
        mTvNoData = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_gift_bag_noData"));

        ((BaseAccountActivity)getActivity()).setTopTitle("礼包");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching is skipped while the fragment is detached, since the presenter is handed the
        // activity. It runs on every onStart, so returning to the screen reloads the list.
        if (getActivity() != null) {
            presenter.fetchGiftBagData(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(GiftBagContract.Presenter presenter) {
        this.presenter =presenter;
    }

    @Override
    public void showGiftBagData(List<GiftBagDao> giftBagDataList) {
        // A new adapter is built for each result and replaces the previous one. This fragment is
        // registered as its check-click listener.
        giftBagAdapter = new GiftBagAdapter(giftBagDataList);
        giftBagAdapter.setOnCheckGiftBagListener(this);
        mLvGiftBag.setAdapter(giftBagAdapter);
    }

    @Override
    public void getGiftBagFailed(String mString) {
        // TextUtils.isEmpty treats null and "" alike, so both are ignored. The literal noData is a
        // signal rather than user text: it swaps the list for the empty-state view. Any other
        // message is shown as a toast.
        if (TextUtils.isEmpty(mString)) return;
        if (mString.equals("noData")) {     // 没数据
            mLvGiftBag.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.toastMsg(getActivity(), mString);
        }
    }

    @Override
    public void onCheckGiftBagClick(GiftBagDao giftBagDao) {
        ToastUtil.toastMsg(getActivity(), giftBagDao.getName());
    }
}
