/*
 * Presenter that starts the three payment requests (Alipay, WeChat and the one called spare) for
 * the current user and an order. Each method builds a parameter string from the user's uid and the
 * order id, encodes it with TransformUtil keyed by EncryptToken plus appKey, and sends it through
 * the shared RetrofitUtil. The reply goes to a listener that calls back on the view. Every
 * request's Subscription is added to one CompositeSubscription so unsubscribe can drop them all,
 * and the view field is package-visible so those listeners can reach it.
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

public class PayPresenter implements PayContract.Presenter {
    PayContract.View view;
    /**
     * Holds only the latest request; each payment call overwrites it, while the composite keeps
     * all of them.
     */
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public PayPresenter(PayContract.View view) {
        this.view = view;
        // Registers itself on the view at construction, so the view can reach the presenter as
        // soon as this object exists.
        view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        if (view != null) {
            view.setPresenter(null);
            view = null;
        }
        if (subscription != null) {
            subscription = null;
        }
        // clear() unsubscribes and removes every pending request but leaves the composite usable,
        // so new payments can still be added afterwards.
        subscriptions.clear();
    }

    @Override
    public void alipay(Context context, String orderId) {
        // getUser() is dereferenced directly, so a user must be present before any payment is
        // started.
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getAliPayParamsData(context, uid, orderId),
                AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().alipay(params, uid,
                new ProgressSubscriber<>(true, context, new AlipayListener(this, orderId)));
        subscriptions.add(subscription);
    }

    // 微信支付
    @Override
    public void wechatPay(Context context, String orderId) {
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getWechatPayParamsData(context, uid, orderId),
                AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().wechat(params, uid,
                new ProgressSubscriber<>(true, context, new WechatPayListener(this, orderId)));
        subscriptions.add(subscription);
    }

    @Override
    public void sparePay(Context context, String orderId) {
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getSparePayParamsData(context, uid, orderId),
                AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().spare(params, uid,
                new ProgressSubscriber<>(true, context, new SparePayListener(this, orderId)));
        subscriptions.add(subscription);
    }
}
