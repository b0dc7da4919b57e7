/*
 * The 年龄变换 edit page (effect type 3): the common-layout AI effect edit page over
 * AIEffectAllAgeGenerationViewModel.
 */
package com.quaronia.finevideo.module.aieffect.allagegeneration

import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonLayoutEditActivity

class AIEffectAllAgeGenerationEditActivity : AIEffectCommonLayoutEditActivity<AIEffectAllAgeGenerationViewModel>()
