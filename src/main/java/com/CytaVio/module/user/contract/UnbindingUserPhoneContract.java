/*
 * Declares the phone-unbinding pair: one presenter call requests a code for a phone, and another
 * unbinds with phone and code. Success returns a message plus a user name, and both calls share
 * one failure callback.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;

public class UnbindingUserPhoneContract {

    public interface View extends BaseView<Presenter> {

        void verifySuccess(String msg);

        void unBindingUserPhoneSuccess(String msg,String userName);

        void fail(String msg);

    }

    public interface Presenter extends BasePresenter {

        void verify(Context context, String phone);

        void unBindingUserPhone(Context context, String phone, String code);

    }
}
