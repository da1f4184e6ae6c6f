/*
 * Binds a list of MyGiftBagDao entries to rows with name, gift code and pick time, plus an operate
 * button. Layout and view ids are resolved by name through MResources. The found views are cached
 * in a ViewHolder on the row's tag for reuse. Tapping the operate button passes that row's item to
 * the OnCopyGiftBagCodeListener, when one is set.
 */
package com.CytaVio.module.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CytaVio.remote.bean.MyGiftBagDao;
import com.CytaVio.utils.MResources;

import java.util.List;

/**
 * 已领取的礼包
 */

public class MyGiftBagAdapter extends BaseAdapter {
    private List<MyGiftBagDao> mMyGiftBagDaoList;

    public MyGiftBagAdapter(List<MyGiftBagDao> mMyGiftBagDaoList) {
        this.mMyGiftBagDaoList = mMyGiftBagDaoList;
    }

    @Override
    public int getCount() {
        return mMyGiftBagDaoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyGiftBagDaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(parent.getContext(), "l_item_my_gift_bag_k"), parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_my_gift_bag_name"));
            // mTvGiftBagCode is bound to the view with the id name k_item_my_gift_bag_progress;
            // the id string, not the field name, decides which view shows the code.
            holder.mTvGiftBagCode = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_my_gift_bag_progress"));
            holder.mTvOperate = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_my_gift_bag_operate"));
            holder.mTvPickTime = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_my_gift_bag_pick_time"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // final lets the click listener capture this row's item; each bind installs a new listener
        // that replaces the one a recycled row carried.
        final MyGiftBagDao dao = mMyGiftBagDaoList.get(position);
        // A null entry is skipped entirely, leaving the reused row's old texts and click listener
        // in place.
        if (dao != null) {
            holder.mTvName.setText(dao.getName());
            holder.mTvGiftBagCode.setText(dao.getGiftBagCode());
            holder.mTvOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after binding is still used; with none
                    // set the tap does nothing.
                    if (mOnCopyGiftBagCodeListener != null) {
                        mOnCopyGiftBagCodeListener.onOperateGiftBagClick(dao);
                    }
                }
            });
            holder.mTvPickTime.setText(dao.getPickTime());
        }

        return convertView;
    }

    /**
     * 复制激活码
     */
    public interface OnCopyGiftBagCodeListener {
        void onOperateGiftBagClick(MyGiftBagDao myGiftBagDao);
    }

    /**
     * Null until setOnCopyGiftBagCodeListener is called.
     */
    OnCopyGiftBagCodeListener mOnCopyGiftBagCodeListener;

    public void setOnCopyGiftBagCodeListener(OnCopyGiftBagCodeListener mOnCopyGiftBagCodeListener) {
        this.mOnCopyGiftBagCodeListener = mOnCopyGiftBagCodeListener;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvGiftBagCode;
        TextView mTvOperate;
        TextView mTvPickTime;
    }

}
