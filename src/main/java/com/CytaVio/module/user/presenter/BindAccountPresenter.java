/*
 * Binds an account name and password to the logged-in user. The password is salted and MD5-hashed,
 * packed with the user's uid into a signed parameter string, and sent through RetrofitUtil under a
 * progress subscriber. On success the reply sets the global AppConfig.isOneKey and
 * AppConfig.account before the view is told; on error the view gets the message. Each request's
 * subscription joins a CompositeSubscription that unsubscribe clears.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.BindAccountContract;
import com.CytaVio.remote.bean.BindAccountDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.SecurityUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindAccountPresenter implements BindAccountContract.Presenter {
    BindAccountContract.View view;
    private Subscription subscription;
    private CompositeSubscription mSubscriptions;

    public BindAccountPresenter(BindAccountContract.View bindAccountView) {
        this.view = bindAccountView;
        view.setPresenter(this);
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every pending request but leaves the composite usable, so BindAccount
        // can still be called afterwards.
        mSubscriptions.clear();

    }

    @Override
    public void BindAccount(Context context, final String account, String pwd) {
        // The raw password wraps the secret token on both sides, as p + token + p, and only the
        // MD5 of that string is sent.
        pwd = SecurityUtils.getMD5Str(pwd + AppConfig.SECRETTOKEN + pwd);//MD5加密后的密码
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getBindAccountParamsData(context, account, pwd,uid), AppConfig.EncryptToken+AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().bindAccount(params, uid, new ProgressSubscriber<String>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.BindAccountFail(message);
            }

            @Override
            public void onNext(String result) {
                BindAccountDao dao = new Gson().fromJson(result, BindAccountDao.class);
                // A oneKey of 0 from the server sets isOneKey; any other value clears it.
                if(dao.getOneKey()==0){
                    AppConfig.isOneKey=true;
                }else {
                    AppConfig.isOneKey=false;
                }
                AppConfig.account=account;
                view.BindAccountSuccess(dao.getMsg());

            }
        }));
        mSubscriptions.add(subscription);
    }
}
