/*
 * Loads the logged-in user's gift-bag list and hands it to a MyGiftBagContract.View. loadMyGiftBag
 * builds parameters from the uid and a length, transforms them with EncryptToken + appKey and
 * starts the request through RetrofitUtil, wrapped in a ProgressSubscriber.
 * MyGiftBagListResultListener parses the reply, and unsubscribe cancels whatever is still pending
 * in mSubscriptions.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.MyGiftBagContract;
import com.CytaVio.remote.bean.MyGiftBagListDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.LLog;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyGiftBagPresenter implements MyGiftBagContract.Presenter {

    MyGiftBagContract.View view;
    private CompositeSubscription mSubscriptions;
    private Subscription subscription;

    public MyGiftBagPresenter(MyGiftBagContract.View view) {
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
    public void loadMyGiftBag(Context context, int length) {

        String uId = UserManager.getInstance().getUser().getUid();

        // length is passed unchanged to the parameter factory; this presenter does no range check
        // on it.
        String param = TransformUtil.getParams(RequestParamsFactory.getMyGiftBagListParamsData(context, uId, length), AppConfig.EncryptToken + AppConfig.appKey);

        // The uid is sent both inside the transformed parameters and as its own argument.
        subscription = RetrofitUtil.getInstance().getMyGiftBagList(param, uId, new ProgressSubscriber<>(true, context, new MyGiftBagListResultListener(this)));
        mSubscriptions.add(subscription);
    }

    static class MyGiftBagListResultListener implements SubscriberOnNextListener<String>
    {
        final MyGiftBagPresenter presenter;

        MyGiftBagListResultListener(MyGiftBagPresenter presenter)
        {
            this.presenter = presenter;
        }

        public void onError(String msg)
        {
            this.presenter.view.loadMyGiftBagByIdFail(msg);
            // The failure is reported to the view before it is logged.
            LLog.e("我的礼包列表失败 " + msg);
        }

        public void onNext(String response)
        {
            LLog.e("我的礼包列表成功 " + response);
            MyGiftBagListDao myGiftBagListDao = new Gson().fromJson(response, MyGiftBagListDao.class);
            // Only code 0 counts as success. Any other code, such as 1 or 2, goes to the failure
            // path with the server message.
            if (myGiftBagListDao.getCode() == 0)
            {
                this.presenter.view.loadMyGiftBagSuccess(myGiftBagListDao.getMyGiftBagDaoList());
                // Returning here keeps the failure callback below from also firing after a
                // success.
                return;
            }
            this.presenter.view.loadMyGiftBagByIdFail(myGiftBagListDao.getMsg());
        }
    }
}
