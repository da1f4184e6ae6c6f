/*
 * Fetches the gift bags the logged-in user can receive and sends them to a
 * ReceiveGiftBagContract.View. fetchGiftBagData builds uid and length parameters, transforms them
 * with EncryptToken + appKey and calls getGiftBag through a ProgressSubscriber.
 * GiftBagListResultListener decides whether to show the list or report a failure. Requests are
 * collected in mSubscriptions so unsubscribe cancels them all.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.ReceiveGiftBagContract;
import com.CytaVio.remote.bean.GiftBagListDao;
import com.CytaVio.remote.bean.ReceiveGiftBagDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.LLog;
import com.google.gson.Gson;

import java.util.List;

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
    public void fetchGiftBagData(Context context, int length) {

        String uId = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getReceiveGiftBagParamsData(context, uId, length), AppConfig.EncryptToken + AppConfig.appKey);
        // The uid is passed again as its own argument, next to the transformed parameters.
        subscription = RetrofitUtil.getInstance().getGiftBag(params, uId,new ProgressSubscriber<>(true, context, new GiftBagListResultListener(this)));

        mSubscriptions.add(subscription);
    }

    static class GiftBagListResultListener implements SubscriberOnNextListener<String>
    {
        final ReceiveGiftBagPresenter presenter;

        GiftBagListResultListener(ReceiveGiftBagPresenter presenter)
        {
            this.presenter = presenter;
        }

        public void onError(String msg)
        {
            this.presenter.view.getGiftBagFailed(msg);
        }

        public void onNext(String response)
        {
            GiftBagListDao giftBagListDao = new Gson().fromJson(response, GiftBagListDao.class);
            // Only code 1 is treated as a server-side failure. Every other code, including 0,
            // falls through to the list check, so a code of 2 with three items still shows the
            // list.
            if (giftBagListDao.getCode() == 1)
            {
                this.presenter.view.getGiftBagFailed(giftBagListDao.getMsg());
            }
            else
            {
                List<ReceiveGiftBagDao> receiveGiftBagDaoList = giftBagListDao.getReceiveGiftBagDaoList();
                // A null list and an empty list are handled alike, both reported as the literal
                // "noData", which the view must recognize to tell "nothing to receive" from a
                // server message.
                if ((receiveGiftBagDaoList != null) && (receiveGiftBagDaoList.size() > 0))
                    this.presenter.view.showGiftBagData(receiveGiftBagDaoList);
                else
                    this.presenter.view.getGiftBagFailed("noData");
            }
            // The raw response is logged after either branch, including failures.
            LLog.e("获取礼包数据  ------->    " + response);
        }
    }
}
