/*
 * Hosts a tabbed pager with one template list page per named entry of the tab list passed to
 * newInstance. The list goes through the child view model: initView hands it over, loadTabList
 * runs after the observers are registered, and the tab list observer builds the adapter and the
 * styled tabs. The selected position lives in the child view model and is kept in step with the
 * TabLayout in both directions. The container view model is shared with the parent: pending events
 * of type 3 are consumed here, and refresh message 3 reloads the visible page.
 */
package com.quaronia.finevideo.module.main.specialeffects

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBFragment
import com.quaronia.finevideo.databinding.FragmentPlayWayShowBinding
import com.quaronia.finevideo.module.main.play_ways.bean.FaceIcon
import com.quaronia.finevideo.module.main.specialeffects.vm.SpecialEffectChildVM
import com.quaronia.finevideo.module.main.specialeffects.vm.SpecialEffectContainerVM
import com.quaronia.finevideo.module.main.template.TemplateListFragment
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter
import com.quaronia.finevideo.ui.widget.dialog.TabListDialog
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import unnamed.AnalyticsTracker
import unnamed.DensityUtils as DimenUtils
import unnamed.StringUtils

/**
 * 玩法秀容器
 */
class PlayWayShowFragment : BaseVBFragment<FragmentPlayWayShowBinding, SpecialEffectChildVM>(){

