/*
 * Declares the pair for receivable gift bags: the presenter fetches data given a Context and an
 * int length, and the view shows a ReceiveGiftBagDao list or a failure message.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.ReceiveGiftBagDao;

import java.util.List;

public class ReceiveGiftBagContract {

    public interface View extends BaseView<Presenter> {

        void showGiftBagData( List<ReceiveGiftBagDao> list);

        void getGiftBagFailed(String msg);

    }

    public interface Presenter extends BasePresenter {

        void fetchGiftBagData(Context context, int length);

    }
}
