/*
 * The 照片修复 edit page (effect type 4): the common-layout AI effect edit page over
 * AIEffectConvertPhotoViewModel.
 */
package com.quaronia.finevideo.module.aieffect.convertphoto

import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonLayoutEditActivity

class AIEffectConvertPhotoEditActivity : AIEffectCommonLayoutEditActivity<AIEffectConvertPhotoViewModel>()
