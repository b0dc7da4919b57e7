/*
 * Stand-in for the polestar SDK's withdrawal requests (a payment host, not rebuilt). There is no
 * withdrawal server: every request reports an error to its error listener and none succeeds.
 * Renamed members keep their names: ASJ withdraws, DOG and ySgf list withdrawals, aJg withdraws to
 * WeChat.
 */
package com.polestar.core.support.functions.withdraw.controller;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class WithdrawNetController {

    public WithdrawNetController(Context context) {
    }

    public void ASJ(int type, String userId, String withdrawId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void DOG(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void ySgf(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    public void aJg(String userId, String withdrawId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        refuse(errorListener);
    }

    private static void refuse(Response.ErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onErrorResponse(new VolleyError("withdrawal service unavailable"));
        }
    }
}
