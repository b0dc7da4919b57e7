/*
 * Stand-in for the maker's client of a cloud AI face-fusion service, which can't be had here (it
 * sits in app/, not stubs/, as it builds the app's AIEffectErrorInfo): the "fused" image is the
 * user's picture handed back unchanged; with no picture the answer carries a TCVisualError. The
 * parse functions turn a failure into the toast text given by the caller and the failure's own
 * message.
 */
package com.quaronia.business.net

import com.quaronia.business.bean.MergeInfo
import com.quaronia.business.net.bean.TCVisualError
import unnamed.AIEffectErrorInfo

object TCNetHelper {

    /** The service's answer: the fused image, or its error. */
    class FuseFaceResponse(val fusedImage: String?, val error: TCVisualError?)

    class FuseFaceResult(val response: FuseFaceResponse)

    fun fuseFace(mergeInfos: List<MergeInfo>, uiJsonUrl: String, configJsonUrl: String): FuseFaceResult {
        val picture = mergeInfos.firstOrNull()?.imageUrl.orEmpty()
        return FuseFaceResult(
            if (picture.isEmpty()) FuseFaceResponse(null, TCVisualError("no picture to fuse"))
            else FuseFaceResponse(picture, null)
        )
    }

    fun parseThrowable(throwable: Throwable, fallbackMessage: String): AIEffectErrorInfo =
        AIEffectErrorInfo(fallbackMessage, throwable.message ?: throwable.toString())

    fun parseVisualError(error: TCVisualError, fallbackMessage: String): AIEffectErrorInfo =
        AIEffectErrorInfo(fallbackMessage, error.message)
}
