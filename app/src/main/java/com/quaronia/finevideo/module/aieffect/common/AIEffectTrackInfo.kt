/*
 * Tracking info of an AI effect edit page: the template's lock type, type, category and name. It
 * travels to the edit page as an Intent extra, and the page rewrites it when another style is
 * picked.
 */
package com.quaronia.finevideo.module.aieffect.common

import java.io.Serializable

data class AIEffectTrackInfo(
    var lockType: Int,
    var templateType: String,
    var templateCategory: String,
    var templateName: String
) : Serializable
