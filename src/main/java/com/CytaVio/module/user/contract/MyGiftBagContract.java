/*
 * Declares the pair for the user's own gift bags: the presenter loads them given a Context and an
 * int length, and the view receives the MyGiftBagDao list or a failure message.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.MyGiftBagDao;

import java.util.List;

public class MyGiftBagContract {

    public interface View extends BaseView<Presenter> {

        void loadMyGiftBagSuccess(List<MyGiftBagDao> myGiftBagDaoList);

        void loadMyGiftBagByIdFail(String msg);

    }

    public interface Presenter extends BasePresenter {

        void loadMyGiftBag(Context context, int length);

    }
}
