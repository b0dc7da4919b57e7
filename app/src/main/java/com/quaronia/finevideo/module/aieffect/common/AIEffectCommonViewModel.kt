/*
 * Runs an image-effect screen. It keeps the original picture and each effect's result as Base64
 * strings, runs one conversion at a time and saves a chosen result to the gallery. Subclasses
 * supply the default list entry, the file extension and convertImage. getConvertScope wraps
 * convertImage in a network scope, caches the output under the item's classifyUrl and publishes
 * it. convertItem handles every selection: it serves cached results, keeps a 3000 ms gap between
 * requests, cancels any running job and stops at locked items until convertSelected unlocks them.
 * Results, save states and unlocks are all keyed by classifyUrl, and the NO_SELECTION key holds
 * the original image.
 */
package com.quaronia.finevideo.module.aieffect.common

import android.content.Intent
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.scopeNetLife
import androidx.lifecycle.viewModelScope
import com.drake.net.scope.AndroidScope
import com.kunminx.architecture.ui.callback.ProtectedUnPeekLiveData
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.quaronia.business.net.TCNetHelper
import com.quaronia.business.net.VolcNetHelper
import com.quaronia.business.net.bean.TCVisualError
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoRequest
import com.quaronia.finevideo.module.aieffect.consts.VolcEngineSaveState
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AIEffectErrorInfo
import unnamed.AnalyticsTracker
import unnamed.LogUtils as AppLogger
import unnamed.LogUtils
import unnamed.MediaScanner
import unnamed.TypeToken2
import unnamed.UserManager

abstract class AIEffectCommonViewModel : ViewModel() {
    
    companion object {
        /** 默认选中项索引 */
        const val TYPE_NONE = 0

        /** 原图对应的类型标识 */
        const val NO_SELECTION = "-1"

        /** 图片文件扩展名 */
        const val JPG_EXTENSION = ".jpg"

        /** 视频文件扩展名 */
        const val MP4_EXTENSION = ".mp4"

        /** 应用文件夹名称 */
        private const val APP_FOLDER_NAME = "FineVideo"

        /** 请求间隔时长（毫秒） */
        private const val REQUEST_INTERVAL_MS = 3000

        /** 保存目录路径 */
        private val saveFolderPath: String = FileUtils.getSaveDirPath()

        /** 根目录路径 */
        private val rootFolderPath: String = FileUtils.getRootDirPath() + File.separator

        /**
         * 获取特定动作名称
         */
        fun getActionName(actionType: Int): String {
            // Maps a subclass's action type to its display label; any value not listed yields an
            // empty string.
            return when (actionType) {
                10 -> "照相馆"
                1 -> "漫画脸"
                4 -> "照片修复"
                6 -> "异性的你"
                2 -> "智能变美"
                5 -> "活照片"
                9 -> "名画滤镜"
                7 -> "换发型"
                3 -> "年龄变换"
                else -> ""
            }
        }
    }

    /**
     * Handle of the running conversion. convertItem sets it after getConvertScope returns, the
     * job's finally block clears it, and cancelWork and the job itself check it.
     */
    protected var requestScope: AndroidScope? = null
    /**
     * Start time of the last conversion request in epoch milliseconds. A value of 0 turns the rate
     * limit off, because any current time minus 0 exceeds REQUEST_INTERVAL_MS.
     */
    @Volatile
    protected var lastRequestTime = 0L
    /**
     * Sent as actionType when the classify list is fetched from the server.
     */
    abstract val actionType: Int

    /** 日志标签 */
    open val logTag: String = "AIEffectCommonViewModel"
    
    /** 加载状态 */
    private val loadingStateLiveData = UnPeekLiveData(false)
    /**
     * True only while the loading value is exactly true; a null value counts as not loading.
     */
    val isLoading: Boolean
        get() = loadingStateLiveData.value == true
    val loadingLiveData: UnPeekLiveData<Boolean>
        get() = loadingStateLiveData

    /** 错误信息 */
    private val errorMessageLiveData = UnPeekLiveData("")
    val errorLiveData: UnPeekLiveData<String>
        get() = errorMessageLiveData

    /** 埋点信息 */
    private var trackInfo: AIEffectTrackInfo = AIEffectTrackInfo(-1, "", "", "")

    /**
     * 获取埋点信息
     */
    fun getTrackInfo(): AIEffectTrackInfo {
        return trackInfo
    }

