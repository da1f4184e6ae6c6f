/*
 * Declares the presenter calls that start Alipay, WeChat and spare payment for an order id. It
 * also declares the view callbacks that receive each call's result object or an error message.
 */
package unnamed;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.ZFViewAlipayDao;
import com.CytaVio.remote.bean.ZFViewSpareDao;
import com.CytaVio.remote.bean.ZFViewWechatDao;

/**
 * The native-pay contract (PayPresenter and its listeners).
 */
public class PayContract {

    public interface Presenter extends BasePresenter {
        void alipay(Context context, String orderId);

        void wechatPay(Context context, String orderId);

        void sparePay(Context context, String orderId);
    }

    /**
     * Each presenter method has a matching result callback here, and onPayError is shared by all
     * three.
     */
    public interface View extends BaseView<Presenter> {
        void onPayError(String msg);

        void onAlipayResult(ZFViewAlipayDao dao);

        void onWechatResult(ZFViewWechatDao dao);

        void onSpareResult(ZFViewSpareDao dao);
    }
}
