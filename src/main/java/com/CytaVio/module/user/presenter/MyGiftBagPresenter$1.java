package com.CytaVio.module.user.presenter;

import com.CytaVio.remote.bean.MyGiftBagListDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.utils.LLog;
import com.google.gson.Gson;

class MyGiftBagPresenter$1 implements SubscriberOnNextListener<String>
{
  final MyGiftBagPresenter presenter;

  MyGiftBagPresenter$1(MyGiftBagPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onError(String msg)
  {
    this.presenter.view.loadMyGiftBagByIdFail(msg);
    LLog.e("我的礼包列表失败 " + msg);
  }

  public void onNext(String response)
  {
    LLog.e("我的礼包列表成功 " + response);
    MyGiftBagListDao myGiftBagListDao = new Gson().fromJson(response, MyGiftBagListDao.class);
    if (myGiftBagListDao.getCode() == 0)
    {
      this.presenter.view.loadMyGiftBagSuccess(myGiftBagListDao.getMyGiftBagDaoList());
      return;
    }
    this.presenter.view.loadMyGiftBagByIdFail(myGiftBagListDao.getMsg());
  }
}
