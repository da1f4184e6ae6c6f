/*
 * Acts as the single entry point a game calls for initialization, login, payment, role reporting,
 * exit, sharing and real-name checks, keeping session and verification state in one lazily created
 * instance plus static flags. Init, login and logout results are not returned directly: code posts
 * a message code to a main-looper handler, which invokes the listener stored earlier by
 * initInterface, the login flow or setUserListener. Login first passes through an update check and
 * a notice dialog built from the stored init response, and the server's login response comes back
 * through the same handler to dispatchKeyLogin. Real-name state decides whether a shared
 * online-time polling timer runs, with one flag for a visitor start and one for a minor start.
 * Activity lifecycle hooks must be forwarded so the floating button, shake sensor and
 * device-identifier lookup follow the game's screens.
 */
package com.CytaVio.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.CytaVio.common.ExitListener;
import com.CytaVio.common.ExtraDataInfo;
import com.CytaVio.common.IPaymentCallback;
import com.CytaVio.common.IPhoneStateCallback;
import com.CytaVio.common.IRealNameCallback;
import com.CytaVio.common.IShareCallback;
import com.CytaVio.common.InitListener;
import com.CytaVio.common.LApplication;
import com.CytaVio.common.LoginListener;
import com.CytaVio.common.LoginMessageInfo;
import com.CytaVio.common.PaymentInfo;
import com.CytaVio.common.ShakeSensorEventListener;
import com.CytaVio.common.UserApiListenerInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.init.ExtraData;
import com.CytaVio.module.init.InitData;
import com.CytaVio.module.init.NoticeLogic;
import com.CytaVio.module.init.UpdateNoticeLogic;
import com.CytaVio.module.login.LoginActivity;
import com.CytaVio.module.login.SwitchAccountActivity;
import com.CytaVio.module.point.FloatManger;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.module.zf.ZFData;
import com.CytaVio.remote.bean.InitDao;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.remote.bean.NoticeDao;
import com.CytaVio.remote.bean.UpdateDao;
import com.CytaVio.remote.bean.UserRealDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.OnLineUser;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.ActivityListUtil;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.GdtAndJrttUtil;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.MiitHelper;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.ShareAndPublicUtil;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.utils.ZFUtil;
import com.CytaVio.utils.database.DBManager;
import com.CytaVio.utils.polling.RealNamePollingUtils;
import com.CytaVio.wight.ExitDialog;
import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

@SuppressLint("HandlerLeak")
public class LSDK {

    /**
     * Values used as Message.what by send and matched in handleMessage; codes 0 to 8 are
     * consecutive, while the two request codes sit at 1001 and 1002 so they cannot collide with
     * them.
     */
    public static final int INITSUCCESS = 0;
    public static final int INITFAIL = 1;
    public static final int LOGINSUCCESS = 2;
    public static final int LOGINFAIL = 3;
    public static final int PAYSUCCESS = 4;
    public static final int PAYFAIL = 5;
    public static final int LOGOUT = 6;
    public static final int SHAKE_THE_PHONE = 7;//摇一摇
    public static final int REMOTE_LOGIN = 8;//远程踢线
    public static final int LOGIN_RESLUT = 1001;//请求登录成功
    public static final int SHOW_NOTICE_DIALOG = 1002; // 显示公告弹窗
    /**
     * Static, so the listener passed to the most recent initInterface, or stored by the most
     * recent startToInvokeLogin, is the one every later INITSUCCESS, INITFAIL, LOGINSUCCESS or
     * LOGINFAIL message reaches.
     */
    private static InitListener initListener;
    private static LoginListener loginListener;

    /**
     * Registered through setLogoutListener; on a remote kick its current screen is closed before
     * the logout is posted.
     */
    private BaseAccountActivity accountActivity;
    /**
     * Overwritten by initInterface, the login flow and payment; toasts, dialogs, the float service
     * and UI-thread callbacks later run against whichever activity was stored last, and
     * kickOffLine and actionForPaySuccess return early while it is null.
     */
    public Activity mActivity;

    /**
     * Receives onLogout from the LOGOUT case; stays null until setUserListener is called.
     */
    public static UserApiListenerInfo userlistenerinfo = null;

    /**
     * Set true only in dispatchKeyLogin and cleared on login failure, logout and remote kick; it
     * gates the floating button on shake and resume, setExtData, and the exit dialog's float
     * restore.
     */
    private static boolean isLoginSuccessful = false;//标记保存登录信息
    /**
     * Consumed by startWelcome, which clears it as soon as the cover is added.
     */
    private static boolean showWelcome = false;//判断是否显示欢迎画面
    private static SensorManager sensorManager;//摇一摇服务
    private static LSDK instance = null;

    private ExitDialog exitdialog;

    private ShakeSensorEventListener shakeSensorEventListener;
    /**
     * Set by the LOGOUT case and not cleared anywhere in this class; together with
     * isLoginSuccessful being false it makes the next login open the account switcher when saved
     * accounts exist.
     */
    private boolean switchFlag;

