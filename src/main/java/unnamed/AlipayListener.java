/*
 * Handles the server reply to an Alipay order request for PayPresenter. Errors pass straight to
 * the presenter's view. A successful JSON reply is parsed with Gson, tagged with the order id and
 * handed to that view.
 */
package unnamed;

import com.CytaVio.remote.bean.ZFViewAlipayDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

class AlipayListener implements SubscriberOnNextListener<String> {
    final PayPresenter presenter;
    private final String orderId;

    AlipayListener(PayPresenter aPresenter, String orderId) {
        presenter = aPresenter;
        this.orderId = orderId;
    }

    public void onError(String errStr) {
        presenter.view.onPayError(errStr);
    }

    public void onNext(String jsonStr) {
        ZFViewAlipayDao aliPayDao = new Gson().fromJson(jsonStr, ZFViewAlipayDao.class);
        // Overwrites any order id Gson parsed with the one this listener was built with, so the
        // view gets the id the request was made for.
        aliPayDao.setOrderId(orderId);
        presenter.view.onAlipayResult(aliPayDao);
    }
}
