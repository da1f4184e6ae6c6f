/*
 * Repeatedly reports the logged-in user's id and current real-name and adult status through
 * RetrofitUtil.timerTick on a Timer thread. The two static fields are shared by startPolling and
 * stopPolling. startPolling stops any running timer first, so a second start replaces the polling
 * instead of adding to it.
 */
package com.CytaVio.utils.polling;

import android.util.Log;

import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.UserManager;

import java.util.Timer;
import java.util.TimerTask;

public class RealNamePollingUtils {

    private static Timer timer;
    private static AlarmTask alarmTask;

    /**
     * 开始轮循
     * <p>
     * 以 period 秒为间隔执行轮询任务，取代正在运行的轮询
     */
    public static void startPolling(int period) {
        stopPolling();
        try {
            timer = new Timer();
            alarmTask = new AlarmTask();
            // A delay of 0 runs the first tick at once, and the period is turned from seconds into
            // milliseconds, for example 60 into 60000. A period of 0 or less makes schedule throw
            // IllegalArgumentException, which is caught and printed.
            timer.schedule(alarmTask, 0, period * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止轮询
     */
    public static void stopPolling() {
        try {
            if (timer != null) {
                // Cancelling the Timer drops its scheduled tasks and lets its thread end; nulling
                // the fields makes a repeated stop do nothing.
                timer.cancel();
                timer = null;
            }
            if (alarmTask != null) {
                alarmTask.cancel();
                alarmTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class AlarmTask extends TimerTask {

        private AlarmTask() {}

        @Override
        public void run() {
            try {
                Log.w("注意", "下面出现的日志，不影响游戏，可以忽略。");
                // Every exception from this chain is caught, because an exception escaping run
                // would end the Timer thread and stop all later ticks.
                RetrofitUtil.getInstance().timerTick(UserManager.getInstance().getUser().getUid(), LSDK.getInstance()
                        .getRealAtPresent(), LSDK.getInstance().getAdultAtPresent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


}