    /**
     * 设置埋点信息
     */
    fun setTrackInfo(trackInfo: AIEffectTrackInfo?) {
        // A null argument keeps the previous track info. The object is stored by reference, so
        // trackTemplateClick later edits the caller's instance.
        if (trackInfo != null) {
            this.trackInfo = trackInfo
        }
    }

    /** 分类项列表 */
    private var classifyListLiveData = UnPeekLiveData<List<AIEffectClassifyInfoItem>>(emptyList())
    val classifyListData: ProtectedUnPeekLiveData<List<AIEffectClassifyInfoItem>> 
        get() = classifyListLiveData

    /** 保存状态 */
    private val saveStateLiveData = UnPeekLiveData(VolcEngineSaveState.FAILED)
    val saveStateData: ProtectedUnPeekLiveData<VolcEngineSaveState> 
        get() = saveStateLiveData

    /** 结果展示（Base64编码图片） */
    protected val resultLiveData = UnPeekLiveData("")
    val resultData: ProtectedUnPeekLiveData<String> 
        get() = resultLiveData

    /** 锁定类型 */
    private val lockTypeLiveData = UnPeekLiveData(4)
    val lockTypeData: ProtectedUnPeekLiveData<Int> 
        get() = lockTypeLiveData
    

    /** 选中索引状态 */
    private val selectedIndexLiveData = UnPeekLiveData(0)
    
    /** 结果缓存 */
    private val resultCache = ConcurrentHashMap<String, String>(6)

    /** 保存状态缓存 */
    private val saveStateCache = HashMap<String, VolcEngineSaveState>(6)

    /** 已解锁的条目 */
    private val unlockedItems = HashMap<String, Boolean>(6)

    /** 默认条目 */
    private val defaultItem: AIEffectClassifyInfoItem = createDefaultItem()

    /** 当前条目 */
    private var currentItem: AIEffectClassifyInfoItem = defaultItem

    /** 待处理条目（选中后缓存的被执行项） */
    private var pendingItem: AIEffectClassifyInfoItem = defaultItem

    /**
     * 加载分类信息项列表
     */
    private fun fetchClassifyList() {
        // Runs only when the intent carries no list. It requests items for this subclass's action
        // type and, on success, publishes the default entry followed by the items whose itemType_2
        // is 0.
        val requestParam = AIEffectClassifyInfoRequest(
            actionType = actionType
        )
        RetrofitHelper.post(
            "nice-finevideo-service/api/classify/getClassifyInfo",
            requestParam,
            object : TypeToken2<HttpResult<List<AIEffectClassifyInfoItem>>>() {
                // On failure only a warning is logged, so the list keeps its previous value, which
                // is empty at start.
                override fun onData(data: HttpResult<List<AIEffectClassifyInfoItem>>) {
                    AppLogger.debug(logTag, "fetchTypeItemList data size = ${data.data.size}")
                    val classifyInfoItemList = mutableListOf<AIEffectClassifyInfoItem>()
                    // 默认条目展示
                    classifyInfoItemList.add(0, createDefaultItem())
                    // 仅保留 itemType 为 0 的条目
                    classifyInfoItemList.addAll(data.data
                        .filter { item -> item.itemType_2 == 0 }
                        .toMutableList())
                    classifyListLiveData.value = classifyInfoItemList
                }
            },
            { e ->
                AppLogger.warn(logTag, "fetchTypeItemList error, e = $e")
            }
        )
    }

    /**
     * 从 [intent] 中加载参数
     */
    fun loadFromIntent(intent: Intent) {
        // A missing or empty list extra falls back to fetchClassifyList and skips the
        // specified-classify handling below.
        val classifyInfoList = intent.getParcelableArrayListExtra<AIEffectClassifyInfoItem>("key_classify_info")
        if (classifyInfoList.isNullOrEmpty()) {
            AppLogger.warn(logTag, "未解析出入参有列表数据, 请求接口获取")
            fetchClassifyList()
            return
        }

        val dataList = mutableListOf<AIEffectClassifyInfoItem>()
        // 默认条目展示
        dataList.add(0, createDefaultItem())
        // 仅保留 itemType 为 0 的条目
        dataList.addAll(classifyInfoList.filter { item ->
            item.itemType_2 == 0
        })
        // postValue publishes later, so classifyListData may still hold the old list when the
        // selection code below runs.
        classifyListLiveData.postValue(dataList)

        // 支持入参指定分类
        val specifyClassifyUrl = intent.getStringExtra("key_specify_classify_url")
        if (!specifyClassifyUrl.isNullOrEmpty()) {
            // Matches by classifyUrl; if nothing matches, nothing is selected or converted.
            // setSelectedItem only sets pendingItem; the item becomes current when convertItem
            // calls selectItem.
            val itemSpecify = dataList.firstOrNull { item -> item.classifyUrl == specifyClassifyUrl }
            if (itemSpecify != null) {
                AppLogger.debug(logTag, "specifyClassifyUrl = $specifyClassifyUrl, 直接执行指定类型转换")
                setSelectedItem(itemSpecify)
                convertItem(itemSpecify)
            }
        }
    }

