/*
 * Adds a header and a footer that are hidden by a negative top padding equal to their measured
 * height, and shown by shrinking that padding. Touch handling drags the header with half the
 * finger's travel. On release it either starts a refresh or hides the header again. The scroll
 * listener opens the footer when the list settles on its last row. No pull is taken while
 * refreshing, no load-more starts while refreshing or already loading, and the two hide methods
 * reset these flags.
 */
package com.CytaVio.wight.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.CytaVio.utils.MResources;

/**
 * The pull-to-refresh list: pulling down at the top and releasing calls
 * onDownPullRefresh, scrolling to the last row calls onLoadingMore. The caller ends either state
 * with hideHeaderView / hideFooterView.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View mHeaderView, mFooterView;
    private TextView mTvHeader;
    private int mHeaderHeight, mFooterHeight;
    /**
     * -1 means no press has been recorded, so a move that arrives without a down event takes its
     * own y as the start.
     */
    private float mDownY = -1;
    private boolean isReadyToRefresh, isRefreshing, isLoadingMore;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(MResources.getLayoutId(context, "l_refresh_header"), this, false);
        mTvHeader = (TextView) mHeaderView.findViewById(MResources.getId(context, "l_refresh_header_text"));
        // measure(0, 0) passes unspecified specs, which gives the header its natural height before
        // the list has laid anything out.
        mHeaderView.measure(0, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        // The header and footer are added as items that cannot be selected.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(MResources.getLayoutId(context, "l_refresh_footer"), this, false);
        mFooterView.measure(0, 0);
        mFooterHeight = mFooterView.getMeasuredHeight();
        mFooterView.setPadding(0, -mFooterHeight, 0, 0);
        addFooterView(mFooterView, null, false);

        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                // The header moves by half the finger's travel. A 300 px drag moves it 150 px, so
                // with an 80 px header its top padding becomes 70 and a release would start a
                // refresh.
                int dy = (int) ((ev.getY() - mDownY) / 2);
                if (!isRefreshing && dy > 0 && getFirstVisiblePosition() == 0) {
                    mHeaderView.setPadding(0, dy - mHeaderHeight, 0, 0);
                    isReadyToRefresh = dy > mHeaderHeight;
                    mTvHeader.setText(isReadyToRefresh ? "松开刷新" : "下拉刷新");
                    // Returning without calling super stops the list from scrolling while the
                    // header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (!isRefreshing) {
                    // A release short of the threshold snaps the header back to hidden.
                    // ACTION_CANCEL is handled the same way as a release.
                    if (isReadyToRefresh) {
                        isReadyToRefresh = false;
                        isRefreshing = true;
                        mHeaderView.setPadding(0, 0, 0, 0);
                        mTvHeader.setText("正在刷新...");
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onDownPullRefresh();
                        }
                    } else {
                        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && !isRefreshing
                && getLastVisiblePosition() == getCount() - 1) {
            isLoadingMore = true;
            mFooterView.setPadding(0, 0, 0, 0);
            // Selecting the last position scrolls the footer, now expanded, into view.
            setSelection(getCount() - 1);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void hideHeaderView() {
        isRefreshing = false;
        isReadyToRefresh = false;
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        mTvHeader.setText("下拉刷新");
    }

    public void hideFooterView() {
        isLoadingMore = false;
        mFooterView.setPadding(0, -mFooterHeight, 0, 0);
    }
}
