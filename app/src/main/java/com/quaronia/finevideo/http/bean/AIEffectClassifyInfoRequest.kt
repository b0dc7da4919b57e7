/*
 * The body of the AI effect category request: which effect's categories.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class AIEffectClassifyInfoRequest(var actionType: Int) : BaseRequestData()
