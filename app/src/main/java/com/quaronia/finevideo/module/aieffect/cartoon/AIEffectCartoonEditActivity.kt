/*
 * The 漫画脸 edit page (effect type 1): the common-layout AI effect edit page over
 * AIEffectCartoonViewModel.
 */
package com.quaronia.finevideo.module.aieffect.cartoon

import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonLayoutEditActivity

class AIEffectCartoonEditActivity : AIEffectCommonLayoutEditActivity<AIEffectCartoonViewModel>()
