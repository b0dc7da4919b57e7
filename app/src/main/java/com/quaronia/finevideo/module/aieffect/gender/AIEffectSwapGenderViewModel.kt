/*
 * The 异性的你 view model (effect type 6): the cloud image service turns the original picture into
 * the face as the other gender in the chosen item's style (its classifyUrl); results are saved as SwapGender_<millis>.jpg.
 */
package com.quaronia.finevideo.module.aieffect.gender

import com.quaronia.business.net.VolcNetHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel

class AIEffectSwapGenderViewModel : AIEffectCommonViewModel() {
    override val logTag: String
        get() = "AIEffectSwapGenderViewModel"

    override val actionType: Int
        get() = 6

    override fun getFileExtension() = JPG_EXTENSION

    override fun getAppFolderName(): String = "SwapGender"

    override suspend fun convertImage(originImgBase64: String, targetItem: AIEffectClassifyInfoItem): String =
        VolcNetHelper.fetchAIImageEffect(originImgBase64, actionType, targetItem.classifyUrl).image

    /** The original picture, under the key its Base64 is cached under. */
    override fun createDefaultItem(): AIEffectClassifyInfoItem =
        AIEffectClassifyInfoItem(6, "", "", "", NO_SELECTION, "", 0, "原图", 0, 21)
}
