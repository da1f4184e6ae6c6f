/*
 * Declares the real-name pair: the presenter submits a name and ID card number, or loads the
 * user's stored real-name data. The view gets a success or failure callback for each call.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;

public class IDCardContract {

    public interface View extends BaseView<Presenter> {

        void IDCardSuccess(String msg);

        void loadUserRealSuccess(String name,String idCard);

        void IDCardFail(String msg);


        void loadUserRealFail(String msg);

    }

    public interface Presenter extends BasePresenter {

        void IDCard(Context context, String name, String idCard);

        void userReal(Context context);

    }
}
