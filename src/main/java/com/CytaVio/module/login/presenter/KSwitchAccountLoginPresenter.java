/*
 * Offers three login routes: account and password, phone and verification code, and a fast login
 * that needs only the context. Each route builds signed parameters, calls its own endpoint through
 * the shared Retrofit client and parses the reply into a LoginDao. All three share one composite
 * of subscriptions and the same loginSuccess and loginFailed callbacks on the view, so the route
 * can be told apart only through the fields each one sets on the LoginDao. unsubscribe cancels
 * outstanding requests and unsets the presenter on the view, but keeps its own view reference.
 */
package com.CytaVio.module.login.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.login.contract.KSwitchAccountLoginContract;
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

public class KSwitchAccountLoginPresenter implements KSwitchAccountLoginContract.Presenter {

    KSwitchAccountLoginContract.View mView;
    private CompositeSubscription mSubscriptions;
    /**
     * Holds only the latest request's subscription, whichever route started it.
     */
    private Subscription subscription;

    public KSwitchAccountLoginPresenter(KSwitchAccountLoginContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // 具体根据项目需求修改
        mSubscriptions.clear();

        // Only the view's back-reference is cleared; mView itself stays set.
        if (mView != null) {
            mView.setPresenter(null);
        }

    }

    @Override
    public void accountPwdLogin(Context context, String account, final String pwd) {
        // Uses the same salted hash as the phone-password login: the MD5 of pwd + SECRETTOKEN +
        // pwd.
        String loginPwd = SecurityUtils.getMD5Str(pwd + AppConfig.SECRETTOKEN + pwd);
        HashMap<String, Object> paramsData = RequestParamsFactory.getLoginParamsData(context, account, loginPwd);
        String paramsJson = TransformUtil.getParams(paramsData, AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance()
                .login(paramsJson, new ProgressSubscriber<>(true,
                        context, new SubscriberOnNextListener<String>() {

                    @Override
                    public void onNext(String t) {
                        LoginDao loginDao = new Gson().fromJson(t, LoginDao.class);
                        // The plain password is stored on the result, matching the phone-password
                        // presenter.
                        loginDao.setPassword(pwd);
                        mView.loginSuccess(loginDao);
                    }

                    @Override
                    public void onError(String message) {
                        mView.loginFailed(message);
                    }
                }));

        mSubscriptions.add(subscription);
    }

    @Override
    public void phoneCodeLogin(Context context, String phone, final String code) {

        // The code is sent as entered, without hashing, along with the fixed type string "1".
        HashMap<String, Object> paramsData = RequestParamsFactory.getCodeLoginParamsData(context, phone, code, "1");
        String paramsJson = TransformUtil.getParams(paramsData, AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance()
                .codeLogin(paramsJson, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String message) {
                        mView.loginFailed(message);
                    }

                    @Override
                    public void onNext(String t) {
                        LoginDao loginDao = new Gson().fromJson(t, LoginDao.class);
                        // The verification code, not a password, goes into the result's password
                        // field.
                        loginDao.setPassword(code);
                        mView.loginSuccess(loginDao);
                    }
                }));

        mSubscriptions.add(subscription);
    }

    @Override
    public void fastLogin(Context context) {
        // The parameters come from the context alone; no user credentials are passed in.
        HashMap<String, Object> paramsData = RequestParamsFactory.getFastLoginParamsData(context);
        String paramsJson = TransformUtil.getParams(paramsData, AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance()
                .fastLogin(paramsJson, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String message) {
                        mView.loginFailed(message);
                    }

                    @Override
                    public void onNext(String t) {
                        LoginDao loginDao = new Gson().fromJson(t, LoginDao.class);
                        // The password is blanked and the fast-login flag is set to "1", so later
                        // consumers of this LoginDao can tell this route apart from the other two.
                        loginDao.setPassword("");
                        loginDao.setIsFastLogin("1");
                        mView.loginSuccess(loginDao);
                    }
                }));

        mSubscriptions.add(subscription);
    }

}
