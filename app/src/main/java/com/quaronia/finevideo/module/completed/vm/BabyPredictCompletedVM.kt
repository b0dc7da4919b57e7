/*
 * State of the baby prediction result page: the prediction info decoded from the launch intent,
 * which gender is selected and the result picture of each gender (the one the intent brings is the
 * selected gender's). startPredict asks the cloud face service to fuse the parents' photos with
 * that gender's template face, selects the gender and publishes the new picture's path; a failure
 * publishes its message. Saving copies a result into the gallery folder.
 */
package com.quaronia.finevideo.module.completed.vm

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.quaronia.business.bean.MergeInfo
import com.quaronia.business.net.TCNetHelper
import com.quaronia.finevideo.module.completed.BabyPredictCompletedActivity
import com.quaronia.finevideo.module.making.bean.BabyPredictInfo
import com.quaronia.finevideo.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.MediaScanner
import java.io.File

class BabyPredictCompletedVM : ViewModel() {
    private var info: BabyPredictInfo? = null
    private var girlSelected = true
    private var girlPath: String? = null
    private var boyPath: String? = null
    private val infoLiveData = MutableLiveData<BabyPredictInfo?>()
    private val loading = MutableLiveData<Boolean>()
    private val failMsg = MutableLiveData<String>()
    private val resultPath = MutableLiveData<String?>()

    /** A JSON that can't be read gives a null info, which the page reports. */
    fun parseIntent(intent: Intent) {
        info = try {
            Gson().fromJson(intent.getStringExtra(BabyPredictCompletedActivity.EXTRA_BABY_PREDICT_INFO_JSON), BabyPredictInfo::class.java)
        } catch (e: Exception) {
            null
        }
        info?.let {
            girlSelected = it.isSelectGirl
            if (girlSelected) girlPath = it.completedFilePath else boyPath = it.completedFilePath
        }
        infoLiveData.value = info
    }

    fun pageName() = "宝宝预测结果页"

    fun babyPredictInfoLiveData(): LiveData<BabyPredictInfo?> = infoLiveData

    fun loadingLiveData(): LiveData<Boolean> = loading

    fun failMsgLiveData(): LiveData<String> = failMsg

    fun resultPathLiveData(): LiveData<String?> = resultPath

    fun isGirlSelected() = girlSelected

    fun setGirlSelected(selected: Boolean) {
        girlSelected = selected
    }

    fun girlResultPath() = girlPath

    fun boyResultPath() = boyPath

    fun setGirlResultPath(path: String?) {
        girlPath = path
    }

    fun setBoyResultPath(path: String?) {
        boyPath = path
    }

    fun startPredict(girl: Boolean) {
        val predictInfo = info ?: return
        loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val faceId = (if (girl) predictInfo.girlTemplateFaceId else predictInfo.boyTemplateFaceId).orEmpty()
            val response = TCNetHelper.fuseFace(
                listOfNotNull(predictInfo.fatherFilePath, predictInfo.motherFilePath).map { MergeInfo(faceId, it) },
                uiJsonUrl = (if (girl) predictInfo.girlModelId else predictInfo.boyModelId).orEmpty(),
                configJsonUrl = (if (girl) predictInfo.girlProjectId else predictInfo.boyProjectId).orEmpty()
            ).response
            val picture = response.fusedImage
            loading.postValue(false)
            if (picture != null && FileUtils.isFileExist(picture)) {
                girlSelected = girl
                resultPath.postValue(picture)
            } else {
                failMsg.postValue(response.error?.message ?: "宝宝预测失败, 请稍后重试~")
            }
        }
    }

    fun saveGirlResult() = save(girlPath)

    fun saveBoyResult() = save(boyPath)

    private fun save(path: String?) {
        val target = FileUtils.createDcimFilePath(".jpg")
        if (path != null && FileUtils.copyFile(File(path), target)) MediaScanner.scanFile(target)
    }
}
