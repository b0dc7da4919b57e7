package com.quaronia.finevideo.mvp.model.bean;

import java.util.List;

/**
 * Recent VIP purchases shown as a ticker on the purchase page (apy/rechargeHorseLamp).
 */
public class RecentVipRecordResponse {
    public List<LampsBean> lamps;

    public static class LampsBean {
        public String userHeadUrl;
        public String userName;
        public int timeMinutes;
        public String vipPackage;
    }
}
