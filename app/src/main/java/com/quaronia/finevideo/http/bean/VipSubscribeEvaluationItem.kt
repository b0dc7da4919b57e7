/*
 * One user review shown on the VIP purchase page.
 */
package com.quaronia.finevideo.http.bean

class VipSubscribeEvaluationItem {
    var userName: String? = null
    var userHeadUrl: String? = null
    var content: String? = null
}
