/*
 * Stand-in for the ad SDK's coin-account requests (a host that is not rebuilt): there is no coin
 * server, so every request reports an error to its error listener and none succeeds.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class CoinNetClient {

    public CoinNetClient(Context context) {
    }

    public void fetchCoinConfig(String actionType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void operateCoinNet(String userId, int actionType, Double coin, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void operateCoinSubmit(String userId, int actionType, Double coin, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void fetchUserCoinNet(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void fetchCoinDetailNet(String userId, int actionType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void fetchCoinDetailListNet(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void fetchCoinConfigs(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void submitOperateRequest(String userId, int actionType, Double coin, String unitId, double ecpm, String placementId,
                                     String unitType, String source, String adPosition,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    private static void refuse(Response.ErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onErrorResponse(new VolleyError("coin service unavailable"));
        }
    }
}