    /**
     * 创建默认分类信息项
     */
    abstract fun createDefaultItem(): AIEffectClassifyInfoItem

    /**
     * 设置原图Base64
     */
    fun setOriginImage(originImgBase64: String) {
        // An empty string is ignored, leaving any earlier original in place.
        if (originImgBase64.isEmpty()) {
            return
        }
        // 原图直接可保存
        putResult(NO_SELECTION, originImgBase64)
        // Marked SAVED so that save() for the NO_SELECTION key reports it as already saved instead
        // of writing a file.
        putSaveState(NO_SELECTION, VolcEngineSaveState.SAVED)
        resultLiveData.value = originImgBase64
    }

    /**
     * 获取索引值
     */
    private fun indexOfItem(item: AIEffectClassifyInfoItem): Int {
        // Returns -1 for an empty list; otherwise returns indexOf, which also yields -1 when the
        // item is absent.
        val dataList = classifyListData.value ?: emptyList()
        if (dataList.isEmpty()) {
            return -1
        }
        return dataList.indexOf(item)
    }

    /**
     * 执行指定条目的转换
     */
    fun convertItem(targetItem: AIEffectClassifyInfoItem) {
        // 缓存
        val cacheResult = getCachedResult(targetItem.classifyUrl)
        // On a cache hit, any running job is cancelled and the stored result is shown without a
        // network call or rate check. selectItem then resets the rate limit.
        if (cacheResult.isNotEmpty()) {
            cancelWork()
            AppLogger.debug(logTag, "缓存中有结果, 直接展示结果. name = ${targetItem.name}")
            resultLiveData.postValue(cacheResult)
            selectItem(targetItem)
            return
        }

        // 频率
        if (!isRequestAllowed()) {
            // Refused before anything is cancelled, so a job that is already running keeps going.
            // For example, with lastRequestTime 10000 a call at 12500 is rejected here.
            AppLogger.warn(logTag, "请求太频繁啦~请稍后再试")
            errorMessageLiveData.postValue("请求太频繁啦~请稍后再试")
            return
        }

        // Cancelled before the lock check, so choosing a locked item still stops the previous
        // conversion.
        cancelWork()

        // Stored even when the item is locked, so convertSelected can resume this item after it is
        // unlocked.
        pendingItem = targetItem

        // 锁定
        if (!isUnlocked(targetItem)) {
            AppLogger.warn(logTag, "需要权限执行, name = ${targetItem.name}")
            // isUnlocked has already posted the item's lockType for the UI, and no request is
            // started.
            return
        }

        requestScope = getConvertScope(targetItem)
    }

    /**
     * 保存图片
     */
    fun save() {
        // Saves the result of currentItem, not pendingItem.
        val currType = currentItem.classifyUrl
        val saveState = getSaveState(currType)

        // 已经保存过
        if (saveState == VolcEngineSaveState.SUCCESS || saveState == VolcEngineSaveState.SAVED) {
            // A repeat save shows the state as SAVED and is tracked as a failed save with a
            // reason.
            setSaveState(VolcEngineSaveState.SAVED)
            uploadSaveResult(false, "图片已经保存过")
            return
        }

        // 特效未处理
        val cacheImg = getCachedResult(currType)
        // With no cached result for this key, FAILED is recorded, so needsSave stays true.
        if (cacheImg.isEmpty()) {
            setSaveState(VolcEngineSaveState.FAILED)
            uploadSaveResult(false, "转换失败")
            putSaveState(currType, VolcEngineSaveState.FAILED)
            return
        }

        // 保存
        viewModelScope.launch {
            // saveFileFromBase64 writes on Dispatchers.IO. On success the key moves to SUCCESS,
            // after which save() reports it as already saved and needsSave returns false.
            val success = saveFileFromBase64(getFileExtension(), cacheImg)
            if (success) {
                setSaveState(VolcEngineSaveState.SUCCESS)
                putSaveState(currType, VolcEngineSaveState.SUCCESS)
            } else {
                setSaveState(VolcEngineSaveState.FAILED)
                putSaveState(currType, VolcEngineSaveState.FAILED)
            }

            val subMsg = if (success) {
                null
            } else {
                "存储文件失败"
            }
            uploadSaveResult(success, subMsg)
        }
    }

