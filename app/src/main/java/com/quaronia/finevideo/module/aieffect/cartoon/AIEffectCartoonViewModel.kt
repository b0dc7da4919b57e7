/*
 * The 漫画脸 view model (effect type 1): the cloud image service turns the original picture into
 * a cartoon face in the chosen item's style (its classifyUrl); results are saved as Cartoon_<millis>.jpg.
 */
package com.quaronia.finevideo.module.aieffect.cartoon

import com.quaronia.business.net.VolcNetHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel

class AIEffectCartoonViewModel : AIEffectCommonViewModel() {
    override val logTag: String
        get() = "AIEffectCartoonViewModel"

    override val actionType: Int
        get() = 1

    override fun getFileExtension() = JPG_EXTENSION

    override fun getAppFolderName(): String = "Cartoon"

    override suspend fun convertImage(originImgBase64: String, targetItem: AIEffectClassifyInfoItem): String =
        VolcNetHelper.fetchAIImageEffect(originImgBase64, actionType, targetItem.classifyUrl).image

    /** The original picture, under the key its Base64 is cached under. */
    override fun createDefaultItem(): AIEffectClassifyInfoItem =
        AIEffectClassifyInfoItem(1, "", "", "", NO_SELECTION, "", 0, "原图", 0, 21)
}
