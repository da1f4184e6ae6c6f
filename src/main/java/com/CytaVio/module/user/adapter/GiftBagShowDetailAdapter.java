/*
 * Shows a list of GiftBagShowDetailDao entries as key/value rows, with the key followed by " : "
 * and the value beside it. Rows are inflated from a layout found by name through MResources. They
 * are reused via a ViewHolder kept in the view's tag.
 */
package com.CytaVio.module.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CytaVio.remote.bean.GiftBagShowDetailDao;
import com.CytaVio.utils.MResources;

import java.util.List;

/**
 * 礼包详情适配器
 */

public class GiftBagShowDetailAdapter extends BaseAdapter {
    private List<GiftBagShowDetailDao> mGiftBagShowDetailDaoList;

    public GiftBagShowDetailAdapter(List<GiftBagShowDetailDao> mGiftBagShowDetailDaoList) {
        this.mGiftBagShowDetailDaoList = mGiftBagShowDetailDaoList;
    }

    @Override
    public int getCount() {
        return mGiftBagShowDetailDaoList.size();
    }

    /**
     * A covariant override that returns the element type instead of Object, so callers need no
     * cast.
     */
    @Override
    public GiftBagShowDetailDao getItem(int position) {
        return mGiftBagShowDetailDaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(parent.getContext(), "l_item_gift_bag_show_detail_k"), parent, false);
            holder = new ViewHolder();
            holder.mTvKey = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_gift_bag_show_detail_key"));
            holder.mTvValue = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_gift_bag_show_detail_value"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftBagShowDetailDao dao = mGiftBagShowDetailDaoList.get(position);
        // A null entry is skipped, so a reused row keeps its earlier key and value texts.
        if (dao != null) {
            // For a key of "Code" the label reads "Code : "; a null key reads "null : " because of
            // string concatenation.
            holder.mTvKey.setText(dao.getKey() + " : ");
            holder.mTvValue.setText(dao.getValue());
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTvKey;
        TextView mTvValue;
    }

}
