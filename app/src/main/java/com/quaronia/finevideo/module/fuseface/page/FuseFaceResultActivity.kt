/*
 * Shows a finished image passed in by file path, lets the user share it to several platforms, and
 * lists recommended templates in a two-column grid below it. The intent supplies the image path
 * and template id, which are stored in FuseFaceResultVM. The share buttons read the path back from
 * the view model. The view model's recommendation LiveData fills the grid and also builds
 * templateList, which openDetail passes to FuseFaceDetailActivity when a grid item is clicked. A
 * wallpaper flag from the intent changes the tip text and adds analytics events for the
 * wallpaper-success page.
 */
package com.quaronia.finevideo.module.fuseface.page

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.ActivityFuseFaceResultBinding
import com.quaronia.finevideo.module.fuseface.vm.FuseFaceResultVM
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.ui.activity.MainActivity
import com.quaronia.finevideo.ui.activity.SimpleActivity
import com.quaronia.finevideo.ui.adapter.VideoListAdapter
import com.quaronia.finevideo.ui.widget.VideoListItemDecoration
import unnamed.AnalyticsTracker
import unnamed.DensityUtils as DimenUtils
import unnamed.ShareHelper

/**
 * 制作完成页
 */
class FuseFaceResultActivity : BaseVBActivity<ActivityFuseFaceResultBinding, FuseFaceResultVM>() {
    /**
     * Set only once initResultList has bound the adapter; the recommendation observer updates the
     * grid through it and skips the update while it is null.
     */
    private var resultAdapter: VideoListAdapter? = null
    /**
     * Starting backing list handed to the adapter; later results replace the adapter's data via
     * setNewData rather than filling this list.
     */
    private val videoList: ArrayList<VideoItem> = arrayListOf()
    /**
     * Templates built from recommended items of itemType 1 or 3 and rebuilt on each non-empty
     * result; openDetail passes its non-ad entries to the detail page and searches it for the
     * clicked item.
     */
    private var templateList: ArrayList<VideoTemplateItem> = arrayListOf()
    /**
     * Read from the intent in initListener; when true, the home button and the page view are
     * reported under the wallpaper-success page name.
     */
    private var wallpaperCompleted: Boolean = false
    private val mBinding get() = binding
    private val mViewModel get() = viewModel

    override fun initData() {
        // The path is stored in the view model first because the share buttons read it back from
        // there; with no extra, nothing is shown and every share button does nothing.
        intent.getStringExtra("ImagePath")?.let { imagePath ->
            mViewModel.setImagePath(imagePath)
            Glide.with(this).asBitmap().load(imagePath).into(mBinding.ivResultCanvas)
        }
        // A missing templateId is passed on as an empty string rather than null.
        val templateId = intent.getStringExtra("templateId") ?: ""
        mViewModel.setTemplateId(templateId)
    }

    override fun initListener() {
        wallpaperCompleted = intent.getBooleanExtra("key_make_completed_when_set_wallpaper", false)
        // 禁用刷新
        mBinding.refreshLayout.setEnableRefresh(false)
        // Sets up the grid and adapter before the observer below is registered, so resultAdapter
        // already exists when recommendations are observed.
        initResultList()
        mBinding.ivCantFindCreation2.setOnClickListener {
            val intent = Intent()
            intent.putExtra("simpleTitle", "我找不到作品呀")
            intent.setClass(this@FuseFaceResultActivity, SimpleActivity::class.java)
            startActivity(intent)
        }
        mBinding.ivCallHome.setOnClickListener {
            // Returns to MainActivity, then reports the event only for the wallpaper flow.
            AppContext.getInstance().backToActivity(MainActivity::class.java)
            if (this.wallpaperCompleted) {
                AnalyticsTracker.trackEvent(
                    "素材下载/设置壁纸成功页",
                    "返回首页",
                    null,
                    "",
                    AnalyticsTracker.currentTrackInfo()
                )
            }
        }
        mBinding.ivBack.setOnClickListener { finish() }

        val tvExportSaveTip = mBinding.tvExportSaveTip
        // Reads the same extra as wallpaperCompleted; the tip text changes only when it is true,
        // and otherwise the layout's text stays.
        if (intent.getBooleanExtra(
                "key_make_completed_when_set_wallpaper",
                false
            )
        ) {
            tvExportSaveTip.text = "桌面壁纸设置成功"
        }

        mBinding.ivShareDouyin.setOnClickListener {
            // Each platform button passes a code to shareByType; a null image path skips the share
            // entirely.
            mViewModel.getImagePath()?.let { shareByType(2003, it) }
        }
        mBinding.ivShareKuaishou.setOnClickListener {
            mViewModel.getImagePath()?.let { shareByType(2004, it) }
        }
        mBinding.ivShareWechat.setOnClickListener {
            mViewModel.getImagePath()?.let { shareByType(2001, it) }
        }
        mBinding.ivSharePyq.setOnClickListener {
            mViewModel.getImagePath()?.let { shareByType(2002, it) }
        }
        mBinding.ivShareQq.setOnClickListener {
            mViewModel.getImagePath()?.let { shareByType(2005, it) }
        }
        mBinding.ivShareMore.setOnClickListener {
            mViewModel.getImagePath()?.let { imagePath ->
                ShareHelper.shareSystem(this@FuseFaceResultActivity, imagePath, getString(R.string.text_share_video))
            }
        }

        // Each emission flattens every video's videoTemplates into one grid list, e.g. two videos
        // with 3 and 2 templates give 5 grid items, of which only those with itemType 1 or 3 also
        // become templates.
        mViewModel.recommendLiveData().observe(this) {
            val videos = it.videos
            if (!videos.isNullOrEmpty()) {
                // Cleared only on non-empty results, so an empty result hides the grid but keeps
                // the previous templates for openDetail.
                templateList.clear()
                val recommendList = arrayListOf<VideoItem>()
                videos.mapIndexed { index, videoBean ->
                    if (videoBean.videoTemplates.isNullOrEmpty().not()) {
                        videoBean.videoTemplates.mapIndexed { index, videoItem ->
                            videoItem.let {
                                recommendList.add(it)
                                if (it.itemType == 1 || it.itemType == 3) {
                                    val videoTemplateItem = VideoTemplateItem()
                                    videoTemplateItem.exchangeByVideoItem(it)
                                    templateList.add(videoTemplateItem)
                                }
                            }
                        }
                    }
                }
                resultAdapter?.let { adapter ->
                    adapter.setNewData(recommendList)
                }
                mBinding.tvRecommendTitle.visibility = View.VISIBLE
                mBinding.rvBottom.visibility = View.VISIBLE
            } else {
                // Hides only the list; the recommend title keeps whatever visibility it already
                // had.
                mBinding.rvBottom.visibility = View.GONE
            }
        }

        if (this.wallpaperCompleted) {
            AnalyticsTracker.trackPageView("素材下载/设置壁纸成功页")
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).flymeOSStatusBarFontColor(R.color.black).statusBarDarkFont(false)
            .statusBarColor("#151417").fitsSystemWindows(true).init()
    }

