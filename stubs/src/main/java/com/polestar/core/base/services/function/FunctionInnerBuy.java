/*
 * Stand-in for the polestar SDK's in-app purchase function (a billing host, not rebuilt). The
 * stand-in answers unpaid: every order fails through the fail callback and success is never
 * called.
 */
package com.polestar.core.base.services.function;

import android.app.Activity;

import com.polestar.core.base.services.function.common.CommonResp;

public interface FunctionInnerBuy {

    /** Places an order for a commodity; payChannel 1 is WeChat Pay, 2 is Alipay. */
    void orderWithCommodity(Activity activity, int payChannel, OrderConfig config,
                            SuccessCallback success, FailCallback fail);

    interface SuccessCallback {
        void onSuccess();
    }

    interface FailCallback {
        void onFail(CommonResp resp);
    }

    class OrderConfig {
        private String commodityID;
        private int commodityNum;

        public String getCommodityID() {
            return commodityID;
        }

        public void setCommodityID(String commodityID) {
            this.commodityID = commodityID;
        }

        public int getCommodityNum() {
            return commodityNum;
        }

        public void setCommodityNum(int commodityNum) {
            this.commodityNum = commodityNum;
        }
    }
}
