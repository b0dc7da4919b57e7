/*
 * Stand-in for the polestar SDK (ads, payment, sign-in, attribution, policy pages; a host that is
 * not rebuilt): hands out its services by interface. Payment answers unpaid, WeChat/Alipay sign-in
 * and binding are refused, attribution gives no result, the coin account does nothing and the
 * policy, agreement, debug and account-cancellation pages, which the SDK's server would host, only show a short notice.
 */
package com.polestar.core.base.services;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.polestar.core.base.beans.ali.IAliCallback;
import com.polestar.core.base.beans.wx.IWxCallback;
import com.polestar.core.base.beans.wx.WxLoginResult;
import com.polestar.core.base.beans.wx.WxUserLoginResult;
import com.polestar.core.base.common.account.UserInfoBean;
import com.polestar.core.base.services.function.FunctionInnerBuy;
import com.polestar.core.base.services.function.common.CommonResp;
import com.polestar.core.support.functions.common.CallBackListener;

public final class PolestarServices {
    /** Code of every refused sign-in and unpaid order. */
    public static final int REFUSED = -1;

    private static final ISupportService SUPPORT = new ISupportService() {
        @Override
        public void launchPolicyPage(Context context) {
            Toast.makeText(context, "隐私政策页面暂不可用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void launchAgreementPage(Context context) {
            Toast.makeText(context, "用户协议页面暂不可用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void launchDebugPage(Context context) {
            Toast.makeText(context, "调试页面暂不可用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void launchAccountCancellationPage(Context context) {
            Toast.makeText(context, "账号注销页面暂不可用", Toast.LENGTH_SHORT).show();
        }
    };

    private static final IUserService USER = new IUserService() {
        @Override
        public void addCoin(int coin, int businessType, String desc, CallBackListener<UserInfoBean> callback) {
        }

        @Override
        public void subtractCoin(int coin, int businessType, String desc) {
        }

        @Override
        public void getUserInfoFromNet(CallBackListener<UserInfoBean> callback) {
        }

        @Override
        public boolean hasBindWxInfo() {
            return false;
        }

        @Override
        public boolean hasBindAliInfo() {
            return false;
        }

        @Override
        public WxUserLoginResult getWxUserInfo() {
            return null;
        }

        @Override
        public void loginByAdHead(Response.Listener<WxUserLoginResult> listener, Response.ErrorListener errorListener) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError("sign-in refused"));
            }
        }

        @Override
        public void authorizeWx(Context context, IWxCallback callback) {
            if (callback != null) {
                callback.onWxLoginAuthorizeResult(new WxLoginResult(REFUSED, "WeChat sign-in refused"));
            }
        }

        @Override
        public void authorizeAli(Activity activity, IAliCallback callback) {
            if (callback != null) {
                callback.onLoginFailure("Alipay sign-in refused");
            }
        }
    };

    private static final FunctionInnerBuy INNER_BUY = (activity, payChannel, config, success, fail) -> {
        if (fail != null) {
            fail.onFail(new CommonResp(REFUSED, "payment unavailable"));
        }
    };

    private static final IAttributionService ATTRIBUTION = (type, callback) -> {
        if (callback != null) {
            callback.onResult(null);
        }
    };

    private PolestarServices() {
    }

    /** The stand-in service for the given interface, or null for one the SDK doesn't offer. */
    public static <T> T getService(Class<T> type) {
        Object service = null;
        if (type == ISupportService.class) {
            service = SUPPORT;
        } else if (type == IUserService.class) {
            service = USER;
        } else if (type == FunctionInnerBuy.class) {
            service = INNER_BUY;
        } else if (type == IAttributionService.class) {
            service = ATTRIBUTION;
        }
        return type.cast(service);
    }
}
