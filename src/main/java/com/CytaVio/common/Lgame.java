/*
 * Static facade the game calls for SDK setup, login, logout, payment, exit, lifecycle forwarding
 * and account extras, delegating nearly everything to the LSDK singleton and, when
 * AppConfig.isFusion is set, to FuseSDK. init must run first: it stores the InitListener that
 * login reuses to re-run initialization while AppConfig.isInit is still false. Calls that open UI
 * are posted to the activity's UI thread, and several require a logged-in user via UserManager. A
 * null activity usually goes to toastOrThrowException, which throws while LSDK has no activity and
 * otherwise shows a toast.
 */
package com.CytaVio.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.config.AppConfig;
import com.CytaVio.sdk.FuseSDK;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.FitScreenUtils;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.SDKParams;
import com.CytaVio.utils.ToastUtil;

public class Lgame {

    /**
     * Kept from the last init call so login can retry initialization without the caller passing
     * the listener again.
     */
    private static InitListener initListener;

    /**
     * 初始化方法
     *
     * @param appId        应用ID
     * @param appKey       应用KEY
     * @param initListener 初始化回调
     */
    public static void init(final Activity activity, String appId, String appKey, final InitListener initListener) {
        LLog.d("【cp call init interface, appId:" + appId + "】");
        //根据实际设计尺寸和适配方案进行配置
        FitScreenUtils.fitScreen(activity);
        // The parameter is already typed Activity, so this test is false only for a null argument,
        // which the else branch logs.
        if (activity instanceof Activity) {
            LSDK.getInstance().startWelcome(activity);
            SDKParams params = AppConfig.getSDKParams();
            String sdkName_appid = params.getString("LSDK_APPID");
            String sdkName_appkey = params.getString("LSDK_APPKEY");
            // Values from SDKParams replace the caller's appId and appKey only when both
            // LSDK_APPID and LSDK_APPKEY are non-empty; if either is missing the passed pair is
            // kept, so the two are never mixed.
            appId = !TextUtils.isEmpty(sdkName_appid) && !TextUtils.isEmpty(sdkName_appkey) ? sdkName_appid : appId;
            appKey = !TextUtils.isEmpty(sdkName_appid) && !TextUtils.isEmpty(sdkName_appkey) ? sdkName_appkey : appKey;
            LSDK.getInstance().initInterface(activity, appId, appKey, initListener);
            // 融合SDK初始化
            FuseSDK.getInstance().initAtMainActivity(activity);
            // Stored only after the LSDK and FuseSDK init calls return, so login sees it once init
            // has reached this point.
            Lgame.initListener = initListener;
        } else {
            Log.e("Lgame --> init() 失败", " 请在 Activity 中调用 初始化init()方法 ");
        }
    }

