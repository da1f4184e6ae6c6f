/*
 * Turns accelerometer readings into shake events: at most once per 100 ms it compares the current
 * axes with the last sampled ones and sends LSDK.SHAKE_THE_PHONE when the scaled rate of change
 * exceeds shakeThreshold. The last-sample fields start at zero, so the first sample is measured
 * against zero.
 */
package com.CytaVio.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.CytaVio.sdk.LSDK;

public class ShakeSensorEventListener implements SensorEventListener {
    // 两次震动判定之间的最小时间间隔
    static final int UPDATE_INTERVAL = 100;
    //震动判定阈值，数值越大越不灵敏
    public int shakeThreshold = 3500;
    //震动的最后一次测试坐标
    float mLastX;
    float mLastY;
    float mLastZ;
    //上一次震动判定的时间
    long mLastUpdateTime;

    /**
     * 监听传感器数据回调方法
     *
     * @param sensorEvent
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: {
                //手机的三维坐标
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                //本次测试与上次的间隔时间
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - mLastUpdateTime;
                //超过了判定开始震动的定时器所设置的时间间隔就触发事件
                if (timeInterval >= UPDATE_INTERVAL) {
                    mLastUpdateTime = currentTime;
                    // 计算每次检测的坐标变化差
                    float deltaX = x - mLastX;
                    float deltaY = y - mLastY;
                    float deltaZ = z - mLastZ;
                    //更新当前坐标
                    mLastX = x;
                    mLastY = y;
                    mLastZ = z;
                    // 计算距离/时间，乘以10000得到一个便于比较的大数值，代表震动的强烈程度
                    //超过设置的阈值时通知SDK
                    double vibrationIntensity = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
                    if ((float) vibrationIntensity > shakeThreshold) {
                        LSDK.getInstance().send(LSDK.SHAKE_THE_PHONE);
                    }
                }
                break;
            }
        }

    }

    /**
     * 监听传感器精度发生变化的回调方法
     *
     * @param sensor
     * @param accuracy
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
