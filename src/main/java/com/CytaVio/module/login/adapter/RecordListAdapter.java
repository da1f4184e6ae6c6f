package com.CytaVio.module.login.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CytaVio.user.LoginUser;
import com.CytaVio.utils.MResources;

import java.util.List;

/**
 * The saved-login drop-down adapter: each row shows a saved name and a delete
 * icon; a row tap and a delete tap report the row position to the listener.
 */
public class RecordListAdapter extends BaseAdapter {

    /**
     * The list is held rather than copied, so callers change it and then call
     * notifyDataSetChanged.
     */
    private final List<LoginUser> mUsers;
    private OnRecordItemClickListener mListener;

    public RecordListAdapter(List<LoginUser> users) {
        mUsers = users;
    }

    public void setOnRecordItemClickListener(OnRecordItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public LoginUser getItem(int i) {
        return mUsers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when a row is removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Views are recycled, and the listeners are set again on every bind so that a reused row
        // reports its new position.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(MResources.getLayoutId(viewGroup.getContext(), "l_item_record"), viewGroup, false);
        }
        TextView tvName = (TextView) view.findViewById(MResources.getId(viewGroup.getContext(), "l_item_record_name"));
        tvName.setText(mUsers.get(i).getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (mListener != null) {
                    // The position is fixed at bind time, so the list must be rebound after it
                    // changes.
                    mListener.onRecordClick(i);
                }
            }
        });
        view.findViewById(MResources.getId(viewGroup.getContext(), "l_item_record_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRecordDelete(i);
                }
            }
        });
        return view;
    }

    public interface OnRecordItemClickListener {
        void onRecordClick(int position);

        void onRecordDelete(int position);
    }
}
