/*
 * Stand-in for the polestar SDK: the code and message that a payment function reports back.
 */
package com.polestar.core.base.services.function.common;

public class CommonResp {
    private final int code;
    private final String message;

    public CommonResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
