/*
 * Drives the bind-phone screen through two requests. verify asks the server to send a code to a
 * phone number, and BindPhone sends the number, that code and a salted MD5 of the password
 * together with the user's uid. Both build a signed parameter string with TransformUtil, run under
 * a ProgressSubscriber and route errors to view.fail. A successful bind updates the global
 * AppConfig.isBindPhone before the view is told. Subscriptions from both calls share one
 * CompositeSubscription that unsubscribe clears.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.BindPhoneContract;
import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.bean.BindPhoneDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.SecurityUtils;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter implements BindPhoneContract.Presenter{
    BindPhoneContract.View view;
    private Subscription subscription;
    private CompositeSubscription mSubscriptions;
    public BindPhonePresenter(BindPhoneContract.View registerView ) {
        this.view = registerView;
        view.setPresenter(this);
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
    public void BindPhone(Context context, String mobile, String pwd, String code) {
        // Same salting as the account bind: the password goes on both sides of the secret token,
        // and then MD5 is taken.
        pwd = SecurityUtils.getMD5Str(pwd + AppConfig.SECRETTOKEN + pwd);//MD5加密后的密码
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getBindPhoneParamsData(context, mobile, pwd, code,uid), AppConfig.EncryptToken+AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().bindPhone(params, uid, new ProgressSubscriber<String>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.fail(message);
            }

            @Override
            public void onNext(String result) {
                BindPhoneDao dao = new Gson().fromJson(result, BindPhoneDao.class);
                // A mobile field of 0 in the reply marks the phone as bound; any other value
                // clears the flag.
                if(dao.getMobile()==0){
                    AppConfig.isBindPhone=true;
                }else {
                    AppConfig.isBindPhone=false;
                }
                view.BindPhoneSuccess(dao.getMsg());

            }
        }));
        mSubscriptions.add(subscription);
    }

    @Override
    public void verify(Context context, String phoneNumber) {
        // Sends the fixed type "2" with the number, signs with SECRETTOKEN plus appKey instead of
        // EncryptToken, and passes no uid to verifyCode.
        String params = TransformUtil.getParams(RequestParamsFactory.getVerifyParamsData(context, phoneNumber, "2"), AppConfig.SECRETTOKEN+AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().verifyCode(params, new ProgressSubscriber<String>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.fail(message);
            }

            @Override
            public void onNext(String result) {
                BaseDao dao = new Gson().fromJson(result, BaseDao.class);
                view.verifySuccess(dao.getMsg());
            }
        }));
        mSubscriptions.add(subscription);

    }
}
