/*
 * Login callback: success carries an untyped object, failure a message.
 */
package com.CytaVio.common;

/**
 * 登录的回调接口
 */
public interface LoginListener {

    void loginSuccess(Object obj);

    void fail(String msg);

}
