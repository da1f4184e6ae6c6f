/*
 * Handles the reply to PayPresenter's spare payment request. Errors go to the view's onPayError. A
 * success reply is parsed with Gson into ZFViewSpareDao, given this listener's order id and passed
 * to onSpareResult.
 */
package unnamed;

import com.CytaVio.remote.bean.ZFViewSpareDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

class SparePayListener implements SubscriberOnNextListener<String> {
    final PayPresenter presenter;
    private final String orderId;

    SparePayListener(PayPresenter aPresenter, String orderId) {
        presenter = aPresenter;
        this.orderId = orderId;
    }

    public void onError(String errStr) {
        presenter.view.onPayError(errStr);
    }

    public void onNext(String jsonStr) {
        ZFViewSpareDao spareDao = new Gson().fromJson(jsonStr, ZFViewSpareDao.class);
        // Replaces any parsed order id with the one the request was built for.
        spareDao.setOrderId(orderId);
        presenter.view.onSpareResult(spareDao);
    }
}
