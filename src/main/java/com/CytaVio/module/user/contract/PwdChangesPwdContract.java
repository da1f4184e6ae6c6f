/*
 * Declares the pair for changing a password from the old one: the presenter takes the old and new
 * passwords, and the view gets success or failure.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;

public class PwdChangesPwdContract {

    public interface View extends BaseView<Presenter> {

        void pwdChangesPwdSuccess(String msg);

        void fail(String msg);

    }

    public interface Presenter extends BasePresenter {

        void pwdChangesPwd(Context context, String oldPwd, String newPwd);

    }
}