    /**
     * 重新执行当前项
     */
    fun retryCurrent() {
        // Goes through convertItem, so a cached result is shown at once; otherwise the rate-limit
        // and lock checks apply.
        convertItem(currentItem)
    }

    /**
     * 执行选中项
     */
    fun convertSelected() {
        // Marks the pending item unlocked first so that isUnlocked lets it through. The unlock
        // lasts for the life of this ViewModel, since onCleared leaves unlockedItems untouched.
        updateUnLock(pendingItem)
        convertItem(pendingItem)
    }

    /**
     * 选中索引
     */
    fun selectItem(targetItem: AIEffectClassifyInfoItem) {
        // Makes the item both current and pending, and resets lastRequestTime to 0 so the next
        // uncached request is never throttled.
        currentItem = targetItem
        selectedIndexLiveData.postValue(indexOfItem(targetItem))
        pendingItem = targetItem
        lastRequestTime = 0L
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the stored Base64 results and save states.
        resultCache.clear()
        saveStateCache.clear()
    }

    /**
     * 获取保存状态
     */
    private fun getSaveState(type: String): VolcEngineSaveState {
        // Unknown keys read as FAILED, meaning not yet saved.
        return saveStateCache[type] ?: VolcEngineSaveState.FAILED
    }

    /**
     * 设置保存状态（根据当前结果状态）
     */
    protected fun setSaveState(state: VolcEngineSaveState) {
        saveStateLiveData.postValue(state)
    }

    /**
     * 设置加载状态
     */
    protected fun setLoading(loading: Boolean) {
        loadingStateLiveData.postValue(loading)
    }

