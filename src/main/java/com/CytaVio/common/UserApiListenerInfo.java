/*
 * Subclass and override onLogout; the default implementation does nothing.
 */
package com.CytaVio.common;

public class UserApiListenerInfo {

    /**
     * 退出的回调方法（CP需要去重写）
     */
    public void onLogout(Object obj) {

    }
}
