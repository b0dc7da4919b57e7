/*
 * Drives one hairstyle category tab: it loads the tab's style templates, tracks which one is
 * selected, and turns a selection into a face-fusion request whose result is shown through the
 * parent view model. bindParent must run before any call that reaches parentVM, and configure
 * should set the category and the preselection targets before fetchStyleList runs. A loaded list
 * goes to styleListLiveData and then to autoSelectSpecified, which may call selectItem. selectItem
 * then reuses a cached result, reports a lock type through lockTypeLiveData, or starts
 * requestConvert. The parent's selection stream feeds back into selectedIndexLiveData, so only the
 * tab that owns the selected category shows a highlight.
 */
package com.quaronia.finevideo.module.aieffect.hairstyle.vm

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.scopeNetLife
import com.drake.net.scope.AndroidScope
import com.drake.net.scope.NetCoroutineScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.kunminx.architecture.ui.callback.ProtectedUnPeekLiveData
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.quaronia.business.bean.FuseFaceTemplateInfoItem
import com.quaronia.business.bean.MergeInfo
import com.quaronia.business.net.TCNetHelper
import com.quaronia.business.net.bean.TCVisualError
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.http.bean.VideoListResponse
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.bean.HttpResultList
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import unnamed.AIEffectErrorInfo
import unnamed.AnalyticsTracker
import unnamed.LogUtils as AppLogger
import unnamed.LogUtils
import unnamed.StringUtils
import unnamed.TypeToken2
import unnamed.UserManager

/**
 * Sentinel used as both the id and the extraJsonUrl of the synthetic original-hairstyle item, and
 * as the cache key under which the parent holds the user's source image URL, which requestConvert
 * reads.
 */
private const val ORIGIN_ITEM_ID = "ORIGIN_ITEM_ID"

class AIEffectHairStyleChildVM : ViewModel() {

    companion object {
        // tag
        const val TAG = "AIEffectHairStyleChildVM"
    }

    /**
     * lateinit, so any call that reaches parentVM before bindParent throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentVM: AIEffectHairStyleVM

    private val parentSelectionObserver = Observer<Pair<String, VideoItem>> { handleParentSelection(it) }

    /**
     * When true, the fetched list starts with originItem, and every auto-select pass applies that
     * item to the parent.
     */
    private var isFirstTab: Boolean = false

    /**
     * Handle of the running fusion request; the request's finally block sets it back to null and
     * onCleared cancels it.
     */
    private var fetchScope: AndroidScope? = null

    // 当前选中样式信息
    private var selectedItem: VideoItem? = null

    // 分类ID
    private var classifyId = ""

    // 指定分类ID
    private var specifyClassifyId = ""

    // 指定模板ID
    private var specifyTemplateId = ""

    // 请求类型
    private var requestType: Int = 2

    // 样式列表
    private val styleListLiveData = UnPeekLiveData<List<VideoItem>>()

    // 记录选中样式
    private val selectedIndexLiveData = UnPeekLiveData<Int>(0)

    // 解锁条件
    private val lockTypeLiveData = UnPeekLiveData<Int>(4)

    private var pageIndex = 1

    // 记录哪些样式已解锁
    private val unlockedMap = HashMap<String, Boolean>(6)

    /**
     * Its extraJsonUrl equals the sentinel, so parseTemplateFaceId returns the sentinel itself and
     * selecting this item looks up the cached source image.
     */
    private val originItem = VideoItem(
        id = ORIGIN_ITEM_ID,
        name = "原发型",
        extraJsonUrl = ORIGIN_ITEM_ID
    )

    fun getStyleList(): ProtectedUnPeekLiveData<List<VideoItem>> = styleListLiveData

    fun getLockTypeLiveData(): ProtectedUnPeekLiveData<Int> = lockTypeLiveData

    fun getSelectedIndexLiveData(): ProtectedUnPeekLiveData<Int> = selectedIndexLiveData

