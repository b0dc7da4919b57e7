/*
 * Holds an ad flow error's numeric code and message with no setters; the no-argument constructor
 * leaves the code at 0 and the message null.
 */
package com.qq.ads.comm.util;

/*
 * 广告流程产生的错误
 */

public class AdError {

    private int errorCode;

    private String errorMsg;

    public AdError() {

    }

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

}
