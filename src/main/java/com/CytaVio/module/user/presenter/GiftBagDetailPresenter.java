/*
 * Drives the gift bag detail screen through four separate server calls: load a bag's details, list
 * game servers, list the user's roles on one server, and claim the bag for a chosen server and
 * role. Each call reads the current user's uid, builds its parameters with RequestParamsFactory,
 * signs them through TransformUtil with EncryptToken plus appKey, and runs under a
 * ProgressSubscriber. Replies are parsed with Gson. For the first three calls, a code of 0 goes to
 * the view's success method and any other code to its fail method with a fixed message. The claim
 * call passes the code on to the view instead. All subscriptions share one CompositeSubscription
 * that unsubscribe clears.
 */
package com.CytaVio.module.user.presenter;

import android.content.Context;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.contract.GiftBagDetailContract;
import com.CytaVio.remote.bean.GameServerListDao;
import com.CytaVio.remote.bean.GiftBagDetailListDao;
import com.CytaVio.remote.bean.PickGiftBagDao;
import com.CytaVio.remote.bean.RoleListDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.LLog;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GiftBagDetailPresenter implements GiftBagDetailContract.Presenter {
    GiftBagDetailContract.View view;
    /**
     * Only the latest request is held here, because every call overwrites it; to cancel requests,
     * go through mSubscriptions, which keeps them all.
     */
    private Subscription subscription;
    private CompositeSubscription mSubscriptions;

    public GiftBagDetailPresenter(GiftBagDetailContract.View giftBagDetailView) {
        this.view = giftBagDetailView;
        view.setPresenter(this);
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Cancels every pending request, so none of their callbacks reach the view afterwards, and
        // leaves the composite reusable.
        mSubscriptions.clear();
    }


    @Override
    public void loadGiftBagDetailById(Context context, String giftBagId) {
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getGiftBagDetailParamsData(context, giftBagId, uid), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().getGiftBagDetail(params, uid, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.loadGiftBagDetailByIdFail(message);
                LLog.e("礼包信息接口参数获取失败  ------>" + message);
            }

            @Override
            public void onNext(String result) {
                LLog.e("礼包信息接口参数获取成功   ------> " + result);
                GiftBagDetailListDao dao = new Gson().fromJson(result, GiftBagDetailListDao.class);
                // A successful network call is not enough: the body's code must also be 0, or the
                // view gets a fixed failure message in place of the server's.
                if (dao.getCode() == 0) {
                    view.loadGiftBagDetailByIdSuccess(dao.getGiftBagDetailDao());
                } else {
                    view.loadGiftBagDetailByIdFail("获取礼包详情失败");
                }
            }
        }));
        mSubscriptions.add(subscription);
    }

    @Override
    public void getServerList(Context context) {
        // Here the uid goes only to the Retrofit call; the parameter data is built from the
        // context alone.
        String uid = UserManager.getInstance().getUser().getUid();
        String params = TransformUtil.getParams(RequestParamsFactory.getServerList(context), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().getServerList(params, uid, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.getServerListFail(message);
                LLog.e("获取服务器列表接口参数失败  ------>" + message);
            }

            @Override
            public void onNext(String result) {
                LLog.e("礼获取服务器列表接口参数成功   ------> " + result);
                GameServerListDao dao = new Gson().fromJson(result, GameServerListDao.class);
                if (dao.getCode() == 0) {
                    view.getServerListSuccess(dao.getGameServerDaoList());
                } else {
                    view.getServerListFail("没有区服列表");
                }
            }
        }));
        mSubscriptions.add(subscription);
    }

    @Override
    public void getServerRoleList(Context context, String serverId) {
        String uid = UserManager.getInstance().getUser().getUid();
        // Roles are requested for one server at a time, keyed by the user's uid and the given
        // serverId.
        String params = TransformUtil.getParams(RequestParamsFactory.getServerRoleList(context, uid, serverId), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().getServerRoleList(params, uid, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.getServerRoleListFail(message);
                LLog.e("获取服务器角色列表接口参数失败  ------>" + message);
            }

            @Override
            public void onNext(String result) {
                LLog.e("礼获取服务器角色列表接口参数成功   ------> " + result);
                RoleListDao dao = new Gson().fromJson(result, RoleListDao.class);
                if (dao.getCode() == 0) {
                    view.getServerRoleListSuccess(dao.getRoleDaoList());
                } else {
                    view.getServerRoleListFail("无法获取角色列表");
                }
            }
        }));
        mSubscriptions.add(subscription);
    }

    @Override
    public void getGiftBagById(Context context, String giftBagId, String serverId, String serverName, String roleId, String roleName) {
        String uid = UserManager.getInstance().getUser().getUid();
        // The ids and the display names of both the chosen server and the chosen role are sent,
        // along with the bag id and uid.
        String params = TransformUtil.getParams(RequestParamsFactory.getMyGiftBagParamsData(context,giftBagId, uid, serverId, serverName,roleId,roleName), AppConfig.EncryptToken + AppConfig.appKey);
        subscription = RetrofitUtil.getInstance().getMyGiftBagByID(params, uid, new ProgressSubscriber<>(true, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String message) {
                view.getGiftBagFail(message);
                LLog.e("领取礼包失败  ---> " + message);
            }

            @Override
            public void onNext(String result) {
                LLog.e("领取礼包成功  ---> " + result);
                PickGiftBagDao dao = new Gson().fromJson(result, PickGiftBagDao.class);
                // Unlike the other replies, this code is not checked here. The view gets it
                // together with the card and message and decides the outcome, so a non-zero code
                // still arrives through getGiftBagSuccess.
                int code = dao.getCode();
                view.getGiftBagSuccess(code, dao.getCard(), dao.getMsg());

            }
        }));
        mSubscriptions.add(subscription);
    }
}
