/*
 * Declares the pair for changing a password by phone: one presenter call requests a code for a
 * number, and another sends password, number and code. Both calls share one failure callback on
 * the view.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;

public class PhoneChangesPwdContract {

    public interface View extends BaseView<Presenter> {

        void verifySuccess(String msg);

        void phoneChangesPwdSuccess(String msg);

        void fail(String msg);

    }

    public interface Presenter extends BasePresenter {

        void verify(Context context, String number);

        void phoneChangesPwd(Context context, String password, String number, String code);

    }
}
