/*
 * Callback pair reporting whether exiting the game succeeded or failed.
 */
package com.CytaVio.common;

// 退出游戏结果回调接口
public interface ExitListener {

    void ExitSuccess(String msg);

    void fail(String msg);


}
