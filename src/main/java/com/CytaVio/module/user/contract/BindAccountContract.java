/*
 * Declares both sides of account binding: the presenter takes a name and password, and the view
 * receives a success or failure message.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;

public class BindAccountContract {

    public interface View extends BaseView<Presenter> {

        void BindAccountFail(String msg);

        void BindAccountSuccess(String msg);

    }

    public interface Presenter extends BasePresenter {

        void BindAccount(Context context, String name, String password);


    }
}
