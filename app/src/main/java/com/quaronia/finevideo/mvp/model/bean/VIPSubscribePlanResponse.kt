/*
 * The VIP plans the server offers (apy/queryPayGearNew), in display order.
 */
package com.quaronia.finevideo.mvp.model.bean

class VIPSubscribePlanResponse : ArrayList<VIPSubscribePlanItem>()
