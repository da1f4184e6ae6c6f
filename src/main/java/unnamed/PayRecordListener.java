/*
 * Turns the server's JSON reply for the recharge record query into a list for PayRecordPresenter's
 * view, or reports failure. The reply is parsed into ZFRecordDao and its data array is copied into
 * an ArrayList. An empty list is reported through fail with a fixed message instead of being
 * shown.
 */
package unnamed;

import com.CytaVio.remote.bean.ZFRecordDao;
import com.CytaVio.remote.bean.ZFRecordDataDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

import java.util.ArrayList;

class PayRecordListener implements SubscriberOnNextListener<String> {
    final PayRecordPresenter presenter;

    PayRecordListener(PayRecordPresenter payRecordPresenter) {
        presenter = payRecordPresenter;
    }

    public void onError(String errStr) {
        presenter.view.fail(errStr);
    }

    public void onNext(String jsonStr) {
        ZFRecordDataDao[] data = new Gson().fromJson(jsonStr, ZFRecordDao.class).getData();
        ArrayList<ZFRecordDataDao> dataDaoList = new ArrayList<>();
        for (ZFRecordDataDao d : data) {
            dataDaoList.add(d);
        }
        // A data array with zero entries yields an empty list, which goes to fail rather than
        // payRecordSuccess.
        if (dataDaoList == null || dataDaoList.size() <= 0)
            presenter.view.fail("暂无充值记录");
        else
            presenter.view.payRecordSuccess(dataDaoList);
    }
}
