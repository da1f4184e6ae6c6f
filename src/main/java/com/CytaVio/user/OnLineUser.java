/*
 * Singleton that holds the server and role chosen by the logged-in account and, while that role is
 * set, reports online time to a remote endpoint on a repeating timer. saveOnLineRoleInfo stores
 * the role fields and, on the first save since the last reset, schedules AlarmTask every
 * AppConfig.onLineTime minutes. Each run calls sendOnLineTime, which builds request parameters
 * from this instance and the current user's uid, then subscribes to roleOnLine. A reply whose
 * forceOffline is 1 sends a logout through LSDK. resetAlreadySave and shutDown cancel the timer
 * and clear the flag so the next save schedules again; setContext should come first because sends
 * use the context.
 */
package com.CytaVio.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.ForceOfflineDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.LLog;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 当前登陆用户
 *
 * */
public class OnLineUser {

    /**
     * Created lazily by getInstance, which checks null again under the class lock so that only one
     * instance is built.
     */
    private static OnLineUser onLineUser = null;

    /**
     * Used by the request subscriber and the error toast; null until setContext is called.
     */
    Context context;

    public static OnLineUser getInstance() {
        if (onLineUser == null) {
            synchronized (OnLineUser.class) {
                if (onLineUser == null) {
                    onLineUser = new OnLineUser();
                }
            }
        }
        return onLineUser;
    }

    private String serverId, serverName, roleId, roleName, userName;

    private CompositeSubscription subscriptions = null;

    /**
     * The timer and task are built here so that the first save can schedule them without creating
     * new ones.
     */
    private OnLineUser() {
        subscriptions = new CompositeSubscription();
        timer = new Timer();
        task = new AlarmTask();
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUserName() {
        return userName;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 保存当前登陆用户信息
     */
    public void saveOnLineRoleInfo(@NonNull String serverId,
                                   @NonNull String serverName,
                                   @NonNull String roleId,
                                   @NonNull String roleName,
                                   @NonNull String userName) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.userName = userName;

        // Only the first save since a reset schedules anything; later saves just replace the
        // fields. With onLineTime = 5, the delay and the period are both 5 * 60 * 1000 = 300000
        // ms. A value of zero or less means no reports at all.
        if (!isAlreadySave && AppConfig.onLineTime > 0) {
            // Reset and shutDown null these after cancelling them, and a cancelled Timer or
            // TimerTask cannot be scheduled again, so new ones are needed.
            if (timer == null || task == null) {
                timer = new Timer();
                task = new AlarmTask();
            }
            // onLineTime is in minutes
            timer.schedule(task, AppConfig.onLineTime * 60 * 1000, AppConfig.onLineTime * 60 * 1000);
        }
        // Set even when no timer was scheduled, so the role counts as saved either way.
        isAlreadySave = true;
    }


    private boolean isAlreadySave = false;


    public boolean isAlreadySave() {
        return isAlreadySave;
    }

    public void resetAlreadySave() {
        isAlreadySave = false;
        if (timer != null || task != null) {
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
        }
    }

    /**
     * 销毁定时任务
     */
    public void shutDown() {
        isAlreadySave = false;
        if (timer != null || task != null) {
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
            subscriptions.clear();
        }
    }

    /**
     * run executes on the Timer's own background thread, not the UI thread.
     */
    class AlarmTask extends TimerTask {

        private AlarmTask() {}

        @Override
        public void run() {
            sendOnLineTime();
        }
    }

    private Timer timer;
    private AlarmTask task;


    public void sendOnLineTime() {

        // The method is public, so this guard stops reports when no role has been saved yet or
        // after a reset.
        if (!isAlreadySave) {
            return;
        }

        // getUser never returns null; if no user is held, it yields a new empty User.
        String uid = UserManager.getInstance().getUser().getUid();

        // The parameters carry this instance's server and role fields plus the uid, combined with
        // the key AppConfig.EncryptToken + AppConfig.appKey.
        String params = TransformUtil.getParams(RequestParamsFactory.getRoleOnLineParamsData(getInstance(), uid), AppConfig.EncryptToken + AppConfig.appKey);

        Subscription subscription = RetrofitUtil.getInstance().roleOnLine(params, uid, new ProgressSubscriber<String>(false, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String msg) {
                LLog.e("在线时长接口调用失败  === " + msg);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String model) {
                LLog.e("在线时长接口请求成功  " + model);
                Gson gson = new Gson();
                ForceOfflineDao onLineDao = gson.fromJson(model, ForceOfflineDao.class);
                // A forceOffline value of 1 from the server ends the session through an SDK logout
                // message; any other value leaves it running.
                if (onLineDao.getForceOffline() == 1) {
                    LSDK.getInstance().send(LSDK.LOGOUT, "logout");
                }
            }
        }));
        // Kept so shutDown can clear pending requests.
        subscriptions.add(subscription);
    }
}
