/*
 * Wraps a request subscription with an optional loading dialog that cannot be cancelled, and
 * forwards results to a SubscriberOnNextListener as strings. The dialog is shown in onStart and
 * dismissed on onNext, completion, error or cancel. Errors are turned into Chinese user-facing
 * messages by matching substrings of the exception text. A missing network connection overrides
 * whichever message was chosen.
 */
package com.CytaVio.remote.retrofit.progress;

import android.content.Context;
import android.text.TextUtils;

import com.CytaVio.utils.LLog;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.Loading.ShapeLoadingDialog;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private Context mContext;
    private ShapeLoadingDialog loadingDialog = null;
    private SubscriberOnNextListener<T> mListener;
    /**
     * Boxed Boolean: passing null throws a NullPointerException when the constructor unboxes it.
     */
    private Boolean isShow;

    public ProgressSubscriber(Boolean isShowDialog, Context context, SubscriberOnNextListener<T> mListener) {
        this.isShow = isShowDialog;
        this.mContext = context;
        this.mListener = mListener;
        // The dialog is built only when showing is requested and a context exists. Otherwise the
        // show and dismiss helpers do nothing.
        if (isShow && mContext != null) {
            loadingDialog = new ShapeLoadingDialog.Builder(context).setTheme(MResources.resourceId(mContext, "OkGame_Dialog_theme", "style")).build();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    private void showProgressDialog() {
        if (isShow && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (isShow && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        //错误处理
        String errorMsg = "未知错误";
        // Only Exceptions go through substring mapping. An Error, such as those RxHelper emits for
        // non-zero codes, keeps its own message.
        if (e instanceof Exception) {
            //访问获得对应的Exception
            String error = e.toString();
            if (!TextUtils.isEmpty(error)) {
                // Checks run top to bottom, so the first match wins. For example,
                // "java.net.SocketTimeoutException: timeout" stops at the first branch.
                if (error.contains("SocketTimeoutException")) {
                    errorMsg = "请求连接超时";
                } else if (error.contains("JsonSyntaxException")) {
                    errorMsg = "网络波动了下下，请重试";
                } else if (error.contains("IllegalStateException")) {
                    errorMsg = "非法数据状态异常";
                } else if (error.contains("timeout")) {
                    errorMsg = "请求连接超时";
                } else if (error.contains("HTTP 404 Not Found")) {
                    errorMsg = "请求接口访问异常-404";
                } else if (error.contains("No address associated with hostname")) {
                    errorMsg = "网络连接异常，请检查设备网络状态。";
                } else if (error.contains("ConnectException")) {
                    errorMsg = "网络连接异常，请检查设备网络状态";
                } else {
                    errorMsg = "异常信息 -> " + error;
                }
            }
            LLog.e(errorMsg + " --->  " + error);
        } else {
            errorMsg = e.getMessage();
        }
        // Checked last, so having no network replaces every earlier message, including server
        // messages.
        if (!LUtils.isNetworkAvailable(mContext)) {
            errorMsg = "无法访问网络，请检查网络连接状态";
        }
        if (mListener != null) {
            mListener.onError(errorMsg);
        }
    }

    @Override
    public void onNext(T t) {
        dismissProgressDialog();
        // The cast requires T to be String at runtime, as RxHelper.handleFunc emits; any other
        // type throws ClassCastException here.
        if (mListener != null)
            mListener.onNext((String) t);
    }

    @Override
    public void onCancelProgress() {
        // Unsubscribing after dismissal stops any later callbacks from reaching the listener.
        dismissProgressDialog();
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
