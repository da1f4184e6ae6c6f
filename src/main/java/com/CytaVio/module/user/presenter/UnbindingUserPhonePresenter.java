/*
 * Unbinds a phone number from the logged-in user after requesting a verification code for it.
 * verify sends the mobile with code type "3" under the key SECRETTOKEN + appKey and needs no uid.
 * unBindingUserPhone sends phone, code and uid under EncryptToken + appKey. Each request goes
 * through RetrofitUtil inside a ProgressSubscriber with its own listener, and both are kept in
 * mSubscriptions for unsubscribe. A successful unbinding refreshes the global
 * AppConfig.isBindPhone and AppConfig.isOneKey flags from the server's reply.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.UnbindingUserPhoneContract;
import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.bean.UnbundlingDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UnbindingUserPhonePresenter implements UnbindingUserPhoneContract.Presenter {

    UnbindingUserPhoneContract.View view;
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;

    public UnbindingUserPhonePresenter(UnbindingUserPhoneContract.View view) {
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
    public void unBindingUserPhone(Context context, String phone, String code) {

        String uId = UserManager.getInstance().getUser().getUid();

        // The uid comes from UserManager, so this call requires a logged-in user, while verify
        // below does not.
        String params = TransformUtil.getParams(RequestParamsFactory.getUnBundlingPhoneParamsData(context, phone, code, uId), AppConfig.EncryptToken + AppConfig.appKey);

        subscription = RetrofitUtil.getInstance().unbindPhone(params, uId, new ProgressSubscriber<>(true, context, new UnbindPhoneResultListener(this)));

        mSubscriptions.add(subscription);
    }

    @Override
    public void verify(Context context, String mobile) {

        // Same verification request as the forgotten-password flow, but with the literal "3" as
        // the code type.
        String verifyParams = TransformUtil.getParams(RequestParamsFactory.getVerifyParamsData(context, mobile, "3"), AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().verifyCode(verifyParams,new ProgressSubscriber<>(true, context, new VerifyCodeResultListener(this)));
        mSubscriptions.add(subscription);
    }

    static class UnbindPhoneResultListener implements SubscriberOnNextListener<String>
    {
        final UnbindingUserPhonePresenter presenter;

        UnbindPhoneResultListener(UnbindingUserPhonePresenter presenter)
        {
            this.presenter = presenter;
        }

        public void onError(String msg)
        {
            this.presenter.view.fail(msg);
        }

        public void onNext(String response)
        {
            // The reply carries the account's current binding state, and the global flags are
            // overwritten from it. A mobile value of 0 sets isBindPhone true, and any other value,
            // such as 1, sets it false.
            UnbundlingDao unbundlingDao = new Gson().fromJson(response, UnbundlingDao.class);
            //0.已经绑定手机 1.未绑定手机
            if (unbundlingDao.getMobile() == 0)
                AppConfig.isBindPhone = true;
            else
                AppConfig.isBindPhone = false;
            // Only oneKey 0 enables the one-key flag; every other value clears it.
            if (unbundlingDao.getOneKey() == 0) //已开启一键登录
                AppConfig.isOneKey = true;
            else
                AppConfig.isOneKey = false;
            // The flags are updated before the view is notified, so the view already sees the new
            // state when it reads them.
            this.presenter.view.unBindingUserPhoneSuccess(unbundlingDao.getMsg(), unbundlingDao.getName());
        }
    }

    static class VerifyCodeResultListener implements SubscriberOnNextListener<String>
    {
        final UnbindingUserPhonePresenter presenter;

        VerifyCodeResultListener(UnbindingUserPhonePresenter presenter)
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
            this.presenter.view.verifySuccess(baseDao.getMsg());
        }
    }
}
