/*
 * Backs the bank-card screen: each call builds a parameter string for the current user with a key
 * of EncryptToken plus appKey, sends it through the shared RetrofitUtil client wrapped in a
 * progress subscriber, and hands the parsed reply to the view. Every request's subscription joins
 * one CompositeSubscription, so unsubscribe cancels whatever is still in flight.
 */
package unnamed;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.bean.UnionInfoDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.google.gson.Gson;

import rx.subscriptions.CompositeSubscription;

/**
 * The bank-card list presenter: Pay/CheckUnionPayCard lists the
 * user's cards, Pay/DeleteUnionPayCard removes one.
 */
public class UnionInfoPresenter implements UnionInfoContract.Presenter {
    UnionInfoContract.View view;
    private CompositeSubscription subscriptions;

    public UnionInfoPresenter(UnionInfoContract.View view) {
        this.view = view;
        // The presenter registers itself with the view while being constructed, so the view holds
        // it before any load is asked for.
        view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes every held call but leaves the composite usable, so loads made
        // after a later subscribe still get tracked.
        subscriptions.clear();
    }

    @Override
    public void loadUnionInfo(Context context) {
        // Needs a signed-in user; the uid goes both into the built parameter string and as a
        // separate argument of the call.
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getUnionInfoParamsData(context, uid),
                AppConfig.EncryptToken + AppConfig.appKey);
        subscriptions.add(RetrofitUtil.getInstance().unionInfo(params, uid,
                new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String jsonStr) {
                        // The reply arrives as a raw JSON string and is parsed here with a new
                        // Gson into UnionInfoDao before reaching the view.
                        view.showCards(new Gson().fromJson(jsonStr, UnionInfoDao.class));
                    }

                    /**
                     * The view has no load-failure callback, so the message is shown through
                     * onDeleteFailure.
                     */
                    @Override
                    public void onError(String errorMsg) {
                        view.onDeleteFailure(errorMsg);
                    }
                })));
    }

    @Override
    public void deleteUnionCard(Context context, String card) {
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getUnionDeleteParamsData(context, uid, card),
                AppConfig.EncryptToken + AppConfig.appKey);
        subscriptions.add(RetrofitUtil.getInstance().unionDelete(params, uid,
                new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String jsonStr) {
                        // Only the message of the generic BaseDao reply is passed on; the card
                        // list is not reloaded here, so the view decides whether to ask again.
                        view.onDeleteSuccess(new Gson().fromJson(jsonStr, BaseDao.class).getMsg());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.onDeleteFailure(errorMsg);
                    }
                })));
    }
}
