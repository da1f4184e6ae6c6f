package com.CytaVio.common;

/**
 * @Describe 实名认证结果回调
 */
public interface IRealNameCallback {

    /**
     * 已实名认证
     */
    void realName(String userCode, int age);

    /**
     * 未实名认证
     */
    void notRealName(String userCode);

}
