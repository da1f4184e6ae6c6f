/*
 * Declares the register pair: the presenter registers a username and password and logs in, and the
 * view gets the resulting LoginDao or a failure message.
 */
package com.CytaVio.module.login.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.LoginDao;

public class KAccountPwdRegisterContract {

    public interface Presenter extends BasePresenter {
        void registerAndLogin(Context context,String username, String pwd);
    }

    public interface View extends BaseView<Presenter> {
        void loginSuccess(LoginDao data);//登录成功
        void loginFailed(String msg);//登录失败
    }
}
