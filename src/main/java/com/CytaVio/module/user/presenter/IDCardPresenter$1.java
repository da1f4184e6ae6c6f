package com.CytaVio.module.user.presenter;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.IDCardDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.sdk.LSDK;
import com.google.gson.Gson;

class IDCardPresenter$1 implements SubscriberOnNextListener<String>
{
  final IDCardPresenter presenter;

  IDCardPresenter$1(IDCardPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onError(String msg)
  {
    this.presenter.view.IDCardFail(msg);
  }

  public void onNext(String response)
  {
    IDCardDao idCardDao = new Gson().fromJson(response, IDCardDao.class);
    if (idCardDao.getIDCard() == 0) //成功
    {
      LSDK.getInstance().notifyRealNameCallback(idCardDao.getAdult());
      AppConfig.isIDCard = true;
      LSDK.getInstance().setRealAtPresent(idCardDao.getIDCard());
      LSDK.getInstance().setAdultAtPresent(idCardDao.getAdult());
      AppConfig.VISITOR = false; //表示不是游客了
    }
    else
    {
      AppConfig.isIDCard = false;
    }
    this.presenter.view.IDCardSuccess(idCardDao.getMsg());
  }
}
