/*
 * Polls a remote check-order service for payment orders saved in a local database and acts on the
 * status it returns. callbackPayResult reads the stored orders and keeps only those of the
 * logged-in user. It records each order ID under its user code in userCodeKeyCheckingOrderListMap,
 * so an order already scheduled is skipped, and hands a task to a one-thread executor. That task
 * posts requestPaymentResult2 to the main looper after firstTimeDelay. Each pending answer
 * reschedules the poll with a longer delay until a success, an error or the last try ends checks
 * on the order.
 */
package com.CytaVio.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.common.LApplication;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.ZFStatusDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.database.DBManager;
import com.CytaVio.utils.database.OrderInfo;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ZFUtil {
    private static final String TAG = "PaymentUtil";

    /**
     * Delays in milliseconds; a poll's delayTime is both the wait before the next poll and the
     * marker for which step comes after it.
     */
    int firstTimeDelay = 60000;  //60s
    int secondTimeDelay = 120000; //120s
    int threeTimeDelay = 300000; //300s 5min
    /**
     * Only passed as the delayTime of the last poll; because it is above threeTimeDelay, that poll
     * stops instead of waiting again.
     */
    int fourTimeDelay = 400000; //400s


    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 检测支付结果，循环检测数据库中的订单信息
     *
     * @param orderId        订单ID
     * @param userCode       用户userCode
     * @param encryptToken   用户encryptToken
     * @param showProgress   是否显示加载动画
     * @param delayTime      上一次延时请求的时间
     * @param callFromInner  是否来自内部调用
     */
    final void requestPaymentResult2(final String orderId, final String userCode, final String encryptToken, boolean showProgress, long delayTime, boolean callFromInner) {
        // The non-short-circuit | still returns when any of the three values is null or empty.
        if (TextUtils.isEmpty(orderId) | TextUtils.isEmpty(userCode) | TextUtils.isEmpty(encryptToken)) {
            return;
        }
        Log.i(TAG, "requestPaymentResult2: orderId=" + orderId + ", is checking !!! callFromInner=" + callFromInner);
        // The request body is built from the check-order fields with a key made of the user's
        // encryptToken followed by AppConfig.appKey.
        String params = TransformUtil.getParams(RequestParamsFactory.getCheckOrder(userCode, orderId), encryptToken + AppConfig.appKey);
        Subscription subscription = RetrofitUtil.getInstance().checkOrder(params, userCode, new ProgressSubscriber<String>(showProgress, LApplication.getAppContext().getApplicationContext(), new SubscriberOnNextListener<String>() {

            @Override
            public void onError(String error) {
                Log.i(TAG, "requestPaymentResult2 -> onError: " + error);
                // A failed request removes the order from the database, so later callbackPayResult
                // runs no longer find it.
                DBManager.getInstance(LApplication.getAppContext()).deleteOrderInfoByOrderId(orderId);
            }

            @Override
            public void onNext(String result) {
                ZFStatusDao info = new Gson().fromJson(result, ZFStatusDao.class);
                Log.e(TAG, "order checking back info = " + info.toString());
                // Status "0" is success and "1" is pending; any other status falls through with no
                // action, leaving the order stored and no further poll scheduled.
                switch (info.getStatus()) {
                    case "0":
                        //支付成功
                        Log.i(TAG, "paySuccess: orderId=" + orderId);
                        // Resets the shared payment flags in AppConfig before the bill number is
                        // reported to LSDK.
                        AppConfig.isPayWebViewIsShowing = false;
                        AppConfig.payOrderId = "";
                        LSDK.getInstance().actionForPaySuccess(info.getBillNo());

                        // Records the paying user code in a list kept under the name "isNew" when
                        // it is not already there; an existing list is read from a file isNew in a
                        // folder named after the package under external storage.
                        boolean userCodeIsHave = false;

                        final String account_file = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/" + LApplication.getAppContext().getPackageName()
                                + "/" + "isNew";

                        File file = new File(account_file);
                        List<String> userCodes = null;
                        // A missing file or an empty or unreadable list starts a new one-item
                        // list, while a list that was read gets the code appended only when
                        // absent, so a repeat payment by the same user writes nothing.
                        if (file.exists()) {
                            userCodes = SharedPreUtil.readListStringFromLocal(LApplication.getAppContext(), account_file);
                            if (userCodes != null && userCodes.size() > 0) {
                                for (String localUserCode : userCodes) {
                                    if (localUserCode.equals(userCode)) {
                                        userCodeIsHave = true;
                                        break;
                                    }
                                }

                                if (!userCodeIsHave) {
                                    userCodes.add(userCode);
                                    SharedPreUtil.saveListStringToDisk(userCodes, "isNew");
                                }
                            } else {
                                userCodes = new ArrayList<String>();
                                userCodes.add(userCode);
                                SharedPreUtil.saveListStringToDisk(userCodes, "isNew");
                            }
                        } else {
                            userCodes = new ArrayList<String>();
                            userCodes.add(userCode);
                            SharedPreUtil.saveListStringToDisk(userCodes, "isNew");
                        }

                        // The two reporting calls run independently, each only when its own
                        // AppConfig switch is on.
                        if (AppConfig.openGdt) new GdtAndJrttUtil().gdtPayMethod(info);
                        if (AppConfig.openJrtt) new GdtAndJrttUtil().jrttPayMethod(info);

                        // The order is deleted only after the success handling, so it is not
                        // picked up again.
                        DBManager.getInstance(LApplication.getAppContext()).deleteOrderInfoByOrderId(orderId);
                        break;
                    // Traced from callbackPayResult: the first poll runs 60000 ms after the task
                    // and carries 120000, so a pending answer waits 120000 ms and polls with
                    // 300000. That poll waits 300000 ms and polls with 400000, which stops on
                    // another pending answer: three polls at about 60, 180 and 480 seconds.
                    case "1":
                        //每一间隔一次后重新请求一次订单，总共请求 N 次
                        if (delayTime > 0 && delayTime < threeTimeDelay) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestPaymentResult2(orderId, userCode, encryptToken, false, threeTimeDelay, true);
                                }
                            }, delayTime);
                        } else if (delayTime == threeTimeDelay) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestPaymentResult2(orderId, userCode, encryptToken, false, fourTimeDelay, true);
                                }
                            }, delayTime);
                        } else if (delayTime > threeTimeDelay) {
                            //支付失败
                            AppConfig.isPayWebViewIsShowing = false;
                            AppConfig.payOrderId = "";
                            // Deletion depends on callFromInner, which is true only for polls
                            // rescheduled here; a first poll that arrives with a delayTime above
                            // threeTimeDelay resets the flags but leaves the order stored.
                            if (callFromInner) {
                                Log.i(TAG, "onNext: delete orderId=" + orderId);
                                DBManager.getInstance(LApplication.getAppContext()).deleteOrderInfoByOrderId(orderId);
                            }
                        }
                        break;
                }
            }
        }));
        new CompositeSubscription().add(subscription);
    }

    public void callbackPayResult() {
        try {
            // Recreates the executor and the date format if they are null before use.
            if (executorService == null) {
                executorService = Executors.newFixedThreadPool(1);
            }
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            List<OrderInfo> orders = DBManager.getInstance(LApplication.getAppContext()).queryOrderInfo();
            if (orders != null && orders.size() > 0) {
                for (OrderInfo order : orders) {
                    //只处理当前登录账号的订单
                    final String userCode = order.getUserCode();
                    // Orders of other accounts are left untouched in the database and are only
                    // checked by a run made while that account is the logged-in user.
                    if (UserManager.getInstance().getUser().getUid().equals(userCode)) {
                        // Errors for one order are caught here so the loop goes on with the
                        // remaining orders; the outer catch covers the query and the user lookup.
                        try {
                            final String orderId = order.getOrderId();
                            //把 userCode 作为 key 与 订单id 一并核对存储（同时一个用户有多个订单在检查的情况）
                            if (userCodeKeyCheckingOrderListMap != null) {
                                // An order ID already listed for its user code is skipped, so
                                // repeated calls do not schedule the same order twice in this
                                // instance; a new ID is appended to that user's list or starts a
                                // new one.
                                if (!userCodeKeyCheckingOrderListMap.isEmpty()) {  //判断是否有内容
                                    List<String> checkingOrderListByCurrentUserCode = userCodeKeyCheckingOrderListMap.get(userCode);
                                    if (checkingOrderListByCurrentUserCode != null) {   //判断对应 userCode 是否有订单在检查
                                        //判断该订单是否正在检查
                                        if (checkingOrderListByCurrentUserCode.contains(orderId)) {
                                            Log.i(TAG, "callbackPayResult: orderId = " + orderId + ", is have checking !!!");
                                            continue;
                                        } else {
                                            checkingOrderListByCurrentUserCode.add(orderId);
                                            userCodeKeyCheckingOrderListMap.put(userCode, checkingOrderListByCurrentUserCode);
                                        }
                                    } else {    //否则该 userCode 还未有订单在检查
                                        addOrderIdToMap(userCode, orderId);
                                    }
                                } else {    //如果没有任何 userCode <-> orderId 映射关联数据，添加
                                    addOrderIdToMap(userCode, orderId);
                                }
                            }

                            String encryptToken = order.getEncryptToken();
                            // The stored token is replaced by the current AppConfig.EncryptToken
                            // when they differ, so every poll uses the current token.
                            if (!encryptToken.equals(AppConfig.EncryptToken)) {
                                encryptToken = AppConfig.EncryptToken;
                            }
                            //交给线程池延时发起订单检查
                            Runnable runnableAttendToCheckOrder = getRunnableAttendToCheckOrder(orderId, userCode, encryptToken);
                            if (runnableAttendToCheckOrder != null) {
                                // The one-thread executor only posts to the main looper, so
                                // requestPaymentResult2 itself is called on the main thread.
                                executorService.execute(runnableAttendToCheckOrder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userCode  订单映射关联账号
     * @param orderId   订单号
     */
    private void addOrderIdToMap(String userCode, String orderId) {
        //当没有订单在检查或者存在多个账号订单在检查时（新的账号切换，正在检查订单或者没有订单在检查）
        List<String> checkingOrders = new ArrayList<>();
        // Replaces any list already stored for userCode with a new list holding only orderId;
        // callbackPayResult calls this only when no list exists for that code.
        checkingOrders.add(orderId);
        if (userCodeKeyCheckingOrderListMap != null) {
            userCodeKeyCheckingOrderListMap.put(userCode, checkingOrders);
        }
    }

    /**
     * Wraps the first poll: run on the executor thread, it posts a main-looper task that calls
     * requestPaymentResult2 after firstTimeDelay, with secondTimeDelay as the next wait and
     * callFromInner false.
     */
    private Runnable getRunnableAttendToCheckOrder(final String orderId, final String userCode, final String encryptToken) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestPaymentResult2(orderId, userCode, encryptToken, false, secondTimeDelay, false);
                        }
                    }, firstTimeDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /*********************
     * 防止重复检查同一订单
     *********************/
    private List<String> mSuccessOrderIdList = new ArrayList<>();
    /**
     * Maps a user code to the order IDs already scheduled for checking; callbackPayResult reads
     * and extends it to skip repeats.
     */
    private Map<String, List<String>> userCodeKeyCheckingOrderListMap = new HashMap<>();
}
