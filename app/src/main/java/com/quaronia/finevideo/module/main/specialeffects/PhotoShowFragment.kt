/*
 * Shows photo-studio template categories as a tab strip over a pager, with one
 * TemplatePhotoStudioListFragment per named tab. The list passed to newInstance is pushed into
 * PhotoShowVM, and each tabListData emission rebuilds the pager and restyles the tabs. Tab taps
 * report their position back through setTabPosition, while tabPositionData and the TabListDialog
 * select tabs from the other direction. SpecialEffectContainerVM is shared with the parent:
 * pageStateData reloads the visible page, and effectResult is read and then cleared so a type-2
 * result is applied once. Only newInstance sets parentVM and tabList; without it the tab list is
 * empty and no parent observers are registered.
 */
package com.quaronia.finevideo.module.main.specialeffects

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBFragment
import com.quaronia.finevideo.databinding.FragmentPhotoShowBinding
import com.quaronia.finevideo.module.main.specialeffects.vm.PhotoShowVM
import com.quaronia.finevideo.module.main.specialeffects.vm.SpecialEffectContainerVM
import com.quaronia.finevideo.module.main.template.TemplatePhotoStudioListFragment
import com.quaronia.finevideo.module.main.template.bean.PhotoStudioTabItem
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter
import com.quaronia.finevideo.ui.widget.dialog.TabListDialog
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import unnamed.AnalyticsTracker
import unnamed.StringUtils
import unnamed.dp2px

class PhotoShowFragment : BaseVBFragment<FragmentPhotoShowBinding, PhotoShowVM>() {

    /**
     * Stays null until the first tabListData emission and is replaced on every later one.
     */
    private var pagerAdapter: FragmentPagerAdapter? = null

    /**
     * When null, every parent observer and consumeEffectResult are silently skipped.
     */
    private var parentVM: SpecialEffectContainerVM? = null
    private var tabList : List<PhotoStudioTabItem> = emptyList()

