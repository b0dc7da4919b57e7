/*
 * A way to pay for a VIP plan: channelCode 1 WeChat, 2 Alipay.
 */
package com.quaronia.finevideo.mvp.model.bean

import java.io.Serializable

class PayChannel : Serializable {
    var channelCode: Int = 0
}
