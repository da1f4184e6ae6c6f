/*
 * Declares a phone pair whose presenter only sends an SMS code to a phone, with one view callback
 * when sending ends.
 */
package com.CytaVio.module.login.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;

public class KPhoneLoginContract {

    public interface Presenter extends BasePresenter{
        void fetchPhoneCode(Context context,String phone);
    }

    public interface View extends BaseView<Presenter> {
        void sendPhoneCodeFinish(String msg);//发送短信结束
    }
}
