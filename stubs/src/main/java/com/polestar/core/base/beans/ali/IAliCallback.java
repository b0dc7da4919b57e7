/*
 * Stand-in for the polestar SDK: the callbacks of an Alipay authorization, with its result type.
 */
package com.polestar.core.base.beans.ali;

public interface IAliCallback {
    void onLoginSuccessful(AliLoginResult aliLoginResult);

    void onLoginFailure(String msg);

    class AliLoginResult {
    }
}
