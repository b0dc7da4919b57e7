/*
 * The points granted for turning on the system notifications.
 */
package com.quaronia.finevideo.mvp.model.bean

class OpenSystemNotifyRewardPoint {
    var openSystemNotifyRewardPoint: Int = 0
}