    /**
     * 绑定父ViewModel，监听其选中变化
     */
    fun bindParent(parentVM: AIEffectHairStyleVM) {
        this.parentVM = parentVM
        // The parent emits (classifyId, item) pairs and every child tab receives all of them;
        // handleParentSelection decides whether a pair belongs to this tab.
        parentVM.getSelectedStyleLiveData().observeForever(parentSelectionObserver)
    }

    /**
     * 配置参数
     */
    fun configure(classifyId: String, specifyClassifyId: String, specifyTemplateId: String, requestType: Int = 2,isFirstTab: Boolean = false) {
        this.classifyId = classifyId
        this.specifyClassifyId = specifyClassifyId
        this.specifyTemplateId = specifyTemplateId
        this.requestType = requestType
        this.isFirstTab = isFirstTab
        AppLogger.i(TAG, "classifyId = $classifyId, specifyTemplateId = $specifyTemplateId, isFirstTab = $isFirstTab")
    }

    /**
     * 是否为当前选中样式
     */
    fun isSelected(item: VideoItem) = item.id == selectedItem?.id

    /**
     * 检查是否需要跳转到指定模板
     */
    fun autoSelectSpecified(list: List<VideoItem>) {
        AppLogger.i(TAG, "checkFirstSelect, specifyClassifyId = $specifyClassifyId, specifyTemplateId = $specifyTemplateId")
        // The first tab resets the parent to the original hairstyle before any of the checks
        // below, so this also happens for non-VIP users.
        if (isFirstTab) {
            applyToParent(originItem)
            selectedItem = originItem
        }
        // A specified template is preselected only for VIP users, only when both ids are set, and
        // only when the specified category is this tab's; e.g. specifyClassifyId "a" with
        // classifyId "b" returns here.
        if (!UserManager.isVip()) {
            return
        }
        if (StringUtils.isEmpty(specifyClassifyId)) {
            return
        }
        if (StringUtils.isEmpty(specifyTemplateId)) {
            return
        }
        if (specifyClassifyId != classifyId) {
            return
        }
        // The first item whose id matches wins; with no match nothing happens beyond the origin
        // reset.
        for (item in list) {
            if (item.id == specifyTemplateId) {
                AppLogger.i(TAG, "筛选到有匹配的指定TemplateFaceId = $specifyTemplateId, 执行跳转${item.name}")
                selectItem(item)
                break
            }
        }
    }

    fun isVipAccessible() = parentVM.isVipAccessible()

    /**
     * Requests the whole category as one page of up to 100 entries and flattens each video's
     * videoTemplates into a single list.
     */
    fun fetchStyleList(): NetCoroutineScope = scopeNetLife {
        val request =
            VideoListRequest(pageNum = 1, pageSize = 100, classifyId = classifyId, isConvert = false, requestType)
        val url = "nice-finevideo-service/api/video/list"
        RetrofitHelper.postRequest(url, request, object : TypeToken2<HttpResultList<VideoListResponse>>() {
            override fun onData(data: HttpResultList<VideoListResponse>) {
                val dataList = ArrayList<VideoItem>()
                if (isFirstTab) {
                    // For the first tab the origin item always sits at index 0, so every real
                    // style's index is shifted up by one.
                    dataList.add(originItem)
                }
                data.data.videos.forEach { video ->
                    if (video.videoTemplates.isNullOrEmpty().not()) {
                        // Videos whose template list is null or empty add nothing.
                        dataList.addAll(video.videoTemplates!!)
                    }
                }
                styleListLiveData.postValue(dataList)
                // Preselection works on the list just built here, not on the LiveData value.
                autoSelectSpecified(dataList)
            }
        }) {
            // When the request fails, the tab receives an empty list instead of keeping the old
            // one.
            styleListLiveData.postValue(emptyList())
        }
    }

