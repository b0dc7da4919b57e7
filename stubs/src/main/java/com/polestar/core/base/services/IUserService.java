/*
 * Stand-in for the polestar SDK's user service: its coin account and WeChat/Alipay sign-in and
 * binding. The stand-in (PolestarServices) signs no one in and binds nothing.
 */
package com.polestar.core.base.services;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.polestar.core.base.beans.ali.IAliCallback;
import com.polestar.core.base.beans.wx.IWxCallback;
import com.polestar.core.base.beans.wx.WxUserLoginResult;
import com.polestar.core.base.common.account.UserInfoBean;
import com.polestar.core.support.functions.common.CallBackListener;

public interface IUserService {
    void addCoin(int coin, int businessType, String desc, CallBackListener<UserInfoBean> callback);

    void subtractCoin(int coin, int businessType, String desc);

    void getUserInfoFromNet(CallBackListener<UserInfoBean> callback);

    boolean hasBindWxInfo();

    boolean hasBindAliInfo();

    /** The signed-in user, or null when signed out. */
    WxUserLoginResult getWxUserInfo();

    void loginByAdHead(Response.Listener<WxUserLoginResult> listener, Response.ErrorListener errorListener);

    void authorizeWx(Context context, IWxCallback callback);

    void authorizeAli(Activity activity, IAliCallback callback);
}
