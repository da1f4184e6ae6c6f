/*
 * Initialises the SDK. The three-argument constructor copies the app id, key, agent and game
 * version into AppConfig; init() asks for write-storage permission and then, whether it is granted
 * or not, posts the init request through init(Context). A parsed reply leads to a second
 * permission request, after which initSuccess caches the data, hands it to LSDK and copies the
 * login, restriction, online-time and gift settings into AppConfig through setInit, then sends
 * LSDK.INITSUCCESS. When permission is granted, a crash log on external storage is uploaded and
 * then deleted after the server answers. Failures show a dialog whose retry reruns init(context).
 */
package com.CytaVio.module.init;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.InitDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.PermissionsUtil;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class InitData {

    /**
     * Only the three-argument constructor creates this; init(Context) adds each init request to
     * it.
     */
    private CompositeSubscription subscriptions = null;
    /**
     * Used for the permission requests and dialogs, which need it to be an Activity.
     */
    Context context;

    public InitData() {
    }

    public InitData(Context context, String appId, String appKey) {
        this();
        this.context = context;
        subscriptions = new CompositeSubscription();
        // Runs during construction, so AppConfig holds these values from the moment the object
        // exists, before init() can send anything.
        loadData(appId, appKey);
    }

    /**
     * 初始化AppConfig数据
     */
    private void loadData(String appId, String appKey) {
        /** 加载appId **/
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        /** 加载渠道号 **/
        AppConfig.agent = LUtils.getPlusxAgent(context);
        /** 加载游戏版本号 **/
        AppConfig.gameVer = LUtils.getGameVer(context);
    }

    /**
     * 申请写入权限后进行SDK初始化
     */
    public void init() {
        // With a null or non-Activity context, init() does nothing. Both the grant and the deny
        // callbacks continue to init(context), so the permission only affects later features.
        if (context != null && context instanceof Activity) {
            PermissionsUtil.requestPermissionAndRejectRemind((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "拒绝该权限，下次登录将无法使用自动登录功能", new PermissionsUtil.IOnPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    Log.i("初始化授权", "onPermissionGranted: WRITE_EXTERNAL_STORAGE 成功");
                    init(context);
                }

                @Override
                public void onPermissionDenied() {
                    init(context);
                }

            });
        }
    }

    /**
     * 请求服务端进行SDK初始化
     */
    final void init(final Context context) {

        Log.i("sdkInit", "start");
        HashMap<String, Object> initData = RequestParamsFactory.getInitParamsData(context);

        // Init requests are keyed with AppConfig.SECRETTOKEN + appKey, whereas role reports use
        // EncryptToken instead.
        String params = TransformUtil.getParams(initData, AppConfig.SECRETTOKEN + AppConfig.appKey);

        Subscription subscription = RetrofitUtil.getInstance().init(params, new ProgressSubscriber<>(false,
                context, new SubscriberOnNextListener<String>() {

            @Override
            public void onError(String msg) {
                Log.i("sdkInit", "onError: " + msg);
                // Only a message starting with "isEmulator:" and an Activity context shows a plain
                // tip dialog with the text after the prefix (e.g. "isEmulator:abc" shows "abc")
                // and no retry. Every other case, including an empty message, goes to the retry
                // dialog.
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.startsWith("isEmulator:")) {
                        if (context instanceof Activity) {
                            DialogUtil.showTipDialog((Activity) context, msg.substring("isEmulator:".length()), false);
                        } else {
                            dealWithInitFailed(msg);
                        }
                    } else {
                        dealWithInitFailed(msg);
                    }
                } else {
                    dealWithInitFailed(msg);
                }
            }

            @Override
            public void onNext(final String data) {
                Log.i("sdkInit", "success");

                // Gson returns null for empty input; that null falls to the failure dialog, with
                // the raw data used as the message.
                final InitDao initDao = new Gson().fromJson(data, InitDao.class);

                if (initDao != null) {

                    // The permission is asked for again here. initSuccess runs either way, but the
                    // log upload happens only on grant; with a non-Activity context nothing
                    // follows a successful parse.
                    if (context != null && context instanceof Activity) {
                        // 在初始化结束后申请写入权限和发送本地日志信息
                        PermissionsUtil.requestPermissionAndRejectRemind((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "拒绝该权限，下次登录将无法使用自动登录功能", new PermissionsUtil.IOnPermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                Log.i("sdkInit", "onPermissionGranted -> initSuccess");
                                initSuccess(initDao, context);
                                checkReadStoragePermissionAndUploadLog(context);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Log.i("sdkInit", "onPermissionDenied -> initSuccess");
                                initSuccess(initDao, context);
                            }

                        });
                    }
                } else {
                    // 初始化失败
                    dealWithInitFailed(data);
                }

            }

        }));

        subscriptions.add(subscription);

    }

    /**
     * 初始化成功时的处理
     */
    final void initSuccess(InitDao initDao, Context context) {
        // The order matters: AppConfig and LSDK get the data first, and setInit sends INITSUCCESS
        // last, so the success message goes out after both are filled.
        AppConfig.cachingInitData(initDao);
        LSDK.getInstance().setInitDaoForCheckNoticeAndUpdate(initDao);
        setInit(initDao, "success");

    }

    /**
     * 初始化失败时的处理
     */
    final void dealWithInitFailed(String msg) {
        // Retry calls init(context) directly and skips the permission prompt that init() starts
        // with.
        DialogUtil.showTipTwoDialog((Activity) context, "初始化失败：" + msg, new DialogUtil.OnTipEnsureListener() {
            @Override
            public void ensure() {
                init(context);
            }
        }, "重试");
    }

    /**
     * 检查读写权限并上传日志
     */
    final void checkReadStoragePermissionAndUploadLog(Context context) {
        // This requests the same WRITE_EXTERNAL_STORAGE permission again; a denial leaves the log
        // on disk.
        if (context instanceof Activity) {
            PermissionsUtil.requestPermissionAndRejectRemind((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, "拒绝该权限，下次登录将无法使用自动登录功能", new PermissionsUtil.IOnPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    uploadLog();
                }

                @Override
                public void onPermissionDenied() {

                }
            });
        }
    }

    /**
     * 上传本地日志文件
     */
    final void uploadLog() {
        try {
            // The path is the external storage root, then the package name, then
            // crash_log_file_name.log; a missing file ends the upload at once.
            String crashFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/" + "crash_log_file_name.log";
            final File crashFile = new File(crashFilePath);
            if (!crashFile.exists()) return;
            String localLog = null;
            DataInputStream in;
            try {
                in = new DataInputStream(new FileInputStream(crashFile.getAbsolutePath()));
                try {
                    long fileLength = crashFile.length();
                    // A byte array cannot hold more than Integer.MAX_VALUE bytes, so the thrown
                    // IOException is caught below and leaves localLog null. Any other read error
                    // logs the same text, and the finally block closes the stream in both cases.
                    if (fileLength > Integer.MAX_VALUE) {
                        throw new IOException("日志文件内容太长");
                    }
                    byte[] bytes = new byte[(int) fileLength];
                    in.readFully(bytes);
                    localLog = new String(bytes, "UTF-8");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LLog.e("日志文件内容太长");
            }
            // A log that is empty or could not be read is not sent.
            if (!TextUtils.isEmpty(localLog)) {
                String params = TransformUtil.getParams(RequestParamsFactory.getCrashLogParamsData(context, localLog), AppConfig.SECRETTOKEN + AppConfig.appKey);
                Subscription subscription = RetrofitUtil.getInstance().uploadCrashLog(params, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "上传日志文件失败 = " + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        // The file is deleted only after a successful reply; on error it stays on
                        // disk for the next granted upload.
                        crashFile.delete();
                    }
                });
                CompositeSubscription subscriptions = new CompositeSubscription();
                subscriptions.add(subscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the exact, case-sensitive string "true" enables login; any other value, null included,
     * disables it and stores the simulator message.
     */
    private void setInit(InitDao initDao, String status) {
        if ("true".equals(initDao.getLogin())) {
            AppConfig.isLogin = true;

        } else {
            AppConfig.isLogin = false;
            AppConfig.simulatorMsg = initDao.getSimulatorMsg();

        }

        AppConfig.REALRESTRICTION = initDao.getRealRestriction();

        // A positive onLineTime wins; otherwise a positive andOnlineTime is used. If both are zero
        // or less, AppConfig.onLineTime keeps its previous value. For example, 0 and 30 give 30.
        int onLineTime = initDao.getOnLineTime();
        if (onLineTime <= 0) {
            int andOnlineTime = initDao.getAndOnlineTime();
            if (andOnlineTime > 0)
                AppConfig.onLineTime = initDao.getAndOnlineTime();
        } else {
            AppConfig.onLineTime = onLineTime;
        }

        // The flag is inverted: 0 means the gift feature is open, and any other value means it is
        // closed.
        int isOPenGift = initDao.getIsOPenGift();
        if (isOPenGift == 0) {
            AppConfig.isOPenGift = true;
        } else {
            AppConfig.isOPenGift = false;
        }
        // initSuccess always passes "success". The payload is the H5 login link when it is
        // non-empty, otherwise the string "success" itself.
        if(status.equals("success"))
        {
            if (!TextUtils.isEmpty(initDao.getH5LoginLink())) {
                LSDK.getInstance().send(LSDK.INITSUCCESS,initDao.getH5LoginLink());
            } else {
                LSDK.getInstance().send(LSDK.INITSUCCESS,status);
            }
        }

    }
}
