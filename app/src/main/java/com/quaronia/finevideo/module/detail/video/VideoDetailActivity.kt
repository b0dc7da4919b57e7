/*
 * Hosts a ViewPager with one VideoDetailFragment for each template passed in through the intent.
 * It keeps the view model's current, previous and next template ids and responses in step with the
 * selected page. On each page change it updates the toolbar title and restarts a 6-second timer
 * for the next-template animation. For each neighbouring page it reuses a cached response or asks
 * the view model to load one. Loaded responses arrive through responseLiveData, are routed by
 * template id, are cached by index, and are pushed into the matching fragment when that fragment
 * reports it is ready.
 */
package com.quaronia.finevideo.module.detail.video

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityVideoDetailBinding
import com.quaronia.finevideo.module.detail.video.vm.VideoDetailVM
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter
import com.quaronia.finevideo.ui.fragment.VideoDetailFragment
import unnamed.AnalyticsTracker
import unnamed.EventBus as AppEventBus
import unnamed.StringUtils as AppStringUtils
import unnamed.EventMessage
import unnamed.ToastUtils2
import unnamed.ToolbarUtils

/**
 * 视频详情页
 */
class VideoDetailActivity : BaseVBActivity<ActivityVideoDetailBinding, VideoDetailVM>() {
    /**
     * Holds one fragment per template in list order, so the page index, list index and cache index
     * are the same number.
     */
    private var pagerAdapter: FragmentPagerAdapter? = null
    
    /**
     * Every schedule first removes pending messages with this id, so at most one hint timer is
     * pending.
     */
    private val autoPlayMessageId = 1000
    
