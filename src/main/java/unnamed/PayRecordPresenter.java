/*
 * Presenter that asks the server for the current user's payment records and routes the reply to
 * its view through PayRecordListener. The request parameters carry the uid and a count, encoded
 * with EncryptToken plus appKey like the payment requests. Each request is tracked in a
 * CompositeSubscription that unsubscribe clears.
 */
package unnamed;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PayRecordPresenter implements PayRecordContract.Presenter {
    PayRecordContract.View view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public PayRecordPresenter(PayRecordContract.View view) {
        this.view = view;
        view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Pending record requests are cancelled first; the view field itself stays set here, only
        // the view's link back is cleared.
        subscriptions.clear();
        if (view != null) {
            view.setPresenter(null);
        }
        if (subscription != null) {
            subscription = null;
        }
    }

    @Override
    public void loadPayRecords(Context context, int count) {
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getPayRecordParamsData(context, uid, count),
                AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().orderLog(params, uid,
                new ProgressSubscriber<>(false, context, new PayRecordListener(this)));
        subscriptions.add(subscription);
    }
}
