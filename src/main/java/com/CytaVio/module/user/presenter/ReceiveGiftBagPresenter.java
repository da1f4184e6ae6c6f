package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.ReceiveGiftBagContract;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ReceiveGiftBagPresenter implements ReceiveGiftBagContract.Presenter {

    ReceiveGiftBagContract.View view;
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;

    public ReceiveGiftBagPresenter(ReceiveGiftBagContract.View view) {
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
    public void fetchGiftBagData(Context context, int type) {

        String uId = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getReceiveGiftBagParamsData(context, uId, type), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().getGiftBag(params, uId,new ProgressSubscriber<>(true, context, new ReceiveGiftBagPresenter$1(this)));

        mSubscriptions.add(subscription);
    }
}
