/*
 * Recent VIP purchases shown as a ticker on the purchase page (apy/rechargeHorseLamp).
 */
package com.quaronia.finevideo.mvp.model.bean

class RecentVipRecordResponse {
    var lamps: List<LampsBean>? = null

    class LampsBean {
        var userHeadUrl: String? = null
        var userName: String = ""
        var timeMinutes: Int = 0
        var vipPackage: String? = null
    }
}
