/*
 * The 智能变美 edit page (effect type 2): the common-layout AI effect edit page over
 * AIEffectFacePrettyViewModel.
 */
package com.quaronia.finevideo.module.aieffect.facepretty

import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonLayoutEditActivity

class AIEffectFacePrettyEditActivity : AIEffectCommonLayoutEditActivity<AIEffectFacePrettyViewModel>()
