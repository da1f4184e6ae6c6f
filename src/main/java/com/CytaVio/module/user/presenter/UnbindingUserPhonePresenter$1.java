package com.CytaVio.module.user.presenter;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.UnbundlingDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.google.gson.Gson;

class UnbindingUserPhonePresenter$1 implements SubscriberOnNextListener<String>
{
  final UnbindingUserPhonePresenter presenter;

  UnbindingUserPhonePresenter$1(UnbindingUserPhonePresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onError(String msg)
  {
    this.presenter.view.fail(msg);
  }

  public void onNext(String response)
  {
    UnbundlingDao unbundlingDao = new Gson().fromJson(response, UnbundlingDao.class);
    //0.已经绑定手机 1.未绑定手机
    if (unbundlingDao.getMobile() == 0)
      AppConfig.isBindPhone = true;
    else
      AppConfig.isBindPhone = false;
    if (unbundlingDao.getOneKey() == 0) //已开启一键登录
      AppConfig.isOneKey = true;
    else
      AppConfig.isOneKey = false;
    this.presenter.view.unBindingUserPhoneSuccess(unbundlingDao.getMsg(), unbundlingDao.getName());
  }
}