    /**
     * Maps a platform code to its ShareHelper call and to the platform name sent to analytics; a
     * code with no branch does nothing.
     */
    private fun shareByType(type: Int, imagePath: String) {
        when (type) {
            2001 -> {
                val shareText = getString(R.string.text_share_video)
                ShareHelper.shareWechat(this, imagePath, shareText)
                trackShare("微信")
            }
            2002 -> {
                val shareText = getString(R.string.text_share_video)
                ShareHelper.shareWechatMoments(this, imagePath, shareText)
                trackShare("朋友圈")
            }
            2004 -> {
                val shareText = getString(R.string.text_share_video)
                ShareHelper.shareKuaishou(this, imagePath, shareText)
                trackShare("快手")
            }
            2003 -> {
                val shareText = getString(R.string.text_share_video)
                ShareHelper.shareDouyin(this, imagePath, shareText)
                trackShare("抖音")
            }
            2005 -> {
                val shareText = getString(R.string.text_share_video)
                ShareHelper.shareQq(this, imagePath, shareText)
                trackShare("QQ")
            }
            2007 -> {
                val shareText = getString(R.string.text_share_video)
                ShareHelper.shareWeibo(this, imagePath, shareText)
                trackShare("微博")
            }
        }
    }

    private fun trackShare(platform: String) {
        // The share is reported only when tracking info exists; the share itself has already been
        // started either way.
        AnalyticsTracker.currentTrackInfo()?.let { currentTrackInfo ->
            AnalyticsTracker.trackShare(
                shareSource = "特效视频点击分享",
                programTrackInfo = currentTrackInfo,
                platform = platform
            )
        }
    }

    private fun openDetail(item: VideoItem) {
        val videoList = arrayListOf<VideoTemplateItem>()
        // Ad templates are left out of the list handed to the detail page.
        templateList.filter {
            it.isAdItemType().not()
        }.mapIndexed { index, item ->
            videoList.add(item)
        }

        // -1 when the clicked item is not among the templates
        val openTemplateIndex = videoList.indexOfFirst { it.templateId == item.id }
        val categoryName = "制作完成页-猜你喜欢"
        startActivity(Intent().apply {
            this.putExtra("videoList", videoList)
            this.putExtra("categoryName", categoryName)
            this.putExtra("itemIndex", openTemplateIndex)
            this.setClass(this@FuseFaceResultActivity, FuseFaceDetailActivity::class.java)
        })
        // Click tracking is built from the clicked item itself, marked as non-ad, with the same
        // category name sent in the intent.
        val trackInfo = VideoEffectTrackInfo.fromVideoItem(
            item = item,
            fromType = categoryName,
            isAdItem = false
        )
        // 当前点击了猜你喜欢
        AnalyticsTracker.trackItemClick(programTrackInfo = trackInfo)
    }

    private fun initResultList() {
        // Two columns, 16dp padding on the decoration and 4dp spacing between items, with dp
        // converted to pixels for this context.
        mBinding.rvBottom.layoutManager = GridLayoutManager(this, 2)
        val itemPadding = DimenUtils.dpToPx(16, this)
        val itemDecoration = VideoListItemDecoration(itemPadding, itemPadding, itemPadding)
        itemDecoration.setSpacing(DimenUtils.dpToPx(4, this))
        mBinding.rvBottom.addItemDecoration(itemDecoration)
        mBinding.rvBottom.setHasFixedSize(true)
        mBinding.rvBottom.setNestedScrollingEnabled(false)
        // The adapter gets the same category name that openDetail uses for the intent and for
        // tracking.
        val adapter = VideoListAdapter(
            R.layout.item_video_list, videoList, "制作完成页-猜你喜欢",
            1
        )
        adapter.setEmptyEnabled(true)
        adapter.bindToRecyclerView(mBinding.rvBottom)
        adapter.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Ignores positions past the current data, e.g. a click arriving after setNewData
                // shrank the list; the cast expects every entry to be a VideoItem.
                if (position <= adapter.data.lastIndex) {
                    val item = adapter.data[position] as VideoItem
                    openDetail(item)
                }
            }
        })
        // Stored so the recommendation observer can push new data into the grid.
        resultAdapter = adapter
    }
}
