/*
 * Shows an auto-login dialog with the account name and, two seconds after creation, calls onLogin
 * on the listener unless the login was cancelled first. Choosing switch account or pressing back
 * calls onCancel and sets isCancel. onStop drops the pending message, so the delayed login cannot
 * fire after the dialog stops.
 */
package com.CytaVio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.CytaVio.utils.MResources;

/**
 * 自动登录的一个页面
 */

public class AutoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String mAccountName;
    private TextView mTvAccount, mTvSwitchAccount;
    AutoDialogListener mAutoDialogListener;
    private Handler handler;
    /**
     * Set by back, switch account or onStop; the delayed callback checks it before calling
     * onLogin.
     */
    boolean isCancel;

    public AutoDialog(@NonNull Context context, int themeResId, AutoDialogListener autoDialogListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mAutoDialogListener = autoDialogListener;
    }

    /**
     * @param context            上下文
     * @param themeResId         指定对话框样式
     * @param accountName        显示的用户名
     * @param autoDialogListener 回调
     */
    public AutoDialog(@NonNull Context context, int themeResId, String accountName, AutoDialogListener autoDialogListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mAccountName = accountName;
        this.mAutoDialogListener = autoDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(MResources.resourceId(mContext, "l_dialog_auto_login_k", "layout"), null);
        setContentView(view);
        mTvAccount = (TextView) view.findViewById(MResources.getId(mContext, "k_dialog_auto_login_account"));
        mTvSwitchAccount = (TextView) view.findViewById(MResources.getId(mContext, "k_dialog_auto_login_switch_account"));
        mTvSwitchAccount.setOnClickListener(this);
        // Without an account name, the layout's own text is kept.
        if (!TextUtils.isEmpty(mAccountName)) {
            mTvAccount.setText("账号 " + mAccountName + " 登录中...");
        }
        delayMethod();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing all callbacks drops the pending delayed message before the listener is told of
        // the cancel.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mAutoDialogListener.onCancel();// 返回键监听
        isCancel = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        isCancel = true;
    }

    private void delayMethod() {
        // The handler uses the looper of the thread running onCreate; returning false lets
        // Handler.handleMessage run after this callback.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (!isCancel) {
                    mAutoDialogListener.onLogin();
                }
                return false;
            }
        });
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onClick(View view) {
        // The clicked id is compared with the id looked up by resource name. Switching accounts
        // sets isCancel but leaves the pending message queued; the flag alone keeps onLogin from
        // running.
        if (view.getId() == MResources.resourceId(mContext, "k_dialog_auto_login_switch_account", "id")) {
            mAutoDialogListener.onCancel();// 切换账号
            isCancel = true;
        }
    }

    public interface AutoDialogListener {
        void onCancel();

        void onLogin();
    }
}
