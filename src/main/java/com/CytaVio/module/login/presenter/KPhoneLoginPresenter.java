/*
 * Sends a request for a phone verification code and passes the server's reply message back to a
 * view, acting as the presenter half of a view/presenter contract. The constructor registers
 * itself with the view. fetchPhoneCode builds signed request parameters, starts a Retrofit call
 * wrapped in a progress subscriber, and keeps the resulting subscription so that unsubscribe can
 * cancel it and detach from the view.
 */
package com.CytaVio.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.login.contract.KPhoneLoginContract;
import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class KPhoneLoginPresenter implements KPhoneLoginContract.Presenter {

    KPhoneLoginContract.View mView;
    /**
     * Holds the request subscriptions started here so they can all be cancelled together.
     */
    private CompositeSubscription mSubscriptions;
    /**
     * Holds only the latest request's subscription; each new call overwrites it.
     */
    private Subscription subscription;

    public KPhoneLoginPresenter(KPhoneLoginContract.View mView) {
        this.mView = mView;
        // The view gets its back-reference at once, so it can call fetchPhoneCode as soon as
        // construction finishes.
        mView.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // 具体根据项目需求修改
        if (mSubscriptions != null) {
            // clear() cancels any request still in flight, so its callbacks no longer reach the
            // view after teardown; nulling the fields afterwards drops the references.
            mSubscriptions.clear();
            mSubscriptions = null;
        }

        if (subscription != null) {
            subscription = null;
        }

        if (mView != null) {
            // Breaks the two-way link so that neither the view nor the presenter keeps a reference
            // to the other.
            mView.setPresenter(null);
            mView = null;
        }

    }

    @Override
    public void fetchPhoneCode(final Context context, String phone) {

        // The phone number goes in with the fixed type string "5", and the map is then serialized
        // with the concatenation of SECRETTOKEN and appKey.
        HashMap<String, Object> paramsData = RequestParamsFactory.getVerifyParamsData(context, phone, "5");
        String paramsJson = TransformUtil.getParams(paramsData, AppConfig.SECRETTOKEN + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance()
                .verifyCode(paramsJson, new ProgressSubscriber<>(true,
                        context, new SubscriberOnNextListener<String>() {

                    @Override
                    public void onNext(String t) {
                        // The response is parsed as a BaseDao only to pull out its msg, which the
                        // view receives through sendPhoneCodeFinish.
                        BaseDao baseDao = new Gson().fromJson(t, BaseDao.class);
                        mView.sendPhoneCodeFinish(baseDao.getMsg());
                    }

                    @Override
                    public void onError(String message) {
                        // A failure is shown as a short toast on the given context rather than
                        // being routed through the view.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }));

        // Adding the subscription to the composite is what lets unsubscribe cancel this request.
        mSubscriptions.add(subscription);

    }

}
