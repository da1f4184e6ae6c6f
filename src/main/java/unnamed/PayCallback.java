/*
 * Receives an order as JSON and parses it into ZFOrderDao. It then either hands the order to
 * FuseSDK, or opens BaseAccountActivity with the pay URL and order id. Errors are shown as a short
 * toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.CytaVio.common.PaymentInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.module.zf.ZFData;
import com.CytaVio.remote.bean.ZFOrderDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.sdk.FuseSDK;
import com.google.gson.Gson;

/**
 * The Pay/Order listener: a fusion build pays the order through the
 * channel SDK, otherwise the order's pay page opens in the user centre (showingType 2).
 */
public class PayCallback implements SubscriberOnNextListener<String> {
    /**
     * Used both to start the activity and to show the error toasts.
     */
    private final Context context;

    public PayCallback(ZFData zfData, Context context, PaymentInfo paymentInfo) {
        this.context = context;
    }

    @Override
    public void onNext(String jsonStr) {
        // Gson maps the JSON fields onto ZFOrderDao by name; a malformed string throws before
        // either path runs.
        ZFOrderDao orderDao = new Gson().fromJson(jsonStr, ZFOrderDao.class);
        if (AppConfig.isFusion) {
            FuseSDK.getInstance().payment(context, orderDao);
            return;
        }
        Intent intent = new Intent(context, BaseAccountActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("showingType", 2);
        intent.putExtra("url", orderDao.getUrl());
        intent.putExtra("orderId", orderDao.getOrderId());
        context.startActivity(intent);
    }

    @Override
    public void onError(String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
