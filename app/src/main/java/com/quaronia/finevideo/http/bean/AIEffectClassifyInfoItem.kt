/*
 * One category of an AI photo effect (classify/getClassifyInfo): its key (classifyUrl), name,
 * images, lock type, where a tap redirects and its id.
 */
package com.quaronia.finevideo.http.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AIEffectClassifyInfoItem(
    val actionType: Int = 0,
    val classifyId: String = "",
    val coverUrl: String = "",
    val iconUrl: String = "",
    val classifyUrl: String = "",
    val redirectUrl: String = "",
    val lockType: Int = 0,
    val name: String = "",
    val itemType_2: Int = 0,
    val itemType: Int = 0,
    val id: String = ""
) : Parcelable
