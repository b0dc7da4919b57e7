/*
 * Carries the parents' photo paths, the finished image path, and the face, model and project ids
 * of both the girl and boy results, plus which one is selected.
 */
package com.quaronia.finevideo.module.making.bean

import androidx.annotation.Keep

@Keep
data class BabyPredictInfo(
    val fatherFilePath: String?,//父亲图片路径
    val motherFilePath: String?,
    val completedFilePath: String,
    val girlTemplateFaceId: String?,//女宝宝faceId
    val girlModelId: String?,
    val girlProjectId: String?,
    val boyTemplateFaceId: String?,//男宝宝faceId
    val boyModelId: String?,
    val boyProjectId: String?,
    val isSelectGirl: Boolean,//女宝宝
)
