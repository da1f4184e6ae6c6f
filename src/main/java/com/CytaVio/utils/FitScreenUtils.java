/*
 * Adapts an activity's window to full-screen or notched displays, but only while a time limit
 * packaged in the installed APK has not yet passed. fitScreen asks isTimeLimit, which reads the
 * limit from a META-INF entry name via getMetaInfInfo; if the limit is still ahead it enables
 * drawing into the notch, then in the notch-info callback picks fitLiuHaiFullScreen for notched
 * screens or fitFullScreen otherwise. Both paths need a drawable named plusx_status_bg and only
 * log when it is absent. They share setFitsSystemWindows for the content inset and
 * setNavigationBarColor for the bottom bar.
 */
package com.CytaVio.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.CytaVio.config.AppConfig;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FitScreenUtils {

    public static void fitScreen(final Activity activity) {
        // isTimeLimit is true once the limit has passed or when none is packaged, and then no
        // adaptation happens at all.
        if (!isTimeLimit(activity)) {
            //设置全面屏
            NotchScreenManager.getInstance().setDisplayInNotch(activity);
            //获取刘海区域,是否有刘海区域
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                    // Notched screens take the notch path, except when AppConfig reports app id
                    // "205", which always gets the plain full-screen path.
                    LLog.d("Is this screen notch? " + notchScreenInfo.hasNotch);
                    //如果是有刘海的全面屏，走这个分支
                    if (notchScreenInfo.hasNotch && !"205".equals(AppConfig.getAppId())) {
                        fitLiuHaiFullScreen(activity);
                        //输出刘海区域
                        for (Rect rect : notchScreenInfo.notchRects) {

                            LLog.d("notch screen Rect =  " + rect.toShortString());
                        }
                    } else {
                        //如果是是无刘海的屏，走这个分支
                        fitFullScreen(activity);
                    }

                }
            });
        }
    }

    private static void fitFullScreen(Activity activity) {
        setNavigationBarColor(activity);
        // getIdentifier returns 0 when the app has no such drawable, which the next check treats
        // as having no background.
        int status_id = activity.getResources().getIdentifier("plusx_status_bg", "drawable", activity.getPackageName());
        if (status_id > 0) {
            //不预留出状态栏的距离
            setFitsSystemWindows(activity, false);
            //1.设置全面屏
            //2.去除了显示时间信号格电量的区域, 状态栏区域透出需要展示的背景
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The drawable becomes the window background, which shows through the status bar area
            // because content no longer reserves that inset.
            Drawable background = activity.getResources().getDrawable(status_id);
            activity.getWindow().setBackgroundDrawable(background);
            View decorView = activity.getWindow().getDecorView();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // setSystemUiVisibility replaces rather than adds to the flags set in
            // setNavigationBarColor, so this immersive set is the final state and the light
            // navigation bar flag is dropped.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//全屏
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION     //隐藏虚拟按键
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  //防止其他控件清除掉隐藏虚拟按键的状态
        } else {
            //无背景，不进行处理
            LLog.d("plusx_status_bg is not exist");
        }
    }

    private static void fitLiuHaiFullScreen(Activity activity) {

        int status_id = activity.getResources().getIdentifier("plusx_status_bg", "drawable", activity.getPackageName());
        if (status_id > 0) {
            // Content keeps the status-bar inset here so it stays clear of the notch, unlike the
            // non-notch path.
            setFitsSystemWindows(activity, true);
            //1.不设置全面屏
            //2.不去除了显示时间信号格电量的区域, 导致状态栏区域无法透出需要展示的背景
            //如刘海屏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 28) {
                //android P 设置刘海模式可用
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // SHORT_EDGES lets the window extend into the cutout on the short edges of the
                // screen.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
                //支持5.0或以上版本可用
                if (Build.VERSION.SDK_INT >= 21) {
                    setNavigationBarColor(activity);
                    Window window = activity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);

                    Drawable background = activity.getResources().getDrawable(status_id);
                    activity.getWindow().setBackgroundDrawable(background);
                    View decorView = activity.getWindow().getDecorView();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // This again replaces the flags from setNavigationBarColor, leaving only the
                    // navigation bar hidden.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    // 如果是横屏时，全屏显示
                    if (LUtils.isLandscape(activity)) {
                        // In landscape the status bar is hidden as well.
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            } else {

                // Below API 28 there is no cutout mode; the status bar is handed to
                // StatusBarUtils.setColor with the same background resource id.
                StatusBarUtils.setColor(activity, status_id, 0);
                Drawable background = activity.getResources().getDrawable(status_id);
                activity.getWindow().setBackgroundDrawable(background);
            }

        } else {
            //无背景，不进行处理
            LLog.d("plusx_status_bg is not exist");
        }
    }


    /**
     * Works on the first child of the activity's content frame, the root of the layout passed to
     * setContentView; before a layout is set there is no child and nothing changes. true reserves
     * the system-bar inset, false lets content draw beneath the bars.
     */
    public static void setFitsSystemWindows(Activity activity, boolean isReserve) {
        ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null && Build.VERSION.SDK_INT >= 14) {
            //是否预留出状态栏的距离
            parentView.setFitsSystemWindows(isReserve);
        }
    }

    /**
     * 设置底部栏颜色和样式
     *
     * @param activity
     */
    @TargetApi(value = 21)
    private static void setNavigationBarColor(Activity activity) {
        //底部导航颜色处理
        Window window = activity.getWindow();
        // Leaves a transparent, system-drawn navigation bar with content laid out behind the bars;
        // both callers change the visibility flags again afterwards.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        //系统试图扩展到导航栏紧下方
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        );

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }


    /**
     * 限制时间
     *
     * @param activity
     * @return true: 超过限制时间 ; false: 未超过限制时间
     */
    public static boolean isTimeLimit(Activity activity) {
        // Result is true, meaning do not adapt, unless the current Unix time in seconds is
        // strictly before the packaged limit.
        boolean bTimeLimit = true;
        //当前时间
        long currentTimeStamp = System.currentTimeMillis() / 1000;

        long limitTimeStamp = 0;
        String limitTime = getMetaInfInfo(activity, "limitTime");
        LLog.d("limitTime:" + limitTime);
        if (!TextUtils.isEmpty(limitTime)) {
            try {
                // A value that is not a plain number throws here and is ignored, leaving the limit
                // at 0, which any current time exceeds, so a missing or malformed limit counts as
                // expired.
                limitTimeStamp = Long.valueOf(limitTime);
            } catch (Exception e) {

            }
        }
        LLog.d("currentTimeStamp:" + currentTimeStamp + ",limitTimeStamp:" + limitTimeStamp);
        if (currentTimeStamp < limitTimeStamp) {
            bTimeLimit = false;
            LLog.d("currentTimeStamp:" + currentTimeStamp + ",limitTimeStamp:" + limitTimeStamp + ",fitScreen");
        } else {
            bTimeLimit = true;
            LLog.d("currentTimeStamp:" + currentTimeStamp + ",limitTimeStamp:" + limitTimeStamp + ",not fitScreen");
        }
        return bTimeLimit;
    }

    /**
     * Opens the installed APK as a zip and returns the text after the first underscore of the
     * first entry named META-INF/<name>_..., or null when there is no such entry or reading fails.
     */
    private static String getMetaInfInfo(Context context, String name) {
        String retVal = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //注意这里：默认放在meta-inf/目录下， 所以需要再拼接一下
        String key = "META-INF/" + name + "_";
        ZipFile zipfile = null;
        try {

            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                ZipEntry entry = null;
                String entryName = null;
                String ret = null;
                while (entries.hasMoreElements()) {
                    entry = ((ZipEntry) entries.nextElement());
                    entryName = entry.getName();
                    // Only the first match in zip order is used; later entries with the same
                    // prefix are ignored.
                    if (entryName.startsWith(key)) {
                        ret = entryName;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(ret)) {
                    String[] split = ret.split("_");
                    // An entry that ends right after the underscore splits into one part, so it
                    // gives null.
                    if (split != null && split.length >= 2) {
                        // For "META-INF/limitTime_12345", split[0] is "META-INF/limitTime" with 18
                        // characters, so the substring from index 19 is "12345".
                        retVal = ret.substring(split[0].length() + 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (zipfile != null) {
                    // Closed in finally so the APK file handle is released even when the scan
                    // fails.
                    zipfile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }


}