    /**
     * Off the main thread it only prints a stack trace and carries on, so the check warns but does
     * not stop the call; the instance is then created once under the class lock, with a second
     * null check inside it.
     */
    public static LSDK getInstance() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The OkGameSDK 必须在主线程调用");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (instance == null) {
            synchronized (LSDK.class) {
                if (instance == null) {
                    instance = new LSDK();
                }
            }
        }
        return instance;
    }

    //用于界面打开过程中的UI操作
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper whatever thread called send, so these listener callbacks reach
        // the game on the UI thread. Each listener call has its own catch block, so a listener
        // that was never set, or that throws, is skipped without aborting the rest of the handler.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case INITSUCCESS: {
                        try {
                            //回调初始化成功到cp
                            LLog.d("【callback init success to cp】");
                            initListener.initSuccess((String) msg.obj);
                        } catch (Exception e) {
                        }
                    }
                    break;

                    case INITFAIL: {
                        try {//回调初始化失败到cp
                            LLog.d("【callback init failed to cp, reason:" + (String) msg.obj + "】");
                            initListener.fail((String) msg.obj);
                        } catch (Exception e) {
                        }
                    }
                    break;

                    case LOGINSUCCESS: {
                        try {//回调登录成功到cp
                            // The cast only feeds the log line; the listener is handed msg.obj
                            // unchanged.
                            LoginMessageInfo userinfo = (LoginMessageInfo) msg.obj;
                            LLog.d("【callback login userInfo to cp," + userinfo + "】");
                            loginListener.loginSuccess(msg.obj);
                        } catch (Exception e) {
                        }
                    }
                    break;

                    case LOGINFAIL: {
                        try {
                            // Login state and the stored user are cleared before the listener
                            // hears of the failure, and the online-time record is reset
                            // afterwards.
                            isLoginSuccessful = false;
                            UserManager.getInstance().cleanUser();
                            loginListener.fail((String) msg.obj);
                            OnLineUser.getInstance().resetAlreadySave();
                            LLog.e("【callback login failed to cp, reason:" + (String) msg.obj + "】");
                        } catch (Exception e) {
                        }
                    }
                    break;
                    case LOGOUT: {//回调注销到cp
                        try {
                            LLog.d("【callback logout result to cp】");
                            // Besides clearing login, setting switchFlag makes the next login call
                            // show the saved-account switcher instead of the plain login screen.
                            AppConfig.isLogout = true;
                            isLoginSuccessful = false;
                            switchFlag = true;
                            FloatManger.getInstance().hideFloatingView();
                            UserManager.getInstance().cleanUser();
                            // Without setUserListener there is no one to tell; the online reset
                            // and the polling stop still run.
                            if (userlistenerinfo != null) {
                                userlistenerinfo.onLogout(msg.obj);
                            }
                            OnLineUser.getInstance().resetAlreadySave();
                            resetPollingStatus();
                        } catch (Exception e) {
                        }
                    }
                    break;

                    //用于摇一摇
                    case SHAKE_THE_PHONE: {
                        // A shake brings the floating button back only when logged in, the exit
                        // dialog is not showing and the hide-float dialog is not showing;
                        // otherwise the message is dropped.
                        if (isLoginSuccessful && !(exitdialog != null && exitdialog.isShowing()) && !DialogUtil.isHideFloatViewDialogShowing()) {
                            AppConfig.isShowFloatView = true;
                            FloatManger.getInstance().showFloatingView();
                            DialogUtil.isensure = false;
                        }
                    }
                    // Returning here leaves handleMessage at once; nothing follows the switch, so
                    // it behaves the same as break.
                    return;
                    case REMOTE_LOGIN: {  // 远程踢线
                        // The floating button, its menu and any open account screen close before
                        // the player is told why; LOGOUT is then posted, so the logout callback
                        // runs on a later pass of the looper rather than inside this case.
                        FloatManger.getInstance().hideFloatingView();
                        DialogUtil.dismissFloatMenuDialog();
                        if (accountActivity != null) {
                            accountActivity.dismissCurrentActivity();
                        }
                        ToastUtil.toastMsg(mActivity, (String) msg.obj);
                        send(LOGOUT, "logout");
                        isLoginSuccessful = false;
                    }
                    break;
                    case LOGIN_RESLUT: // 登录请求成功
                        // Only a LoginDao payload is handled; any other object under this code is
                        // ignored.
                        if (msg.obj instanceof LoginDao) { //自动登录请求成功
                            dispatchKeyLogin((LoginDao) msg.obj);
                        }
                        break;
                    case SHOW_NOTICE_DIALOG: // 显示公告弹窗
                        showNoticeActivity((String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each flag is cleared only if it was set, with stopPolling called for each set flag, so both
     * are false afterwards whichever started the timer.
     */
    private void resetPollingStatus() {
        if (isMinorTimerIsRunning) {
            isMinorTimerIsRunning = false;
            RealNamePollingUtils.stopPolling();
        }
        if (isVisitorTimerIsRunning) {
            isVisitorTimerIsRunning = false;
            RealNamePollingUtils.stopPolling();
        }
    }

    /**
     * Messages come from the handler's pool via obtainMessage, so callers on any thread can queue
     * work that then runs on the main thread.
     */
    public void send(int what) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessage(msg);
    }

    public void send(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * The int goes to sendMessageAtTime, which reads it as an absolute SystemClock.uptimeMillis
     * value rather than a delay.
     */
    public void send(int what, Object obj, int time) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessageAtTime(msg, time);
    }

    //sdk初始化
    public void initInterface(final Context context, final String appid, final String appkey, final InitListener listener) {
        // The context must be an Activity or this cast throws. Initialization starts only after
        // READ_PHONE_STATE is granted; on denial the player gets a toast and initListener is never
        // called, so the game receives neither success nor failure.
        mActivity = (Activity) context;
        this.initListener = listener;
        final InitData initData = new InitData(context, appid, appkey);

        PermissionsUtil.requestPermissionAndRejectRemind(mActivity, Manifest.permission.READ_PHONE_STATE, "获取该权限是为了提升您的游戏体验，禁止权限后将无法继续游戏", new PermissionsUtil.IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Log.i("初始化授权", "onPermissionGranted: READ_PHONE_STATE 成功");
                initData.init();
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.toastMsg(mActivity, "您已取消权限获取，如需继续，请重新打开游戏");
            }
        });
    }

    //读取初始化资源文件，获取appid/appkey
    public void initInterface(final Context context, final InitListener listener) {
        // Same as the overload above but takes the ids from AppConfig and waits on
        // WRITE_EXTERNAL_STORAGE instead of READ_PHONE_STATE before calling init.
        mActivity = (Activity) context;
        this.initListener = listener;
        final InitData initData = new InitData(context, AppConfig.appId, AppConfig.appKey);
        PermissionsUtil.requestPermissionAndRejectRemind(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, "获取该权限是为了提升您的游戏体验，禁止权限后将无法继续游戏", new PermissionsUtil.IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                initData.init();
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.toastMsg(mActivity, "您已取消权限获取，如需继续，请重新打开游戏");
            }
        });
    }

    public void login(Activity context, LoginListener listener) {
        // Update and notice checks run before startToInvokeLogin; with no init response stored it
        // is called at once.
        checkNoticeAndUpdate(context, listener);
    }

    /**
     * 调用登录
     */
    private void startToInvokeLogin(Activity context, LoginListener listener) {
        // The listener is stored here, after any update or notice dialog, so a login that stops at
        // those steps leaves the previous listener in place.
        mActivity = context;
        this.loginListener = listener;
        // In fusion mode the whole login screen flow is handed to FuseSDK.
        if (AppConfig.isFusion) {
            FuseSDK.getInstance().login(context);
        } else {
            Intent intent;
            // Example: after a logout (switchFlag true, isLoginSuccessful false) with two saved
            // accounts, SwitchAccountActivity opens with showPage 1; with none saved, or on a
            // first login, LoginActivity opens.
            if (!isLoginSuccessful && switchFlag) {
                //判断是否是已经登陆过的
                List<LoginUser> loginUsers = SharedPreUtil.readSwitchUsers();
                if (loginUsers != null && loginUsers.size() > 0) {
                    intent = new Intent(context, SwitchAccountActivity.class);
                    intent.putExtra("showPage", 1);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
            } else {
                intent = new Intent(context, LoginActivity.class);
            }
            context.startActivity(intent);
            // Zero enter and exit animations make the login screen appear without a transition.
            context.overridePendingTransition(0, 0);
        }
    }

    /**
     * 判断是否跳转到登录
     *
     * @param context
     * @param listener
     */
    private void checkNoticeAndUpdate(final Activity context, final LoginListener listener) {
        // With no init response stored there is nothing to check, so login opens straight away.
        if (mInitSuccessReturnInitDao == null) {
            startToInvokeLogin(context, listener);
        } else {
            UpdateDao updateDao = mInitSuccessReturnInitDao.getUpdate();
            String update = updateDao.getUpdate();//更新标示   0|关 1|开
            // An empty flag is handled like 0 and goes straight to the notice check; any other
            // non-empty value lets UpdateNoticeLogic decide.
            if (!TextUtils.isEmpty(update)) {
                if (update.equals("0")) {//更新关
                    checkNotice(context, listener);
                } else {//更新开
                    UpdateNoticeLogic updateLogic = new UpdateNoticeLogic(context);
                    updateLogic.decideUpdate(updateDao, new UpdateNoticeLogic.InitListener() {
                        @Override
                        public void onSting(String v) {
                            // Only the string success continues to the notice; any other result
                            // ends the chain without opening login.
                            if (v != null && "success".equals(v)) {
                                checkNotice(context, listener);
                            }
                        }
                    });
                }
            } else {
                checkNotice(context, listener);
            }
        }
    }

    /**
     * 判断公告状态
     *
     * @param context
     * @param listener
     */
    private void checkNotice(final Activity context, final LoginListener listener) {
        // Reached only after mInitSuccessReturnInitDao was found non-null in checkNoticeAndUpdate,
        // so it is not tested again here.
        NoticeDao noticeDao = mInitSuccessReturnInitDao.getNotice();
        // A notice value of 0 shows the notice; a null notice or any other value skips straight to
        // login.
        if (noticeDao != null && noticeDao.getNotice() == 0) {
            NoticeLogic noticeLogic = new NoticeLogic(context);
            noticeLogic.noticeShow(noticeDao.getContent(), new NoticeLogic.InitListener() {
                @Override
                public void onSting(String v) {
                    if (v != null && "success".equals(v)) {
                        startToInvokeLogin(context, listener);
                    }
                }
            });
        } else {
            startToInvokeLogin(context, listener);
        }
    }

    /**
     * Stored by setInitDaoForCheckNoticeAndUpdate; while null, login skips the update and notice
     * checks.
     */
    private InitDao mInitSuccessReturnInitDao = null;

    public void setInitDaoForCheckNoticeAndUpdate(InitDao initDao) {
        mInitSuccessReturnInitDao = initDao;
    }

    /**
     * Keeps the account screen so a remote kick can close it.
     */
    public void setLogoutListener(BaseAccountActivity baseAccountActivity) {
        accountActivity = baseAccountActivity;
    }

    //充值
    public void payment(Activity activity, PaymentInfo paymentInfo) {
        mActivity = activity;
        // A null PaymentInfo and an incomplete one both stop here before any payment screen opens;
        // the first gets a toast, the second a dialog.
        if (paymentInfo == null) {
            ToastUtil.toastMsg(activity, "充值接口 PaymentInfo 对象不能为null ");
            return;
        }

        // 参数检测
        if (checkPaymentInfoNoEnough(activity, paymentInfo)) {
            return;
        }

        ZFData payData = new ZFData(activity);
        payData.pay(activity, paymentInfo);
    }

    /**
     * 检查充值是否真实有效
     *
     * @param activity
     * @param paymentInfo
     */
    private boolean checkPaymentInfoNoEnough(Activity activity, PaymentInfo paymentInfo) {
        // Returns true when any of the nine string fields is empty and then shows one dialog
        // naming every missing field on its own line. Example: a missing RoleId and Vip give the
        // header, two request lines and the closing retry line.
        boolean noEnough = false;
        StringBuffer missParam = new StringBuffer();
        missParam.append("充值接口参数缺失:\n ");
        if (TextUtils.isEmpty(paymentInfo.getUserCode())) {
            missParam.append("请传入用户ID(UserCode)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleId())) {
            missParam.append("请传入角色id(RoleId)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleName())) {
            missParam.append("请传入角色名(RoleName)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getServerId())) {
            missParam.append("请传入区服id(ServerId)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getServerName())) {
            missParam.append("请传入区服名称(ServerName)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getLevel())) {
            missParam.append("请传入角色等级(Level),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getVip())) {
            missParam.append("请传入vip等级(Vip),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getCurrency())) {
            missParam.append("请传入元宝余额(Currency),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(paymentInfo.getBalance())) {
            missParam.append("请传入游戏币余额(Balance),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (noEnough) {
            if (!TextUtils.isEmpty(missParam.toString())) {
                missParam.append("请补全参数后重试");
                DialogUtil.showTipTwoDialog(activity, missParam.toString(), null, "确定");
            }
        }
        return noEnough;
    }

    public void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    /**
     * 退出游戏接口
     *
     * @param context
     * @param exitlistener
     */
    public void exit(final Activity context, final ExitListener exitlistener) {
        // The floating button is hidden while the dialog is up unless DialogUtil.isensure is set.
        if (!DialogUtil.isensure) {
            FloatManger.getInstance().hideFloatingView();
        }
        // Built only when none exists; both the button handler and onDismiss null it again, so the
        // next call builds a fresh dialog for the activity passed then.
        if (exitdialog == null) {
            exitdialog = new ExitDialog(context, MResources.resourceId(context, "OkGame_Dialog_theme", "style"), new ExitDialog.ExitDialoglistener() {
                @Override
                public void onClick(View v) {
                    // Buttons are told apart by resource ids looked up at click time.
                    if (v.getId() == MResources.resourceId(context, "dialog_exit", "id")) {

                        // 头条退出游戏时将account_id置空
                        if (AppConfig.openJrtt) {
                            AppLog.setUserUniqueID(null);
                        }

                        // Polling and the online-time tracker are stopped before the game is told
                        // it may quit.
                        resetPollingStatus();
                        OnLineUser.getInstance().shutDown();
                        LLog.d("【callback exit success to cp】");
                        exitlistener.ExitSuccess("exit");
                    } else if (v.getId() == MResources.resourceId(context, "dialog_cancel", "id")) {
                        exitlistener.fail("fail");
                        if (isLoginSuccessful && !DialogUtil.isensure) {
                            FloatManger.getInstance().showFloatingView();
                        }
                        LLog.e("【callback exit faild to cp】");
                    }
                    // dismiss also fires the onDismiss listener below, so its float restore rule
                    // applies after either button.
                    exitdialog.dismiss();
                    exitdialog = null;
                }
            });
            exitdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // When the dialog closes other than through a button, neither ExitSuccess nor
                    // fail is sent; only the floating button may be restored.
                    if (isLoginSuccessful && !DialogUtil.isensure) {
                        FloatManger.getInstance().showFloatingView();
                    }
                    exitdialog = null;
                }
            });
        }
        exitdialog.show();
    }

    public void setExtData(Activity activity, ExtraDataInfo extraDataInfo) {
        // A null activity, a null info object or a logged-out state each return early; only the
        // null info case shows the developer a message.
        if (activity == null) {
            return;
        }
        if (extraDataInfo == null) {
            ToastUtil.toastMsg(activity, "玩家信息接口 ExtraDataInfo 对象不能为null ");
            return;
        }
        if (!isLoginSuccessful) return;

        String scene_id = extraDataInfo.getScene_Id();
        if (TextUtils.isEmpty(scene_id)) { // 场景id
            DialogUtil.showTipTwoDialog(activity, "玩家信息接口未传入 scene_id，请确保传入正确的场景。", null, "确定");
            return;
        }
        // Full field checking applies only to these three scenes; other scene ids skip it and go
        // through with whatever fields were set.
        boolean isEnterGameOrCreateRoleOrLevelUp = extraDataInfo.getScene_Id().equals("enterServer") ||
                extraDataInfo.getScene_Id().equals("createRole") ||
                extraDataInfo.getScene_Id().equals("levelUp");
        // 参数检测
        if (isEnterGameOrCreateRoleOrLevelUp && checkExtraDataInfoNoEnough(activity, extraDataInfo)) {
            return;
        }
        // An empty power value is sent as 0 instead of being rejected.
        if (TextUtils.isEmpty(extraDataInfo.getPower())) {
            extraDataInfo.setPower("0");
        }
        ExtraData extraData = new ExtraData();
        extraData.setExtraData(activity, extraDataInfo);

        //保存角色信息
        boolean isOnLiner = extraDataInfo.getScene_Id().equals("enterServer");
        // Online role info is kept only for enterServer and only when the server gave a positive
        // online-time setting; the username comes from the user stored at login.
        if (isOnLiner && AppConfig.onLineTime > 0) {
            OnLineUser.getInstance().setContext(activity);
            OnLineUser.getInstance().saveOnLineRoleInfo(extraDataInfo.getServerId(),
                    extraDataInfo.getServerName(),
                    extraDataInfo.getRoleId(),
                    extraDataInfo.getRoleName(),
                    UserManager.getInstance().getUser().getUserName());
        }

    }

    /**
     * 检查提交角色信息的参数是否合法
     *
     * @param activity
     * @param extraDataInfo
     */
    private boolean checkExtraDataInfoNoEnough(Activity activity, ExtraDataInfo extraDataInfo) {
        // Same rule as checkPaymentInfoNoEnough over ten fields including scene id, which
        // setExtData has already checked non-empty before calling this.
        boolean noEnough = false;
        StringBuffer missParam = new StringBuffer();
        missParam.append("玩家信息接口参数缺失:\n");
        if (TextUtils.isEmpty(extraDataInfo.getUserCode())) {
            missParam.append("请传入用户ID(UserCode)");
            missParam.append("\n");
            noEnough = true;
        }
        if (TextUtils.isEmpty(extraDataInfo.getScene_Id())) {
            missParam.append("请传入场景id(Scene_Id)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getRoleId())) {
            missParam.append("请传入角色id(RoleId)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getRoleName())) {
            missParam.append("请传入角色名(RoleName)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getServerId())) {
            missParam.append("请传入区服id(ServerId)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getServerName())) {
            missParam.append("请传入区服名称(ServerName)");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getLevel())) {
            missParam.append("请传入角色等级(Level),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getVip())) {
            missParam.append("请传入vip等级(Vip),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getCurrency())) {
            missParam.append("请传入元宝余额(Currency),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (TextUtils.isEmpty(extraDataInfo.getBalance())) {
            missParam.append("请传入游戏币余额(Balance),无则传入默认值 0");
            noEnough = true;
            missParam.append("\n");
        }
        if (noEnough) {
            if (!TextUtils.isEmpty(missParam.toString())) {
                missParam.append("请补全参数后重试");
                DialogUtil.showTipTwoDialog(activity, missParam.toString(), null, "确定");
            }
        }
        return noEnough;
    }

    /**
     * Only calls OnLineUser.resetAlreadySave, the same reset that logout and login failure
     * perform; login state is untouched.
     */
    public void roleOut() {
        OnLineUser.getInstance().resetAlreadySave();
    }

    //欢迎页面状态
    public void setWelcome(boolean welcome) {
        showWelcome = welcome;
    }

    //欢迎页面
    public void startWelcome(final Activity activity) {
        // Does nothing unless setWelcome(true) was called since the last cover was shown.
        if (showWelcome) {
            final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            LayoutInflater lf = activity.getLayoutInflater();
            final ViewGroup coverView = (ViewGroup) lf.inflate(MResources.resourceId(activity, "l_wecome", "layout"), null);
            rootView.addView(coverView);

            // The empty click listener makes the cover consume taps, so the game beneath gets no
            // input while it shows.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Alpha from 1 to 1 never changes how the view looks; the animation serves as a 3000
            // ms timer whose end removes the cover.
            AlphaAnimation anim = new AlphaAnimation(1f, 1f);
            anim.setDuration(3000);//动画时长

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    //动画开始
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {//动画结束
                    coverView.clearAnimation();
                    rootView.removeView(coverView);
                }
            });
            coverView.startAnimation(anim);
            // Cleared right away rather than at animation end, so a second call during those 3
            // seconds adds no second cover.
            showWelcome = false;
        }
    }

    /**
     * 获取渠道登录代理方
     *
     * @param activity
     * @return
     */
    public String getAgent(Activity activity) {
        return LUtils.getPlusxAgent(activity);
    }

    /**
     * 获取融合渠道，父渠道参数
     *
     * @param activity
     * @param name     要获取的参数名
     * @return
     */
    public String getFuseAgent(Activity activity, String name) {
        // An empty name gets a toast and an empty string instead of a metadata lookup.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toastMsg(activity, "请传入要获取的参数名");
            return "";
        }
        return LUtils.getMeteData(activity, name);
    }


    public String getVersion() {
        // Reads the okSdkVersion metadata from the application context and falls back to a fixed
        // default when it is absent or empty.
        String version = LUtils.getMeteData(LApplication.getAppContext(), "okSdkVersion");
        if (TextUtils.isEmpty(version)) {
            version = "5.4";
        }
        return version;
    }


    public boolean getLoginState() {
        // Answers from UserManager's stored user, not from isLoginSuccessful.
        return UserManager.getInstance().getUser().isLogin();
    }

    private void showNoticeActivity(String noticeInfo) {
    }

    /**
     * 调用快速登陆
     *
     * @param data
     */
    private void dispatchKeyLogin(LoginDao data) {
        try {
            if (data != null) {
                // Activities tracked by ActivityListUtil are cleared first, then the real-name
                // state is reset for the new session.
                ActivityListUtil.clearAllActivity();
                // 重置实名状态
                mRealAtPresent = 1;
                // Adult status becomes -1, matching neither 0 nor 1, until a real-name result sets
                // it; both timer flags start false for the new account.
                mAdultAtPresent = -1;
                isVisitorTimerIsRunning = false;
                isMinorTimerIsRunning = false;

                // Server flags use 0 for yes: getIDCard 0 sets isIDCard true and any other value
                // false; the one-key and mobile flags below follow the same rule, and a bound
                // phone also stores its number.
                if (data.getIDCard() == 0)
                    AppConfig.isIDCard = true;
                else
                    AppConfig.isIDCard = false;

                if (data.getOneKey() == 0) {
                    AppConfig.isOneKey = true;
                } else {
                    AppConfig.isOneKey = false;
                }

                if (data.getMobile() == 0) {
                    AppConfig.isBindPhone = true;
                    AppConfig.userPhone = data.getMobileNum();
                } else {
                    AppConfig.isBindPhone = false;
                }

                String userName = data.getUserName();
                // When the response has no user name the account name is saved instead; the same
                // fallback picks the name handed to the game below.
                if (!TextUtils.isEmpty(userName))
                    UserManager.getInstance().saveUser(data.getUserName(), data.getPassword(), data.getUserCode());
                else {
                    UserManager.getInstance().saveUser(data.getAccountName(), data.getPassword(), data.getUserCode());

                }
                AppConfig.account = data.getAccountName();
                AppConfig.userCode = data.getUserCode();
                AppConfig.password = data.getPassword();
                // The token stored here is later joined with appKey to build the request data in
                // getRealNameInfo.
                AppConfig.EncryptToken = data.getSecretToken();
                // The floating button service starts unless both fusion mode and its hide option
                // are on.
                if (!AppConfig.isFusion || !AppConfig.FUSION_HIDE_FLOATVIEW)
                    FloatManger.getInstance().intentService(mActivity);

                LoginMessageInfo info = new LoginMessageInfo();
                info.setUserCode(data.getUserCode());
                if (TextUtils.isEmpty(data.getUserName()))
                    info.setUserName(data.getAccountName());
                else
                    info.setUserName(data.getUserName());
                info.setLoginToken(data.getLoginToken());

                // Set before the real-name branch; from here on shakes, onResume, setExtData and
                // the exit dialog treat the player as logged in.
                isLoginSuccessful = true;
                AppConfig.isLogout = false;

                // 0 means verification is required, matching the other server flags.
                int shouldRealNameValidate = data.getShouldRealNameValidate();
                if (shouldRealNameValidate == 0)
                    AppConfig.isHadToRealNameRegister = true;
                else
                    AppConfig.isHadToRealNameRegister = false;

                // Required with no ID on record means unverified: getIsFastLogin 1 marks a visitor
                // and picks the visitor dialog, whose cancel starts the visitor timer, otherwise
                // the regular dialog. If either condition is false the account counts as verified
                // and its adult value is reported.
                if (AppConfig.isHadToRealNameRegister && !AppConfig.isIDCard) {
                    // "1" 游客，其他 正常登陆
                    if (!data.getIsFastLogin().equals("1"))
                        AppConfig.VISITOR = false;
                    else
                        AppConfig.VISITOR = true;

                    notifyNotRealNameCallback();
                    if (mActivity != null) {
                        if (AppConfig.VISITOR) {
                            showRealNameSuggestion(AppConfig.fastGameLoginSuggestion, true); //游客
                        } else {
                            showRealNameSuggestion(AppConfig.noticeContentOfValidate, false); //非游客
                        }
                    }
                } else {
                    notifyRealNameCallback(data.getAdult());
                }
                // The real-name callbacks above are called directly while LOGINSUCCESS is queued,
                // so the game hears the real-name status before loginSuccess.
                send(LOGINSUCCESS, info);

                // 头条和广点通上报注册/登陆成功
                if (mGdtAndJrttUtil == null) {
                    // The reporting helper is created on the first login and reused after that.
                    mGdtAndJrttUtil = new GdtAndJrttUtil();
                }
                mGdtAndJrttUtil.gdtAndJrttRegisterAndLogin(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both dialogs open the account screen with showingType 9 on confirm; only the visitor dialog
     * has a cancel button, and that cancel starts visitor polling.
     */
    private void showRealNameSuggestion(String suggestion, boolean isVisitor) {
        if (isVisitor)
            DialogUtil.showTipDialog(mActivity, suggestion, new DialogUtil.OnCustomTipListener() {
                @Override
                public void ensure() {
                    Intent intent = new Intent(mActivity, BaseAccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showingType", 9);
                    mActivity.startActivity(intent);
                }

                @Override
                public void cancel() {
                    callVisitorPolling();
                }
            }, "确定", "取消", false);
        else
            DialogUtil.showTipTwoDialog(mActivity, suggestion, new DialogUtil.OnTipEnsureListener() {
                @Override
                public void ensure() {
                    Intent intent = new Intent(mActivity, BaseAccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showingType", 9);
                    mActivity.startActivity(intent);
                }
            }, "确定", false);
    }

    /**
     * 踢下线操作
     */
    public void kickOffLine(final String message) {
        // Does nothing before any activity is stored; otherwise the body runs on that activity's
        // UI thread, so callers off the main thread can use it.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Visitor mode and both timer flags are cleared and the shared timer stopped
                // before any dialog appears.
                AppConfig.VISITOR = false;
                RealNamePollingUtils.stopPolling();
                isVisitorTimerIsRunning = false;
                isMinorTimerIsRunning = false;

                String formatMessage = message;
                if (TextUtils.isEmpty(formatMessage)) {
                    formatMessage = "游戏在线时长已超过限制，如需继续请前往实名认证！";
                }
                // A verified player gets only a confirm button, which logs out; an unverified one
                // can confirm to open the real-name page (showingType 9) or cancel to log out.
                if (mRealAtPresent == 0) { // 已实名认证
                    DialogUtil.showTipTwoDialog(mActivity, formatMessage, new DialogUtil.OnTipEnsureListener() {
                        @Override
                        public void ensure() {
                            LSDK.getInstance().send(LOGOUT, "logout");
                        }
                    }, "确定");
                } else {
                    DialogUtil.showTipDialog(mActivity, formatMessage, new DialogUtil.OnCustomTipListener() {
                        @Override
                        public void ensure() {
                            Intent intent = new Intent(mActivity, BaseAccountActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("showingType", 9);
                            mActivity.startActivity(intent);
                        }

                        @Override
                        public void cancel() {
                            LSDK.getInstance().send(LOGOUT, "logout");
                        }
                    }, "确定", "取消", false);
                }
            }
        });
    }


    /* **************************** 实名变更 **************************** */
    private int mRealAtPresent = 1; // 处于未实名或实名之间的状态  0|已实名  1|未实名
    /**
     * Values follow 0 adult, 1 minor; dispatchKeyLogin sets -1 until a result arrives, and
     * getRealNameInfo converts the server's opposite encoding before reporting. mRealAtPresent
     * above starts at 1, so a fresh instance counts as unverified.
     */
    private int mAdultAtPresent = 1; // 处于成年人或未成年人之间的状态  0|成年人  1|未成年人

    /**
     * Both flags track the one RealNamePollingUtils timer, whose stopPolling takes no purpose, so
     * stopping it for either reason ends polling for both.
     */
    private boolean isVisitorTimerIsRunning = false; // 实名认证超时监听是否在运行
    private boolean isMinorTimerIsRunning = false; // 未成年超时证监听是否在运行


    /**
     * Records a verification result from outside this class; kickOffLine and isReal read the
     * value.
     */
    public void setRealAtPresent(int real) {
        this.mRealAtPresent = real;
    }

    public int getRealAtPresent() {
        return mRealAtPresent;
    }


    public void setAdultAtPresent(int adult) {
        this.mAdultAtPresent = adult;
    }

    public int getAdultAtPresent() {
        return mAdultAtPresent;
    }

    // 通知未实名
    public void notifyNotRealNameCallback() {
        // Marks the session unverified even when no callback is registered, and reports the uid of
        // UserManager's current user.
        mRealAtPresent = 1;
        if (mRealNameCallback != null) {
            mRealNameCallback.notRealName(UserManager.getInstance().getUser().getUid());
            LLog.d("【callback notRealName to cp】");
        }
    }

    // 未实名超时轮询
    public void callVisitorPolling() {
        // A running visitor timer is not restarted.
        if (isVisitorTimerIsRunning) {
            return;
        }
        Log.i("polling ....", "callVisitorPolling ");
        // Example: REALRESTRICTION 60 for a visitor who must verify starts polling with 60; a
        // limit of 0, a non-visitor or verification not required starts nothing.
        if (AppConfig.REALRESTRICTION > 0 && AppConfig.isHadToRealNameRegister && AppConfig.VISITOR) {
            RealNamePollingUtils.startPolling(AppConfig.REALRESTRICTION);
            isVisitorTimerIsRunning = true;
        }
    }

    // 通知实名
    public void notifyRealNameCallback(int adult) {
        // State is recorded before the callback, so a game calling isReal from inside realName
        // sees the new values.
        mRealAtPresent = 0;
        mAdultAtPresent = adult;
        if (mRealNameCallback != null) {
            LLog.d("【callback realName to cp】");
            mRealNameCallback.realName(UserManager.getInstance().getUser().getUid(), adult);
        }
        // 未成年且未成年计时未运行时，开启在线时长轮询
        if ((adult == 1) && !isMinorTimerIsRunning && AppConfig.REALRESTRICTION > 0 && AppConfig.isHadToRealNameRegister) {
            // Example: adult 1 with REALRESTRICTION 30 and verification required starts polling
            // once; a later call with adult 1 sees the flag and starts no second timer. Adult 0
            // neither starts nor stops anything here.
            RealNamePollingUtils.startPolling(AppConfig.REALRESTRICTION);
            isMinorTimerIsRunning = true;
        }
    }

    // 成年人/未成年超时轮询
    public void callValidMonitorPolling(int adult) {
        // With no positive limit, or verification not required, this call changes nothing, not
        // even a running timer.
        if (AppConfig.REALRESTRICTION > 0 && AppConfig.isHadToRealNameRegister) {
            Log.i("polling ....", "callValidMonitorPolling: " + adult);
            // Once verified, any running visitor timer is stopped before the adult value decides
            // on minor polling. The timer is shared, so minor polling stops with it.
            if (isVisitorTimerIsRunning) {
                RealNamePollingUtils.stopPolling();
                isVisitorTimerIsRunning = false;
                isMinorTimerIsRunning = false;
            }
            // Values other than 0 and 1 leave the timer as the visitor check left it.
            switch (adult) {
                case 0: // 成年
                    if (isMinorTimerIsRunning) {
                        RealNamePollingUtils.stopPolling();
                        isMinorTimerIsRunning = false;
                    }
                    break;
                case 1: // 未成年
                    if (!isMinorTimerIsRunning) {
                        RealNamePollingUtils.startPolling(AppConfig.REALRESTRICTION);
                        isMinorTimerIsRunning = true;
                    }
                    break;
            }
        }
    }

    /**
     * 生命周期
     */
    //摇一摇
    public void onCreate(Activity activity) {
        try {
            // The shake listener is registered on the accelerometer at UI rate; a failure is
            // printed and the identifier lookup below still runs, and onDestroy guards its
            // unregister the same way.
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            shakeSensorEventListener = new ShakeSensorEventListener();
            sensorManager.registerListener(shakeSensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取设备标识
        MiitHelper miitHelper = new MiitHelper(mCallback);
        // Device ids arrive later through mCallback; DBManager is then obtained with this
        // activity.
        miitHelper.getDeviceIds(activity.getBaseContext());
        DBManager.getInstance(activity);
    }

    /**
     * OAID、VAID、AAID，以及onSupport回调接口
     */
    private final MiitHelper.AppIdsUpdater mCallback = new MiitHelper.AppIdsUpdater() {
        // Each callback only copies its value into a static AppConfig field and logs it, so those
        // fields hold whatever the latest report gave.
        @Override
        public void OnOAIDIsSupport(@NonNull String isSupport) {
            AppConfig.IS_SUPPORT_OAID = isSupport;
            Log.i("MiitHelper", "OnOAIDIsSupport: " + isSupport);
        }

        @Override
        public void OnOAIDValid(@NonNull String OAID) {
            AppConfig.OAID = OAID;
            Log.i("MiitHelper", "OnOAIDValid: " + OAID);
        }

        @Override
        public void OnVAIDValid(@NonNull String VAID) {
            AppConfig.VAID = VAID;
            Log.i("MiitHelper", "OnVAIDValid: " + VAID);
        }

        @Override
        public void OnAAIDValid(@NonNull String AAID) {
            AppConfig.AAID = AAID;
            Log.i("MiitHelper", "OnAAIDValid: " + AAID);
        }
    };

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
        // The button is hidden unless DialogUtil.isensure is set, and both float dialogs close
        // while the game is stopped.
        if (!DialogUtil.isensure) {
            FloatManger.getInstance().hideFloatingView();
        }
        DialogUtil.dismissFloatMenuDialog();
        DialogUtil.dismissHideFloatDialog();
    }

    public void onDestroy(Activity activity) {
        // 移除浮动按钮
        FloatManger.getInstance().destroy(activity);
        try {
            // Removes only the listener created in onCreate; an exception here is printed and does
            // not undo the float cleanup above.
            sensorManager.unregisterListener(shakeSensorEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // The floating button returns only for a logged-in player; when GDT is enabled it receives
        // a START_APP action on each resume.
        if (isLoginSuccessful) {
            FloatManger.getInstance().showFloatingView();
        }
        if (AppConfig.openGdt) {
            GDTAction.logAction("START_APP");
        }
    }

    public void onPause(Activity activity) {
        // Same hiding as onStop, so a pause alone already hides the button and closes its dialogs.
        if (!DialogUtil.isensure) {
            FloatManger.getInstance().hideFloatingView();
        }
        DialogUtil.dismissFloatMenuDialog();
        DialogUtil.dismissHideFloatDialog();
    }

    public void onNewIntent(Intent intent) {
    }

    private ShareAndPublicUtil mShareAndPublicUtil;

    /**
     * 分享的回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only requestCode is forwarded; resultCode and data are not used.
        if (mShareAndPublicUtil == null) {
            mShareAndPublicUtil = new ShareAndPublicUtil();
        }
        mShareAndPublicUtil.shareCallBack(activity, requestCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void closeChangeAccount(boolean isCloseChangeAccount) {
        // Only sets the flag; screens that read AppConfig.isHideChangeAccount apply it.
        AppConfig.isHideChangeAccount = isCloseChangeAccount;
    }

    /* *******************  聚合渠道支付回调  ********************* */
    private ZFUtil mPaymentUtil;
    /**
     * Payment success reaches the game only through this callback, and only while mActivity is
     * set.
     */
    private IPaymentCallback mPaymentCallback;

    /**
     * The helper is created on first use here or in setIPaymentCallback and kept for later calls.
     */
    public void callbackPayResult() {
        if (mPaymentUtil == null) {
            mPaymentUtil = new ZFUtil();
        }
        mPaymentUtil.callbackPayResult();
    }

    /**
     * 设置聚合渠道支付成功的回调
     *
     * @param callback
     */
    public void setIPaymentCallback(IPaymentCallback callback) {
        if (mPaymentUtil == null) {
            mPaymentUtil = new ZFUtil();
        }
        this.mPaymentCallback = callback;
    }


    // 支付成功回调
    public void actionForPaySuccess(final String billNo) {
        // Either missing value drops the bill number silently; otherwise paySuccess runs on
        // mActivity's UI thread.
        if (mActivity == null || mPaymentCallback == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPaymentCallback.paySuccess(billNo);
            }
        });
    }


    public void share(Activity activity, IShareCallback callback) {
        // The same lazily created helper serves onActivityResult and wxPublicAccount, so the
        // result of a share started here reaches the instance that began it.
        if (mShareAndPublicUtil == null) {
            mShareAndPublicUtil = new ShareAndPublicUtil();
        }
        mShareAndPublicUtil.share(activity, callback);
    }

    public void wxPublicAccount(Activity activity) {
        if (mShareAndPublicUtil == null) {
            mShareAndPublicUtil = new ShareAndPublicUtil();
        }
        mShareAndPublicUtil.wxPublicAccount(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Games must forward this so PermissionsUtil can finish the requests started by
        // initInterface.
        PermissionsUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * @param activity   上下文
     * @param tipContent 提示内容
     */
    public void isBindPhone(final Activity activity, String tipContent, final IPhoneStateCallback phoneStateCallback) {
        // A phone bound at login makes hadBindPhone run on the UI thread, or nothing happen if no
        // callback was given. Otherwise a dialog, with default text when tipContent is empty,
        // offers the bind-phone page (showingType 5) and the callback is not called.
        if (AppConfig.isBindPhone) {
            if (phoneStateCallback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneStateCallback.hadBindPhone();
                    }
                });
            }
        } else {
            DialogUtil.showTipDialog(activity, TextUtils.isEmpty(tipContent) ? "您的账号没有绑定手机，是否去绑定手机？" : tipContent, new DialogUtil.OnTipEnsureListener() {
                @Override
                public void ensure() {
                    Intent intent = new Intent(activity, BaseAccountActivity.class);
                    intent.putExtra("showingType", 5);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                }
            });
        }
    }

    /**
     * 加入QQ群聊
     *
     * @param activity
     * @param key
     */
    public void addQGroup(Activity activity, String key) {
        // The key is appended as is to a fixed URI; if no installed app handles it, startActivity
        // throws and the player sees a toast instead.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.toastMsg(activity, "您的手机未安装手Q或安装的版本不支持，请检查后再试");
        }
    }

    // 实名回调
    private IRealNameCallback mRealNameCallback = null;
    // 实名订阅
    private CompositeSubscription realNameSubscriptions;

    /**
     * Keeps the callback so later notifyRealNameCallback and notifyNotRealNameCallback calls reach
     * it, and answers at once from current state: before any login mRealAtPresent is 1, so
     * notRealName is reported. The callback must not be null.
     */
    public void isReal(Activity activity, IRealNameCallback callback) {
        mRealNameCallback = callback;
        String uid = UserManager.getInstance().getUser().getUid();
        if (mRealAtPresent == 0)
            callback.realName(uid, mAdultAtPresent);
        else
            callback.notRealName(uid);
    }


    public void showRealNamePage(Activity activity) {
        // Opens the same page the real-name dialogs open, with showingType 9.
        Intent intent = new Intent(activity, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 9);
        activity.startActivity(intent);
    }

    /**
     * 获取实名信息
     * checkMode true 实名开关开
     */
    public void getRealNameInfo(final Activity activity, IRealNameCallback callback, boolean checkMode) {
        // Read once, so every callback below reports the uid current at call time.
        final String uid = UserManager.getInstance().getUser().getUid();
        if (AppConfig.isFusion && AppConfig.FUSION_REALNAME) {
            // In fusion real-name mode only a direct request (checkMode false) goes to FuseSDK; a
            // check-mode call does nothing.
            if (!checkMode) {
                FuseSDK.getInstance().getRealnameInfo(activity, callback);
            }
        } else {
            if (realNameSubscriptions == null) {
                realNameSubscriptions = new CompositeSubscription();
            }
            // Check mode keeps the callback stored by an earlier direct call, which is how
            // onRealNameViewClose, passing null, reports the outcome to that caller once the
            // real-name page closes.
            if (!checkMode) {
                mRealnameInfoCb = callback;
            }
            HashMap<String, Object> params = RequestParamsFactory.getUserRealParamsData(activity, uid);
            // Request data is built from the params using EncryptToken followed by appKey.
            String data = TransformUtil.getParams(params, AppConfig.EncryptToken + AppConfig.appKey);
            Subscription subscription = RetrofitUtil.getInstance()
                    .userReal(data,uid, new ProgressSubscriber<>(true, activity, new SubscriberOnNextListener<String>() {
                        @Override
                        public void onError(String e) {
                            if (checkMode && mRealnameInfoCb != null) { // 开启实名，需要回调未实名给cp
                                mRealnameInfoCb.notRealName(uid);
                                LLog.d("【callback notRealName to cp】");
                                mRealnameInfoCb = null;
                            } else if (!checkMode) {
                                // For a direct call, the not-verified error shows the suggestion
                                // dialog and keeps the stored callback, so it is answered later
                                // through onRealNameViewClose; any other error reports notRealName
                                // and clears it.
                                if (e.equals("用户未实名验证")) {
                                    if (AppConfig.VISITOR)  // 快速登陆
                                        showRealNameSuggestion(AppConfig.fastGameLoginSuggestion, true);
                                    else // 非快速登陆
                                        showRealNameSuggestion(AppConfig.noticeContentOfValidate, false);
                                } else {
                                    LLog.d("【callback notRealName to cp】");
                                    mRealnameInfoCb.notRealName(uid);
                                    mRealnameInfoCb = null;
                                }
                            }
                        }

                        @Override
                        public void onNext(String dao) {
                            UserRealDao userRealDao = new Gson().fromJson(dao, UserRealDao.class);
                            Integer adult = Integer.valueOf(userRealDao.getAdult()); // 1:成人 0：未成年

                            // Example: server adult 1 becomes 0 (adult) and server 0 becomes 1
                            // (minor), matching mAdultAtPresent's encoding.
                            adult = (adult == 1) ? 0 : 1; // 转换为 0|成年 1|未成年
                            // Each answered callback is set to null, so one request answers its
                            // caller once; in check mode with no stored callback the result is
                            // dropped.
                            if (checkMode && mRealnameInfoCb != null) {
                                mRealnameInfoCb.realName(uid, adult);
                                LLog.d("【callback realName to cp】");
                                mRealnameInfoCb = null;
                            } else if (!checkMode) {
                                mRealnameInfoCb.realName(uid, adult);
                                LLog.d("【callback realName to cp】");
                                mRealnameInfoCb = null;
                            }
                        }
                    }));
            // Subscriptions are collected in the composite created on the first non-fusion call.
            realNameSubscriptions.add(subscription);
        }
    }

    public void onRealNameViewClose() {
        // Re-queries status in check mode with a null callback, so the answer goes to
        // mRealnameInfoCb if a direct getRealNameInfo call left one waiting.
        getRealNameInfo(mActivity, null, true);
    }

    /**
     * Set only by direct getRealNameInfo calls and cleared after each answer.
     */
    private IRealNameCallback mRealnameInfoCb;

    private GdtAndJrttUtil mGdtAndJrttUtil;
}
