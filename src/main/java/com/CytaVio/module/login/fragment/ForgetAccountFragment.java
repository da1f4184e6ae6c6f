/*
 * Shows every account found for the device in a list, so a user can recover a forgotten account
 * ID. The presenter is created in the constructor, starts loading in onCreateView, is subscribed
 * in onResume and unsubscribed in onDestroy; the result comes back through
 * loadedAllAccountSuccess, which builds the adapter, or loadedAllAccountFail, which shows a toast.
 */
package com.CytaVio.module.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.login.adapter.AccountAdapter;
import com.CytaVio.module.login.contract.ForgetAccountContract;
import com.CytaVio.module.login.presenter.ForgetAccountPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.AccountDao;
import com.CytaVio.utils.MResources;

import java.util.List;

/**
 * 忘记账号
 */
public class ForgetAccountFragment extends BackBaseFragment implements ForgetAccountContract.View {
    private ForgetAccountContract.Presenter presenter;
    private ListView accountListView;
    private AccountAdapter accountAdapter;

    /**
     * Only passes this view to the presenter; the presenter field is filled through setPresenter,
     * and the later lifecycle calls use it.
     */
    public ForgetAccountFragment() {
        new ForgetAccountPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.getLayoutId(getActivity(),"l_frg_forget_account"), null);
        accountListView = view.findViewById(MResources.getId(getActivity(),"l_frg_forget_account_listView"));
        // Loading starts here, before subscribe is called in onResume, because onCreateView runs
        // before onResume.
        presenter.loadAllAccounts(getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseAccountActivity)getActivity()).setTopTitle("找回账号");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing in onDestroy pairs with subscribe in onResume, so a resume after a pause
        // subscribes again without a matching unsubscribe in between.
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(ForgetAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadedAllAccountSuccess(List<AccountDao> accountList) {
        // A new adapter is built for each successful load, so a later load replaces the whole
        // list.
        accountAdapter = new AccountAdapter(accountList);
        accountListView.setAdapter(accountAdapter);
    }

    @Override
    public void loadedAllAccountFail(String message) {
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

    }
}
