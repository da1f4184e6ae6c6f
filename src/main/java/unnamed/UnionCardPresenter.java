/*
 * Presenter behind the bank card form. submitUnionCard builds request parameters from the current
 * uid and the card, encodes them with EncryptToken plus appKey, and sends them through
 * RetrofitUtil with a UnionCardListener that reports back to the view. Requests are collected in a
 * CompositeSubscription that unsubscribe clears. Unlike the payment presenter, it keeps its view
 * reference.
 */
package unnamed;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.UnionCardDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UnionCardPresenter implements UnionCardContract.Presenter {
    UnionCardContract.View view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public UnionCardPresenter(UnionCardContract.View view) {
        this.view = view;
        // Registering on the view here means creating the presenter is enough to wire both sides.
        view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * 绑定银行卡
     */
    @Override
    public void submitUnionCard(Context context, UnionCardDao unionCardDao) {
        // getUser() is dereferenced directly, so a user must be present before a card is
        // submitted.
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getUnionCardParamsData(context, uid, unionCardDao),
                AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().unionCard(params, uid,
                new ProgressSubscriber<>(true, context, new UnionCardListener(this)));
        // Tracked so the fragment's onDestroy can cancel the request through unsubscribe.
        subscriptions.add(subscription);
    }
}
