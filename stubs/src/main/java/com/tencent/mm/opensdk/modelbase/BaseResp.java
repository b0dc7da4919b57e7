/*
 * Stand-in for WeChat's OpenSDK (a sign-in host, not rebuilt): the base type of a WeChat response,
 * here only a parameter type of the polestar WeChat callbacks.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