    /**
     * 处理选中样式
     */
    fun selectItem(item: VideoItem) {
        // The cache key is the template face id taken from extraJsonUrl; for the origin item this
        // is the sentinel, so its cached source image is shown at once.
        val templateFaceId = parseTemplateFaceId(item.extraJsonUrl ?: "")
        val resultUrl = parentVM.getCachedResult(templateFaceId)
        // A cache hit skips the lock check and does not assign selectedItem here; the result is
        // shown and the item applied to the parent straight away.
        if (resultUrl.isNotEmpty()) {
            AppLogger.i(TAG, "缓存中有结果, 直接展示结果. name = ${item.name}")
            parentVM.showResult(resultUrl)
            applyToParent(item)
            return
        }
        // selectedItem is set before the lock check so that retry can resume the same item after
        // it is unlocked.
        this.selectedItem = item
        // 检查解锁情况
        if (!checkUnlocked(item)) {
            AppLogger.e(TAG, "需要权限执行, name = ${item.name}")
            return
        }
        // 发起网络请求
        fetchScope?.cancel()
        fetchScope = requestConvert(item)
    }

    /**
     * 重试：解锁当前选中样式后重新处理
     */
    fun retry() {
        // Marks the current item as unlocked in unlockedMap only, so the second selectItem passes
        // checkUnlocked even for a non-VIP user.
        selectedItem?.let {
            markUnlocked(it)
            selectItem(it)
        }
    }

    /**
     * 样式点击行为埋点
     */
    fun trackStyleClick(category: String, name: String, lockType: Int) {
        // Nothing is tracked when the parent has no current template; the key joins the category
        // and the name, e.g. "Short-Bob".
        parentVM.getCurrentTemplate()?.let { detail ->
            val info = VideoEffectTrackInfo(
                lockType = lockType,
                templateType = "$category-$name",
                templateCategory = category,
                templateName = name,
                template = "",
                templateId = ""
            )
            AnalyticsTracker.track("点击切换玩法素材", info)
        }
    }

    /**
     * 判断样式是否可用，未解锁时通知解锁类型
     */
    private fun checkUnlocked(item: VideoItem): Boolean {
        // 会员用户所有内容都不锁
        if (UserManager.isVip()) {
            return true
        }
        // Checks run in order: local unlock, then lockType 0 as free. Otherwise the item's
        // lockType is posted and false returned; e.g. lockType 1 with no map entry posts 1.
        return unlockedMap[item.id] == true || item.lockType == 0 || run {
            lockTypeLiveData.postValue(item.lockType)
            false
        }
    }

    /**
     * 父面板下拉风格选中具体样式
     */
    private fun handleParentSelection(pair: Pair<String, VideoItem>) {
        // A pair for this tab highlights the item's index in the current list, or -1 when it is
        // absent or the list is empty; other tabs clear their highlight and drop selectedItem.
        if (pair.first == classifyId) {
            selectedItem = pair.second
            selectedIndexLiveData.postValue(indexInList(pair.second))
        } else {
            selectedIndexLiveData.postValue(-1)
            selectedItem = null
        }
    }

    /**
     * 应用选中结果到父视图模块
     */
    private fun applyToParent(item: VideoItem) = parentVM.applyStyle(classifyId, item)

    private fun indexInList(item: VideoItem): Int {
        val list = styleListLiveData.value ?: emptyList()
        return if (list.isEmpty()) -1 else list.indexOf(item)
    }

    /**
     * Runs on the IO dispatcher; the loading flag is turned on first and turned off at the end of
     * the body or in catch.
     */
    private fun requestConvert(item: VideoItem): AndroidScope = scopeNetLife(Dispatchers.IO) {
        AppLogger.i(TAG, "开始请求接口")
        parentVM.setLoading(true)

        // The source photo comes from the parent cache under the sentinel key; the template face
        // id comes from the item.
        val originImgUrl = parentVM.getCachedResult(ORIGIN_ITEM_ID)
        val resultImgUrl = parseTemplateFaceId(item.extraJsonUrl?:"")
        val response = TCNetHelper.fuseFace(
                listOf(
                        MergeInfo(
                                templateFaceId = resultImgUrl,
                                imageUrl = originImgUrl
                        )
                ),
                uiJsonUrl = item.uiJsonUrl?:"",
                configJsonUrl = item.configJsonUrl?:"",
        ).response
        // A request replaced by a newer selection drops its late result.
        if (!isActive) return@scopeNetLife
        val fusedImage = response.fusedImage
        val error = response.error
        // Success caches the fused image under the template face id, so picking the same style
        // again takes the cache path in selectItem; with neither an image nor an error, only the
        // loading flag is cleared.
        if (fusedImage != null) {
            AppLogger.i(TAG, "成功返回结果, name = ${item.name}")
            parentVM.putCachedResult(resultImgUrl, fusedImage)
            parentVM.showResult(fusedImage)
            applyToParent(item)
            reportTrack(success = true, name = item.name?:"")
        } else if (error != null) {
            handleVisualError(error)
        }
        parentVM.setLoading(false)
    }.catch { throwable ->
        handleError(throwable)
        parentVM.setLoading(false)
    }.finally {
        // Runs after both success and failure, so fetchScope only ever points to a request that is
        // still running.
        if (fetchScope?.isActive == false) fetchScope = null
    }

