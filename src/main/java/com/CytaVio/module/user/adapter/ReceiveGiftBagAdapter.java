/*
 * Lists ReceiveGiftBagDao entries as rows with name, description, a remaining-percentage label, a
 * seek bar and an operate button. Rows are inflated from a layout resolved by name through
 * MResources and reused through a ViewHolder on the view's tag. Each bind of a non-null item sets
 * the texts and the seek bar position. The item's stock then decides the button colour and whether
 * the row and button report clicks. Clicks reach the OnOperateGiftBagListener given to
 * setOnOperateGiftBagListener.
 */
package com.CytaVio.module.user.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.CytaVio.remote.bean.ReceiveGiftBagDao;
import com.CytaVio.utils.MResources;

import java.util.List;

public class ReceiveGiftBagAdapter extends BaseAdapter {
    /**
     * Held by reference and must be non-null; changes show only after the adapter is notified.
     */
    private List<ReceiveGiftBagDao> mReceiveGiftBagDaoList;

    public ReceiveGiftBagAdapter(List<ReceiveGiftBagDao> mReceiveGiftBagDaoList) {
        this.mReceiveGiftBagDaoList = mReceiveGiftBagDaoList;
    }

    @Override
    public int getCount() {
        return mReceiveGiftBagDaoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mReceiveGiftBagDaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position stands in for the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view attaches the row itself; parent only
            // supplies layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(parent.getContext(), "l_item_gift_bag_k"), parent, false);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_gift_bag_name"));
            holder.mTvDescription = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_gift_bag_description"));
            holder.mTvProgress = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_gift_bag_progress"));
            holder.mTvOperate = (TextView) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_gift_bag_operate"));
            holder.mSeekBar = (SeekBar) convertView.findViewById(MResources.getId(parent.getContext(), "k_item_gift_bag_seekBar"));
            // The holder is stored in the tag so recycled rows skip the five findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReceiveGiftBagDao dao = mReceiveGiftBagDaoList.get(position);
        // A null entry skips all binding, so a reused row keeps the previous item's texts, colour
        // and listeners.
        if (dao != null) {
            holder.mTvName.setText(dao.getName());
            holder.mTvDescription.setText(dao.getDescription());
            // A progress of 35 gives the label "剩余35%" and moves the seek bar to 35 of its max;
            // the same value drives both.
            holder.mTvProgress.setText("剩余" + dao.getProgress() + "%");
            holder.mSeekBar.setProgress(dao.getProgress());
            // Returning true consumes every touch before the seek bar handles it, so the bar only
            // displays the value and cannot be dragged.
            holder.mSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Only items with a stock of 0 get click handlers and the theme background. Both the
            // whole row and the operate button report the same item.
            if (dao.getStock() == 0) {
                // Both stock branches set a background, so a recycled row always gets the colour
                // for its own item rather than the last one shown.
                holder.mTvOperate.setBackgroundColor(parent.getContext().getResources().getColor(MResources.getColorId(parent.getContext(), "okgame_theme_blue")));
                /**
                 * 领取礼包
                 */
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still
                        // receives the click.
                        if (onOperateGiftBagListener != null) {
                            onOperateGiftBagListener.onOperateGiftBagClick(dao);
                        }
                    }
                });
                holder.mTvOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same item as the whole-row handler, so tapping the button or the row
                        // yields one identical callback.
                        if (onOperateGiftBagListener != null) {
                            onOperateGiftBagListener.onOperateGiftBagClick(dao);
                        }
                    }
                });
            } else {
                // Items with a nonzero stock lose the click handlers a recycled row may carry, and
                // their operate button gets the grey background instead.
                convertView.setOnClickListener(null);
                holder.mTvOperate.setOnClickListener(null);
                holder.mTvOperate.setBackgroundColor(parent.getContext().getResources().getColor(MResources.getColorId(parent.getContext(), "okgame_high_light_grey")));
            }
        }

        return convertView;
    }

    /**
     * 领取礼包
     */
    public interface OnOperateGiftBagListener {
        void onOperateGiftBagClick(ReceiveGiftBagDao receiveGiftBagDao);
    }

    /**
     * Null until setOnOperateGiftBagListener is called; clicks on zero-stock rows are ignored
     * until then.
     */
    OnOperateGiftBagListener onOperateGiftBagListener;

    public void setOnOperateGiftBagListener(OnOperateGiftBagListener onOperateGiftBagListener) {
        this.onOperateGiftBagListener = onOperateGiftBagListener;
    }

    /**
     * Caches the row's views so each bind only sets values and listeners.
     */
    class ViewHolder {
        TextView mTvName;
        TextView mTvDescription;
        TextView mTvProgress;
        TextView mTvOperate;
        SeekBar mSeekBar;
    }

}
