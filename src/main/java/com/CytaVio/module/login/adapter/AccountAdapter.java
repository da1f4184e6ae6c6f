/*
 * Shows a list of accounts, one row per AccountDao, with user ID, name, phone, last game and last
 * time, in a row layout and ids looked up by name through MResources. Each row has a copy button
 * that puts that row's user ID on the clipboard, shows a toast and closes the row's swipe menu.
 * Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.CytaVio.module.login.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.CytaVio.remote.bean.AccountDao;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.PullToRefresh.SwipeMenuLayout;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    /**
     * The adapter reads this list directly and does not copy it, so a null list fails in getCount
     * and changes to it show only after the list view redraws.
     */
    List<AccountDao> findAccountDaoList;
    public AccountAdapter(List<AccountDao> findAccountDaoList){
        this.findAccountDaoList = findAccountDaoList;
    }

    @Override
    public int getCount() {
        return findAccountDaoList.size();
    }

    @Override
    public AccountDao getItem(int i) {
        return findAccountDaoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are stable only while the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the holder saved in
        // the tag by the first branch is reused, which avoids repeated findViewById lookups.
        if(view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(MResources.getLayoutId(viewGroup.getContext(),"l_item_forget_account"),viewGroup,false);
            holder = new ViewHolder();
            holder.tvUserId = view.findViewById(MResources.getId(viewGroup.getContext(),"l_item_forget_account_user_id"));
            holder.tvAccountName = view.findViewById(MResources.getId(viewGroup.getContext(),"l_item_forget_account_name"));
            holder.tvphone = view.findViewById(MResources.getId(viewGroup.getContext(),"l_item_forget_account_phone"));
            holder.tvLastGame = view.findViewById(MResources.getId(viewGroup.getContext(),"l_item_forget_account_game"));
            holder.tvLastTime = view.findViewById(MResources.getId(viewGroup.getContext(),"l_item_forget_account_last_time"));
            holder.swipeMenuLayout = view.findViewById(MResources.getId(viewGroup.getContext(),"l_item_forget_account_swipe_menu_layout"));
            holder.tvCopy = view.findViewById(MResources.getId(viewGroup.getContext(),"l_item_forget_account_copy"));
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // Every field is set again on each bind, because a recycled row still shows the values of
        // the account it showed before.
        final AccountDao accountDao = findAccountDaoList.get(i);
        holder.tvUserId.setText(accountDao.getUserCode());
        holder.tvphone.setText(accountDao.getMobile());
        holder.tvLastGame.setText(accountDao.getLastGame());
        holder.tvAccountName.setText(accountDao.getUserName());
        holder.tvLastTime.setText(accountDao.getLastTime());
        // The listener is replaced on every bind, so a recycled row's copy button always uses the
        // position it was bound to last, for example position 3 copies
        // findAccountDaoList.get(3).getUserCode().
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) viewGroup.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", findAccountDaoList.get(i).getUserCode()));
                Toast.makeText(viewGroup.getContext(),"用户ID复制成功",Toast.LENGTH_SHORT).show();
                // Closing the swipe menu after copying returns the row to its normal state.
                holder.swipeMenuLayout.smoothClose();
            }
        });


        return view;
    }
    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class ViewHolder{
        TextView tvUserId;
        TextView tvAccountName;
        TextView tvphone;
        TextView tvLastGame;
        TextView tvLastTime;
        TextView tvCopy;
        SwipeMenuLayout swipeMenuLayout;
    }

}
