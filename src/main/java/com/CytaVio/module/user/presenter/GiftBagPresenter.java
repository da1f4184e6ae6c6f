/*
 * Loads the first page of the claimable gift list for the signed-in user and reports the result to
 * the view. fetchGiftBagData builds request parameters from the user's uid and page 0, sends them
 * through RetrofitUtil wrapped in a ProgressSubscriber, and parses the raw answer string with
 * Gson. A code of 1 or an empty "Gift" list goes to getGiftBagFailed; otherwise the rows go to
 * showGiftBagData. Each request's subscription is kept in mSubscriptions, so unsubscribe can
 * cancel requests still in flight. The constructor registers the presenter with the view, so the
 * view holds it as soon as it is built.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.GiftBagContract;
import com.CytaVio.remote.bean.GiftBagDao;
import com.CytaVio.remote.bean.GiftBagListDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The presenter of the older plain gift list (account.GiftBagFragment):
 * the first page of the same Gift/GetList answer ReceiveGiftBagPresenter reads.
 */
public class GiftBagPresenter implements GiftBagContract.Presenter {

    private final GiftBagContract.View view;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public GiftBagPresenter(GiftBagContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending requests but leaves the composite usable, so a later fetch can
        // still add to it.
        mSubscriptions.clear();
    }

    @Override
    public void fetchGiftBagData(Context context) {
        // The uid is sent twice: once inside the transformed params and once as its own argument
        // to getGiftBag.
        String uId = UserManager.getInstance().getUser().getUid();
        // The 0 is the page index, so only the first page is fetched. The params are passed to
        // TransformUtil together with AppConfig.EncryptToken + AppConfig.appKey.
        String params = TransformUtil.getParams(RequestParamsFactory.getReceiveGiftBagParamsData(context, uId, 0), AppConfig.EncryptToken + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().getGiftBag(params, uId, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String response) {
                Gson gson = new Gson();
                GiftBagListDao giftBagListDao = gson.fromJson(response, GiftBagListDao.class);
                // Code 1 counts as a failure and its Msg is shown; any other code goes on to read
                // the rows.
                if (giftBagListDao.getCode() == 1) {
                    view.getGiftBagFailed(giftBagListDao.getMsg());
                    return;
                }
                // GiftBagListDao types the "Gift" rows as ReceiveGiftBagDao; this screen reads
                // the same rows as GiftBagDao.
                List<GiftBagDao> list = gson.fromJson(gson.fromJson(response, JsonObject.class).get("Gift"),
                        new TypeToken<List<GiftBagDao>>() {}.getType());
                // An absent "Gift" array and an empty one both report "noData" instead of showing
                // an empty list.
                if (list != null && list.size() > 0) {
                    view.showGiftBagData(list);
                } else {
                    view.getGiftBagFailed("noData");
                }
            }

            @Override
            public void onError(String msg) {
                // Request errors reach the view through the same callback as a server-side
                // failure.
                view.getGiftBagFailed(msg);
            }
        })));
    }
}
