/*
 * Runs two real-name requests for the logged-in user and reports the results to an
 * IDCardContract.View. IDCard submits a name and card number, and userReal fetches the name and
 * card already on record. Each method builds parameters from the user's uid, transforms them with
 * the key EncryptToken + appKey, and passes a ProgressSubscriber wrapping one of the static
 * listeners to RetrofitUtil. The subscription is added to mSubscriptions so that unsubscribe can
 * cancel every pending request at once. A successful IDCard response also updates global AppConfig
 * flags and the LSDK singleton.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.IDCardContract;
import com.CytaVio.remote.bean.IDCardDao;
import com.CytaVio.remote.bean.UserRealDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.UserManager;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class IDCardPresenter implements IDCardContract.Presenter{
    IDCardContract.View view;
    private CompositeSubscription mSubscriptions;
    /**
     * Holds only the most recent request, because each call overwrites it; mSubscriptions keeps
     * every request until it is cleared.
     */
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
        // CompositeSubscription.clear unsubscribes every pending request and empties the set but
        // leaves it usable, so the presenter can still issue requests afterwards.
        mSubscriptions.clear();
    }

    @Override
    public void IDCard(Context context, String name, String card) {

        // Requires a logged-in user; if getUser() returns null this line throws before any request
        // is sent.
        String uId = UserManager.getInstance().getUser().getUid();

        // The uid goes into the transformed parameters and is also passed separately to the
        // RetrofitUtil call below.
        String params = TransformUtil.getParams(RequestParamsFactory.getIDCardParamsData(context,name,card,uId), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().IDCard(params, uId,new ProgressSubscriber<>(true, context, new IDCardResultListener(this)));
        mSubscriptions.add(subscription);
    }

    @Override
    public void userReal(Context context) {
        String uId = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getUserRealParamsData(context, uId), AppConfig.EncryptToken + AppConfig.appKey);

        subscription = RetrofitUtil.getInstance().userReal(params, uId,new ProgressSubscriber<>(true, context, new UserRealResultListener(this)));
        mSubscriptions.add(subscription);

    }

    /**
     * A static nested class with an explicit presenter reference, so it reaches the view only
     * through that field.
     */
    static class IDCardResultListener implements SubscriberOnNextListener<String>
    {
        final IDCardPresenter presenter;

        IDCardResultListener(IDCardPresenter presenter)
        {
            this.presenter = presenter;
        }

        public void onError(String msg)
        {
            this.presenter.view.IDCardFail(msg);
        }

        public void onNext(String response)
        {
            IDCardDao idCardDao = new Gson().fromJson(response, IDCardDao.class);
            // Code 0 takes the success branch. LSDK is told the adult value, the ID-card flag is
            // set and visitor mode is turned off. Because getIDCard() is 0 here, setRealAtPresent
            // always receives 0 in this branch.
            if (idCardDao.getIDCard() == 0) //成功
            {
                LSDK.getInstance().notifyRealNameCallback(idCardDao.getAdult());
                AppConfig.isIDCard = true;
                LSDK.getInstance().setRealAtPresent(idCardDao.getIDCard());
                LSDK.getInstance().setAdultAtPresent(idCardDao.getAdult());
                AppConfig.VISITOR = false; //表示不是游客了
            }
            else
            {
                AppConfig.isIDCard = false;
            }
            // Runs for both outcomes with the server message, so only the AppConfig.isIDCard flag
            // set above tells success from rejection.
            this.presenter.view.IDCardSuccess(idCardDao.getMsg());
        }
    }

    static class UserRealResultListener implements SubscriberOnNextListener<String>
    {
        final IDCardPresenter presenter;

        UserRealResultListener(IDCardPresenter presenter)
        {
            this.presenter = presenter;
        }

        public void onError(String msg)
        {
            this.presenter.view.loadUserRealFail(msg);
        }

        public void onNext(String response)
        {
            // The server's record is passed straight through as name and card, with no check of a
            // result code.
            UserRealDao userRealDao = new Gson().fromJson(response, UserRealDao.class);
            this.presenter.view.loadUserRealSuccess(userRealDao.getName(), userRealDao.getCard());
        }
    }
}
