/*
 * Supplies the shared AI effect edit screen with the views of its common layout and pairs it with
 * AIEffectStyleTransViewModel. Each override hands one view from the binding to the base activity,
 * which uses them to show loading, the preview, the style list, the toolbar, the save button and
 * progress.
 */
package com.quaronia.finevideo.module.aieffect.styletrans

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.databinding.ActivityAiEffectCommonEditBinding
import com.quaronia.finevideo.databinding.LayoutToolbarBinding
import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonEditActivity

/**
 * AI风格转换编辑页
 */
class AIEffectStyleTransEditActivity :
    AIEffectCommonEditActivity<ActivityAiEffectCommonEditBinding, AIEffectStyleTransViewModel>() {
    override fun getLoadingContainer(): ViewGroup = binding.clLoading

    override fun getExhibitImageView(): ImageView = binding.ivExhibit

    override fun getTypeListView(): RecyclerView = binding.rvTypeList

    override fun getToolbarBinding(): LayoutToolbarBinding = binding.tbTitle

    override fun getSaveButton(): TextView = binding.tvSaveBtn

    override fun getLoadingProgressText(): TextView = binding.tvLoadingProgress

    override fun getProgressBar(): ProgressBar = binding.pbLoading
}
