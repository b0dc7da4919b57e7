/*
 * The user's VIP coupons.
 */
package com.quaronia.finevideo.module.user.vip.bean

class OwnedCouponsBean {
    /**
     * Defaults to an empty list, so code that reads it before any coupons are set sees none
     * instead of null.
     */
    var couponseListDtos: List<Coupon> = emptyList()

    class Coupon {
        var couponMoney: Double = 0.0
        var useCondition: String? = null
        var description: String? = null
        var effectTime: String? = null
    }
}
