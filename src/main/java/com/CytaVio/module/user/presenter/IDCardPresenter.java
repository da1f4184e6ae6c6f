package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.IDCardContract;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class IDCardPresenter implements IDCardContract.Presenter{
    IDCardContract.View view;
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;

    public IDCardPresenter(IDCardContract.View view) {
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
    public void IDCard(Context context, String name, String card) {

        String uId = UserManager.getInstance().getUser().getUid();

        String params = TransformUtil.getParams(RequestParamsFactory.getIDCardParamsData(context,name,card,uId), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().IDCard(params, uId,new ProgressSubscriber<>(true, context, new IDCardPresenter$1(this)));
        mSubscriptions.add(subscription);
    }

    @Override
    public void userReal(Context context) {
        String uId = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getUserRealParamsData(context, uId), AppConfig.EncryptToken + AppConfig.appKey);

        subscription = RetrofitUtil.getInstance().userReal(params, uId,new ProgressSubscriber<>(true, context, new IDCardPresenter$2(this)));
        mSubscriptions.add(subscription);

    }
}
