/*
 * Shows the user's recharge records in a pull-to-refresh list, loaded through a PayRecordContract
 * presenter that calls back into payRecordSuccess or fail. Pull-down refresh and load-more both
 * ask for the whole list again, with a request size that grows on load-more. The success callback
 * compares the returned count with the number already shown to decide whether anything new
 * arrived. Each row can copy its order ID to the clipboard through the adapter's copy listener.
 * The presenter field is filled only by setPresenter and is used in onCreateView, so it has to be
 * set before the view is built.
 */
package com.CytaVio.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.remote.bean.ZFRecordDataDao;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.PullToRefresh.OnRefreshListener;
import com.CytaVio.wight.PullToRefresh.RefreshListView;

import java.util.ArrayList;

import unnamed.PayRecordContract;
import unnamed.PayRecordPresenter;
import unnamed.RechargeRecordAdapter;

/**
 * 充值记录Fragment
 *
 */
public class RechargeRecordFragment extends BackBaseFragment implements OnRefreshListener, RechargeRecordAdapter.OnCopyOrderIdListener, PayRecordContract.View {

	private RefreshListView payRecordListView;
	private RechargeRecordAdapter mAdapter;
	private ArrayList<ZFRecordDataDao> daoArrayList;
	/**
	 * length is the number of records asked for on each load, starting at 10; mCurrentRecordSize
	 * is how many records daoArrayList holds now.
	 */
	private int length = 10, mCurrentRecordSize;
	private TextView tvNoRecord;
	/**
	 * Set to true for a pull-down load and false for load-more, so the success callback shows the
	 * no-more-data toast only after load-more.
	 */
	private boolean mIsDownPullRefresh;
	private PayRecordPresenter payRecordPresenter = null;
	private PayRecordContract.Presenter presenter;
 
	public RechargeRecordFragment() {
		payRecordPresenter = new PayRecordPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_payrecord","layout"), container, false);
		payRecordListView = (RefreshListView) view.findViewById(MResources.getId(getActivity(), "payRecordListView"));
		tvNoRecord = (TextView) view.findViewById(MResources.getId(getActivity(), "payRecord_noRecord"));
		initListView();
		presenter.loadPayRecords(getActivity(), length);
		((BaseAccountActivity)getActivity()).setTopTitle("充值记录");
		((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
		((BaseAccountActivity)getActivity()).hideAccountNameLayout(true);
		return view;
	}

	private void initListView() {
		daoArrayList = new ArrayList<ZFRecordDataDao>();
		mAdapter = new RechargeRecordAdapter(daoArrayList);
		payRecordListView.setAdapter(mAdapter);
		payRecordListView.setOnRefreshListener(this);
		mAdapter.setOnCopyOrderIdListener(this);
	}

	@Override
	public void setPresenter(PayRecordContract.Presenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * 滑到顶部加载最新记录
	 */
	@Override
	public void onDownPullRefresh() {
		mIsDownPullRefresh = true;
		presenter.loadPayRecords(getActivity(), length);

	}

	/**
	 * 滑到底部加载更多记录
	 */
	@Override
	public void onLoadingMore() {
		// Asks for five more than last time, so 10 becomes 15; payRecordSuccess takes the 5 back
		// if the count does not grow.
		length += 5;
		mIsDownPullRefresh = false;
		presenter.loadPayRecords(getActivity(), length);
	}

	/** 加载充值记录成功 **/
	@Override
	public void payRecordSuccess(ArrayList<ZFRecordDataDao> list) {
		// An equal count means nothing new arrived. With 12 shown, a request for 20 that returns
		// 12 resets length to 15, and length is never lowered below 10.
		if (list.size() == mCurrentRecordSize) {
			if (length > 10) {
				length -= 5;
			}
			payRecordListView.hideHeaderView();
			payRecordListView.hideFooterView();
			if (!mIsDownPullRefresh) {
				ToastUtil.toastMsg(getActivity(), "没有更多数据了");
			}
		} else {
			tvNoRecord.setVisibility(View.GONE);
			payRecordListView.hideHeaderView();
			payRecordListView.hideFooterView();
			// The list instance handed to the adapter's constructor is cleared and refilled in
			// place, and then the adapter is notified.
			daoArrayList.clear();
			daoArrayList.addAll(list);
			mCurrentRecordSize = daoArrayList.size();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void fail(String msg) {
		payRecordListView.hideHeaderView();
		payRecordListView.hideFooterView();
		// If nothing has loaded yet, the empty-state text is shown; otherwise the records already
		// shown stay and only a toast appears.
		if (mCurrentRecordSize <= 0) {
			tvNoRecord.setVisibility(View.VISIBLE);
			tvNoRecord.setText("暂无充值记录");
		} else {
			ToastUtil.toastMsg(getActivity(), "数据已加载完成");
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
		if (payRecordPresenter != null) {
			payRecordPresenter = null;
		}
		if(presenter != null){
			presenter = null;
		}
	}

	@Override
	public void onCopy(int position) {
		String result = daoArrayList.get(position).getOrderId();
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText("text", result));
		ToastUtil.toastMsg(getActivity(), "订单号复制成功");
	}
}
