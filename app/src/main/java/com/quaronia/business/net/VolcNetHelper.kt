/*
 * Stand-in for the maker's client of a cloud AI image-animation and portrait-effect service, which
 * can't be had here (it sits in app/, not stubs/, as it builds the app's AIEffectErrorInfo): the
 * "animated" or effect result is the input picture handed back unchanged; with no input picture it
 * throws, and parseThrowable
 * turns a failure into the toast text given by the caller and the failure's own message.
 */
package com.quaronia.business.net

import unnamed.AIEffectErrorInfo

object VolcNetHelper {

    /** The service's answer: the video (Base64). */
    class ImageAnimationResponse(val video: String)

    fun fetchAIImageAnimation(imageBase64: String, type: Int): ImageAnimationResponse {
        require(imageBase64.isNotEmpty()) { "no image to animate" }
        return ImageAnimationResponse(imageBase64)
    }

    /** The service's answer: the picture with the effect (Base64). */
    class ImageEffectResponse(val image: String)

    /** The effect of the given effect type in the given style (an item's classifyUrl). */
    fun fetchAIImageEffect(imageBase64: String, actionType: Int, style: String): ImageEffectResponse {
        require(imageBase64.isNotEmpty()) { "no image for effect $actionType, style $style" }
        return ImageEffectResponse(imageBase64)
    }

    fun parseThrowable(throwable: Throwable, fallbackMessage: String): AIEffectErrorInfo =
        AIEffectErrorInfo(fallbackMessage, throwable.message ?: throwable.toString())
}