    /**
     * 登录方法
     *
     * @param loginListener 登录回调
     */
    public static void login(final Activity activity, final LoginListener loginListener) {
        //根据实际设计尺寸和适配方案进行配置
        FitScreenUtils.fitScreen(activity);
        LLog.d("【cp call login interface】");
        //添加SDK状态检测
        if (AppConfig.isInit == false) {
            if (initListener != null) {
                LSDK.getInstance().initInterface(activity, initListener);
            } else {
                ToastUtil.toastMsg(activity, "请先初始化SDK");
            }
        } else {
            //打开登录
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread; loginListener is handed to LSDK without a null
                        // check.
                        LSDK.getInstance().login(activity, loginListener);
                    }
                });
            } else {
                toastOrThrowException("Lgame --> login 登录账号接口必须传入 Activity");
            }
        }
    }

    /**
     * 切换账号方法
     *
     * @param activity
     */
    public static void logout(final Activity activity) {
        LLog.d("【cp call logout interface】");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fusion builds sign out through FuseSDK; otherwise LSDK receives its LOGOUT
                    // message.
                    if (AppConfig.isFusion) {
                        FuseSDK.getInstance();
                        FuseSDK.logout(activity);
                    } else {
                        LSDK.getInstance().send(LSDK.LOGOUT, "logout");
                    }

                }
            });
        } else {
            toastOrThrowException("Lgame --> logout切换账号接口必须传入 Activity");
        }
    }

    /**
     * 支付方法
     *
     * @param activity
     * @param paymentInfo 支付的商品信息结构体
     */
    public static void payment(final Activity activity, final PaymentInfo paymentInfo) {

        // paymentInfo.toString() runs before the login check, so paymentInfo must not be null.
        LLog.d("【cp call payment interface, paymentInfo:" + paymentInfo.toString() + "】");
        if (UserManager.getInstance().isLogin()) { //判断是否登陆 进行支付调用
            if (activity != null) { //支付操作在UI线程中调用
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LSDK.getInstance().payment(activity, paymentInfo);
                    }
                });
            } else {
                toastOrThrowException("Lgame --> payment支付接口必须传入 Activity");
            }
        } else {
            // Without a logged-in user the payment request is dropped after this toast.
            ToastUtil.toastMsg(activity, "请先登录");
        }
    }

    /**
     * 退出方法
     *
     * @param activity
     * @param exitListener 退出回调
     */
    public static void exit(final Activity activity, final ExitListener exitListener) {
        LLog.d("【cp call exit interface】");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // FuseSDK handles exit only when both isFusion and FUSION_EXIT are set; in
                    // every other case LSDK handles it.
                    if (AppConfig.isFusion && AppConfig.FUSION_EXIT) {
                        // 使用融合的退出
                        FuseSDK.getInstance().exit(activity, exitListener);
                    } else {
                        LSDK.getInstance().exit(activity, exitListener);
                    }
                }
            });
        } else {
            toastOrThrowException("Lgame --> exit退出接口必须传入 Activity");
        }
    }

    /**
     * 监听方法
     *
     * @param userapiListener
     */
    public static void setUserListener(UserApiListenerInfo userapiListener) {
        // A null listener goes to toastOrThrowException instead of being passed to LSDK.
        if (userapiListener != null) {
            LSDK.getInstance().setUserListener(userapiListener);
        } else {
            toastOrThrowException("Lgame --> setUserListener退出回调接口必须传入 Activity");
        }
    }

    /**
     * 生命周期方法，在游戏Activity中对应的方法中调用相应方法
     */
    public static void onCreate(Activity activity) {
        LLog.d("【cp call onCreate interface】");
        // 融合SDK初始化
        FuseSDK.onCreate(activity);
        LSDK.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        LLog.d("【cp call onStart interface】");
        LSDK.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        LLog.d("【cp call onStop interface】");
        LSDK.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        LLog.d("【cp call onDestroy interface】");
        FuseSDK.onDestroy(activity);
        LSDK.getInstance().onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        LLog.d("【cp call onResume interface】");
        LSDK.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        LLog.d("【cp call onPause interface】");
        LSDK.getInstance().onPause(activity);
    }

    public static void onRestart(Activity activity) {
        LLog.d("【cp call onRestart interface】");
        LSDK.getInstance().onRestart(activity);
    }

    public static void onNewIntent(Intent intent) {
        LLog.d("【cp call onNewIntent interface】");
        LSDK.getInstance().onNewIntent(intent);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        LLog.d("【cp call onWindowFocusChanged interface】");
        LSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 通过SDK 角色方法
     *
     * @param activity 上下文
     * @param data     角色信息
     */
    public static void setExtraData(final Activity activity, final ExtraDataInfo data) {
        //根据实际设计尺寸和适配方案进行配置
        FitScreenUtils.fitScreen(activity);
        // data.toString() runs before the login check, so data must not be null; when no user is
        // logged in the role data is dropped without notice.
        LLog.d("【cp call setExtraData interface, extraDataInfo:" + data.toString() + "】");
        if (UserManager.getInstance().isLogin()) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LSDK.getInstance().setExtData(activity, data);
                        // Role data always goes to LSDK, and additionally to FuseSDK in fusion
                        // builds.
                        if (AppConfig.isFusion) {
                            FuseSDK.getInstance().setExtraData(activity, data);
                        }
                    }
                });
            } else {
                toastOrThrowException("Lgame --> setExtraData退出接口必须传入 Activity");
            }
        }
    }

    /**
     * 通知SDK 通知退出游戏
     */
    public static void roleOut() {
        // Skipped unless a user is logged in.
        if (UserManager.getInstance().isLogin()) {
            LSDK.getInstance().roleOut();
        }
    }

    /**
     * 生命周期方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LLog.d("【cp call onActivityResult interface】");
        LSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 是否开启闪屏 true:开启 false：关闭
     *
     * @param isFlash
     */
    public static void setWelcome(boolean isFlash) {
        LLog.d("【cp call setWelcome interface】");
        LSDK.getInstance().setWelcome(isFlash);
    }

    /**
     * 获取渠道号
     *
     * @param activity
     * @return
     */
    public static String getAgent(Activity activity) {
        LLog.d("【cp call getAgent interface】");
        // Returns the LSDK channel for a real activity; for null it returns the empty string from
        // toastOrThrowException or throws.
        return activity != null ? LSDK.getInstance().getAgent(activity) : toastOrThrowException("Lgame --> getAgent获取应用渠道号必须传入 Activity");
    }

    /**
     * 获取融合渠道号
     *
     * @param activity
     * @param param    渠道参数名
     * @return
     */
    public static String getFuseAgent(Activity activity, String param) {
        LLog.d("【cp call getFuseAgent interface】");
        if (activity != null) {
            // An empty param name returns "" after a toast, without asking LSDK.
            if (TextUtils.isEmpty(param)) {
                ToastUtil.toastMsg(activity, "请传入要获取的参数名");
                return "";
            }
            return LSDK.getInstance().getFuseAgent(activity, param);
        }
        return toastOrThrowException("Lgame --> getFuseAgent获取应用融合渠道号必须传入 Activity");
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public static String getVersion() {
        return LSDK.getInstance().getVersion();
    }

    /**
     * 获取登录状态
     *
     * @return
     */
    public static boolean getLoginState() {
        return LSDK.getInstance().getLoginState();
    }

    /**
     * Handles argument errors: throws RuntimeException with msg while LSDK.mActivity is null,
     * otherwise toasts on that activity. It returns "" so getters can return its result directly;
     * an empty msg does nothing and also returns "".
     */
    private static String toastOrThrowException(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (LSDK.getInstance().mActivity == null) {
                throw new RuntimeException(msg);
            }
            ToastUtil.toastMsg(LSDK.getInstance().mActivity, msg);
        }
        return "";
    }

    /**
     * 是否关闭切换账号方法
     */
    public static void closeChangeAccount(boolean isHidden) {
        LSDK.getInstance().closeChangeAccount(isHidden);
    }

    /**
     * 设置支付回调
     *
     * @param paymentCallback
     */
    public static void setPaymentCallback(IPaymentCallback paymentCallback) {
        // A null callback is ignored and LSDK is not called.
        if (paymentCallback != null) {
            LSDK.getInstance().setIPaymentCallback(paymentCallback);
        }
    }

    /**
     * 动态配置请求权限
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Forwarded only for a non-null activity; the log line is skipped as well.
        if (activity != null) {
            LLog.d("【cp call onRequestPermissionsResult interface】");
            LSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Deprecated and empty: calling it has no effect.
     */
    @Deprecated
    public static void shareByType(Activity activity, String title, String text, int clientType) {

    }

    /**
     * 分享
     *
     * @param activity
     * @param shareCallback
     */
    public static void share(Activity activity, IShareCallback shareCallback) {
        // Unlike most entry points here, a null activity throws directly instead of going through
        // toastOrThrowException.
        if (activity == null) {
            throw new RuntimeException("shareToQQ接口传入的Activity不能为空");
        }
        if (UserManager.getInstance().isLogin()) {
            LSDK.getInstance().share(activity, shareCallback);
        } else {
            ToastUtil.toastMsg(activity, "请先登录");
        }
    }

    /**
     * 唤起微信公众号
     *
     * @param activity
     */
    public static void wxPublicAccount(Activity activity) {
        // A null activity is ignored without any message; without login it toasts.
        if (activity != null) {
            if (UserManager.getInstance().isLogin()) {
                LSDK.getInstance().wxPublicAccount(activity);
            } else {
                ToastUtil.toastMsg(activity, "请先登录");
            }

        }
    }

    /**
     * 判断是否已绑定手机号
     *
     * @param activity
     */
    public static void isBindPhone(Activity activity, String title, IPhoneStateCallback callback) {
        LLog.d("【cp call isBindPhone interface】");
        if (activity == null) {
            throw new RuntimeException("isBindPhone接口传入的Activity不能为空");
        }
        // Only the activity is validated; title and callback are forwarded unchecked.
        LSDK.getInstance().isBindPhone(activity, title, callback);
    }

    /**
     * 添加QQ群
     *
     * @param activity
     */
    public static void addQGroup(Activity activity, String key) {
        LLog.d("【cp call addQGroup interface】");
        if (activity == null) {
            throw new RuntimeException("isBindPhone接口传入的Activity不能为空");
        }
        // An empty key toasts instead of reaching LSDK.
        if (TextUtils.isEmpty(key)) {
            ToastUtil.toastMsg(activity, "未传入QQ群组Key，请联系技术");
        } else {
            LSDK.getInstance().addQGroup(activity, key);

        }
    }

    /**
     * 实名认证
     *
     * @param activity
     */
    public static void isReal(Activity activity, IRealNameCallback callback) {
        LLog.d("【cp call isReal interface】");
        // Both activity and callback must be non-null; otherwise nothing happens and the callback
        // is never invoked.
        if (activity != null && callback != null) {
            LSDK.getInstance().isReal(activity, callback);
        }
    }

    /**
     * 显示实名认证页面
     *
     * @param activity
     */
    public static void showRealNamePage(Activity activity) {
        LLog.d("【cp call showRealNamePage interface】");
        // A null activity makes this a no-op.
        if (activity != null) {
            LSDK.getInstance().showRealNamePage(activity);
        }
    }

    /**
     * 后台获取用户实名认证信息
     *
     * @param activity
     */
    public static void getRealNameInfo(Activity activity, IRealNameCallback realNameCallback) {
        LLog.d("【cp call getRealNameInfo interface】");
        if (activity != null) {
            // Passes false as the third argument; unlike isReal, a null callback is forwarded to
            // LSDK.
            LSDK.getInstance().getRealNameInfo(activity, realNameCallback, false);
        }
    }

}
