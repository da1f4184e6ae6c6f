/*
 * Handles the forgotten-password flow for a phone number: requesting a verification code, then
 * resetting the password with that code. Neither method reads UserManager, so both work without a
 * logged-in user. Both transform their parameters with SECRETTOKEN + appKey and send them through
 * RetrofitUtil inside a ProgressSubscriber, and both requests are tracked in mSubscriptions so
 * unsubscribe cancels them together. Each request has its own listener, but both listeners report
 * transport errors through the same view.fail.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.PhoneChangesPwdContract;
import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.utils.SecurityUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PhoneChangesPwdPresenter implements PhoneChangesPwdContract.Presenter {

    PhoneChangesPwdContract.View view;
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;

    public PhoneChangesPwdPresenter(PhoneChangesPwdContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mSubscriptions.clear();
    }

    @Override
    public void phoneChangesPwd(Context context, String pwd, String mobile, String code) {
        //md5(pwd + SECRETTOKEN + pwd)
        String newPwd = SecurityUtils.getMD5Str(pwd + AppConfig.SECRETTOKEN + pwd);
        // The raw password never leaves this method; only newPwd, the MD5 of the password with
        // SECRETTOKEN on both sides, goes into the parameters. For "abc" that is md5("abc" +
        // SECRETTOKEN + "abc").
        String params = TransformUtil.getParams(RequestParamsFactory.getForgetPwdParamsData(context, mobile, code, newPwd), AppConfig.SECRETTOKEN + AppConfig.appKey);

        // No uid argument is passed, unlike the logged-in requests in the other presenters.
        subscription = RetrofitUtil.getInstance().forgetPasswork(params,new ProgressSubscriber<>(true, context, new PhoneChangesPwdResultListener(this)));
        mSubscriptions.add(subscription);
    }

    @Override
    public void verify(Context context, String mobile) {

        // The literal "4" is passed as the code-type argument; the unbinding presenter passes "3"
        // to the same factory method.
        String verifyParams = TransformUtil.getParams(RequestParamsFactory.getVerifyParamsData(context, mobile, "4"), AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().verifyCode(verifyParams,new ProgressSubscriber<>(true, context, new VerifyCodeResultListener(this)));
        mSubscriptions.add(subscription);
    }

    static class PhoneChangesPwdResultListener implements SubscriberOnNextListener<String>
    {
        final PhoneChangesPwdPresenter presenter;

        PhoneChangesPwdResultListener(PhoneChangesPwdPresenter presenter)
        {
            this.presenter = presenter;
        }

        public void onError(String msg)
        {
            this.presenter.view.fail(msg);
        }

        public void onNext(String response)
        {
            BaseDao baseDao = new Gson().fromJson(response, BaseDao.class);
            // Success is reported with the server message whatever code the body holds, since only
            // the message is read.
            this.presenter.view.phoneChangesPwdSuccess(baseDao.getMsg());
        }
    }

    static class VerifyCodeResultListener implements SubscriberOnNextListener<String>
    {
        final PhoneChangesPwdPresenter presenter;

        VerifyCodeResultListener(PhoneChangesPwdPresenter presenter)
        {
            this.presenter = presenter;
        }

        public void onError(String msg)
        {
            this.presenter.view.fail(msg);
        }

        public void onNext(String response)
        {
            BaseDao baseDao = new Gson().fromJson(response, BaseDao.class);
            // As with the password reset, only the message is forwarded and no code field is
            // checked.
            this.presenter.view.verifySuccess(baseDao.getMsg());
        }
    }
}
