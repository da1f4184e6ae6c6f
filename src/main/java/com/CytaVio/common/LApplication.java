/*
 * Application entry point that sets up crash capture and logging, then turns on each analytics
 * library only when its keys are present in the manifest metadata, recording which ones started in
 * AppConfig flags. attachBaseContext runs before onCreate and initializes JLibrary there, catching
 * any exception so startup continues. Fuse SDK is initialized last, gated by AppConfig.isFusion.
 */
package com.CytaVio.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.CytaVio.config.AppConfig;
import com.CytaVio.crash.LCrashHandler;
import com.CytaVio.sdk.FuseSDK;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.LUtils;
import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.qq.gdt.action.GDTAction;

public class LApplication extends MultiDexApplication {

    /**
     * Set in onCreate; getAppContext returns null if called before that.
     */
    private static Context mAppContext;

    /**
     * 横竖屏切换时的处理
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获得当前app运行的AppContext
     *
     * @return
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //捕获异常
        LCrashHandler.getInstance().init(this);
        //初始化context
        mAppContext = getApplicationContext();
        // Log verbosity follows LUtils.isDebug on the app context, which is why the context is
        // assigned first.
        LLog.setDebug(LUtils.isDebug(mAppContext));

        // GDTAction starts only when both UserActionSetId and AppSecretKey metadata are non-empty;
        // otherwise openGdt keeps whatever value it already had.
        String userActionSetId = LUtils.getMeteData(this, "UserActionSetId");
        if (!TextUtils.isEmpty(userActionSetId)) {
            String appSecretKey = LUtils.getMeteData(this, "AppSecretKey");
            if (!TextUtils.isEmpty(appSecretKey)) {
                GDTAction.init(this, userActionSetId, appSecretKey);
                AppConfig.openGdt = true;
            }
        }

        // AppLog needs both an aid and a channel; with an aid but no channel only the log line
        // runs and openJrtt is left unchanged.
        String toutiaoAid = LUtils.getToutiaoAid(this);
        if (!TextUtils.isEmpty(toutiaoAid)) {
            String toutiaoChannel = LUtils.getToutiaoChannel(this);
            LLog.d("LLog", "TOUTIAOAID:" + toutiaoAid + ",TOUTIAOCHANNEL:" + toutiaoChannel);
            if (!TextUtils.isEmpty(toutiaoChannel)) {
                InitConfig config = new InitConfig(toutiaoAid, toutiaoChannel);
                config.setUriConfig(0);
                AppLog.setEnableLog(false);
                // 是否在控制台输出日志，“true”在联调期间设置为true，如果为true则console中可以看到事件的log输出，“false”在上线时务必设置为false
                config.setEnablePlay(true);//设置是否开启联调功能，传入true时，将不会过滤ip,也不会过滤事件，请在需要开启联调功能时传入true，关闭时传入false
                AppLog.init(this, config);
                AppConfig.openJrtt = true;
            }
        }

        // 初始化Fuse SDK
        if (AppConfig.isFusion) {
            FuseSDK.initAtApplication(this, "");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统内存不足时回调
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }
}
