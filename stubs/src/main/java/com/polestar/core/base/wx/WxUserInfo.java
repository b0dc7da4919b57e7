/*
 * Stand-in for the polestar SDK: the WeChat profile of the signed-in user.
 */
package com.polestar.core.base.wx;

public class WxUserInfo {
}
