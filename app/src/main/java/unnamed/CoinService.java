/*
 * The coin and withdrawal operations of a user's coin account: coin configs, adding or spending
 * coins (optionally credited to a watched ad), balances and details, and withdrawals to a WeChat or
 * Alipay account. Results and errors arrive through the given callbacks.
 */
package unnamed;

import com.polestar.core.support.functions.coin.bean.CoinConfig;
import com.polestar.core.support.functions.coin.bean.OperateCoinInfo;
import com.polestar.core.support.functions.coin.bean.UserCoinInfo;
import com.polestar.core.support.functions.common.CallBackErrorListener;
import com.polestar.core.support.functions.common.CallBackListener;
import com.polestar.core.support.functions.common.CommonResp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CoinService {
    void getCoinConfig(String actionType, CallBackListener<CoinConfig> successCb, CallBackErrorListener errorCb);

    void operateCoin(String userId, int actionType, Double coin, CallBackListener<OperateCoinInfo> successCb, CallBackErrorListener errorCb);

    void fetchUserCoin(String userId, CallBackListener<UserCoinInfo> successCb, CallBackErrorListener errorCb);

    void operateCoinWithAd(String userId, int actionType, Double coin, String unitId, CallBackListener<OperateCoinInfo> successCb, CallBackErrorListener errorCb);

    void fetchCoinDetail(String userId, int actionType, CallBackListener<JSONObject> successCb, CallBackErrorListener errorCb);

    void fetchCoinConfigList(CallBackListener<List<CoinConfig>> successCb, CallBackErrorListener errorCb);

    void withdraw(int withdrawType, String userId, String withdrawCoin, CallBackListener<CommonResp> successCb, CallBackErrorListener errorCb);

    void fetchWithdrawList(String userId, CallBackListener<JSONArray> successCb, CallBackErrorListener errorCb);

    void fetchPointsWithdrawList(String userId, CallBackListener<JSONArray> successCb, CallBackErrorListener errorCb);

    void withdrawByWx(String userId, String withdrawId, CallBackListener<CommonResp> successCb, CallBackErrorListener errorCb);

    void fetchCoinDetails(String userId, CallBackListener<JSONArray> successCb, CallBackErrorListener errorCb);
}
