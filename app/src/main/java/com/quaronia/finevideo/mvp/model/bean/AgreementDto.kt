/*
 * The renewal rules shown before an auto-renewing plan is bought.
 */
package com.quaronia.finevideo.mvp.model.bean

import java.io.Serializable

class AgreementDto : Serializable {
    var firstPurchaseStr: String? = null
    var signRenewStr: String? = null
}
