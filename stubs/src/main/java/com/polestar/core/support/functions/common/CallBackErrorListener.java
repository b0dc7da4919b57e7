/*
 * Stand-in for the polestar SDK: an error callback.
 */
package com.polestar.core.support.functions.common;

public interface CallBackErrorListener {
    void onError(CommonResp resp);
}
