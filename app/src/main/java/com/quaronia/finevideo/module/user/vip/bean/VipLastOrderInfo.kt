/*
 * A snapshot of the last VIP order for the purchase events: price, pay way, the template that led
 * to it and the plan.
 */
package com.quaronia.finevideo.module.user.vip.bean

data class VipLastOrderInfo(
    val price: Double,
    val orderType: String,
    val templateType: String?,
    val templateCategory: String?,
    val templateName: String?,
    val template: String?,
    val templateId: String?,
    val lockType: Int?,
    val paidType: String
)
