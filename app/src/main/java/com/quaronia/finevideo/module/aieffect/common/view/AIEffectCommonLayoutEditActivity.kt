/*
 * The AI effect edit pages laid out with the common layout (activity_ai_effect_common_edit): hands
 * the base page the layout's loading, preview, effect list, toolbar, save and progress views. Each
 * effect's page only names its view model.
 */
package com.quaronia.finevideo.module.aieffect.common.view

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.databinding.ActivityAiEffectCommonEditBinding
import com.quaronia.finevideo.databinding.LayoutToolbarBinding
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel

abstract class AIEffectCommonLayoutEditActivity<VM : AIEffectCommonViewModel> :
    AIEffectCommonEditActivity<ActivityAiEffectCommonEditBinding, VM>() {
    override fun getLoadingContainer(): ViewGroup = binding.clLoading

    override fun getExhibitImageView(): ImageView = binding.ivExhibit

    override fun getTypeListView(): RecyclerView = binding.rvTypeList

    override fun getToolbarBinding(): LayoutToolbarBinding = binding.tbTitle

    override fun getSaveButton(): TextView = binding.tvSaveBtn

    override fun getLoadingProgressText(): TextView = binding.tvLoadingProgress

    override fun getProgressBar(): ProgressBar = binding.pbLoading
}
