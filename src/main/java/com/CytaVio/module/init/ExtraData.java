/*
 * Reports a role event (entering a server, levelling up or creating a role) to the server and
 * handles the reply. setExtraData picks the user id, builds the request map from the
 * ExtraDataInfo, turns it into a parameter string with TransformUtil.getParams keyed by
 * AppConfig.EncryptToken + AppConfig.appKey, and sends it through RetrofitUtil.role. Both
 * callbacks branch on getScene_Id to log a per-scene message. Only when AppConfig.openJrtt is set
 * does a successful reply also send analytics events: a level-up event, or a delayed event ten
 * minutes after a role is created.
 */
package com.CytaVio.module.init;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.common.ExtraDataInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ExtraData {

    /**
     * Holds every role request subscription made by this instance; it is created once in the
     * constructor and only added to.
     */
    private CompositeSubscription subscriptions = null;

    public ExtraData() {
        subscriptions = new CompositeSubscription();
    }

    /**
     * 上报角色数据
     */
    public void setExtraData(final Context context, final ExtraDataInfo extraDataInfo) {

        String uId;

        // The stored user's uid is the default id; a non-empty user code from the game replaces it
        // below.
        uId = UserManager.getInstance().getUser().getUid();

        if (!TextUtils.isEmpty(extraDataInfo.getUserCode())) {

            uId = extraDataInfo.getUserCode();

            // Keeps the override by saving the current user's name and password again, with the
            // game-supplied code as the third argument.
            UserManager.getInstance().saveUser(UserManager.getInstance().getUser().getUserName(), UserManager.getInstance().getUser().getPwd(), uId);

        }

        HashMap<String, Object> role = RequestParamsFactory.getExtraParamsData(context,
                extraDataInfo, uId);

        // The key is the concatenation of AppConfig.EncryptToken and the appKey that
        // InitData.loadData put into AppConfig.
        String params = TransformUtil.getParams(role, AppConfig.EncryptToken + AppConfig.appKey);

        Subscription subscription = RetrofitUtil.getInstance().role(params,uId, new ProgressSubscriber<>(false,
                context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String msg) {
                String des = "";
                // An unknown scene id leaves des empty, so the failure is not logged at all.
                switch (extraDataInfo.getScene_Id()) {
                    case "enterServer":
                        des = "进入服务器失败";
                        break;
                    case "levelUp":
                        des = "角色升级失败";
                        break;
                    case "createRole":
                        des = "创角失败";
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(des))
                    Log.e("$$$$",des + ":" + msg);
            }

            @Override
            public void onNext(String data) {
                String des = "";
                switch (extraDataInfo.getScene_Id()) {
                    case "enterServer":
                        des = "进入服务器成功";
                        break;
                    case "levelUp":
                        des = "角色升级成功";
                        break;
                    case "createRole":
                        des = "创角成功";

                        // The Handler is created with no Looper argument, so it binds to the
                        // Looper of the thread running onNext; the delay is 10 * 60 * 1000 =
                        // 600000 ms.
                        if(AppConfig.openJrtt){
                            // 创角10分钟后上报在线时长事件
                            Handler handler = new DelayHandler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("over_time", "On-line longer than 10 minutes");
                                        AppLog.onEventV3("create_role_over_10_minutes", jsonObject);
                                        Log.i("report_over_time", "success to report");
                                    } catch (Exception e) {
                                        // A failure while building the JSON or sending the event
                                        // is only logged at info level and is not rethrown.
                                        Log.i("report_over_time", "error to report:"+e.getMessage());

                                    }
                                }
                            }, 10 * 60 * 1000l);

                        }

                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(des))
                    Log.e("$$$$",des);

                // This is separate from the switch, so the level event is sent after the log line
                // and only for the exact id "levelUp".
                if(AppConfig.openJrtt)
                {
                    if (extraDataInfo.getScene_Id().equals("levelUp"))
                {
                    try
                    {

                        // Integer.valueOf throws on a non-numeric level, and the empty catch
                        // swallows it, so the level event is simply skipped, e.g. for a level of
                        // "12a".
                        GameReportHelper.onEventUpdateLevel(Integer.valueOf(extraDataInfo.getLevel()));
                    }
                    catch (Exception e)
                    {

                    }
                }

                }

            }
        }));
        // Keeps this request together with the earlier ones made through the same instance.
        subscriptions.add(subscription);
    }

    /**
     * An empty Handler subclass; because it is a static nested class, it holds no reference to an
     * ExtraData instance.
     */
    static class DelayHandler extends Handler {
    }

}
