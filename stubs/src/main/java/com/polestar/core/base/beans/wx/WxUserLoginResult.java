/*
 * Stand-in for the polestar SDK: the signed-in user after a login; a null user id means signed out.
 */
package com.polestar.core.base.beans.wx;

public class WxUserLoginResult {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
