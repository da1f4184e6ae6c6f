package com.CytaVio.module.point;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Owns the float ball (FloatView) while it runs; FloatManger shows and hides the ball through
 * the binder.
 */
public class FloatViewService extends Service {

    private FloatView floatView;
    private final FloatViewServiceBinder binder = new FloatViewServiceBinder();

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    /**
     * The ball is a window of the game activity, so LSDK must hold that activity by now.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // One FloatView per service instance; show and hide reuse it until onDestroy.
        floatView = new FloatView(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Callers reach this through the binder, which exists only after onCreate.
     */
    public void showFloat() {
        floatView.show();
    }

    public void hideFloat() {
        floatView.hide();
    }

    @Override
    public void onDestroy() {
        // The ball is destroyed before super.onDestroy so its window goes first.
        floatView.destroy();
        super.onDestroy();
    }
}
