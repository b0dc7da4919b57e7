/*
 * The 照片修复 view model (effect type 4): the cloud image service turns the original picture into
 * the repaired photo in the chosen item's style (its classifyUrl); results are saved as ConvertPhoto_<millis>.jpg.
 */
package com.quaronia.finevideo.module.aieffect.convertphoto

import com.quaronia.business.net.VolcNetHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel

class AIEffectConvertPhotoViewModel : AIEffectCommonViewModel() {
    override val logTag: String
        get() = "AIEffectConvertPhotoViewModel"

    override val actionType: Int
        get() = 4

    override fun getFileExtension() = JPG_EXTENSION

    override fun getAppFolderName(): String = "ConvertPhoto"

    override suspend fun convertImage(originImgBase64: String, targetItem: AIEffectClassifyInfoItem): String =
        VolcNetHelper.fetchAIImageEffect(originImgBase64, actionType, targetItem.classifyUrl).image

    /** The original picture, under the key its Base64 is cached under. */
    override fun createDefaultItem(): AIEffectClassifyInfoItem =
        AIEffectClassifyInfoItem(4, "", "", "", NO_SELECTION, "", 0, "原图", 0, 21)
}
