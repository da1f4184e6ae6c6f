/*
 * Counts down on the verification-code TextView, showing the seconds left and keeping the view
 * unclickable until the countdown ends, when it shows a retry text and becomes clickable again.
 */
package com.CytaVio.module.login.downtimer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时
 */
public class KCodeTimer extends CountDownTimer {

    private TextView MyVerifyTv;

    public KCodeTimer(TextView verifyTv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        MyVerifyTv  = verifyTv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //计时过程
        MyVerifyTv.setText("发送中("+millisUntilFinished / 1000 +")");
        // Clicks stay off on every tick, so the code cannot be requested again during the
        // countdown.
        MyVerifyTv.setClickable(false);
    }

    @Override
    public void onFinish() {
        //计时完成
        MyVerifyTv.setText("重新获取验证码");
        MyVerifyTv.setClickable(true);
    }
}
