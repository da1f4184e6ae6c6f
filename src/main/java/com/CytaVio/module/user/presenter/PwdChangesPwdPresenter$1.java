package com.CytaVio.module.user.presenter;

import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

class PwdChangesPwdPresenter$1 implements SubscriberOnNextListener<String>
{
  final PwdChangesPwdPresenter presenter;

  PwdChangesPwdPresenter$1(PwdChangesPwdPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onError(String msg)
  {
    this.presenter.view.fail(msg);
  }

  public void onNext(String response)
  {
    BaseDao baseDao = new Gson().fromJson(response, BaseDao.class);
    this.presenter.view.pwdChangesPwdSuccess(baseDao.getMsg());
  }
}