    companion object {
        const val TAG = "PhotoShowFragment"

        fun newInstance(
            parentVM: SpecialEffectContainerVM,
            photoShowTabList: List<PhotoStudioTabItem>
        ): PhotoShowFragment {
            val fragment = PhotoShowFragment()
            fragment.parentVM = parentVM
            fragment.tabList = photoShowTabList
            return fragment
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPhotoShowBinding {
        return FragmentPhotoShowBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Seeding the VM before the observers below are registered lets the refresh at the end
        // deliver the tabs.
        viewModel.setTabList(tabList)
        binding.ivMoreTabList.setOnClickListener {
            requireContext().apply {
                val listener = object : TabListDialog.TabSelectListener {
                    override fun onTabSelected(position: Int) {
                        binding.photoTabLayout.getTabAt(position)?.apply {
                            binding.photoTabLayout.selectTab(this)
                        }
                    }
                }
                // The dialog opens at spaceTabLine with the VM's tabs and current position.
                // Picking a row selects that tab, which fires the tab listener and so moves the
                // pager and updates the VM as well.
                TabListDialog(this, listener).showAt(binding.spaceTabLine, viewModel.tabs, viewModel.currentPosition)
            }
            trackPageEvent("分类小窗口入口")
        }

        viewModel.tabListData.observe(viewLifecycleOwner) { tabs ->
            binding.vpPhotoList.offscreenPageLimit = tabs.size - 1
            pagerAdapter = FragmentPagerAdapter(childFragmentManager)
            // Tabs with empty names are skipped, so pager position n is the n-th named tab and may
            // not be tabs[n].
            tabs.forEach { item ->
                if (StringUtils.isNotEmpty(item.name)) {
                    pagerAdapter?.addFragment(
                        TemplatePhotoStudioListFragment.newInstance(item.id, item.name),
                        item.name
                    )
                }
            }
            binding.vpPhotoList.adapter = pagerAdapter
            // Runs after the adapter is attached because setupWithViewPager builds tabs from the
            // adapter's pages and titles.
            setupTabs()
            // Pages now exist, so a result that arrived before the tabs loaded can be applied.
            consumeEffectResult()
        }

        viewModel.tabPositionData.observe(viewLifecycleOwner) { position ->
            binding.photoTabLayout.getTabAt(position)?.apply {
                binding.photoTabLayout.selectTab(this)
            }
        }

        // Reload the currently shown list when the parent reports state 2
        parentVM?.pageStateData?.observe(viewLifecycleOwner) { state ->
            if (state == 2) {
                // Before the adapter exists the size is 0, so the range check below fails and
                // nothing reloads.
                val size = pagerAdapter?.count ?: 0
                // The cast below relies on the pager holding only TemplatePhotoStudioListFragment
                // pages, which the tab loop guarantees.
                if (viewModel.currentPosition in 0 until size && pagerAdapter?.getItem(
                        viewModel.currentPosition
                    ) != null
                ) {
                    (pagerAdapter
                        ?.getItem(viewModel.currentPosition) as TemplatePhotoStudioListFragment).apply {
                        reloadData()
                    }
                }
            }
        }
        parentVM?.effectChangeData?.observe(viewLifecycleOwner) {
            // While hidden, the result stays on the parent, and onResumeData applies it once the
            // page is shown again.
            if (!isVisible) return@observe
            consumeEffectResult()
        }
        viewModel.refresh()
    }

    override fun onVisible() {
        consumeEffectResult()
    }

    // Applies a pending effect result of type 2 and clears it on the parent
    private fun consumeEffectResult() {
        parentVM?.effectResult?.apply {
            // Results of any other type are left on the parent unchanged.
            if (type != 2) return

            viewModel.applyEffect(this)
            // Clearing the result keeps a later resume or change event from applying it a second
            // time.
            parentVM?.effectResult = null
        }
    }

    private fun setupTabs() {
        val photoTabLayout = binding.photoTabLayout
        photoTabLayout.setupWithViewPager(binding.vpPhotoList)
        // This also removes the listener that setupWithViewPager installed, which is why
        // onTabSelected below sets currentItem itself.
        photoTabLayout.clearOnTabSelectedListeners()
        for (position in 0 until photoTabLayout.tabCount) {
            val tab = photoTabLayout.getTabAt(position)
            tab?.apply {
                // The inflated root must be a BLTextView for the cast; it replaces the default tab
                // view and copies the tab's title.
                customView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_template_tab, null)
                    .apply {
                        (this as BLTextView).apply {
                            text = tab.text
                            // Initial styling follows the selection: the selected tab is bold on a
                            // gradient pill, and the others are normal on a flat grey pill.
                            setTypeface(null, if (tab.isSelected) Typeface.BOLD else Typeface.NORMAL)
                            background = if (tab.isSelected) {
                                DrawableCreator.Builder()
                                    .setGradientAngle(0)
                                    .setGradientColor(
                                        Color.parseColor("#E8DAFF"),
                                        Color.parseColor("#E1F1FE")
                                    )
                                    .setCornersRadius(1000F)
                                    .build()
                            } else {
                                DrawableCreator.Builder()
                                    .setSolidColor(Color.parseColor("#F7F7F9"))
                                    .setCornersRadius(1000F)
                                    .build()
                            }
                        }
                    }
                customView?.layoutParams?.height = 28.dp2px(requireContext())
            }
        }
        photoTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0 for both the pager and the VM.
                binding.vpPhotoList.currentItem = tab?.position ?: 0
                viewModel.setTabPosition(tab?.position ?: 0)
                tab?.apply {
                    // The tab's title becomes the analytics event name.
                    trackPageEvent("${text}")
                    customView?.apply {
                        (this as BLTextView).background = DrawableCreator.Builder()
                            .setGradientAngle(0)
                            .setGradientColor(
                                Color.parseColor("#E8DAFF"),
                                Color.parseColor("#E1F1FE")
                            )
                            .setCornersRadius(1000F)
                            .build()
                        setTypeface(null, Typeface.BOLD)
                    }
                }
            }

            // Restores the flat pill and normal weight so only one tab looks selected.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    customView?.apply {
                        (this as BLTextView).background = DrawableCreator.Builder()
                            .setSolidColor(Color.parseColor("#F7F7F9"))
                            .setCornersRadius(1000F)
                            .build()
                        setTypeface(null, Typeface.NORMAL)
                    }
                }
            }

            // Reselecting the current tab has no effect.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }

    /**
     * Adds a fixed page prefix to the event name before sending it to AnalyticsTracker.
     */
    private fun trackPageEvent(eventName: String) {
        AnalyticsTracker.trackEvent("特效-照片秀-$eventName")
    }
}
