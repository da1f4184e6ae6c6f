/*
 * Declares the account-and-password login pair: the presenter logs in with account and password,
 * and the view gets the resulting LoginDao or a failure message.
 */
package com.CytaVio.module.login.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.LoginDao;

public class KAccountPwdLoginContract {
    public interface Presenter extends BasePresenter {
        void accountPwdLogin(Context context,String account, String pwd);

    }

    public  interface View extends BaseView<Presenter> {
        void loginSuccess(LoginDao data);//登录成功
        void loginFailed(String msg);//登录失败

    }
}
