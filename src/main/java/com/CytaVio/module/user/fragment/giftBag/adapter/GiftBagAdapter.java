/*
 * Backs a list of gift bags. Each row shows a bag's name, description and end time, and a tap on
 * the row's operate text passes that bag to a listener. Rows are inflated once and then reused,
 * with their four text views cached in a ViewHolder stored as the row's tag. Layout and view ids
 * are looked up by name through MResources at runtime. The listener is read at click time, so it
 * can be set before or after rows are bound.
 */
package com.CytaVio.module.user.fragment.giftBag.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CytaVio.remote.bean.GiftBagDao;
import com.CytaVio.utils.MResources;

import java.util.List;

public class GiftBagAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy; getCount and getView read it live, so changes
     * show once the adapter is told its data changed.
     */
    private List<GiftBagDao> giftBagDaoList;

    public GiftBagAdapter( List<GiftBagDao> giftBagDaoList) {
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
        // The row index doubles as the id, so ids do not stay with an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and the four findViewById lookups; a recycled row
        // takes its cached holder back from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(parent.getContext(), "l_item_gift_bag"), parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_name"));
            holder.mTvDescription = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_description"));
            holder.mTvEndTime = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_endTime"));
            holder.mTvCheck = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "l_item_gift_bag_operate"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GiftBagDao dao = giftBagDaoList.get(position);
        if (dao != null) {
            holder.mTvName.setText(dao.getName());
            holder.mTvDescription.setText(dao.getDescription());
            holder.mTvEndTime.setText(dao.getEndTime());
            // Each bind attaches a new listener that replaces the one from the row's previous
            // item, so a click reports the bag shown now and not the one first bound.
            holder.mTvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOperateGiftBagListener != null) {
                        onOperateGiftBagListener.onOperateGiftBagClick(dao);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvDescription;
        TextView mTvEndTime;
        TextView mTvCheck;
    }

    OnOperateGiftBagListener onOperateGiftBagListener;

    public void setOnOperateGiftBagListener(OnOperateGiftBagListener onOperateGiftBagListener) {
        this.onOperateGiftBagListener = onOperateGiftBagListener;
    }
    public interface OnOperateGiftBagListener {
        void onOperateGiftBagClick(GiftBagDao giftBagDao);
    }

}
