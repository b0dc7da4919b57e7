/*
 * The special-effects tab. It owns the SpecialEffectContainerVM that its pages share, shows the
 * topic banners over its pages, loads the photo-studio tabs and the play-way tabs (AI effect kinds)
 * and, once they arrive, shows PlayWayShowFragment and, below it, PhotoShowFragment with them.
 * A topic banner's redirect (a tab and a category, as on the list items) is posted as message 10034;
 * selectCategory selects a category on the page that holds it.
 */
package com.quaronia.finevideo.module.main.specialeffects

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.main.main.bean.TemplateListTabItem
import com.quaronia.finevideo.module.main.specialeffects.adapter.SpecialEffectsTopicAdapter
import com.quaronia.finevideo.module.main.specialeffects.bean.SpecialEffectTopBannerConfig
import com.quaronia.finevideo.module.main.specialeffects.vm.SpecialEffectContainerVM
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.EventPayload

class SpecialEffectContainerFragment : Fragment(R.layout.fragment_special_effect_container) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this).get(SpecialEffectContainerVM::class.java)
        viewModel.topBannerData.observe(viewLifecycleOwner) { banners ->
            view.findViewById<RecyclerView>(R.id.rv_special_effects_topic)!!.adapter =
                SpecialEffectsTopicAdapter(banners, object : SpecialEffectsTopicAdapter.TopicClickListener {
                    override fun onTopicClick(item: SpecialEffectTopBannerConfig) {
                        val target = try {
                            Gson().fromJson(item.redirectUrl, TemplateListTabItem::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        if (target != null && target.tabId > 0 && !target.classifyId.isNullOrEmpty()) {
                            EventBus.getDefault().post(EventMessage(10034, EventPayload(target.tabId, -1, target.classifyId)))
                        }
                    }
                })
        }
        viewModel.playWayTabData.observe(viewLifecycleOwner) { tabs ->
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_special_effect_page, PlayWayShowFragment.newInstance(viewModel, tabs), PlayWayShowFragment.TAG)
                .commit()
        }
        viewModel.photoTabData.observe(viewLifecycleOwner) { tabs ->
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_photo_show_page, PhotoShowFragment.newInstance(viewModel, tabs), PhotoShowFragment.TAG)
                .commit()
        }
        viewModel.loadTopBanners()
        viewModel.loadPhotoTabs()
        viewModel.loadPlayWayTabs()
    }

    fun selectCategory(classifyId: String) {
        ViewModelProvider(this).get(SpecialEffectContainerVM::class.java).selectCategory(classifyId)
    }
}