    /**
     * Rebuilt on every tab list emission and null before the first one, so a refresh message
     * arriving earlier sees a count of 0 and does nothing.
     */
    private var pagerAdapter: FragmentPagerAdapter? = null
    /**
     * Assigned only in newInstance; while null, every container call is skipped by the safe calls.
     */
    private var containerVM: SpecialEffectContainerVM? = null
    /**
     * Cleared in onDestroyView so views from a destroyed layout are never returned.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPlayWayShowBinding {
        return FragmentPlayWayShowBinding.inflate(inflater, container, false)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Tries the cache first, then findViewById on the root view, and stores hits; misses are not
     * cached, so a later lookup retries.
     */
    override fun findCachedView(id: Int): View? {
        var foundView = viewCache[id]
        if (foundView == null) {
            foundView = view?.findViewById(id) ?: return null
            viewCache[id] = foundView
        }
        return foundView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * 特殊玩法列表数据
     */
    private var playWayTabList = listOf<FaceIcon>()

    override fun onVisible() {
        applyPendingEffect()
    }

    /**
     * The event is cleared after being handed to the child view model so it is not applied twice;
     * events of other types are left pending.
     */
    private fun applyPendingEffect() {
        containerVM?.pendingEvent()?.let { effect ->
            // only events of type 3 are handled by this page
            if (effect.getType() == 3) {
                viewModel.handleEffectEvent(effect)
                containerVM?.setPendingEvent(null)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The list is set before any observer exists, but loading waits until the end of initView
        // so the first emission is observed.
        viewModel.setTabList(playWayTabList)
        binding.ivMoreTabList.setOnClickListener {
            showTabListDialog()
        }
        viewModel.tabListLiveData().observe(viewLifecycleOwner) { fragments ->
            binding.vpPlayWayList.setOffscreenPageLimit(fragments.size - 1)
            pagerAdapter = FragmentPagerAdapter(childFragmentManager)
            // Entries with an empty name get no page, so tab positions count only named entries.
            fragments.filter { StringUtils.isNotEmpty(it.name) }.forEach { faceIcon ->
                pagerAdapter?.addFragment(
                    TemplateListFragment.newInstance(
                        faceIcon.actionType, faceIcon.id
                    ), faceIcon.name
                )
            }
            binding.vpPlayWayList.adapter = pagerAdapter
            setupTabs()
            // Handles an event that arrived before the pages existed.
            applyPendingEffect()
        }

        viewModel.selectedPositionLiveData().observe(viewLifecycleOwner) { integer ->
            binding.playWayTabLayout.getTabAt(integer)?.let { tab ->
                binding.playWayTabLayout.selectTab(tab)
            }

        }

        containerVM?.refreshLiveData()?.observe(viewLifecycleOwner, Observer { message ->
            when (message) {
                3 -> {
                    val fragmentCount =
                        pagerAdapter?.count
                            ?: 0
                    // Only the selected page is reloaded, and only if its index is within the
                    // adapter, e.g. position 2 with two pages is skipped.
                    if (viewModel.selectedPosition() >= 0 && viewModel.selectedPosition() < fragmentCount) {
                        if (pagerAdapter?.getItem(viewModel.selectedPosition()) != null) {
                            (pagerAdapter?.getItem(viewModel.selectedPosition()) as TemplateListFragment).reloadData()
                        }
                    }
                }
            }
        })

        containerVM?.pendingEventLiveData()?.observe(viewLifecycleOwner) { effect ->
            if (!isVisible) return@observe
            applyPendingEffect()
        }

        // 加载特殊玩法列表
        viewModel.loadTabList()
    }

    private fun setupTabs() {
        val tabLayout = binding.playWayTabLayout

        // Recreates the tabs from the adapter titles; clearing listeners afterwards also removes
        // the tab-to-pager listener this call installed, which is why onTabSelected sets
        // currentItem itself.
        tabLayout.setupWithViewPager(binding.vpPlayWayList)
        tabLayout.clearOnTabSelectedListeners()
        // Each tab gets a pill-shaped custom view whose first style depends on isSelected; the
        // listener below reapplies the same two styles on changes.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            tab?.let {
                val customView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_template_tab, null)  as BLTextView
                customView.text = tab.text
                customView.setTypeface(null, if (tab.isSelected) Typeface.BOLD else Typeface.NORMAL)
                if (tab.isSelected) {
                    customView.background = DrawableCreator.Builder()
                        .setGradientAngle(0)
                        .setGradientColor(
                            Color.parseColor("#E8DAFF"),
                            Color.parseColor("#E1F1FE")
                        )
                        .setCornersRadius(1000F)
                        .build()
                } else {
                    customView.background = DrawableCreator.Builder()
                        .setSolidColor(Color.parseColor("#F7F7F9"))
                        .setCornersRadius(1000F)
                        .build()
                }
                tab.customView = customView
                // Fixes the pill height at 28dp converted to pixels.
                tab.customView?.layoutParams?.height = DimenUtils.dpToPx(28, requireContext())
            }
        }
        tabLayout.addOnTabSelectedListener(object  : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The pager is moved here because the default listener was cleared, and the
                // position is mirrored into the view model for the dialog and for refreshes.
                binding.vpPlayWayList.currentItem = tab?.position ?: 0
                viewModel.setSelectedPosition(tab?.position ?: 0)
                // Each selection is logged under its tab title.
                tab?.let { trackPlayWayEvent(it.text.toString()) }
                tab?.customView?.let { customView ->
                    val textView = customView as BLTextView
                    textView.background = DrawableCreator.Builder()
                        .setGradientAngle(0)
                        .setGradientColor(
                            Color.parseColor("#E8DAFF"),
                            Color.parseColor("#E1F1FE")
                        )
                        .setCornersRadius(1000F)
                        .build()
                    textView.setTypeface(null, Typeface.BOLD)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { customView ->
                    val textView = customView as BLTextView
                    textView.background = DrawableCreator.Builder()
                        .setSolidColor(Color.parseColor("#F7F7F9"))
                        .setCornersRadius(1000F)
                        .build()
                    textView.setTypeface(null, Typeface.NORMAL)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun showTabListDialog() {
        // Choosing an index in the dialog selects the matching tab, which runs onTabSelected above
        // and so moves the pager and updates the view model.
        TabListDialog(requireContext(), object : TabListDialog.TabSelectListener {
            override fun onTabSelected(tabIndex: Int) {
                binding.playWayTabLayout.let { tabLayout ->
                    tabLayout.getTabAt(tabIndex)?.let { tab ->
                        tabLayout.selectTab(tab)
                    }
                }
            }
        }).showAt(binding.spaceTabLine, viewModel.tabNames(), viewModel.selectedPosition())
        // Opening the dialog is logged as its own event.
        trackPlayWayEvent("分类小窗口入口")
    }

    private fun trackPlayWayEvent(tabName: String) {
        // The event name is a fixed prefix plus the given tab name.
        AnalyticsTracker.trackEvent("特效-玩法秀-$tabName")
    }

    companion object {
        const val TAG = "PlayShowFragment"

        /**
         * The only path that sets the container view model and the tab list; a plain constructor
         * leaves both at their defaults.
         */
        fun newInstance(
            parentVM: SpecialEffectContainerVM,
            playWayTabList: List<FaceIcon>
        ) = PlayWayShowFragment().apply {
            containerVM = parentVM
            this.playWayTabList = playWayTabList
        }
    }
}
