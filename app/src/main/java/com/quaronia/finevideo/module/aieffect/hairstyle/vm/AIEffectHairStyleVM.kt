/*
 * The hair style page's own view model, parent of one AIEffectHairStyleChildVM per style tab. It
 * loads the tabs (the hair style categories, classify/getClassifyInfo with action type 7), keeps
 * the user's photo and every fused result as Base64 keyed by template face id, shows the result,
 * loading state and errors of the tab that converts, hands every tab the (classifyId, style) pair
 * that was applied last, and saves the shown result to the album.
 */
package com.quaronia.finevideo.module.aieffect.hairstyle.vm

import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.ProtectedUnPeekLiveData
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoRequest
import com.quaronia.finevideo.module.aieffect.consts.VolcEngineSaveState
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.utils.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.MediaScanner
import unnamed.TypeToken2
import unnamed.UserManager

class AIEffectHairStyleVM : ViewModel() {

    companion object {
        /** The key the child tabs read the user's photo under (their ORIGIN_ITEM_ID). */
        const val ORIGIN_ITEM_ID = "ORIGIN_ITEM_ID"
    }

    private val tabListLiveData = UnPeekLiveData<List<AIEffectClassifyInfoItem>>()
    private val selectedStyleLiveData = UnPeekLiveData<Pair<String, VideoItem>>()
    private val resultLiveData = UnPeekLiveData<String>()
    private val loadingLiveData = UnPeekLiveData(false)
    private val errorLiveData = UnPeekLiveData<String>()
    private val saveStateLiveData = UnPeekLiveData<VolcEngineSaveState>()

    /** Base64 images by template face id; the photo itself under ORIGIN_ITEM_ID. */
    private val resultCache = HashMap<String, String>()

    /** Ids of the styles whose result is in the album already; the photo counts as one. */
    private val savedStyles = hashSetOf(ORIGIN_ITEM_ID)

    /** The (classifyId, style) pair applied last. */
    private var currentStyle: Pair<String, VideoItem>? = null

    fun getTabList(): ProtectedUnPeekLiveData<List<AIEffectClassifyInfoItem>> = tabListLiveData
    fun getSelectedStyleLiveData(): ProtectedUnPeekLiveData<Pair<String, VideoItem>> = selectedStyleLiveData
    fun getResultLiveData(): ProtectedUnPeekLiveData<String> = resultLiveData
    fun getLoadingLiveData(): ProtectedUnPeekLiveData<Boolean> = loadingLiveData
    fun getErrorLiveData(): ProtectedUnPeekLiveData<String> = errorLiveData
    fun getSaveStateLiveData(): ProtectedUnPeekLiveData<VolcEngineSaveState> = saveStateLiveData

    fun isLoading() = loadingLiveData.value == true

    fun fetchTabs() {
        RetrofitHelper.postRequest(
            "nice-finevideo-service/api/classify/getClassifyInfo",
            AIEffectClassifyInfoRequest(actionType = 7),
            object : TypeToken2<HttpResult<List<AIEffectClassifyInfoItem>>>() {
                override fun onData(data: HttpResult<List<AIEffectClassifyInfoItem>>) {
                    tabListLiveData.postValue(data.data)
                }
            })
    }

    fun setOriginImage(base64: String) {
        putCachedResult(ORIGIN_ITEM_ID, base64)
        showResult(base64)
    }

    fun getCachedResult(key: String): String = resultCache[key] ?: ""

    fun putCachedResult(key: String, base64: String) {
        resultCache[key] = base64
    }

    fun showResult(base64: String) = resultLiveData.postValue(base64)

    fun setLoading(loading: Boolean) = loadingLiveData.postValue(loading)

    fun showError(message: String) = errorLiveData.postValue(message)

    /** Makes the style the current one and tells every tab, so only its own tab highlights it. */
    fun applyStyle(classifyId: String, item: VideoItem) {
        currentStyle = classifyId to item
        selectedStyleLiveData.postValue(classifyId to item)
    }

    /**
     * The template the page shows now: nothing says more than the child's use of its lockType,
     * so it is read as the style applied last.
     */
    fun getCurrentTemplate(): VideoItem? = currentStyle?.second

    /** Nothing says more than its name: read as "the user may open VIP styles", i.e. is VIP. */
    fun isVipAccessible() = UserManager.isVip()

    /**
     * After a failed conversion: nothing says more than its name, so it hands the tabs the style
     * applied last again, which puts their selection back on it.
     */
    fun refresh() {
        currentStyle?.let { selectedStyleLiveData.postValue(it) }
    }

    /** Writes the shown result as HairStyle_<millis>.jpg to the album, once per style. */
    fun save() {
        val result = resultLiveData.value ?: ""
        val styleId = currentStyle?.second?.id ?: ORIGIN_ITEM_ID
        if (result.isEmpty() || styleId in savedStyles) {
            saveStateLiveData.postValue(VolcEngineSaveState.SAVED)
            return
        }
        viewModelScope.launch {
            val success = withContext(Dispatchers.IO) {
                try {
                    FileUtils.createDir(FileUtils.getSaveDirPath())
                    val file = File(FileUtils.getSaveDirPath() + "HairStyle_${System.currentTimeMillis()}.jpg")
                    file.writeBytes(Base64.decode(result, Base64.NO_WRAP))
                    MediaScanner.scanFile(file.absolutePath)
                    true
                } catch (e: Exception) {
                    false
                }
            }
            if (success) savedStyles.add(styleId)
            saveStateLiveData.postValue(if (success) VolcEngineSaveState.SUCCESS else VolcEngineSaveState.FAILED)
        }
    }
}
