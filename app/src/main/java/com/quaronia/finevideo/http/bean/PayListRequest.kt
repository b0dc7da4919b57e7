/*
 * The body of the pay-plan request: whether Alipay is installed (1/0) and the plan kind.
 */
package com.quaronia.finevideo.http.bean

import com.quaronia.finevideo.http.header.BaseRequestData

class PayListRequest(var aliInstalled: Int, var type: Int) : BaseRequestData()
