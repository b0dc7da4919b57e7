/*
 * The special-effects tab. It owns the SpecialEffectContainerVM that its pages share, shows the
 * topic banners over its pages, loads the photo-studio tabs and the play-way tabs (AI effect kinds)
 * and, once they arrive, shows PlayWayShowFragment and, below it, PhotoShowFragment with them.
 */
package com.quaronia.finevideo.module.main.specialeffects

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.main.specialeffects.adapter.SpecialEffectsTopicAdapter
import com.quaronia.finevideo.module.main.specialeffects.vm.SpecialEffectContainerVM

class SpecialEffectContainerFragment : Fragment(R.layout.fragment_special_effect_container) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this).get(SpecialEffectContainerVM::class.java)
        viewModel.topBannerData.observe(viewLifecycleOwner) { banners ->
            view.findViewById<RecyclerView>(R.id.rv_special_effects_topic)!!.adapter =
                SpecialEffectsTopicAdapter(banners, null)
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
}
