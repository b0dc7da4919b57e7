/*
 * The 年龄变换 view model (effect type 3): the cloud image service turns the original picture into
 * the face at another age in the chosen item's style (its classifyUrl); results are saved as AllAgeGeneration_<millis>.jpg.
 */
package com.quaronia.finevideo.module.aieffect.allagegeneration

import com.quaronia.business.net.VolcNetHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel

class AIEffectAllAgeGenerationViewModel : AIEffectCommonViewModel() {
    override val logTag: String
        get() = "AIEffectAllAgeGenerationViewModel"

    override val actionType: Int
        get() = 3

    override fun getFileExtension() = JPG_EXTENSION

    override fun getAppFolderName(): String = "AllAgeGeneration"

    override suspend fun convertImage(originImgBase64: String, targetItem: AIEffectClassifyInfoItem): String =
        VolcNetHelper.fetchAIImageEffect(originImgBase64, actionType, targetItem.classifyUrl).image

    /** The original picture, under the key its Base64 is cached under. */
    override fun createDefaultItem(): AIEffectClassifyInfoItem =
        AIEffectClassifyInfoItem(3, "", "", "", NO_SELECTION, "", 0, "原图", 0, 21)
}
