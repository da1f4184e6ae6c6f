/*
 * Runnable posted by PayWebViewClient after an external payment app opens. It saves an order
 * record through DBManager with the uid, the fragment's order id, EncryptToken and today's date as
 * yyyy-MM-dd. It then sets the shared AppConfig flag and order id that PayWebFragment's onResume
 * and onStop read, and hides the loading dialog.
 */
package unnamed;

import com.CytaVio.config.AppConfig;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.database.DBManager;
import com.CytaVio.utils.database.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

class SaveOrderTask implements Runnable {
    final PayWebViewClient client;

    SaveOrderTask(PayWebViewClient payWebViewClient) {
        client = payWebViewClient;
    }

    public void run() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setUserCode(UserManager.getInstance().getUser().getUid());
        orderInfo.setOrderId(client.fragment.orderId);
        orderInfo.setEncryptToken(AppConfig.EncryptToken);
        orderInfo.setDateStr(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        DBManager.getInstance(client.fragment.getActivity()).insertOne(orderInfo);
        // Set only after the insert returns, so the fragment reports a result only for an order
        // whose record call completed.
        AppConfig.isPayWebViewIsShowing = true;
        AppConfig.payOrderId = client.fragment.orderId;
        client.fragment.hideLoading();
    }
}
