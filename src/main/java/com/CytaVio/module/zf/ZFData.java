/*
 * Sends a payment order for a PaymentInfo. pay first settles which user code the order is made
 * under. It then builds the request parameters with TransformUtil.getParams and passes them to the
 * shared Retrofit client, wrapped in a progress-showing subscriber that hands results to a
 * PayCallback holding this object.
 */
package com.CytaVio.module.zf;

import android.content.Context;
import android.text.TextUtils;

import com.CytaVio.common.PaymentInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import unnamed.PayCallback;


public class ZFData {
    /**
     * Null until the Context constructor runs, and pay adds to it, so paying needs an instance
     * built with a Context.
     */
    private CompositeSubscription subscriptions = null;
    private Context context;

    public ZFData() {
        super();
    }

    public ZFData(Context context) {
        this();
        this.context = context;
        subscriptions = new CompositeSubscription();

    }

    public void pay(Context context,  PaymentInfo paymentInfo) {
        String userCode = UserManager.getInstance().getUser().getUid();
        // A non-empty user code on the request replaces the logged-in uid and is passed to
        // saveUser together with the current user's name and password.
        if (!TextUtils.isEmpty(paymentInfo.getUserCode())) {
            userCode = paymentInfo.getUserCode();
            UserManager.getInstance().saveUser(UserManager.getInstance().getUser().getUserName(), UserManager.getInstance().getUser().getPwd(), userCode);
        }

        // The key given to getParams is the two config strings joined, EncryptToken first and
        // appKey second.
        String param = TransformUtil.getParams(RequestParamsFactory.getPamentParamsData(context,  paymentInfo, userCode), AppConfig.EncryptToken + AppConfig.appKey);

        // The same userCode goes into both the parameters and the order call. ProgressSubscriber
        // receives true and the context, and wraps the PayCallback that gets this instance.
        Subscription subscription = RetrofitUtil.getInstance().order(param, userCode,
                new ProgressSubscriber<>(true, context, new PayCallback(this, context,  paymentInfo)));

        // Each order's Subscription is collected here, so every request made through this instance
        // stays in one composite.
        subscriptions.add(subscription);
    }
}
