/*
 * Share result callback receiving a Type naming one of five targets.
 */
package com.CytaVio.common;

public interface IShareCallback {

    /**
     * @param value 分享结果回调
     */
    void shared(Type value);

    enum Type {
        QQ, QQZone, WeChat, Moments, WeiBo
    }
}
