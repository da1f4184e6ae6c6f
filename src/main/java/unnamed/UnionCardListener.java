/*
 * Passes the result of the bank card binding request to UnionCardPresenter's view: error strings
 * go to showError, and a success reply is parsed as BaseDao so its message can be shown through
 * showSuccess.
 */
package unnamed;

import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

class UnionCardListener implements SubscriberOnNextListener<String> {
    final UnionCardPresenter presenter;

    UnionCardListener(UnionCardPresenter aPresenter) {
        presenter = aPresenter;
    }

    public void onError(String errStr) {
        presenter.view.showError(errStr);
    }

    /**
     * 绑定成功
     */
    public void onNext(String jsonStr) {
        BaseDao baseResult = new Gson().fromJson(jsonStr, BaseDao.class);
        presenter.view.showSuccess(baseResult.getMsg());
    }
}
