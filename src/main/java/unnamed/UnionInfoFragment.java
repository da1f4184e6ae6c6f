/*
 * Lists the user's bound bank cards for an order and lets the user add, delete or pay with a card.
 * The presenter loads cards into a list that the adapter shares through the cards field. Deleting
 * remembers the row in selectedIndex until the presenter reports success or failure. Tapping a
 * card pops this fragment and opens PayWebFragment on a pay URL built from the uid, card number
 * and order id, while the add row opens UnionCardFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.UnionCardDao;
import com.CytaVio.remote.bean.UnionInfoDao;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.MResources;

import java.util.ArrayList;

public class UnionInfoFragment extends BackBaseFragment implements View.OnClickListener, UnionInfoAdapter.UnionInfoDeleteListener, UnionInfoContract.View {

    private ListView listView;
    private UnionInfoAdapter adapter;
    private UnionInfoContract.Presenter presenter;
    private String orderId;
    private ArrayList<UnionCardDao> cards;
    private RelativeLayout addCardLayout;
    /**
     * Row awaiting a delete reply, or -1 when none is pending; only one delete is tracked at a
     * time, and a second click overwrites it.
     */
    private int selectedIndex = -1;

    @Override
    public void setPresenter(Object presenter) {
        setUnionInfoPresenter((UnionInfoContract.Presenter) presenter);
    }

    public UnionInfoFragment() {
        // The presenter registers itself through setPresenter during construction, before
        // onCreateView calls loadUnionInfo.
        new UnionInfoPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_unioninfo", "layout"), container, false);
        listView = view.findViewById(MResources.resourceId(getActivity(), "unionInfoLV", "id"));
        addCardLayout = view.findViewById(MResources.resourceId(getActivity(), "addCardRlLayout", "id"));
        addCardLayout.setOnClickListener(this);
        // The adapter shares this list, so changing cards and calling notifyDataSetChanged updates
        // the rows.
        cards = new ArrayList<>();
        adapter = new UnionInfoAdapter(cards);
        listView.setAdapter(adapter);
        adapter.setOnUnionInfoDeleteListener(this);
        loadCards();
        ((BaseAccountActivity)getActivity()).setTopTitle("银行卡");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(false);
        return view;
    }

    private void loadCards() {
        Bundle bundle = getArguments();
        // The fragment arguments must be set; orderId is kept for the pay URL built in
        // onCardClick.
        orderId = bundle.getString("orderId");
        presenter.loadUnionInfo(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResources.resourceId(getActivity(), "addCardRlLayout", "id"))
            replaceFragmentToAccountActivity(new UnionCardFragment(), true);
    }

    public void setUnionInfoPresenter(UnionInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 展示银行卡信息
     */
    @Override
    public void showCards(UnionInfoDao unionInfoDao) {
        // A null or empty card list leaves the current rows and the list's visibility unchanged.
        if (unionInfoDao.getCard() != null && unionInfoDao.getCard().size() > 0) {
            listView.setVisibility(View.VISIBLE);
            cards.clear();
            cards.addAll(unionInfoDao.getCard());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteSuccess(String msg) {
        if (selectedIndex != -1) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            // Removes the row saved by onDeleteClick, then resets the marker so a later reply with
            // nothing pending does nothing.
            cards.remove(selectedIndex);
            adapter.notifyDataSetChanged();
            selectedIndex = -1;
        }
    }

    @Override
    public void onDeleteFailure(String msg) {
        // A failure only clears the marker and keeps the row; the message is toasted either way.
        if (selectedIndex != -1) {
            selectedIndex = -1;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void onDeleteClick(int pos) {
        selectedIndex = pos;
        // The card number, not the row index, goes to the server; the index stays here for
        // removing the row on success.
        String card = cards.get(pos).getCard();
        presenter.deleteUnionCard(getActivity(), card);
    }

    @Override
    public void onCardClick(int pos) {
        String userCode = UserManager.getInstance().getUser().getUid();
        String card = cards.get(pos).getCard();
        Bundle args = new Bundle();
        // Example: uid 42, card 6222 and order A1 give a path ending in
        // /userCode/42/card/6222/orderId/A1; the parts are joined without escaping.
        String url = "https://apisdk.sdkhost.example/Api/Pay/UnionPayNative/userCode/" + userCode + "/card/" + card + "/orderId/" + orderId;
        args.putString("url", url);
        popStack();
        PayWebFragment fragment = new PayWebFragment();
        fragment.setArguments(args);
        replaceFragmentToAccountActivity(fragment, true);
    }
}
