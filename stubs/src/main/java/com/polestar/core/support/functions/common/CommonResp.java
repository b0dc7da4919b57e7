/*
 * Stand-in for the polestar SDK: the code and message handed to a CallBackErrorListener, also made
 * from a Volley error.
 */
package com.polestar.core.support.functions.common;

import com.android.volley.VolleyError;

public class CommonResp {
    private final int code;
    private final String message;

    public CommonResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The HTTP status of the error's response, or -1 when there was none. */
    public static CommonResp dealByVolleyError(VolleyError error) {
        int code = error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1;
        return new CommonResp(code, error != null ? error.getMessage() : null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