    /**
     * 处理请求错误
     */
    protected fun handleError(throwable: Throwable) {
        // Both error paths build an AIEffectErrorInfo with the same fallback toast text.
        handleRequestError(
                TCNetHelper.parseThrowable(
                        throwable = throwable,
                        fallbackMessage = "转换失败，请尝试使用其他图片"
                )
        )
    }

    protected fun handleVisualError(error: TCVisualError) {
        handleRequestError(
                TCNetHelper.parseVisualError(
                        error = error,
                        fallbackMessage = "转换失败，请尝试使用其他图片"
                )
        )
    }

    private fun handleRequestError(errorInfo: AIEffectErrorInfo) {
        // Shows the toast message and reports a failure under selectedItem's name, which becomes
        // the string "null" when nothing is selected, then asks the parent to refresh.
        LogUtils.log(6, "handleRequestError", "serverMsg = ${errorInfo.serverMessage}", null)
        parentVM.showError(errorInfo.toastMessage)
        reportTrack(false, selectedItem?.name.toString(), errorInfo.serverMessage)
        refreshParent()
    }

    /**
     * 刷新父一级页面
     */
    fun refreshParent() {
        parentVM.refresh()
    }

    /**
     * 将指定templateId的权限解锁
     */
    private fun markUnlocked(item: VideoItem) {
        // An item with a null id is stored under the empty-string key.
        unlockedMap[item.id?:""] = true
    }

    /**
     * Returns the sentinel unchanged, "" for empty input or any parse failure, or else the faceId
     * of the first element of a JSON array; e.g. [{"faceId":"f1"},{"faceId":"f2"}] gives "f1", and
     * an empty array throws, which is caught and gives "".
     */
    private fun parseTemplateFaceId(extraJsonUrl: String): String {
        if (StringUtils.isEmpty(extraJsonUrl)) {
            return ""
        }
        if (extraJsonUrl == ORIGIN_ITEM_ID) {
            return extraJsonUrl
        }
        try {
            val jsonArray = JsonParser.parseString(extraJsonUrl).asJsonArray
            val gson = Gson()
            val listType = object : TypeToken<List<FuseFaceTemplateInfoItem>>() {}.type
            val listItems: List<FuseFaceTemplateInfoItem> = gson.fromJson(jsonArray, listType)
            return listItems[0].faceId
        }catch (e: Exception) {
            AppLogger.e(TAG, "parseTemplateFaceId failed, extraJsonUrl = $extraJsonUrl")
        }
        return ""
    }

    private fun reportTrack(success: Boolean, name: String, msg: String? = null) {
        // The lock type comes from the parent's current template, not from the style item; nothing
        // is reported when there is no current template.
        parentVM.getCurrentTemplate()?.let {
            val info = VideoEffectTrackInfo(it.lockType, "换发型=$name",
                    "换发型", name, "", "")
            val s = if (success) "成功" else "失败"
            AnalyticsTracker.trackResult("特效转换$s", info, msg)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels only the stored fusion request; the list fetch's scope is not kept in this
        // class.
        fetchScope?.cancel()
        parentVM.getSelectedStyleLiveData().removeObserver(parentSelectionObserver)
    }

}
