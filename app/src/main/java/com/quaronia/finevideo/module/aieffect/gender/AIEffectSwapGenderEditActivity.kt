/*
 * The 异性的你 edit page (effect type 6): the common-layout AI effect edit page over
 * AIEffectSwapGenderViewModel.
 */
package com.quaronia.finevideo.module.aieffect.gender

import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonLayoutEditActivity

class AIEffectSwapGenderEditActivity : AIEffectCommonLayoutEditActivity<AIEffectSwapGenderViewModel>()
