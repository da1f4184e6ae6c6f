/*
 * Drives a password reset in two steps, each a network call whose result goes to a view. verify
 * requests a verification code for a phone number. forgetPassword sends the phone, the code the
 * user received and a hash of the new password. Both build their parameters through
 * RequestParamsFactory, pack them with a token made from AppConfig values, and parse the reply as
 * a BaseDao whose message is passed to the view. Errors from either call go to the shared
 * view.fail. Each request is added to a CompositeSubscription that unsubscribe clears.
 */
package com.CytaVio.module.login.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.login.contract.ForgetPasswordContract;
import com.CytaVio.remote.bean.BaseDao;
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

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {

    /**
     * Holds both kinds of request, so a single clear() cancels a pending code request and a
     * pending reset together.
     */
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;
    ForgetPasswordContract.View view;

    /**
     * mSubscriptions is assigned only after setPresenter returns, so the view must not trigger
     * verify or forgetPassword from inside setPresenter.
     */
    public ForgetPasswordPresenter(ForgetPasswordContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mSubscriptions.clear();
    }

    @Override
    public void forgetPassword(Context context, String phone, String verifyCode, String newPassword) {
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        // The new password never goes out as entered: the MD5 input is the password, then
        // SECRETTOKEN, then the password again. For example, "abc" is hashed as "abc" +
        // SECRETTOKEN + "abc".
        HashMap<String, Object> body = RequestParamsFactory.getForgetPwdParamsData(context, phone, verifyCode, SecurityUtils.getMD5Str(newPassword + AppConfig.SECRETTOKEN + newPassword));
        String params = TransformUtil.getParams(body, token);
        // The retrofit method is named forgetPasswork, and that is the name it must be called by.
        subscription = RetrofitUtil.getInstance().forgetPasswork(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.fail(message);
            }

            @Override
            public void onNext(String result) {
                // Only the message of the BaseDao is used; success is assumed here because
                // failures arrive through onError.
                BaseDao baseDao = new Gson().fromJson(result, BaseDao.class);
                view.forgetPasswordSuccess(baseDao.getMsg());
            }
        }));
        mSubscriptions.add(subscription);
    }

    @Override
    public void verify(Context context, String phone) {
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        // The fixed type argument "4" is passed unchanged to the parameter factory, unlike the "5"
        // that KPhoneCodeLoginPresenter sends to the same verifyCode call.
        HashMap<String, Object> body = RequestParamsFactory.getVerifyParamsData(context, phone, "4");
        String params = TransformUtil.getParams(body, token);
        subscription = RetrofitUtil.getInstance()
                .verifyCode(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String message) {
                        view.fail(message);
                    }

                    @Override
                    public void onNext(String result) {
                        BaseDao baseDao = new Gson().fromJson(result, BaseDao.class);
                        view.verifySuccess(baseDao.getMsg());
                    }
                }));
        // This overwrites the field that forgetPassword may also have set; cancellation goes
        // through the composite, which holds both.
        mSubscriptions.add(subscription);
    }

}
