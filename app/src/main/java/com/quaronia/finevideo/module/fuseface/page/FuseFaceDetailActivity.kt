/*
 * Shows a swipeable run of video templates passed in the launching intent, one fragment per
 * template inside a ViewPager. When a page is selected, the toolbar title is updated and a looping
 * "next template" animation is scheduled. The neighbouring pages are then filled from a per-index
 * cache of detail responses, or the view model is asked to fetch them. Fetched responses come back
 * through responseLiveData and are routed by template id to the previous, next or current page,
 * cached by index and handed to that page's fragment if its view is ready. initData must run
 * first, because the page listener reads the templateList and currentIndex it sets.
 */
package com.quaronia.finevideo.module.fuseface.page

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.LongSparseArray
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieDrawable
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityFuseFaceDetailBinding
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.module.fuseface.vm.FuseFaceDetailActivityVM
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter
import unnamed.AnalyticsTracker
import unnamed.PreferenceStore
import unnamed.StringUtils
import unnamed.ToastUtils2
import unnamed.ToolbarUtils

class FuseFaceDetailActivity : BaseVBActivity<ActivityFuseFaceDetailBinding, FuseFaceDetailActivityVM>() {

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        // True when the latest selection was the last page; cleared once the hint shows, so the
        // hint appears only once per selection.
        private var lastPageSelected: Boolean = false
        // Refreshed at every idle state from currentIndex, so a drag only counts as "past the end"
        // after the pager has settled on the last page.
        private var wasOnLastPageAtIdle = false

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Trying to scroll past the last page shows a hint once
            if (position >= templateList.size - 1 && positionOffset == 0f) {
                if (lastPageSelected && wasOnLastPageAtIdle) {
                    ToastUtils2.show("没有更多模版啦~", this@FuseFaceDetailActivity)
                    lastPageSelected = false
                }
            }
        }

        override fun onPageSelected(position: Int) {
            // Computed before the bounds check, so an out-of-range position still clears the flag.
            lastPageSelected = position == templateList.size - 1
            if (position < 0 || position >= templateList.size) return
            val templateName = templateList[position].templateName
            currentTemplateId = templateList[position].templateId
            currentIndex = position
            setToolbarTitle(templateName)
            var response: VideoDetailResponse? = findCachedResponse(currentIndex)
            if (response != null) {
                currentResponse = response
                val currentFragment = pagerAdapter?.getItem(currentIndex)
                if (currentFragment is FuseFaceDetailFragment && currentFragment.isAdded && currentFragment.isViewReady()) {
                    currentFragment.bindTemplate(currentTemplateId, currentResponse)
                }
            }
            // The hint and its timer exist only when a next page exists. Removing pending messages
            // first keeps a single message queued and restarts the 6-second delay on every
            // selection.
            if (currentIndex < templateList.size - 1) {
                binding.lavNextTemplate.visibility = View.VISIBLE
                binding.lavNextTemplate.imageAssetsFolder = "lottie/images"
                binding.lavNextTemplate.setAnimation("lottie/next_template.json")
                binding.lavNextTemplate.repeatCount = LottieDrawable.INFINITE
                handler.removeMessages(autoSlideWhat)
                handler.sendEmptyMessageDelayed(autoSlideWhat, 6000)
            } else {
                binding.lavNextTemplate.visibility = View.INVISIBLE
                handler.removeMessages(autoSlideWhat)
            }
            // Neighbours come from the cache when present; otherwise a fetch is started.
            // prevTemplateId must be set before fetchDetail, because the responseLiveData observer
            // matches results against it.
            val prevPos = position - 1
            if (prevPos >= 0) {
                prevTemplateId = templateList[prevPos].templateId
                response = findCachedResponse(prevPos)
                if (response != null) {
                    prevResponse = response
                    bindPreviousPage(prevResponse)
                } else {
                    val templateId = prevTemplateId
                    if (StringUtils.isNotEmpty(templateId)) {
                        viewModel.fetchDetail(templateId)
                    }
                }
            } else {
                // On the first page the id is cleared, so a late response cannot match as
                // "previous".
                prevTemplateId = null
                prevResponse = null
            }
            val nextPos = position + 1
            if (nextPos < templateList.size) {
                nextTemplateId = templateList[nextPos].templateId
                response = findCachedResponse(nextPos)
                if (response != null) {
                    nextResponse = response
                    bindNextPage(nextResponse)
                } else {
                    val templateId = nextTemplateId
                    if (StringUtils.isNotEmpty(templateId)) {
                        viewModel.fetchDetail(templateId)
                    }
                }
            } else {
                nextTemplateId = null
                nextResponse = null
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // With five templates and currentIndex 4, this becomes true.
                wasOnLastPageAtIdle = currentIndex == (templateList.size - 1)
            }
        }
    }

    /**
     * Cache keys are page indices widened to Long; indexOfKey tells an absent key apart from a
     * stored entry.
     */
    private fun findCachedResponse(index: Int): VideoDetailResponse? {
        return if (responseCache.indexOfKey(index.toLong()) >= 0) {
            responseCache[index.toLong()]
        } else {
            null
        }
    }

    private fun setToolbarTitle(title: String) {
        // The title view is looked up inside the toolbar; if it is not found, the title stays
        // unchanged.
        binding.tbToolbar.findViewById<TextView>(com.flash.show.R.id.tv_toolbar_title)?.text = title
    }

    /**
     * Stores nextResponse under index currentIndex + 1, then pushes it to that page's fragment. If
     * the fragment is not ready, the cached entry is what onPageSelected finds later.
     */
    private fun bindNextPage(response: VideoDetailResponse?) {
        val nextPos = currentIndex + 1
        if (nextPos >= templateList.size) return
        if (nextResponse != null) {
            cacheResponse(nextPos, nextResponse!!)
            val fragment = pagerAdapter?.getItem(nextPos)
            if (fragment is FuseFaceDetailFragment) {
                // Fragments not yet attached or without a view are skipped here; their data stays
                // in responseCache.
                if (fragment.isAdded && fragment.isViewReady()) {
                    fragment.bindTemplate(nextTemplateId, nextResponse)
                }
            }
        }
    }

    /**
     * Mirror of bindNextPage for index currentIndex - 1, using prevResponse and prevTemplateId.
     */
    private fun bindPreviousPage(response: VideoDetailResponse?) {
        val prevPos = currentIndex - 1
        if (prevPos < 0) return
        if (prevResponse != null) {
            cacheResponse(prevPos, prevResponse!!)
            val fragment = pagerAdapter?.getItem(prevPos)
            if (fragment is FuseFaceDetailFragment) {
                if (fragment.isAdded && fragment.isViewReady()) {
                    fragment.bindTemplate(prevTemplateId, prevResponse)
                }
            }
        }
    }

    private fun cacheResponse(index: Int, response: VideoDetailResponse) {
        responseCache.put(index.toLong(), response)
    }

    // Plays the "next template" hint after a delay on the current page
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Only messages carrying autoSlideWhat trigger the hint; other codes pass through.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == autoSlideWhat) {
                playNextTemplateHint()
            }
        }
    }

    private var prevTemplateId: String? = null
    private var nextTemplateId: String? = null
    private var currentTemplateId: String? = null
    private var prevResponse: VideoDetailResponse? = null
    private var currentResponse: VideoDetailResponse? = null
    private var nextResponse: VideoDetailResponse? = null
    private var pagerAdapter: FragmentPagerAdapter? = null
    private var guideShown = false
    /**
     * The same code is used when sending and removing the hint message, so both must keep this
     * value.
     */
    private var autoSlideWhat = 1000
    private var templateList: ArrayList<VideoTemplateItem> = arrayListOf()
    private var currentIndex: Int = 0
    /**
     * Stays -1 when the intent carries no "templateSource" extra.
     */
    private var templateSource: Int = -1
    private var categoryName: String? = null
    /**
     * Maps page index to detail response; entries are put or overwritten, never removed here.
     */
    private var responseCache = LongSparseArray<VideoDetailResponse>()

    /**
     * Shown at most once per install: the preference flag is cleared before display. It appears
     * only when currentIndex has a following page.
     */
    private fun showSlideGuide() {
        if (PreferenceStore.getBoolean("showVideoDetailSlideGuide", true)) {
            if (currentIndex in 0 until templateList.size - 1) {
                if (!guideShown) {
                    PreferenceStore.putBoolean("showVideoDetailSlideGuide", false)
                    binding.flGuide.visibility = View.VISIBLE
                    // Tapping the overlay stops the auto slide, clears the animation and hides the
                    // guide.
                    binding.flGuide.setOnClickListener {
                        binding.vpTemplateDetail.stopAutoSlide()
                        binding.lavGuide.clearAnimation()
                        binding.flGuide.visibility = View.GONE
                    }
                    binding.lavGuide.imageAssetsFolder = "lottie/video_detail_guide/images"
                    binding.lavGuide.setAnimation("lottie/video_detail_guide/data.json")
                    binding.lavGuide.addAnimatorUpdateListener { valueAnimator ->
                        if (valueAnimator.animatedFraction == 1f) {
                            binding.flGuide.visibility = View.GONE
                        }
                    }
                    binding.lavGuide.playAnimation()
                    // Auto slide starts 175 ms after the guide animation begins.
                    binding.root.postDelayed({
                        binding.vpTemplateDetail.startAutoSlide()
                    }, 175)
                }
            }
        }
    }

    /**
     * Returns 3 for videoType 2 or 3 and 1 for anything else, including a null response.
     */
    private fun getCardType(data: VideoDetailResponse?): Int {
        return if (isSpecialVideoType(data)) 3 else 1
    }

    private fun isSpecialVideoType(data: VideoDetailResponse?): Boolean {
        return if (data != null) {
            data.videoType == 2 ||
                    data.videoType == 3
        } else {
            false
        }
    }

    override fun initData() {
        // Defaults to -1, which fails the range check below and leads to the error toast.
        currentIndex = intent.getIntExtra("itemIndex", -1)
        templateSource = intent.getIntExtra("templateSource", -1)
        categoryName = intent.getStringExtra("categoryName") ?: ""
        val listItems = intent.getSerializableExtra("videoList")
        // Needs a non-empty list and an index inside it; otherwise control falls through to the
        // error toast.
        if (listItems != null && listItems is ArrayList<*> && listItems.isNotEmpty()) {
            if (currentIndex >= 0 && currentIndex < listItems.size) {
                @Suppress("UNCHECKED_CAST")
                val videoList = listItems as ArrayList<VideoTemplateItem>?
                this.templateList = videoList!!
                val templateName = videoList!![currentIndex].templateName
                currentTemplateId = videoList!![currentIndex].templateId
                setToolbarTitle(templateName)

                ToolbarUtils.setupToolbar(this, binding.tbToolbar, false)
                pagerAdapter = FragmentPagerAdapter(supportFragmentManager)
                // Each fragment starts with its template id and a null response; details arrive
                // later through the view model.
                videoList!!.forEachIndexed { index, item ->
                    val title = item.templateName ?: ""
                    val fragment = FuseFaceDetailFragment.newInstance(categoryName, templateSource, index)
                    fragment.bindTemplate(item.templateId, null)
                    pagerAdapter?.addFragment(fragment, title)
                }
                binding.vpTemplateDetail.apply {
                    // Keeps up to three pages on each side alive, so neighbour fragments are more
                    // likely to have views when their responses arrive.
                    offscreenPageLimit = 3
                    adapter = pagerAdapter
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // The listener is attached before currentItem is set, so moving to a non-zero
                    // index fires onPageSelected. When currentIndex is 0, the pager is already on
                    // that page and no selection callback fires.
                    setOnPageChangeListener(pageChangeListener)
                    currentItem = currentIndex
                }
                // Returning here skips the error toast.
                return
            }
        }
        // Posted on the root view so the toast runs after the current call finishes.
        binding.root.post {
            ToastUtils2.show(getString(R.string.toast_template_error), this@FuseFaceDetailActivity)
        }
    }

    override fun initListener() {
        setSupportActionBar(binding.tbToolbar)
        binding.tbToolbar.setNavigationOnClickListener {
            finish()
        }
        // Previous is checked before next, so if one id matched both, the previous page would
        // receive it. A response matching neither is used only if it is the current page's.
        viewModel.responseLiveData.observe(this) { data ->
            val tplId = data.videoTemplateId
            if (tplId == prevTemplateId) {
                prevResponse = data
                prevTemplateId = data.videoTemplateId
                bindPreviousPage(data)
                return@observe
            }
            if (tplId == nextTemplateId) {
                nextResponse = data
                nextTemplateId = data.videoTemplateId
                bindNextPage(data)
                return@observe
            }
            if (tplId != currentTemplateId) {
                return@observe
            }
            currentResponse = data
            currentTemplateId = data.videoTemplateId
            // Guards against the -1 index left by an invalid intent.
            if (currentIndex in 0 until templateList.size) {
                // An empty or null name falls back to the app name.
                val templateName = if (StringUtils.isNullOrEmpty(data.name)) getString(R.string.app_name) else data.name
                setToolbarTitle(templateName)
                cacheResponse(currentIndex, data)
                val currentFragment = pagerAdapter?.getItem(currentIndex)
                if (currentFragment is FuseFaceDetailFragment) {
                    if (currentFragment.isAdded && currentFragment.isViewReady()) {
                        currentFragment.bindTemplate(currentTemplateId, currentResponse)
                    }
                }
                // Same hint and timer handling as in onPageSelected, now applied once the current
                // page has its details.
                if (currentIndex < templateList.size - 1) {
                    binding.lavNextTemplate.visibility = View.VISIBLE
                    binding.lavNextTemplate.imageAssetsFolder = "lottie/images"
                    binding.lavNextTemplate.setAnimation("lottie/next_template.json")
                    binding.lavNextTemplate.repeatCount = LottieDrawable.INFINITE
                    handler.removeMessages(autoSlideWhat)
                    handler.sendEmptyMessageDelayed(autoSlideWhat, 6000)
                } else {
                    binding.lavNextTemplate.visibility = View.INVISIBLE
                    handler.removeMessages(autoSlideWhat)
                }
            }
        }
    }

    private fun playNextTemplateHint() {
        binding.lavNextTemplate.playAnimation()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            this.flymeOSStatusBarFontColor(R.color.black)
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .keyboardEnable(true)
                .init()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1026 with RESULT_OK is passed on, to the fragment of the current page,
        // with null data.
        if (requestCode == 1026) {
            if (resultCode == Activity.RESULT_OK) {
                val currentFragment = pagerAdapter?.getItem(currentIndex)
                currentFragment?.onActivityResult(1026, Activity.RESULT_OK, null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued hint messages so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        // Tracking happens only when current track info exists.
        AnalyticsTracker.currentTrackInfo()?.let { trackInfo ->
            AnalyticsTracker.track("AI素材详情页点击返回", trackInfo)
        }
    }
}
