/*
 * Sends the cached original image to a style transfer service and publishes the styled image for
 * the chosen item. getConvertScope maps the item's classifyUrl to a style name through
 * mapStyleName and awaits BDNetHelper.fetchAIStyleTrans1. If the job is still active, it
 * caches the image under classifyUrl, posts it to result, selects the item and reports success. A
 * response without an image becomes an error message, thrown failures go to handleTcError, and
 * loading is always cleared in finally.
 */
package com.quaronia.finevideo.module.aieffect.styletrans

import androidx.lifecycle.scopeNetLife
import com.drake.net.scope.AndroidScope
import com.quaronia.business.net.BDNetHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import unnamed.LogUtils as AppLogger

/**
 * AI风格转换 Viewmodel
 */
class AIEffectStyleTransViewModel : AIEffectCommonViewModel() {
    private val TAG = "AIEffectStyleTransViewModel"

    override val logTag: String get() {
        return TAG
    }


    override val actionType: Int
        get() = 9

    override fun getFileExtension() = ".jpg"

    override fun getAppFolderName(): String = featureName


    override fun getConvertScope(targetItem: AIEffectClassifyInfoItem): AndroidScope {
        return scopeNetLife(Dispatchers.IO) {
            AppLogger.d(logTag, "开始请求接口")
            lastRequestTime = System.currentTimeMillis() // 更新请求时间到最新
            setLoading(true)
            val originImg = getCachedResult("-1")
            val response = BDNetHelper.fetchAIStyleTrans1(
                image = originImg,
                action_type = mapStyleName(targetItem.classifyUrl),
            )
            // 检查任务是否被取消
            if (!isActive) {
                AppLogger.e(logTag, "任务被取消, 不再执行结果回调")
                return@scopeNetLife
            }
            val image = response.image
            // A null image means the service answered with an error instead of a result. orEmpty
            // turns a missing code, message or log id into empty text in that message.
            if (image != null) {
                AppLogger.d(logTag, "成功返回结果, name = ${targetItem.name}")
                putResult(targetItem.classifyUrl, image)
                resultLiveData.postValue(image)
                selectItem(targetItem)
                uploadConvertResult(true)
            } else {
                handleError("errorCode = ${response.error_code.orEmpty()}, errorMsg = ${response.error_msg.orEmpty()}, log_id = ${response.log_id.orEmpty()}")
            }
        }.catch {
            handleTcError(it)
        }.finally {
            setLoading(false)
        }
    }

    /**
     * Returns an empty string, because this feature makes its request directly in getConvertScope.
     */
    override suspend fun convertImage(
        originImgBase64: String,
        targetItem: AIEffectClassifyInfoItem
    ): String = ""


    /**
     * The fifth argument "-1" is the same key the original image is cached under, so this item
     * stands for the unchanged picture labelled 原图.
     */
    override fun createDefaultItem(): AIEffectClassifyInfoItem {
        return AIEffectClassifyInfoItem(
            9,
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
     * Unknown codes fall back the same way as code "0". For example, "3" gives "warm", while "0"
     * or "12" gives "cartoon".
     */
    private fun mapStyleName(classifyUrl: String): String {
        return when (classifyUrl) {
            defaultStyleCode -> {
                "cartoon"
            }

            pencilCode -> {
                "pencil"
            }

            colorPencilCode -> {
                "color_pencil"
            }

            warmCode -> {
                "warm"
            }

            waveCode -> {
                "wave"
            }

            lavenderCode -> {
                "lavender"
            }

            mononokeCode -> {
                "mononoke"
            }

            screamCode -> {
                "scream"
            }

            gothicCode -> {
                "gothic"
            }

            else -> {
                "cartoon"
            }
        }
    }


    /**
     * Codes "0" to "8" are the classifyUrl values that mapStyleName recognises.
     */
    companion object {
        private const val featureName = "StyleTrans"
        private const val defaultStyleCode = "0"
        private const val pencilCode = "1"
        private const val colorPencilCode = "2"
        private const val warmCode = "3"
        private const val waveCode = "4"
        private const val lavenderCode = "5"
        private const val mononokeCode = "6"
        private const val screamCode = "7"
        private const val gothicCode = "8"
    }


}
