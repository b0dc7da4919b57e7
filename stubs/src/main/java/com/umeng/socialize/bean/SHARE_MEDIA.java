/*
 * Stand-in for the Umeng share SDK (a share and sign-in host, not rebuilt): the platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, MORE
}
