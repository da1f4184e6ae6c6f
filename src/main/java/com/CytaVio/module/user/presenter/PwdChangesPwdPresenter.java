/*
 * Changes the logged-in user's password after checking the old one. pwdChangesPwd hashes the old
 * and new passwords, builds parameters with the uid, transforms them with EncryptToken + appKey
 * and sends them through RetrofitUtil. PwdChangesPwdResultListener reports the server message or a
 * transport error to the view, and unsubscribe clears the pending requests.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.PwdChangesPwdContract;
import com.CytaVio.remote.bean.BaseDao;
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

public class PwdChangesPwdPresenter  implements PwdChangesPwdContract.Presenter {
    PwdChangesPwdContract.View view;
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;

    public PwdChangesPwdPresenter(PwdChangesPwdContract.View view) {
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
    public void pwdChangesPwd(Context context, String oldPwd, String newPwd) {

        // Both passwords use the same scheme as the forgotten-password flow, md5(pwd + SECRETTOKEN
        // + pwd), so the server can compare the stored hash with old.
        String old = SecurityUtils.getMD5Str(oldPwd+ AppConfig.SECRETTOKEN+oldPwd);
        String nPwd = SecurityUtils.getMD5Str(newPwd+ AppConfig.SECRETTOKEN+newPwd);

        String uId = UserManager.getInstance().getUser().getUid();
        // Unlike the forgotten-password request, these parameters are transformed with
        // EncryptToken rather than SECRETTOKEN, and they need a logged-in user for the uid.
        String params = TransformUtil.getParams(RequestParamsFactory.getPwdChangesPwdParamsData(context,old,nPwd,uId), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().pwdChangesPwd(params, uId,new ProgressSubscriber<>(true, context, new PwdChangesPwdResultListener(this)));
        mSubscriptions.add(subscription);
    }

    static class PwdChangesPwdResultListener implements SubscriberOnNextListener<String>
    {
        final PwdChangesPwdPresenter presenter;

        PwdChangesPwdResultListener(PwdChangesPwdPresenter presenter)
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
            // Any parsed body counts as success here; the view gets the message without any code
            // check.
            this.presenter.view.pwdChangesPwdSuccess(baseDao.getMsg());
        }
    }
}
