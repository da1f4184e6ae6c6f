/*
 * Handles login by SMS code in two steps: fetchPhoneCode asks the server to send a code to a phone
 * number, and codeLogin sends that number and the code back to log in. Both build their parameters
 * through RequestParamsFactory, pack them with a token made from AppConfig values, and start a
 * retrofit call through a ProgressSubscriber. A code-request reply is parsed as a BaseDao whose
 * message goes to sendPhoneCodeFinish. A login reply becomes a LoginDao for loginSuccess. Both
 * calls are held in a CompositeSubscription that unsubscribe clears.
 */
package com.CytaVio.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.login.contract.KPhoneCodeLoginContract;
import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class KPhoneCodeLoginPresenter implements KPhoneCodeLoginContract.Presenter {
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;
    KPhoneCodeLoginContract.View mView;

    /**
     * mSubscriptions is created after setPresenter returns, so the view must wait until
     * construction ends before requesting a code.
     */
    public KPhoneCodeLoginPresenter(KPhoneCodeLoginContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mSubscriptions = new CompositeSubscription();

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Cancels a pending code request and a pending login together; the view stays attached and
        // the composite stays reusable.
        mSubscriptions.clear();
    }

    @Override
    public void fetchPhoneCode(final Context context,String phone) {
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        // The fixed type "5" is passed unchanged to the same verifyCode endpoint that the
        // password-reset flow calls with "4".
        HashMap<String, Object> body = RequestParamsFactory.getVerifyParamsData(context, phone, "5");
        String params = TransformUtil.getParams(body, token);
        subscription = RetrofitUtil.getInstance()
                .verifyCode(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String message) {
                        // Errors in code delivery bypass the view and appear as a short Toast on
                        // the given context, so the view gets no failure callback for this step.
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String result) {
                        BaseDao baseDao = new Gson().fromJson(result, BaseDao.class);
                        // The view is told only the server message; any countdown or retry
                        // handling is left to sendPhoneCodeFinish.
                        mView.sendPhoneCodeFinish(baseDao.getMsg());
                    }
                }));
        mSubscriptions.add(subscription);
    }

    @Override
    public void codeLogin(final Context context, String phone, final String code) {
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        // The fixed flag "0" is passed as given; the first-login presenter sends "1" for its code
        // login.
        HashMap<String, Object> body = RequestParamsFactory.getCodeLoginParamsData(context, phone, code, "0");
        String params = TransformUtil.getParams(body, token);
        subscription = RetrofitUtil.getInstance()
                .codeLogin(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String message) {
                        mView.loginFailed(message);
                    }

                    @Override
                    public void onNext(String result) {
                        LoginDao loginDao = new Gson().fromJson(result, LoginDao.class);
                        // The code the user entered fills the password slot, matching
                        // KLoginFirstPresenter.phoneCodeLogin, so both code-login paths give the
                        // view the same shape of result.
                        loginDao.setPassword(code);
                        mView.loginSuccess(loginDao);

                    }


                }));

        // The field keeps only the most recent request, while the composite keeps all of them for
        // unsubscribe.
        mSubscriptions.add(subscription);
    }
}
