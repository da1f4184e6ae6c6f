package com.CytaVio.module.user.presenter;

import com.CytaVio.remote.bean.UserRealDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

class IDCardPresenter$2 implements SubscriberOnNextListener<String>
{
  final IDCardPresenter presenter;

  IDCardPresenter$2(IDCardPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onError(String msg)
  {
    this.presenter.view.loadUserRealFail(msg);
  }

  public void onNext(String response)
  {
    UserRealDao userRealDao = new Gson().fromJson(response, UserRealDao.class);
    this.presenter.view.loadUserRealSuccess(userRealDao.getName(), userRealDao.getCard());
  }
}
