/*
 * Logs in with a phone number and password. The password is hashed, packed into signed request
 * parameters and sent through the shared Retrofit client, and then either the parsed login result
 * or the error message goes back to the view. The presenter registers itself with the view when it
 * is constructed and keeps every request subscription in one composite, so that unsubscribe can
 * cancel all of them.
 */
package com.CytaVio.module.login.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.login.contract.KPhonePwdLoginContract;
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

public class KPhonePwdLoginPresenter implements KPhonePwdLoginContract.Presenter {

    KPhonePwdLoginContract.View mView;
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;

    public KPhonePwdLoginPresenter(KPhonePwdLoginContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Only cancels pending requests. The composite stays usable and the view link is kept, so
        // new logins can still be started after this call.
        mSubscriptions.clear();
    }

    @Override
    public void phonePwdLogin(Context context, String phone, final String pwd) {

        // The hash input puts the plain password on both sides of SECRETTOKEN; for example, pwd
        // "abc" hashes the string "abc" + SECRETTOKEN + "abc".
        String loginPwd = SecurityUtils.getMD5Str(pwd + AppConfig.SECRETTOKEN + pwd);
        HashMap<String, Object> paramsData = RequestParamsFactory.getLoginParamsData(context, phone, loginPwd);
        String paramsJson = TransformUtil.getParams(paramsData, AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance()
                .login(paramsJson, new ProgressSubscriber<>(true,
                        context, new SubscriberOnNextListener<String>() {

                    @Override
                    public void onNext(String t) {
                        LoginDao loginDao = new Gson().fromJson(t, LoginDao.class);
                        // The plain password, not its hash, is stored on the parsed result before
                        // the view sees it.
                        loginDao.setPassword(pwd);
                        mView.loginSuccess(loginDao);
                    }

                    @Override
                    public void onError(String message) {
                        // Errors go to the view as a message string, so the view decides how to
                        // show them.
                        mView.loginFailed(message);
                    }
                }));

        mSubscriptions.add(subscription);

    }

}
