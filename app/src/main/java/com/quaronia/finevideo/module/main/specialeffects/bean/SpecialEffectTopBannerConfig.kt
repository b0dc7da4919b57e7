/*
 * A banner at the top of the special effects screen.
 */
package com.quaronia.finevideo.module.main.specialeffects.bean

class SpecialEffectTopBannerConfig {
    var picUrl: String? = null
    var redirectUrl: String? = null
}
