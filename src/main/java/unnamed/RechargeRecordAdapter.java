/*
 * Backs a list view with a list of ZFRecordDataDao. It inflates a row layout by resource name and
 * caches the row's six text views in a ViewHolder stored as the view's tag. Each bind fills the
 * texts from the record at that position and attaches a copy listener that reports the position,
 * not the record.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CytaVio.remote.bean.ZFRecordDataDao;
import com.CytaVio.utils.MResources;

import java.util.ArrayList;

/**
 * The recharge-record rows: order id, subject, amount, time and
 * status, with a button that copies the order id. The list is held by reference.
 */
public class RechargeRecordAdapter extends BaseAdapter {
    /**
     * The adapter reads this list on every call, so changes the owner makes show up after
     * notifyDataSetChanged.
     */
    private final ArrayList<ZFRecordDataDao> records;
    /**
     * Read at click time, so it can be set after the adapter is attached.
     */
    private OnCopyOrderIdListener listener;

    public RechargeRecordAdapter(ArrayList<ZFRecordDataDao> records) {
        this.records = records;
    }

    public void setOnCopyOrderIdListener(OnCopyOrderIdListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no row to reuse; a reused view already carries its holder as
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(parent.getContext(), "l_item_recharge_record"), parent, false);
            holder = new ViewHolder();
            holder.tvOrderId = view.findViewById(MResources.getId(parent.getContext(), "l_item_recharge_record_order_id"));
            holder.tvSubject = view.findViewById(MResources.getId(parent.getContext(), "l_item_recharge_record_subject"));
            holder.tvAmount = view.findViewById(MResources.getId(parent.getContext(), "l_item_recharge_record_amount"));
            holder.tvTime = view.findViewById(MResources.getId(parent.getContext(), "l_item_recharge_record_time"));
            holder.tvStatus = view.findViewById(MResources.getId(parent.getContext(), "l_item_recharge_record_status"));
            holder.tvCopy = view.findViewById(MResources.getId(parent.getContext(), "l_item_recharge_record_copy"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ZFRecordDataDao record = records.get(position);
        holder.tvOrderId.setText("订单号：" + record.getOrderId());
        holder.tvSubject.setText(record.getSubject());
        holder.tvAmount.setText(record.getAmount());
        holder.tvTime.setText(record.getTime());
        holder.tvStatus.setText(record.getStatus());
        // The listener is replaced on every bind, so a reused row reports its current position
        // rather than the one it was first built for.
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCopy(position);
            }
        });
        return view;
    }

    public interface OnCopyOrderIdListener {
        void onCopy(int position);
    }

    class ViewHolder {
        TextView tvOrderId;
        TextView tvSubject;
        TextView tvAmount;
        TextView tvTime;
        TextView tvStatus;
        TextView tvCopy;
    }
}
