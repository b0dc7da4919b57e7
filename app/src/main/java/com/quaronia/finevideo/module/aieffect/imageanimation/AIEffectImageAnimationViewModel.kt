/*
 * Turns the cached original image into a video and publishes it as the result of a chosen effect
 * item. getConvertScope starts a network coroutine that calls convertImage. If the job is
 * still active, it caches the video under the item's classifyUrl, writes it to a temporary .mp4
 * file whose path goes into resultUrl, posts it to result, selects the item and reports success.
 * Loading is turned on first and always cleared in finally, and thrown failures go to
 * handleVolcError.
 */
package com.quaronia.finevideo.module.aieffect.imageanimation

import androidx.lifecycle.scopeNetLife
import com.drake.net.scope.AndroidScope
import com.quaronia.business.net.VolcNetHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel
import kotlinx.coroutines.isActive
import unnamed.LogUtils as AppLogger

/**
 * AI动效 Viewmodel
 */
class AIEffectImageAnimationViewModel : AIEffectCommonViewModel() {
    private val TAG = "AIEffectImageAnimationViewModel"

    override val logTag: String get() {
        return TAG
    }

    override val actionType: Int
        get() = 5

    override fun getFileExtension() = ".mp4"

    override fun getAppFolderName(): String = featureName


    override fun getConvertScope(targetItem: AIEffectClassifyInfoItem): AndroidScope {
        return scopeNetLife {
            setLoading(true)
            val originImg = getCachedResult("-1")
            // If the job was cancelled, the result is dropped: nothing is
            // cached, written or posted, but the finally block still clears loading.
            convertImage(originImg, targetItem).also { convertResult ->
                if (!isActive) {
                    AppLogger.e("devtest", "convertingJob?.isActive  = false, 任务被取消, 不再执行结果回调")
                    return@also
                }
                putResult(targetItem.classifyUrl, convertResult)
                resultUrl = writeBase64ToTempFile(".mp4", convertResult)
                resultLiveData.postValue(convertResult)
                selectItem(targetItem)
                uploadConvertResult(true)
            }
        }.catch {
            handleVolcError(it)
        }.finally {
            setLoading(false)
        }
    }

    /**
     * 生成视频
     */
    override suspend fun convertImage(
        originImgBase64: String,
        targetItem: AIEffectClassifyInfoItem
    ): String =
        VolcNetHelper.fetchAIImageAnimation(getCachedResult("-1"), 1).video

    /**
     * Set only after a conversion completes while the job is active, and empty until then.
     */
    var resultUrl: String = ""

    /**
     * The fifth argument "-1" is the same key the original image is cached under, so this item
     * stands for the unchanged picture.
     */
    override fun createDefaultItem(): AIEffectClassifyInfoItem {
        return AIEffectClassifyInfoItem(
            5,
            "",
            "",
            "",
            "-1",
            "",
            0,
            "原图",
            0,
            21
        )
    }

    /**
     * True when result equals the value cached under key "0".
     */
    fun isZeroResult(result: String): Boolean = getCachedResult(zeroCode) == result

    companion object {
        private const val zeroCode = "0"
        private const val featureName = "ImageAnimation"
    }


}
