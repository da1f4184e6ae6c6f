package com.CytaVio.module.user.presenter;

import com.CytaVio.remote.bean.GiftBagListDao;
import com.CytaVio.remote.bean.ReceiveGiftBagDao;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.utils.LLog;
import com.google.gson.Gson;

import java.util.List;

class ReceiveGiftBagPresenter$1 implements SubscriberOnNextListener<String>
{
  final ReceiveGiftBagPresenter presenter;

  ReceiveGiftBagPresenter$1(ReceiveGiftBagPresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onError(String msg)
  {
    this.presenter.view.getGiftBagFailed(msg);
  }

  public void onNext(String response)
  {
    GiftBagListDao giftBagListDao = new Gson().fromJson(response, GiftBagListDao.class);
    if (giftBagListDao.getCode() == 1)
    {
      this.presenter.view.getGiftBagFailed(giftBagListDao.getMsg());
    }
    else
    {
      List<ReceiveGiftBagDao> receiveGiftBagDaoList = giftBagListDao.getReceiveGiftBagDaoList();
      if ((receiveGiftBagDaoList != null) && (receiveGiftBagDaoList.size() > 0))
        this.presenter.view.showGiftBagData(receiveGiftBagDaoList);
      else
        this.presenter.view.getGiftBagFailed("noData");
    }
    LLog.e("获取礼包数据  ------->    " + response);
  }
}
