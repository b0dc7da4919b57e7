/*
 * The 异性的你 edit page (effect type 6): the shared AI effect edit page over
 * AIEffectSwapGenderViewModel, with the views of the common layout.
 */
package com.quaronia.finevideo.module.aieffect.gender

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.databinding.ActivityAiEffectCommonEditBinding
import com.quaronia.finevideo.databinding.LayoutToolbarBinding
import com.quaronia.finevideo.module.aieffect.common.view.AIEffectCommonEditActivity

class AIEffectSwapGenderEditActivity :
    AIEffectCommonEditActivity<ActivityAiEffectCommonEditBinding, AIEffectSwapGenderViewModel>() {
    override fun getLoadingContainer(): ViewGroup = binding.clLoading

    override fun getExhibitImageView(): ImageView = binding.ivExhibit

    override fun getTypeListView(): RecyclerView = binding.rvTypeList

    override fun getToolbarBinding(): LayoutToolbarBinding = binding.tbTitle

    override fun getSaveButton(): TextView = binding.tvSaveBtn

    override fun getLoadingProgressText(): TextView = binding.tvLoadingProgress

    override fun getProgressBar(): ProgressBar = binding.pbLoading
}
