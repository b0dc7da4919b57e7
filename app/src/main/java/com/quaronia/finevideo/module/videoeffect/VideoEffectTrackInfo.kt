/*
 * The template that analytics events are about: lock type, type, category, name, the
 * "category-name" label and the template id. AnalyticsTracker keeps the current one and adds its
 * fields to the events it sends.
 */
package com.quaronia.finevideo.module.videoeffect

import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectTrackInfo
import com.quaronia.finevideo.module.user.vip.bean.VipLastOrderInfo
import com.quaronia.finevideo.mvp.model.bean.VideoItem

data class VideoEffectTrackInfo(
    val lockType: Int,
    var templateType: String,
    val templateCategory: String,
    val templateName: String,
    val template: String,
    val templateId: String
) {
    companion object {
        /** The AI effect page's info, labelled "category-name" like the list pages do; it has no id. */
        fun fromTrackInfo(info: AIEffectTrackInfo) = VideoEffectTrackInfo(
            info.lockType, info.templateType, info.templateCategory, info.templateName,
            info.templateCategory + "-" + info.templateName, ""
        )

        /** A tapped template of a play-way effect list, labelled "category-name" like the list pages do. */
        fun from(item: AIEffectClassifyInfoItem) = VideoEffectTrackInfo(
            item.lockType, "玩法特效", "玩法特效", item.name, "玩法特效-" + item.name, item.id
        )

        /** A tapped template of a category list; AI effect templates and creative ones are told apart. */
        fun create(item: VideoItem, categoryName: String, isAiEffect: Boolean) = VideoEffectTrackInfo(
            item.templateLockType, if (isAiEffect) "AI特效" else "创作特效", categoryName, item.name ?: "",
            categoryName + "-" + (item.name ?: ""), item.id ?: ""
        )

        fun fromVideoItem(item: VideoItem, fromType: String, isAdItem: Boolean) = create(item, fromType, isAdItem)

        /** The template that was current when the last order was placed. */
        fun fromLastOrder(order: VipLastOrderInfo) = VideoEffectTrackInfo(
            order.lockType ?: 0, order.templateType ?: "", order.templateCategory ?: "",
            order.templateName ?: "", order.template ?: "", order.templateId ?: ""
        )
    }
}
