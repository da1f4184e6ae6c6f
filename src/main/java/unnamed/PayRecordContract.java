package unnamed;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.ZFRecordDataDao;

import java.util.ArrayList;

/**
 * The recharge-record contract (PayRecordPresenter,
 * RechargeRecordFragment). count is the total number of records wanted.
 */
public class PayRecordContract {

    public interface Presenter extends BasePresenter {
        /**
         * count is the total wanted, not a page size; the list or a message returns.
         */
        void loadPayRecords(Context context, int count);
    }

    public interface View extends BaseView<Presenter> {
        void payRecordSuccess(ArrayList<ZFRecordDataDao> list);

        void fail(String msg);
    }
}
