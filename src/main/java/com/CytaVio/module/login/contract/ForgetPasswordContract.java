/*
 * Declares the forget-password pair: the presenter sends a phone verification code or resets the
 * password, and the view gets reset success, code-sent success, or a shared failure message.
 */
package com.CytaVio.module.login.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;

/**
 * 忘记密码
 */
public class ForgetPasswordContract {
   public interface Presenter extends BasePresenter {
        void forgetPassword(Context context, String phone, String phoneVerifyCode, String password);
        void verify(Context context, String phone);
    }

    public  interface View extends BaseView<Presenter> {
        /**
         * Gets the message text to show when the reset succeeds.
         */
        void forgetPasswordSuccess(String message);
        void verifySuccess(String message);
        void fail(String message);

    }
}