    /**
     * 保存结果为文件
     */
    private suspend fun saveFileFromBase64(
        fileExtension: String,
        base64Str: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // 创建目录
            FileUtils.createDir(saveFolderPath)
            // 生成文件名
            val fileName = "${getAppFolderName()}_${System.currentTimeMillis()}${fileExtension}"
            // Names follow a fixed pattern: folder name FineVideo and extension .jpg give
            // FineVideo_<current millis>.jpg inside saveFolderPath.
            val file = File(saveFolderPath + fileName)
            
            return@withContext try {
                FileOutputStream(file).use { outputStream ->
                    // Base64解码保存
                    val imgBytesData = Base64.decode(base64Str, Base64.NO_WRAP)
                    outputStream.write(imgBytesData)
                    outputStream.flush()
                }
                
                // 通知媒体库更新
                MediaScanner.scanFile(file.absolutePath)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * 将Base64写入临时文件，返回文件路径
     */
    protected suspend fun writeBase64ToTempFile(fileExtension: String, base64Str: String): String =
        suspendCoroutine { continuation ->
            val picPath = rootFolderPath + getAppFolderName() + "_" + System.currentTimeMillis() + fileExtension
            val tempFile = File(picPath)
            tempFile.createNewFile()
            try {
                FileOutputStream(tempFile).use { outputStream ->
                    val imgBytesData = Base64.decode(base64Str, Base64.NO_WRAP)
                    outputStream.write(imgBytesData)
                    outputStream.flush()
                }
                // Resumes with the path on success; decode or write errors reach the caller
                // through resumeWithException.
                continuation.resume(picPath)
            } catch (e: Exception) {
                e.printStackTrace()
                continuation.resumeWithException(e)
            }
        }

    /**
     * 是否需要保存
     */
    fun needsSave(): Boolean {
        val currentItemUrl = currentItem.classifyUrl
        val saveState = getSaveState(currentItemUrl)
        // True unless this item's state is SUCCESS or SAVED; unknown keys count as FAILED, so they
        // return true.
        return !(saveState == VolcEngineSaveState.SUCCESS || saveState == VolcEngineSaveState.SAVED)
    }

    /**
     * 取消工作
     */
    fun cancelWork() {
        // Does nothing unless the loading flag is true and the job is still active. Posting false
        // is needed because the job's early return after cancellation does not clear loading.
        if (!isLoading) {
            return
        }
        if (requestScope?.isActive == true) {
            AppLogger.warn(logTag, "cancelWork")
            requestScope?.cancel()
            loadingLiveData.postValue(false)
        }
    }

    /**
     * 创建转换作用域
     */
    protected open fun getConvertScope(targetItem: AIEffectClassifyInfoItem): AndroidScope {
        // Runs on Dispatchers.IO. The source image is read from the NO_SELECTION key, which is
        // empty if setOriginImage was never called.
        return scopeNetLife(Dispatchers.IO) {
            // 当前图片
            val currentBase64 = getCachedResult(NO_SELECTION)
            // Set when the job starts, so another uncached convertItem within 3000 ms is refused
            // while this one runs.
            lastRequestTime = System.currentTimeMillis()
            AppLogger.debug(logTag, "开始请求接口")
            setLoading(true)
            // 子类实现具体转换逻辑
            val imageResultBase64 = convertImage(currentBase64, targetItem)

            // 检查是否取消
            if (!isActive) {
                // Reached when cancelWork cancelled this job; the job itself is checked, as it may
                // end before convertItem has stored it in requestScope. The result is dropped
                // without caching, and clearing loading is left to cancelWork.
                AppLogger.warn(logTag, "任务被取消, 不再执行结果回调")
                return@scopeNetLife
            }

            AppLogger.debug(logTag, "成功返回结果, name = ${targetItem.name}")

            // 缓存结果
            putResult(targetItem.classifyUrl, imageResultBase64)

            // 展示结果
            resultLiveData.postValue(imageResultBase64)
            // Selecting after the result is posted also resets lastRequestTime to 0, so a
            // different effect can be requested immediately.
            selectItem(targetItem)

            uploadConvertResult(true)
            setLoading(false)
        }.catch {
            // 异常处理
            handleVolcError(it)
            // Runs after handleVolcError has posted the toast, re-run currentItem and tracked the
            // failure.
            setLoading(false)
        }.finally {
            // Cleared on every outcome, so cancelWork and later checks see no running job.
            requestScope = null
        }
    }

    /**
     * 子类实现具体的图片转换逻辑
     */
    abstract suspend fun convertImage(originImgBase64: String, targetItem: AIEffectClassifyInfoItem): String

    /**
     * 获取文件扩展名
     */
    abstract fun getFileExtension(): String

    /**
     * 获取应用文件夹名称
     */
    protected open fun getAppFolderName(): String {
        return APP_FOLDER_NAME
    }

    /**
     * 获取默认错误信息
     */
    protected open fun getDefaultErrorMessage(): String {
        // Passed as the fallback message to every error parser and to AIEffectErrorInfo in
        // handleError.
        return "转换失败，请尝试使用其他图片"
    }

    /**
     * 处理错误
     */
    protected fun handleError(errorMsg: String) {
        val errorInfo = AIEffectErrorInfo(getDefaultErrorMessage(), errorMsg)
        handleRequestError(errorInfo)
    }

    /**
     * 处理Volcengine错误
     */
    protected fun handleVolcError(throwable: Throwable) {
        val errorInfo: AIEffectErrorInfo = VolcNetHelper.parseThrowable(
            throwable,
            getDefaultErrorMessage()
        )
        handleRequestError(errorInfo)
    }

    /**
     * 处理TC错误
     */
    protected fun handleTcError(throwable: Throwable) {
        val errorInfo: AIEffectErrorInfo = TCNetHelper.parseThrowable(throwable, getDefaultErrorMessage())
        handleRequestError(errorInfo)
    }

    /**
     * 处理腾讯云错误
     */
    protected fun handleVisualError(error: TCVisualError) {
        val errorInfo: AIEffectErrorInfo = TCNetHelper.parseVisualError(error, getDefaultErrorMessage())
        handleRequestError(errorInfo)
    }

    /**
     * 处理请求错误并上报转换结果
     */
    private fun handleRequestError(errorInfo: AIEffectErrorInfo) {
        LogUtils.log(6, "handleRequestError", "serverMsg = ${errorInfo.serverMessage}", null)
        errorMessageLiveData.postValue(errorInfo.toastMessage)
        // The retry goes through convertItem. Because lastRequestTime was set when the failed
        // request began, a retry within 3000 ms of that start posts the too-frequent message,
        // unless currentItem already has a cached result.
        retryCurrent()
        uploadConvertResult(false, errorInfo.serverMessage)
    }

    /**
     * 判断当前项是否解锁
     */
    private fun isUnlocked(targetItem: AIEffectClassifyInfoItem): Boolean {
        // VIP users bypass every lock.
        if (UserManager.isVip()) {
            return true
        }
        // An item is locked when it has no unlock entry here and its lockType is non-zero. For
        // example, lockType 0 is always free, while lockType 2 with no entry posts 2 and returns
        // false.
        val isLock = unlockedItems[targetItem.classifyUrl] != true && targetItem.lockType != 0
        if (isLock) {
            lockTypeLiveData.postValue(targetItem.lockType)
            return false
        }
        return true
    }

    /**
     * 更新解锁状态
     */
    private fun updateUnLock(item: AIEffectClassifyInfoItem) {
        unlockedItems[item.classifyUrl] = true
    }

    /**
     * 检查请求频率限制
     */
    private fun isRequestAllowed(): Boolean {
        val currentTime = System.currentTimeMillis()
        // The comparison is strictly greater: with lastRequestTime 10000, a call at 13000 is
        // refused and one at 13001 is allowed.
        return (currentTime - lastRequestTime) > REQUEST_INTERVAL_MS
    }

    /**
     * 获取缓存的结果
     */
    protected fun getCachedResult(type: String): String {
        return resultCache[type] ?: ""
    }

    /**
     * 缓存结果
     */
    protected fun putResult(type: String, resultBase64: String) {
        resultCache[type] = resultBase64
    }

    /**
     * 设置保存状态缓存
     */
    protected fun putSaveState(type: String, status: VolcEngineSaveState) {
        saveStateCache[type] = status
    }

    /**
     * 判断项是否被选中
     */
    fun isSelected(item: AIEffectClassifyInfoItem): Boolean {
        // Compares against pendingItem, so a locked item waiting to be unlocked already shows as
        // selected.
        return item.classifyUrl == pendingItem.classifyUrl
    }

    /**
     * 选中索引状态
     */
    val selectedIndex: ProtectedUnPeekLiveData<Int>
        get() = selectedIndexLiveData

    /**
     * 获取选中项
     */
    fun getSelectedItem(): AIEffectClassifyInfoItem {
        return pendingItem
    }

    /**
     * 设置选中项
     */
    fun setSelectedItem(item: AIEffectClassifyInfoItem) {
        pendingItem = item
    }

    /**
     * 埋点 - 点击保存
     */
    fun trackSaveClick() {
        AnalyticsTracker.trackEvent("特效点击保存", VideoEffectTrackInfo.fromTrackInfo(trackInfo))
    }

    /**
     * 埋点 - 保存结果
     */
    fun uploadSaveResult(success: Boolean, subMsg: String? = null) {
        val saveResult = if (success) "成功" else "失败"
        AnalyticsTracker.trackResultEvent("特效保存" + saveResult, VideoEffectTrackInfo.fromTrackInfo(trackInfo), subMsg)
    }

    /**
     * 埋点 - 点击切换玩法
     */
    fun trackTemplateClick(category: String, name: String, lockType: Int) {
        // Edits the shared trackInfo in place, so later save and conversion events carry this
        // template.
        trackInfo.templateType = category + "-" + name
        trackInfo.templateCategory = category
        trackInfo.templateName = name
        trackInfo.lockType = lockType
        AnalyticsTracker.trackEvent("点击切换玩法素材", VideoEffectTrackInfo.fromTrackInfo(trackInfo))
    }

    /**
     * 埋点 - 图片加载成功
     */
    fun trackImageLoadSuccess() {
        AnalyticsTracker.trackEvent("图片加载成功", VideoEffectTrackInfo.fromTrackInfo(trackInfo))
    }

    /**
     * 埋点 - 转换结果
     */
    fun uploadConvertResult(success: Boolean, subMsg: String? = null) {
        val result = if (success) "成功" else "失败"
        AnalyticsTracker.trackResultEvent("特效转换" + result, VideoEffectTrackInfo.fromTrackInfo(trackInfo), subMsg)
    }
}
