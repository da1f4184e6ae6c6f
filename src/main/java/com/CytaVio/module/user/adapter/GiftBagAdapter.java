/*
 * Adapts a list of GiftBagDao entries to list rows showing name, description and end time, plus a
 * check button. Each row is inflated from a layout looked up by name through MResources. It is
 * then reused through a ViewHolder stored as the view's tag. A click on a row's check button
 * passes that row's item to the listener set with setOnCheckGiftBagListener, if one is set.
 */
package com.CytaVio.module.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CytaVio.remote.bean.GiftBagDao;
import com.CytaVio.utils.MResources;

import java.util.List;

/**
 * 礼包列表适配器
 */

public class GiftBagAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, and must be non-null; changes to the list appear only after
     * the adapter is notified.
     */
    private List<GiftBagDao> giftBagDaoList;

    public GiftBagAdapter(List<GiftBagDao> giftBagDaoList) {
        this.giftBagDaoList = giftBagDaoList;
    }

    @Override
    public int getCount() {
        return giftBagDaoList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftBagDaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself, while parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(parent.getContext(), "l_item_gift_bag"), parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_name"));
            holder.mTvDescription = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_description"));
            holder.mTvEndTime = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_endTime"));
            holder.mTvCheck = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_check"));
            // Keeping the holder in the tag lets a recycled row skip the four findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GiftBagDao dao = giftBagDaoList.get(position);
        // A null entry skips binding, so a reused row keeps the texts and click listener of the
        // item it showed before.
        if (dao != null) {
            holder.mTvName.setText(dao.getName());
            holder.mTvDescription.setText(dao.getDescription());
            holder.mTvEndTime.setText(dao.getEndTime());
            /**
             * 查看
             */
            holder.mTvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the rows
                    // were bound still gets the click; dao is final so the anonymous class can
                    // capture this row's item.
                    if (onCheckGiftBagListener != null) {
                        onCheckGiftBagListener.onCheckGiftBagClick(dao);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * 查看礼包详情
     */
    public interface OnCheckGiftBagListener {
        void onCheckGiftBagClick(GiftBagDao giftBagDao);
    }

    /**
     * Null until setOnCheckGiftBagListener is called; clicks before that are ignored.
     */
    OnCheckGiftBagListener onCheckGiftBagListener;

    public void setOnCheckGiftBagListener(OnCheckGiftBagListener onCheckGiftBagListener) {
        this.onCheckGiftBagListener = onCheckGiftBagListener;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvDescription;
        TextView mTvEndTime;
        TextView mTvCheck;
    }

}
