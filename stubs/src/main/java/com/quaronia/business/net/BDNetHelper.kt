/*
 * Stand-in for the maker's client of a cloud AI style-transfer service, which can't be had here:
 * the "styled" image is the input picture handed back unchanged; with no input picture the
 * answer carries no image and an error message, as the service's failed answers do.
 */
package com.quaronia.business.net

object BDNetHelper {

    /** The service's answer: the styled image (Base64), or an error. */
    class StyleTransResponse(val image: String?, val error_code: String?, val error_msg: String?, val log_id: String?)

    fun fetchAIStyleTrans1(image: String, action_type: String): StyleTransResponse =
        if (image.isEmpty()) StyleTransResponse(null, null, "no image for style $action_type", null)
        else StyleTransResponse(image, null, null, null)
}
