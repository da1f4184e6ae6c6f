package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.UnbindingUserPhoneContract;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;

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

        String params = TransformUtil.getParams(RequestParamsFactory.getUnBundlingPhoneParamsData(context, phone, code, uId), AppConfig.EncryptToken + AppConfig.appKey);

        subscription = RetrofitUtil.getInstance().unbindPhone(params, uId, new ProgressSubscriber<>(true, context, new UnbindingUserPhonePresenter$1(this)));

        mSubscriptions.add(subscription);
    }

    @Override
    public void verify(Context context, String mobile) {

        String verifyParams = TransformUtil.getParams(RequestParamsFactory.getVerifyParamsData(context, mobile, "3"), AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().verifyCode(verifyParams,new ProgressSubscriber<>(true, context, new UnbindingUserPhonePresenter$2(this)));
        mSubscriptions.add(subscription);
    }
}
