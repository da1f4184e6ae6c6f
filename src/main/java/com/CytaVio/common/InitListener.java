/*
 * Callback pair reporting SDK initialization success or failure with messages.
 */
package com.CytaVio.common;

// 初始化结果回调接口
public interface InitListener {

    void initSuccess(String msg);

    void fail(String msg);

}
