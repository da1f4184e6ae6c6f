/*
 * Serves a first login screen offering three paths: account and password, phone and code, and a
 * fast login that needs only a Context. Each path builds its parameters through
 * RequestParamsFactory and packs them with a token made from AppConfig values. It then starts a
 * retrofit call and parses the JSON reply into a LoginDao. The fast-login result decides which
 * view callback runs, using its loginStatus: immediate success, a switch to phone login, or a
 * switch to account login. Unlike the other presenters, unsubscribe here also detaches the view,
 * ending the presenter's use.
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

import java.security.SecureRandom;
import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class KLoginFirstPresenter implements KSwitchAccountLoginContract.Presenter {
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;
    /**
     * Set to null by unsubscribe, so every callback depends on unsubscribe having cancelled the
     * requests first.
     */
    KSwitchAccountLoginContract.View mView;

    public KLoginFirstPresenter(KSwitchAccountLoginContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mSubscriptions = new CompositeSubscription();

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() must come before mView is nulled: it cancels every pending request, so that no
        // onNext or onError can reach a null view.
        mSubscriptions.clear();
        // Dropping the last request reference leaves nothing that outlives the screen; the request
        // itself was already cancelled by clear().
        if (subscription != null) {
            subscription = null;
        }
        // Breaks the link in both directions, so the view no longer holds this presenter. Any
        // request started after this would reach a callback with mView null, so a new presenter is
        // needed for reuse.
        if (mView != null) {
            mView.setPresenter(null);
            mView = null;
        }
    }

    @Override
    public void accountPwdLogin(final Context context, final String account, final String pwd) {
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        // Same hashing as KAccountPwdLoginPresenter: MD5 of pwd + SECRETTOKEN + pwd. The plain pwd
        // is kept for the success callback.
        HashMap<String, Object> body = RequestParamsFactory.getLoginParamsData(context, account, SecurityUtils.getMD5Str(pwd + AppConfig.SECRETTOKEN + pwd));
        String params = TransformUtil.getParams(body, token);
        subscription = RetrofitUtil.getInstance().login(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                mView.loginFailed(message);
            }

            @Override
            public void onNext(String result) {
                LoginDao kLoginDao = new Gson().fromJson(result, LoginDao.class);
                kLoginDao.setPassword(pwd);
                mView.loginSuccess(kLoginDao);
            }


        }));
        mSubscriptions.add(subscription);
    }

    @Override
    public void phoneCodeLogin(final Context context, final String account, final String code) {
        // The fixed flag "1" is passed as given; KPhoneCodeLoginPresenter sends "0" to the same
        // factory method.
        HashMap<String, Object> body = RequestParamsFactory.getCodeLoginParamsData(context, account, code, "1");
        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        String params = TransformUtil.getParams(body, token);
        subscription = RetrofitUtil.getInstance().codeLogin(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                mView.loginFailed(message);
            }

            @Override
            public void onNext(String result) {
                LoginDao loginDao = new Gson().fromJson(result, LoginDao.class);
                // The code entered by the user is stored in the password slot of the result, as in
                // the phone-code presenter.
                loginDao.setPassword(code);
                mView.loginSuccess(loginDao);

            }


        }));

        mSubscriptions.add(subscription);
    }

    @Override
    public void fastLogin(Context context) {

        String token = AppConfig.SECRETTOKEN + AppConfig.appKey;
        // Fast login sends only what the factory derives from the Context, with no user-entered
        // credentials.
        HashMap<String, Object> body = RequestParamsFactory.getFastLoginParamsData(context);
        String params = TransformUtil.getParams(body, token);
        subscription = RetrofitUtil.getInstance().fastLogin(params, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                mView.loginFailed(message);
            }

            @Override
            public void onNext(String result) {
                LoginDao loginDao = new Gson().fromJson(result, LoginDao.class);
                // The flag is set before branching on status, so the LoginDao handed to any of the
                // three callbacks carries it.
                loginDao.setIsFastLogin("1");
                int loginStatus = loginDao.getLoginStatus();
                // A status of 0 logs in directly and 1 routes to phone login. Any other value,
                // including an absent field that Gson leaves at 0 only for a missing primitive,
                // routes to account login. Note that a missing int field defaults to 0, which
                // takes the direct-login branch.
                if (loginStatus == 0) {
                    // six-digit password in the range 100000..999999
                    int pwd = new SecureRandom().nextInt(900000) + 100000;
                    // The random number becomes a decimal string through concatenation; for
                    // example, nextInt returning 23456 gives 123456 and then "123456".
                    loginDao.setPassword(pwd + "");
                    mView.loginSuccess(loginDao);
                } else if (loginStatus == 1) {
                    mView.usePhoneLogin(loginDao);
                } else {
                    mView.useAccountLogin(loginDao);
                }
            }


        }));
        mSubscriptions.add(subscription);
    }
}
