/*
 * Declares the phone-code login pair: the presenter sends an SMS code to a phone and logs in with
 * phone and code, and the view gets login success or failure and a notice when sending ends.
 */
package com.CytaVio.module.login.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.LoginDao;

public class KPhoneCodeLoginContract {

    public interface Presenter extends BasePresenter{
        void fetchPhoneCode(Context context,String phone);
        void codeLogin(Context context,String phone, String phoneCode);
    }

    public interface View extends BaseView<Presenter> {
        void loginSuccess(LoginDao data);//登录成功
        void loginFailed(String msg);//登录失败
        /**
         * Called when sending the code has ended, whatever the result, with a message to show.
         */
        void sendPhoneCodeFinish(String msg);//发送短信结束
    }
}
