/*
 * Declares the find-account screen's presenter and view pair: the presenter loads every account
 * for a context, and the view gets either the account list or a failure message.
 */
package com.CytaVio.module.login.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.AccountDao;

import java.util.List;

/**
 * 找回账号
 */
public class ForgetAccountContract {

    public interface Presenter extends BasePresenter {
        void loadAllAccounts(Context context);
    }

    public  interface View extends BaseView<Presenter>{
        void loadedAllAccountSuccess(List<AccountDao> accountList);//加载所有账号成功
        void loadedAllAccountFail(String message);//加载所有账号失败
    }
}
