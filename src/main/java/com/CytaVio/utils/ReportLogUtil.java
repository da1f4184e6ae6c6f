/*
 * Sends one log report to the server and only logs the outcome. reportLog builds request
 * parameters with RequestParamsFactory.reportLog from the common header, the body, the two codes
 * and the extra text. It turns them into a string with TransformUtil.getParams, keyed by
 * AppConfig.SECRETTOKEN followed by AppConfig.appKey, and passes that string to RetrofitUtil's
 * reportLog call. Errors and responses are both written to Log.e, and nothing is returned to the
 * caller.
 */
package com.CytaVio.utils;

import android.content.Context;
import android.util.Log;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;

import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ReportLogUtil {
    public static final String TAG = "ReportLogUtil";
    /**
     * 上报日志
     * @param context 上下文
     * @param requestData  公共头部
     * @param bodyContent 正文内容
     * @param infoCode   信息码
     * @param infoType  信息类型
     * @param extraContent 额外信息内容
     */
    public void reportLog(Context context, JSONObject requestData,JSONObject bodyContent, int infoCode, int infoType, String extraContent) {
        String sign = TransformUtil.getParams(RequestParamsFactory.reportLog(requestData,bodyContent,infoCode,infoType,extraContent), AppConfig.SECRETTOKEN + AppConfig.appKey);
        // The subscriber receives the application context rather than the passed Context, so the
        // pending request holds the application context and not the passed one.
        Subscription subscription = RetrofitUtil.getInstance().reportLog(sign, new ProgressSubscriber<String>(false, context.getApplicationContext(),
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String message) {
                        Log.e(TAG, "onError: reportLog,message is[ " + message + " ]");
                    }
                    @Override
                    public void onNext(String json) {
                        Log.e(TAG, "reportLog - onNext: [ " + json + " ]");
                    }
                }));
        new CompositeSubscription().add(subscription);
    }


}