    /**
     * Bound to the main looper, so the timeout touches views on the UI thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == autoPlayMessageId) {
                onNextTemplateHintTimeout()
            }
        }
    }
    
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // isOnLastPage is set when the last page is selected, and wasOnLastPage is set when
        // scrolling settles there. The toast shows only when both hold and the pager is at rest at
        // offset 0, which is the case when the user swipes further from the last page. Resetting
        // isOnLastPage then limits the toast to once until that page is selected again.
        private var isOnLastPage = false
        private var wasOnLastPage = false
        
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (position >= viewModel.templateList.size - 1 && positionOffset == 0f) {
                if (isOnLastPage && wasOnLastPage) {
                    ToastUtils2.showToast("没有更多模版啦~", this@VideoDetailActivity)
                    isOnLastPage = false
                }
            }
        }
        
        override fun onPageSelected(position: Int) {
            isOnLastPage = (position == viewModel.templateList.size - 1)
            if (position >= 0 && position < viewModel.templateList.size){
                AppEventBus.getDefault().post(EventMessage(20017))
                // A null template name falls back to the app name.
                val templateName = (viewModel.templateList[position].templateName) ?: getString(R.string.app_name)
                viewModel.currentTemplateId = viewModel.templateList[position].templateId
                viewModel.currentIndex = position
                binding.tvToolbarTitle.text = templateName
                
                // Every page except the last shows the looping animation and schedules the hint
                // 6000 ms later. The last page hides the animation with INVISIBLE, which keeps its
                // space, and cancels the timer.
                if (viewModel.currentIndex < viewModel.templateList.size - 1) {
                    binding.lavNextTemplate.visibility = View.VISIBLE
                    binding.lavNextTemplate.setImageAssetsFolder("lottie/images")
                    binding.lavNextTemplate.setAnimation("lottie/next_template.json")
                    binding.lavNextTemplate.repeatCount = -1
                    
                    handler.removeMessages(autoPlayMessageId)
                    handler.sendEmptyMessageDelayed(autoPlayMessageId, 6000L)
                } else {
                    binding.lavNextTemplate.visibility = View.INVISIBLE
                    handler.removeMessages(autoPlayMessageId)
                }
                
                // Selecting page 3 of 5 prepares pages 2 and 4. A response cached for a neighbour
                // index is reused at once. Otherwise a non-empty id starts a load, and the
                // matching neighbour id later routes the result in observeLiveData.
                val prevIndex = position - 1
                if (prevIndex >= 0) {
                    viewModel.previousTemplateId = viewModel.templateList[prevIndex].templateId
                    val cachedResponse = viewModel.getResponse(prevIndex)
                    if (cachedResponse != null) {
                        viewModel.previousResponse = cachedResponse
                        preloadPreviousTemplate()
                    } else if (AppStringUtils.isNotEmpty(viewModel.previousTemplateId)) {
                        viewModel.loadTemplateDetail(viewModel.previousTemplateId)
                    }
                } else {
                    // Clearing the slot on the first page keeps a stale id from capturing a later
                    // response in observeLiveData.
                    viewModel.previousTemplateId = null
                    viewModel.previousResponse = null
                }

                val nextIndex = position + 1
                if (nextIndex < viewModel.templateList.size) {
                    viewModel.nextTemplateId = viewModel.templateList[nextIndex].templateId
                    val cachedResponse = viewModel.getResponse(nextIndex)
                    if (cachedResponse != null) {
                        viewModel.nextResponse = cachedResponse
                        preloadNextTemplate()
                    } else if (AppStringUtils.isNotEmpty(viewModel.nextTemplateId)) {
                        viewModel.loadTemplateDetail(viewModel.nextTemplateId)
                    }
                } else {
                    viewModel.nextTemplateId = null
                    viewModel.nextResponse = null
                }
            }
        }
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager.SCROLL_STATE_DRAGGING -> {
                    // Dragging from the last page posts no event.
                    if (viewModel.currentIndex >= viewModel.templateList.size - 1) return
                    AppEventBus.getDefault().post(EventMessage(20001))
                }
                ViewPager.SCROLL_STATE_IDLE -> {
                    // When scrolling settles, the current id is posted and wasOnLastPage records
                    // whether the pager settled on the last page.
                    AppEventBus.getDefault().post(EventMessage(20002, viewModel.currentTemplateId))
                    wasOnLastPage = (viewModel.currentIndex == viewModel.templateList.size - 1)
                }
            }
        }
    }
    
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.black)
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .keyboardEnable(true)
            .init()
    }
    
    override fun initData() {
        // The -1 defaults make a missing extra fail the range check below.
        viewModel.currentIndex = intent.getIntExtra("itemIndex", -1)
        viewModel.templateSource = intent.getIntExtra("templateSource", -1)
        viewModel.categoryName = intent.getStringExtra("categoryName") ?: ""
        
        val extraTemplateList = intent.getSerializableExtra("videoList")
        // A missing, non-list or empty extra, or an index outside the list, shows an error toast.
        // The method then returns before the toolbar, pager and first load are set up.
        if (extraTemplateList == null || extraTemplateList !is ArrayList<*> || extraTemplateList.isEmpty() || viewModel.currentIndex < 0 || viewModel.currentIndex >= extraTemplateList.size) {
            ToastUtils2.showToast(R.string.toast_template_error, this)
            return
        }
        viewModel.templateList = extraTemplateList as ArrayList<VideoTemplateItem>
        val currentTemplateItem = (viewModel.templateList[viewModel.currentIndex]) 
        val templateName = currentTemplateItem.templateName
        viewModel.currentTemplateId = currentTemplateItem.templateId
        
        setSupportActionBar(binding.tbToolbar)
        binding.tvToolbarTitle.text = templateName
        ToolbarUtils.setupToolbar(this, binding.tbToolbar, false)
        
        pagerAdapter = FragmentPagerAdapter(supportFragmentManager)
        viewModel.templateList.forEachIndexed { index, templateItem ->
            pagerAdapter?.addFragment(
                VideoDetailFragment.newInstance(viewModel.categoryName, viewModel.templateSource, index, templateItem.templateId),
                templateItem.templateName ?: ""
            )
        }
        // Keeps up to three pages on each side created, so nearby fragments still exist when
        // preloads push data into them.
        binding.vpVideoDetail.offscreenPageLimit = 3
        binding.vpVideoDetail.adapter = pagerAdapter
        binding.vpVideoDetail.setOnPageChangeListener(pageChangeListener)
        binding.vpVideoDetail.currentItem = viewModel.currentIndex
        // Page 0 is already the pager's item, so setting it selects nothing: select it here, which
        // loads its neighbour.
        if (viewModel.currentIndex == 0) pageChangeListener.onPageSelected(0)
        
        // This response reaches observeLiveData and is stored as current unless its id equals a
        // neighbour id.
        viewModel.updateTemplateInfo(viewModel.currentTemplateId)
    }
    
    /**
     * Runs 6000 ms after a non-last page is shown or its current response arrives.
     */
    private fun onNextTemplateHintTimeout() {
        binding.lavNextTemplate.playAnimation()
    }
    
