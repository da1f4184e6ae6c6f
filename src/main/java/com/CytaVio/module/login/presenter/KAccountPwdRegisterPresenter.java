/*
 * Registers a new account and logs it in with one request. registerAndLogin hashes the password
 * with AppConfig.SECRETTOKEN and builds the register parameters through RequestParamsFactory, with
 * a fixed extra argument of 1. It packs them with a token and starts the register call. The reply
 * is parsed as a LoginDao and delivered through the view's login callbacks, so a successful
 * registration looks to the view like a successful login. The request is tracked in a
 * CompositeSubscription that unsubscribe clears.
 */
package com.CytaVio.module.login.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.login.contract.KAccountPwdRegisterContract;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.utils.SecurityUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class KAccountPwdRegisterPresenter implements KAccountPwdRegisterContract.Presenter {
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;
    KAccountPwdRegisterContract.View mView;
    /**
     * setPresenter runs before mSubscriptions exists, so no request may start during that call.
     */
    public KAccountPwdRegisterPresenter(KAccountPwdRegisterContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Cancels a pending registration; the composite stays reusable and the view stays
        // attached.
        mSubscriptions.clear();
    }

    @Override
    public void registerAndLogin(final Context context,final String account, final String pwd) {
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        // The password hash follows the same pwd + SECRETTOKEN + pwd MD5 scheme as login, so that
        // the account can later log in with it. The trailing 1 is passed through unchanged.
        HashMap<String, Object> body = RequestParamsFactory.getRegisterParamsData(context, account, SecurityUtils.getMD5Str(pwd + AppConfig.SECRETTOKEN + pwd),1);
        String params = TransformUtil.getParams(body, token);
        subscription = RetrofitUtil.getInstance().register(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                // Registration errors are reported through loginFailed, because the contract has
                // no register-specific failure callback.
                mView.loginFailed(message);
            }

            @Override
            public void onNext(String result) {
                LoginDao kLoginDao = new Gson().fromJson(result, LoginDao.class);
                // The raw password is attached to the parsed result so that the view gets the
                // credentials the user entered; the server only received the hash.
                kLoginDao.setPassword(pwd);
                mView.loginSuccess(kLoginDao);
            }


        }));
        mSubscriptions.add(subscription);
    }
}
