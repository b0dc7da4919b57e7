/*
 * Routes coin and withdrawal requests from the public CoinService methods to two network clients
 * and delivers the parsed results to the caller's callbacks. Each public method wraps its work in
 * a Runnable and passes it to runWhenLoggedIn, which makes sure a user id exists before the work
 * runs. Each private loader fires one request. Its success lambda parses the JSON reply and its
 * error lambda forwards the VolleyError, and both end in postSuccess or postError, which hand
 * delivery to ThreadHelper. Withdrawals add a step that binds a Wx or Ali account first when none
 * is bound. The only shared state is the two client fields of the single lazily created instance.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.polestar.core.adcore.ad.statistics.bean.StatisticsAdBean;
import com.polestar.core.base.beans.ali.IAliCallback;
import com.polestar.core.base.beans.wx.IWxCallback;
import com.polestar.core.base.beans.wx.WxLoginResult;
import com.polestar.core.base.beans.wx.WxUserLoginResult;
import com.polestar.core.base.services.IUserService;
import com.polestar.core.support.functions.coin.bean.CoinConfig;
import com.polestar.core.support.functions.coin.bean.OperateCoinInfo;
import com.polestar.core.support.functions.coin.bean.UserCoinInfo;
import com.polestar.core.support.functions.common.CallBackErrorListener;
import com.polestar.core.support.functions.common.CallBackListener;
import com.polestar.core.support.functions.common.CommonResp;
import com.polestar.core.support.functions.withdraw.controller.WithdrawNetController;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinWithdrawManager implements CoinService {

    /**
     * Both clients are built once, from LoginHelper's context, when the holder class first creates
     * the instance. Coin requests go through coinNet and withdrawal requests go through
     * withdrawNet.
     */
    private final CoinNetClient coinNet = new CoinNetClient(LoginHelper.getContext());
    private final WithdrawNetController withdrawNet = new WithdrawNetController(LoginHelper.getContext());

    /**
     * The JVM initializes InstanceHolder on the first call, so the instance and its clients come
     * into being then, and class initialization guarantees a single instance across threads.
     */
    public static CoinWithdrawManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final CoinWithdrawManager instance = new CoinWithdrawManager();
    }

    @Override
    public void getCoinConfig(String actionType, CallBackListener<CoinConfig> successCb, CallBackErrorListener errorCb) {
        // The private loaders take the error callback before the success callback, the reverse of
        // the public signatures, so keep that order when adding a method.
        runWhenLoggedIn(() -> loadCoinConfig(actionType, errorCb, successCb));
    }

    @Override
    public void operateCoin(final String userId, final int actionType, final Double coin, final CallBackListener<OperateCoinInfo> successCb, final CallBackErrorListener errorCb) {
        // Sends through operateCoinSubmit, while operateCoinWithAd without ad data sends through
        // operateCoinNet. Both replies are parsed the same way.
        runWhenLoggedIn(() -> operateCoinInternal(userId, actionType, coin, errorCb, successCb));
    }

    @Override
    public void fetchUserCoin(final String userId, final CallBackListener<UserCoinInfo> successCb, final CallBackErrorListener errorCb) {
        runWhenLoggedIn(() -> loadUserCoin(userId, errorCb, successCb));
    }

    @Override
    public void operateCoinWithAd(final String userId, final int actionType, final Double coin, final String unitId, final CallBackListener<OperateCoinInfo> successCb, final CallBackErrorListener errorCb) {
        // The ad bean is looked up and its fields are read now, at call time. So the values sent
        // are the ones recorded when this method runs, even if the task waits for a login first.
        StatisticsAdBean adInfo = StatisticsManager.getInstance().getAdBean(unitId);
        // Falls back to the plain coin operation, with no ad fields, when either the unit id or
        // its recorded ad bean is missing.
        if (unitId == null || adInfo == null){
            runWhenLoggedIn(() -> operateCoinWithoutAd(userId, actionType, coin, errorCb, successCb));
        } else {
            String placementId = adInfo.getPlacementId();
            // String.valueOf turns the position type into text, so a type of 3 is sent as "3".
            String unitType = String.valueOf(adInfo.getAdPositionType());
            double ecpm = adInfo.getTrueEcpm();
            String source = adInfo.getSourceId();
            String adPosition = adInfo.getAdPosId();

            // The task holds this manager plus every captured value, in the same order as the
            // argument list of the static submitOperate below.
            Runnable task = new CoinOperateTask(
                    this, userId, actionType, coin, unitId, ecpm, placementId,
                    unitType, source, adPosition, errorCb, successCb
            );
            runWhenLoggedIn(task);
        }
    }

    @Override
    public void fetchCoinDetail(final String userId, final int actionType, final CallBackListener<JSONObject> successCb, final CallBackErrorListener errorCb) {
        runWhenLoggedIn(() -> loadCoinDetail(userId, actionType, errorCb, successCb));
    }

    @Override
    public void fetchCoinConfigList(final CallBackListener<List<CoinConfig>> successCb, final CallBackErrorListener errorCb) {
        runWhenLoggedIn(() -> loadCoinConfigList(errorCb, successCb));
    }

    @Override
    public void withdraw(int withdrawType, String userId, String withdrawCoin, final CallBackListener<CommonResp> successCb, final CallBackErrorListener errorCb) {
        // withdrawCoin is passed on as the withdrawId argument of loginAndWithdraw and
        // requestWithdraw.
        runWhenLoggedIn(() -> loginAndWithdraw(withdrawType, userId, withdrawCoin, successCb, errorCb));
    }

    @Override
    public void fetchWithdrawList(String userId, final CallBackListener<JSONArray> successCb, final CallBackErrorListener errorCb) {
        runWhenLoggedIn(() -> requestWithdrawList(userId, errorCb, successCb));
    }

    @Override
    public void fetchPointsWithdrawList(String userId, final CallBackListener<JSONArray> successCb, final CallBackErrorListener errorCb) {
        runWhenLoggedIn(() -> loadPointsWithdrawList(userId, errorCb, successCb));
    }

    @Override
    public void withdrawByWx(String userId, String withdrawId, final CallBackListener<CommonResp> successCb, final CallBackErrorListener errorCb) {
        runWhenLoggedIn(() -> bindWxAndWithdraw(userId, withdrawId, successCb, errorCb));
    }

    @Override
    public void fetchCoinDetails(String userId, final CallBackListener<JSONArray> successCb, final CallBackErrorListener errorCb) {
        runWhenLoggedIn(() -> loadCoinDetails(userId, errorCb, successCb));
    }

    /**
     * Reads the nested coinConfig object, turns it back into text and lets fastjson map it to
     * CoinConfig. The parse runs inside the network listener, and only the parsed object is
     * posted.
     */
    private void loadCoinConfig(String actionType, CallBackErrorListener errorCb, CallBackListener successCb) {
        coinNet.fetchCoinConfig(actionType, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject configJson = response.optJSONObject("coinConfig");
                CoinConfig config = configJson == null ? null : JSON.parseObject(configJson.toString(),CoinConfig.class);
                postSuccess(config, errorCb, successCb);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postError(error, errorCb);
            }
        });
    }

    /**
     * Plain coin operation with no ad data. The reply goes through handleCoinOperateResult.
     */
    private void operateCoinWithoutAd(String userId, int actionType, Double coin, CallBackErrorListener errorCb, CallBackListener successCb) {
        coinNet.operateCoinNet(userId, actionType, coin,
                response -> handleCoinOperateResult(errorCb, successCb, response),
                error -> onOperateCoinError(errorCb, error));
    }

    private void operateCoinInternal(String userId, int actionType, Double coin, CallBackErrorListener errorCb, CallBackListener successCb) {
        coinNet.operateCoinSubmit(userId, actionType, coin,
                response -> handleOperateCoinDetail(errorCb, successCb, response),
                error -> onOperateError(errorCb, error));
    }

    private void loadUserCoin(String userId, CallBackErrorListener errorCb, CallBackListener successCb) {
        coinNet.fetchUserCoinNet(userId,
                response -> handleUserCoinResult(errorCb, successCb, response),
                error -> onUserCoinError(errorCb, error));
    }

    private void loadCoinDetail(String userId, int actionType, CallBackErrorListener errorCb, CallBackListener successCb) {
        coinNet.fetchCoinDetailNet(userId, actionType,
                response -> postCoinDetail(errorCb, successCb, response),
                error -> onCoinDetailError(errorCb, error));
    }

    private void loadCoinDetails(String userId, CallBackErrorListener errorCb, CallBackListener successCb) {
        coinNet.fetchCoinDetailListNet(userId,
                response -> handleCoinDetailList(errorCb, successCb, response),
                error -> onCoinDetailListError(errorCb, error));
    }

    /**
     * configList is read as a string, which org.json gives as the array's text, and fastjson
     * parses it into a list. For example, an array of two objects yields a List of two CoinConfig.
     */
    private void loadCoinConfigList(CallBackErrorListener errorCb, CallBackListener successCb) {
        coinNet.fetchCoinConfigs(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<CoinConfig> configList = JSON.parseArray(response.optString("configList"),CoinConfig.class);
                postSuccess(configList, errorCb, successCb);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postError(error, errorCb);
            }
        });
    }

    /**
     * Type 1 needs a Wx binding and type 2 needs an Ali binding before requestWithdraw. When the
     * account is already bound, the request goes out at once. Otherwise the matching authorization
     * runs first and the request is sent only from its success callback, so each branch ends in
     * either one withdrawal request or one error.
     */
    private void loginAndWithdraw(final int type, final String userId, final String withdrawId, final CallBackListener successCb, final CallBackErrorListener errorCb) {
        IUserService userService = ServiceLocator.getService(IUserService.class);
        if (type == 1){
            if(userService.hasBindWxInfo()){
                requestWithdraw(type, userId, withdrawId, successCb, errorCb);
            }else{
                LoginHelper.authorizeWx(LoginHelper.getContext(), new IWxCallback() {
                    @Override
                    public void onWxLoginAuthorizeResult(WxLoginResult loginResult) {
                        // A null result or any nonzero result code counts as failure, and only
                        // code 0 goes on to the withdrawal.
                        if (loginResult == null || loginResult.getResultCode() != 0) {
                            postError(new VolleyError("绑定微信失败"), errorCb);
                        }else {
                            requestWithdraw(type, userId, withdrawId, successCb, errorCb);
                        }
                    }

                    // Only the authorize result drives the flow, so this callback and the next are
                    // left empty.
                    @Override
                    public void loginCallback(WxUserLoginResult wxUserLoginResult) {}

                    @Override
                    public void onResp(BaseResp baseResp) {}
                });

            }
        }else if (type == 2){
            if(userService.hasBindAliInfo()){
                requestWithdraw(type, userId, withdrawId, successCb, errorCb);
            }else {
                // Ali authorization starts from the top activity, so when there is none the error
                // is posted and no request is sent.
                if (ActivityUtils.getTopActivity() == null){
                    postError(new VolleyError("绑定支付宝失败：获取Activity 出现空指针异常"), errorCb);
                    return;
                }
                LoginHelper.authorizeAli(ActivityUtils.getTopActivity(), new IAliCallback() {
                    @Override
                    public void onLoginSuccessful(AliLoginResult aliLoginResult) {
                        requestWithdraw(type, userId, withdrawId, successCb, errorCb);
                    }

                    @Override
                    public void onLoginFailure(String s) {
                        postError(new VolleyError("绑定支付宝失败：" + s), errorCb);
                    }
                });

            }
        }

    }

    /**
     * type, userId and withdrawId pass to withdrawNet.ASJ unchanged. The reply is reduced to its
     * withdrawStatus by handleWithdrawStatusResult.
     */
    private void requestWithdraw(int type, String userId, String withdrawId, CallBackListener<CommonResp> successCb, CallBackErrorListener errorCb) {
        withdrawNet.ASJ(type, userId, withdrawId,
                response -> handleWithdrawStatusResult(errorCb, successCb, response),
                error -> onWithdrawError(errorCb, error));
    }

    /**
     * The reply is read by handlePointsWithdrawListResult, which takes its pointsWithdrawList
     * array.
     */
    private void requestWithdrawList(String userId, CallBackErrorListener errorCb, CallBackListener successCb) {
        withdrawNet.DOG(userId,
                response -> handlePointsWithdrawListResult(errorCb, successCb, response),
                error -> onWithdrawListError(errorCb, error));
    }

    /**
     * The reply's pointsWithdrawList array is posted as is. If the key is absent, optJSONArray
     * gives null and null becomes the success value.
     */
    private void loadPointsWithdrawList(String userId, CallBackErrorListener errorCb, CallBackListener successCb) {
        withdrawNet.ySgf(userId,
                response -> handlePointsWithdrawResult(errorCb, successCb, response),
                error -> onPointsWithdrawError(errorCb, error));
    }

    /**
     * Uses the same Wx binding gate as type 1 in loginAndWithdraw, but sends through
     * requestWxWithdraw, which takes no withdrawal type.
     */
    private void bindWxAndWithdraw(String userId, String withdrawId, CallBackListener successCb, CallBackErrorListener errorCb) {
        IUserService userService = ServiceLocator.getService(IUserService.class);
        if(userService.hasBindWxInfo()){
            requestWxWithdraw(userId, withdrawId, successCb, errorCb);
        }else{
            LoginHelper.authorizeWx(LoginHelper.getContext(), new IWxCallback() {
                @Override
                public void onWxLoginAuthorizeResult(WxLoginResult loginResult) {
                    if (loginResult == null || loginResult.getResultCode() != 0) {
                        postError(new VolleyError("绑定微信失败"), errorCb);
                    }else {
                        requestWxWithdraw(userId, withdrawId, successCb, errorCb);
                    }
                }

                @Override
                public void loginCallback(WxUserLoginResult wxUserLoginResult) {}

                @Override
                public void onResp(BaseResp baseResp) {}
            });
        }

    }

    private void requestWxWithdraw(String userId, String withdrawId, CallBackListener<CommonResp> successCb, CallBackErrorListener errorCb) {
        // The reply is reduced to its withdrawStatus by handleWithdrawStatus. Transport errors go
        // to the caller's error callback.
        withdrawNet.aJg(userId, withdrawId,
                response -> handleWithdrawStatus(errorCb, successCb, response),
                error -> onWxWithdrawError(errorCb, error));
    }

    // Runs the task right away for a logged-in user; otherwise logs in by ad head first and runs it whatever the result.
    private void runWhenLoggedIn(Runnable runnable) {
        IUserService userService = ServiceLocator.getService(IUserService.class);
        if (userService != null) {
            WxUserLoginResult info = userService.getWxUserInfo();
            // A missing info object and a null user id both count as logged out. Any non-null id,
            // even an empty one, runs the task directly.
            if (info == null || info.getUserId() == null){
                // The task runs exactly once in either callback, so it is not lost when the
                // ad-head login fails. Its request then goes out with whatever login state exists.
                userService.loginByAdHead(result -> runAfterLogin(runnable, result), error -> runOnLoginFailure(runnable, error));
            }else{
                runnable.run();
            }
        }
    }

    /**
     * The login result is ignored, since success only serves as the signal to run the task.
     */
    private static void runAfterLogin(Runnable runnable, WxUserLoginResult result) {
        runnable.run();
    }

    private static void runOnLoginFailure(Runnable runnable, VolleyError error) {
        runnable.run();
    }

    /**
     * Errors are passed to ThreadHelper.execute instead of being delivered inline, and
     * CommonResp.dealByVolleyError converts them for the listener.
     */
    private void postError(VolleyError error, CallBackErrorListener callBackErrorListener) {
        ThreadHelper.execute(() -> notifyError(callBackErrorListener,error));
    }

    private static void notifyError(CallBackErrorListener callBackErrorListener, VolleyError error) {
        // A null error listener means the error is simply dropped.
        if (callBackErrorListener != null) {
            callBackErrorListener.onError(CommonResp.dealByVolleyError(error));
        }
    }

    private <T> void postSuccess(T details, CallBackErrorListener errorCb, CallBackListener<T> callBackListener) {
        // Success values take the same route as errors, through ThreadHelper.execute, and a null
        // listener drops them.
        ThreadHelper.execute(() -> notifySuccess(callBackListener, details));
    }

    private static void notifySuccess(CallBackListener callBackListener, Object details) {
        if (callBackListener != null) {
            callBackListener.onSuccess(details);
        }
    }

    /**
     * Each of these per-request error handlers forwards straight to postError. They differ only in
     * which request wires them in.
     */
    private void onCoinDetailError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    private void onWithdrawError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error,errorListener);
    }

    private void onWxWithdrawError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }


    private void onWithdrawListError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    private void onPointsWithdrawError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    private void onOperateError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    private void onOperateCoinError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    private void onUserCoinError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    private void onOperateSubmitError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    private void onCoinDetailListError(CallBackErrorListener errorListener, VolleyError error) {
        postError(error, errorListener);
    }

    /**
     * The detail reply is passed on as the whole JSONObject, with no parsing.
     */
    private void postCoinDetail(CallBackErrorListener errorListener, CallBackListener successCb, JSONObject response) {
        postSuccess(response, errorListener, successCb);
    }

    // Entry point for the ad-based coin operation task.
    public static void submitOperate(CoinWithdrawManager ctx, String userId, int actionType, Double coin, String unitId, double ecpm, String placementId, String unitType, String source, String adPosition, CallBackErrorListener errorCb, CallBackListener successCb) {
        // Static entry that only forwards every argument, in order, to the instance method on ctx.
        ctx.doSubmitOperate(userId, actionType, coin, unitId, ecpm, placementId, unitType, source, adPosition, errorCb, successCb);
    }

    private void doSubmitOperate(String userId, int actionType, Double coin, String unitId, double ecpm, String placementId, String unitType, String source, String adPosition, CallBackErrorListener errorCb, CallBackListener successCb) {
        // Sends the ad fields along with the coin change. The reply is parsed by
        // handleOperateCoinResult like the other operation replies.
        coinNet.submitOperateRequest(userId, actionType, coin, unitId, ecpm, placementId, unitType, source, adPosition,
                response -> handleOperateCoinResult(errorCb, successCb, response),
                error -> onOperateSubmitError(errorCb, error));
    }

    private void handleCoinOperateResult(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // userCoin is parsed into OperateCoinInfo, then actualCoin is overwritten from
        // userCoinDetail when that object exists. For example, a detail of {"actualCoin":5} sets
        // 5, a detail of {} sets -1, and no detail leaves the parsed value.
        OperateCoinInfo info = JSON.parseObject(response.optString("userCoin"),OperateCoinInfo.class);
        JSONObject detail = response.optJSONObject("userCoinDetail");
        if (detail != null) info.setActualCoin(detail.optDouble("actualCoin", -1));
        postSuccess(info, errorCb, successCb);
    }

    private void handleOperateCoinResult(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // Same parse as handleCoinOperateResult, used for the ad-based submit reply.
        OperateCoinInfo info = JSON.parseObject(response.optString("userCoin"),OperateCoinInfo.class);
        JSONObject detail = response.optJSONObject("userCoinDetail");
        if (detail != null) info.setActualCoin(detail.optDouble("actualCoin", -1));
        postSuccess(info, errorCb, successCb);
    }

    private void handlePointsWithdrawResult(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // The array is posted untouched, and null when the key is missing.
        JSONArray pointsWithdrawListJson = response.optJSONArray("pointsWithdrawList");
        postSuccess(pointsWithdrawListJson, errorCb, successCb);
    }

    private void handleCoinDetailList(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // Posts the coinDetailList array untouched, or null when the reply lacks it.
        JSONArray detailListJson = response.optJSONArray("coinDetailList");
        postSuccess(detailListJson, errorCb, successCb);
    }

    private void handlePointsWithdrawListResult(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // Same extraction as handlePointsWithdrawResult, used for the withdrawal list request.
        JSONArray pointsWithdrawListJson = response.optJSONArray("pointsWithdrawList");
        postSuccess(pointsWithdrawListJson, errorCb, successCb);
    }

    private void handleWithdrawStatusResult(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // A missing withdrawStatus gives -2, so a reply of {} is posted as CommonResp(-2, ""). The
        // status always arrives through the success callback, whatever its value.
        int status = response.optInt("withdrawStatus", -2);
        postSuccess(new CommonResp(status, ""), errorCb, successCb);
    }

    private void handleWithdrawStatus(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // Same status reduction, for the Wx-only withdrawal reply.
        int status = response.optInt("withdrawStatus", -2);
        postSuccess(new CommonResp(status, ""), errorCb, successCb);
    }

    private void handleUserCoinResult(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // The userCoin text goes straight to fastjson as UserCoinInfo, with no extra fields merged
        // in.
        UserCoinInfo userCoinInfoJson = JSON.parseObject(response.optString("userCoin"), UserCoinInfo.class);
        postSuccess(userCoinInfoJson, errorCb, successCb);
    }

    private void handleOperateCoinDetail(CallBackErrorListener errorCb, CallBackListener successCb, JSONObject response) {
        // Same parse again, for replies to operateCoinSubmit.
        OperateCoinInfo info = JSON.parseObject(response.optString("userCoin"),OperateCoinInfo.class);
        JSONObject detail = response.optJSONObject("userCoinDetail");
        if (detail != null) info.setActualCoin(detail.optDouble("actualCoin", -1));
        postSuccess(info, errorCb, successCb);
    }

}
