/*
 * Fetches the account list for request parameters built from a Context and reports it to a view.
 * loadAllAccounts builds the parameters, combines them with a token made from two AppConfig
 * values, and starts the findAccount request. The JSON response is parsed into a FindAccountDao,
 * and its account list goes to loadedAllAccountSuccess. An absent or empty list, like a request
 * error, goes to loadedAllAccountFail. Each request is held in a CompositeSubscription, which
 * unsubscribe clears.
 */
package com.CytaVio.module.login.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.login.contract.ForgetAccountContract;
import com.CytaVio.remote.bean.AccountDao;
import com.CytaVio.remote.bean.FindAccountDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.utils.LLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ForgetAccountPresenter implements ForgetAccountContract.Presenter {

    /**
     * Collects every request started here so that unsubscribe can cancel them together.
     */
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;
    ForgetAccountContract.View mView;

    /**
     * setPresenter is called before mSubscriptions is assigned, so the view must not start a
     * request from inside setPresenter.
     */
    public ForgetAccountPresenter(ForgetAccountContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes every held request and empties the composite but leaves it usable,
        // so loadAllAccounts can still be called afterwards.
        mSubscriptions.clear();
    }

    @Override
    public void loadAllAccounts(Context context) {
        // The token is the plain concatenation of AppConfig.SECRETTOKEN and AppConfig.appKey, and
        // the same scheme is used by every request in these presenters.
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        HashMap<String, Object> params = RequestParamsFactory.getFindAccountParamsData(context);
        String body = TransformUtil.getParams(params, token);
        subscription = RetrofitUtil.getInstance().findAccount(body, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
               mView.loadedAllAccountFail(message);
            }

            @Override
            public void onNext(String result) {
                LLog.e("找回账号  == " + result);
                FindAccountDao account = new Gson().fromJson(result, FindAccountDao.class);
                List<AccountDao> accounts = account.getAccountDaoList();
                // A null list and a list of size zero are handled alike: the view gets a fixed
                // message through the same failure callback that request errors use.
                if (accounts == null || accounts.size() <= 0) {
                    mView.loadedAllAccountFail("找不到账号");
                } else {
                    mView.loadedAllAccountSuccess(accounts);
                }
            }


        }));
        // The field keeps only the latest request, while the composite keeps all of them. Adding
        // it here is what lets unsubscribe cancel it.
        mSubscriptions.add(subscription);
    }
}
