/*
 * The 智能变美 view model (effect type 2): the cloud image service turns the original picture into
 * a beautified face in the chosen item's style (its classifyUrl); results are saved as FacePretty_<millis>.jpg.
 */
package com.quaronia.finevideo.module.aieffect.facepretty

import com.quaronia.business.net.VolcNetHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel

class AIEffectFacePrettyViewModel : AIEffectCommonViewModel() {
    override val logTag: String
        get() = "AIEffectFacePrettyViewModel"

    override val actionType: Int
        get() = 2

    override fun getFileExtension() = JPG_EXTENSION

    override fun getAppFolderName(): String = "FacePretty"

    override suspend fun convertImage(originImgBase64: String, targetItem: AIEffectClassifyInfoItem): String =
        VolcNetHelper.fetchAIImageEffect(originImgBase64, actionType, targetItem.classifyUrl).image

    /** The original picture, under the key its Base64 is cached under. */
    override fun createDefaultItem(): AIEffectClassifyInfoItem =
        AIEffectClassifyInfoItem(2, "", "", "", NO_SELECTION, "", 0, "原图", 0, 21)
}
