/*
 * Handles the reply to PayPresenter's WeChat payment request: errors go to the view's onPayError,
 * and a success reply is parsed by Gson into ZFViewWechatDao, stamped with this listener's order
 * id and handed to onWechatResult.
 */
package unnamed;

import com.CytaVio.remote.bean.ZFViewWechatDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

class WechatPayListener implements SubscriberOnNextListener<String> {
    final PayPresenter presenter;
    private final String orderId;

    WechatPayListener(PayPresenter aPresenter, String orderId) {
        this.presenter = aPresenter;
        this.orderId = orderId;
    }

    public void onError(String errStr) {
        presenter.view.onPayError(errStr);
    }

    /**
     * 微信支付
     */
    public void onNext(String jsonStr) {
        ZFViewWechatDao wechatDao = new Gson().fromJson(jsonStr, ZFViewWechatDao.class);
        // Overrides any order id in the parsed reply with the one the request was made for.
        wechatDao.setOrderId(orderId);
        presenter.view.onWechatResult(wechatDao);
    }
}
