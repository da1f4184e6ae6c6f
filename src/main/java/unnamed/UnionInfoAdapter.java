/*
 * Binds a list of UnionCardDao to rows whose root view is a SwipeMenuLayout and shows the card
 * text. Two click paths report the row position to one listener: the card text calls onCardClick
 * and the delete view calls onDeleteClick.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CytaVio.remote.bean.UnionCardDao;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.PullToRefresh.SwipeMenuLayout;

import java.util.ArrayList;

/**
 * The bank-card rows: a tap on the card pays with it, the swipe menu
 * deletes it. The list is held by reference.
 */
public class UnionInfoAdapter extends BaseAdapter {
    private final ArrayList<UnionCardDao> cards;
    /**
     * Read at click time, so setting it after the adapter is attached still takes effect.
     */
    private UnionInfoDeleteListener listener;

    public UnionInfoAdapter(ArrayList<UnionCardDao> cards) {
        this.cards = cards;
    }

    public void setOnUnionInfoDeleteListener(UnionInfoDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // final, so the delete click handler can reach this row's swipe layout.
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(parent.getContext(), "l_item_union_info"), parent, false);
            holder = new ViewHolder();
            // The cast requires the root of l_item_union_info to be a SwipeMenuLayout; any other
            // root throws ClassCastException.
            holder.swipeMenuLayout = (SwipeMenuLayout) view;
            holder.tvCard = view.findViewById(MResources.getId(parent.getContext(), "l_item_union_info_card"));
            holder.tvDelete = view.findViewById(MResources.getId(parent.getContext(), "l_item_union_info_delete"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvCard.setText(cards.get(position).getCard());
        // New listeners on each bind capture the current position, which keeps reused rows
        // correct.
        holder.tvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardClick(position);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the position is reported, so a reused row does not
                // come back already open after the list changes.
                holder.swipeMenuLayout.smoothClose();
                listener.onDeleteClick(position);
            }
        });
        return view;
    }

    public interface UnionInfoDeleteListener {
        void onDeleteClick(int pos);

        void onCardClick(int pos);
    }

    class ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView tvCard;
        TextView tvDelete;
    }
}
