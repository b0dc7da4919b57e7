/*
 * Stand-in for the polestar SDK: the result of a WeChat authorization; code 0 is success.
 */
package com.polestar.core.base.beans.wx;

public class WxLoginResult {
    private final int resultCode;
    private final String resultMsg;

    public WxLoginResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