    override fun observeViewModel() {
        viewModel.responseLiveData.observe(this) { response ->
            if (viewModel.isValidResponse(response)) {
                val responseTemplateId = response!!.videoTemplateId
                when (responseTemplateId) {
                    viewModel.previousTemplateId -> {
                        viewModel.previousResponse = response
                        viewModel.previousTemplateId = response.videoTemplateId
                        preloadPreviousTemplate()
                    }
                    viewModel.nextTemplateId -> {
                        viewModel.nextResponse = response
                        viewModel.nextTemplateId = response.videoTemplateId
                        preloadNextTemplate()
                    }
                    else -> {
                        if (responseTemplateId != viewModel.currentTemplateId) return@observe
                        viewModel.currentResponse = response
                        viewModel.currentTemplateId = response.videoTemplateId
                        // The current id and response are already stored at this point; only the
                        // toolbar, cache and fragment updates are skipped for an out-of-range
                        // index.
                        if (viewModel.currentIndex < 0 || viewModel.currentIndex >= viewModel.templateList.size) return@observe
                        val templateName = response.name
                        binding.tvToolbarTitle.text = templateName ?: getString(R.string.app_name)
                        // Caching by index lets onPageSelected reuse this response when the page
                        // becomes a neighbour, without another load.
                        viewModel.cacheResponse(viewModel.currentIndex, response)
                        (pagerAdapter?.getItem(viewModel.currentIndex) as? VideoDetailFragment)?.let { fragment ->
                            if (fragment.isDataReady()) {
                                // Data goes only into a fragment that reports it is ready.
                                fragment.updateData(viewModel.currentTemplateId, viewModel.currentResponse)
                            }
                        }
                        
                        // Same hint logic as in onPageSelected, so the timer restarts once the
                        // current response has arrived.
                        if (viewModel.currentIndex < viewModel.templateList.size - 1) {
                            binding.lavNextTemplate.visibility = View.VISIBLE
                            binding.lavNextTemplate.setImageAssetsFolder("lottie/images")
                            binding.lavNextTemplate.setAnimation("lottie/next_template.json")
                            binding.lavNextTemplate.repeatCount = -1
                            
                            handler.removeMessages(autoPlayMessageId)
                            handler.sendEmptyMessageDelayed(autoPlayMessageId, 6000L)
                        } else {
                            binding.lavNextTemplate.visibility = View.INVISIBLE
                            handler.removeMessages(autoPlayMessageId)
                        }
                    }
                }
            } else {
                // Toast提示数据异常
                ToastUtils2.showToast(R.string.toast_get_template_detail_faild, this)
            }
        }
    }
    
    private fun preloadNextTemplate() {
        // The index is taken from currentIndex at call time. With currentIndex 2, nextResponse is
        // cached under 3; on the last page nothing happens.
        val nextIndex = viewModel.currentIndex + 1
        if (nextIndex < viewModel.templateList.size) {
            viewModel.nextResponse?.let { response ->
                viewModel.cacheResponse(nextIndex, response)
                (pagerAdapter?.getItem(nextIndex) as? VideoDetailFragment)?.let { fragment ->
                    if (fragment.isDataReady()) {
                        fragment.updateData(viewModel.nextTemplateId, viewModel.nextResponse)
                    }
                }
            }
        }
    }
    
    private fun preloadPreviousTemplate() {
        // Mirror of preloadNextTemplate: a currentIndex of 0 gives -1 and does nothing.
        val prevIndex = viewModel.currentIndex - 1
        if (prevIndex >= 0) {
            viewModel.previousResponse?.let { response ->
                viewModel.cacheResponse(prevIndex, response)
                (pagerAdapter?.getItem(prevIndex) as? VideoDetailFragment)?.let { fragment ->
                    if (fragment.isDataReady()) {
                        fragment.updateData(viewModel.previousTemplateId, viewModel.previousResponse)
                    }
                }
            }
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1026 with RESULT_OK is forwarded, to the current page's fragment, with null
        // data.
        if (requestCode == 1026 && resultCode == RESULT_OK) {
            pagerAdapter?.getItem(viewModel.currentIndex)?.onActivityResult(1026, RESULT_OK, null)
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending hint so no delayed timeout runs after destroy.
        handler.removeCallbacksAndMessages(null)
        // Without current track info no event is sent. Otherwise the event name depends on whether
        // the current response is an AI detail.
        val trackInfo = AnalyticsTracker.currentTrackInfo() ?: return
        AnalyticsTracker.trackEvent(if (viewModel.isAiDetail(viewModel.currentResponse)) "AI素材详情页点击返回" else "创作素材详情页点击返回", trackInfo)
    }
    
    override fun onResume() {
        super.onResume()
        // Reposts the current template id each time the screen resumes, just as settling a scroll
        // does.
        AppEventBus.getDefault().post(EventMessage(20002, viewModel.currentTemplateId))
    }
    
    private fun consumeCurrentFragmentBack(): Boolean {
        // With no valid current page the back press is not consumed.
        if (viewModel.currentIndex < 0 || viewModel.currentIndex >= viewModel.templateList.size) {
            return false
        }

        return (pagerAdapter?.getItem(viewModel.currentIndex) as? VideoDetailFragment)?.handleBackPressed() ?: false
    }
    /**
     * The current fragment handles back first. Only if it declines is event 20001 posted and the
     * default back run.
     */
    override fun onBack() {
        if (consumeCurrentFragmentBack()) {
            return
        }
        AppEventBus.getDefault().post(EventMessage(20001))
        super.onBack()
    }

    fun getPageType(): Int = viewModel.pageType
}
