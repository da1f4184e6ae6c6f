/*
 * Starts, binds and stops a floating-window service through one shared manager. intentService runs
 * FloatWindowManager's checkMIUIAndMeiZu on the context, then starts and binds the service. The
 * connection callback stores the service reference that showFloatingView and hideFloatingView use.
 * Until binding completes, or after a disconnect, that reference is null and show or hide does
 * nothing.
 */
package com.CytaVio.module.point;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.CytaVio.module.point.permission.FloatWindowManager;

/**
 * 悬浮窗管理
 */
public class FloatManger {

    private static FloatManger instance;

    private FloatManger() {
    }

    public static FloatManger getInstance() {
        if (instance == null) {
            synchronized (FloatManger.class) {
                instance = new FloatManger();
            }
        }
        return instance;
    }

    /**
     * Set only by the connection callbacks below; null before binding completes and after the
     * service disconnects.
     */
    FloatViewService mFloatViewService;

    // 与Service建立关联
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to the service's own binder type to reach the service instance; a
            // binder of any other type would throw ClassCastException here.
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };

    public void intentService(Context context) {
        FloatWindowManager.getInstance().checkMIUIAndMeiZu(context);
        Intent intent = new Intent(context, FloatViewService.class);
        // Starting before binding keeps the service alive after unbinding until stopService runs,
        // instead of tying its life to the binding alone.
        context.startService(intent);
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void showFloatingView() {
        if (mFloatViewService != null) {
            mFloatViewService.showFloat();
        }
    }

    public void hideFloatingView() {
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }

    public void destroy(Context context) {
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example when destroy runs without intentService; the catch absorbs that.
            context.stopService(new Intent(context, FloatViewService.class));
            context.unbindService(mServiceConnection);
        } catch (Exception e) {
        }
    }

}
