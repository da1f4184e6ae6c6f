/*
 * Declares the switch-account pair: the presenter offers fast login, account-and-password login
 * and phone-code login, and the view gets success, failure, or a LoginDao telling it to use
 * account or phone login.
 */
package com.CytaVio.module.login.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.LoginDao;

public class KSwitchAccountLoginContract {
    public interface Presenter extends BasePresenter {
        void fastLogin(Context context);
        void accountPwdLogin(Context context,String account, String pwd);
        void phoneCodeLogin(Context context,String phone, String phoneCode);

    }

    public  interface View extends BaseView<Presenter> {
        void loginSuccess(LoginDao data);//登录成功
        void loginFailed(String msg);//登录失败
        void useAccountLogin(LoginDao data);//使用账号登录
        void usePhoneLogin(LoginDao data);//使用手机号登录
    }
}
