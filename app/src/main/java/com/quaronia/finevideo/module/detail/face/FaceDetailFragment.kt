/*
 * Shows the detail screen for one face-swap template and lets the user pick face images and start
 * making a work from it. The template id and category come from the fragment arguments and go into
 * FaceDetailVM. The fragment then asks the VM to load the template detail and the saved local
 * faces, and reacts to the VM's observable data by binding the cover, player, collect icon, face
 * list and dual-face slots. Clicks and adapter callbacks either call the VM or open the gallery
 * picker with a request code, and onActivityResult handles the result by that same code. Playback
 * runs in steps: the detail observer sets up the player and requests auth, and the auth observer
 * prepares the player; an RxBus subscription pauses or resumes it from outside until onDestroyView
 * disposes it and releases the player.
 */
package com.quaronia.finevideo.module.detail.face

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.aliyun.vodplayer.media.AliyunPlayAuth
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBFragment
import com.quaronia.finevideo.databinding.FragmentFaceDetailBinding
import com.quaronia.finevideo.module.detail.face.adapter.SelectedLocalFaceAdapter
import com.quaronia.finevideo.module.detail.face.vm.FaceDetailVM
import com.quaronia.finevideo.module.making.TemplateMakingActivity
import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.quaronia.finevideo.module.videoeffect.aiface.AIFacePreviewRemoveImgDialog
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.ui.activity.SelectMaterialActivity
import com.quaronia.finevideo.utils.FileUtils

import io.reactivex.disposables.Disposable

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

import unnamed.AnalyticsTracker
import unnamed.ClickThrottle
import unnamed.EventMessage
import unnamed.ImageLoader
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.IntPairListener
import unnamed.LocalFaceItem
import unnamed.PermissionHelper
import unnamed.EventBus as RxBus
import unnamed.StringUtils
import unnamed.ThreadTransformer
import unnamed.ToastUtils2

/**
 * A single instance is the view click listener and the item, long-click and child-click listener
 * of the face adapter, so every interaction is handled by the overrides below.
 */
class FaceDetailFragment : BaseVBFragment<FragmentFaceDetailBinding, FaceDetailVM>(),
    View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        /**
         * Stores both values under the keys "templateId" and "categoryName", which initView and
         * lazyLoad read back; categoryName may be null and is passed on as is.
         */
        fun newInstance(categoryName: String?, templateId: String): FaceDetailFragment {
            val args = Bundle()
            args.putString("templateId", templateId)
            args.putString("categoryName", categoryName)
            val fragment = FaceDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView and disposed in onDestroyView, so the event handler stops touching the
     * binding once the view is gone.
     */
    private var subscription: Disposable? = null

    /**
     * Starts empty, and the local-faces observer replaces its data. Whenever it holds faces,
     * position 0 is the add-button placeholder and the real faces follow from position 1.
     */
    private val selectedAdapter by lazy { SelectedLocalFaceAdapter(mutableListOf()) }

    /**
     * Suspends until PermissionHelper calls one of its callbacks, resuming with true on grant and
     * false on denial. Exactly one callback must fire, and only once, because a second resume of
     * the same continuation throws IllegalStateException.
     */
    private suspend fun awaitPermission(): Boolean = suspendCoroutine { cont ->
        PermissionHelper.requestPermissions(
            requireActivity(),
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            "权限仅用于获取相册图片进行作品制作，用完即删，不会保留您的人脸照片和数据信息，请知悉",
            { cont.resume(true) },
            { _ -> cont.resume(false) },
            true
        )
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .flymeOSStatusBarFontColor(R.color.white)
            .statusBarDarkFont(false, 0.2f)
            .transparentStatusBar()
            .keyboardEnable(true)
            .init()
    }

    /**
     * Passes the arguments to the VM and starts both loads, then wires the click listeners and
     * registers the observers that turn VM results into UI.
     */
    override fun initView(savedInstanceState: Bundle?) {
        binding.apply {
            viewModel.setTemplateId(arguments?.getString("templateId"))
            viewModel.setCategoryName(arguments?.getString("categoryName"))
            viewModel.loadTemplateDetail()
            viewModel.loadLocalFaces()
            selectedAdapter.setOnItemClickListener(this@FaceDetailFragment)
            selectedAdapter.setOnItemLongClickListener(this@FaceDetailFragment)
            selectedAdapter.setOnItemChildClickListener(this@FaceDetailFragment)
            rvSelectedMaterial.adapter = selectedAdapter
            ivBack.setOnClickListener(this@FaceDetailFragment)
            ivCollect.setOnClickListener(this@FaceDetailFragment)
            lavSelectMaterial.setOnClickListener(this@FaceDetailFragment)
            btnMake.setOnClickListener(this@FaceDetailFragment)
            llFaceListManage.setOnClickListener(this@FaceDetailFragment)
            // Event 20001 pauses the player and blocks playing, but only once a detail is loaded.
            // Event 20002 resumes the player only when its object is a String equal to this
            // fragment's template id, so other instances ignore it.
            subscription = RxBus.getDefault().toObservable(EventMessage::class.java)
                .compose(ThreadTransformer())
                .subscribe { event ->
                    if (event.code == 20001 && viewModel.getVideoDetail() != null) {
                        binding.cvvVideo.pause()
                        binding.cvvVideo.setCanPlay(false)
                    } else if (event.code == 20002) {
                        if (event.data != null && event.data is String) {
                            if (event.data == viewModel.getTemplateId()) {
                                binding.cvvVideo.resume()
                                binding.cvvVideo.setCanPlay(true)
                            }
                        }
                    }
                }
            // Null results are skipped, so bindVideoDetail only runs with a loaded detail.
            viewModel.getVideoDetailData().observe(viewLifecycleOwner) { ret ->
                if (ret != null) {
                    bindVideoDetail()
                }
            }
            // This is reached after bindVideoDetail calls requestPlayAuth for video templates. It
            // builds the auth from the loaded detail's video id and the returned token, applies
            // the VM's autoplay flag, records the load event and hides the host activity's loading
            // view.
            viewModel.getPlayAuthData().observe(viewLifecycleOwner) { ret ->
                val alyPlayAuthBuilder = AliyunPlayAuth.AliyunPlayAuthBuilder()
                alyPlayAuthBuilder.setVid(viewModel.getVideoDetail()?.videoId!!)
                alyPlayAuthBuilder.setPlayAuth(ret.playAuth)
                binding.cvvVideo.setAutoPlay(viewModel.isAutoPlay())
                binding.cvvVideo.prepareWithAuth(alyPlayAuthBuilder.build())
                AnalyticsTracker.trackInfo?.let {
                    AnalyticsTracker.track("特效素材预览加载完毕", it)
                }
                if (requireActivity() is FaceDetailActivity) {
                    (requireActivity() as FaceDetailActivity).hideLoading()
                }
            }
            // The emitted value only decides whether anything happens. The icon and toast follow
            // viewModel.isCollected(), and event 10017 is posted on every handled change.
            viewModel.getCollectData().observe(viewLifecycleOwner) { isCollected ->
                if (isCollected) {
                    ivCollect.setImageResource(if (viewModel.isCollected()) R.mipmap.ic_face_detail_collected else R.mipmap.ic_face_detail_uncollect)
                    if (viewModel.isCollected()) {
                        ToastUtils2.show("收藏成功", requireContext())
                        viewModel.trackEvent("AI特效收藏事件")
                    } else {
                        ToastUtils2.show("取消收藏", requireContext())
                    }
                    RxBus.getDefault().post(EventMessage(10017))
                }
            }
            // A non-empty list gets the placeholder with id -1 prepended, so adapter position n
            // shows ret[n - 1]. For example, 2 faces give 3 items, and ret[0], shown at position
            // 1, becomes the selected face. An empty list clears the selection, hides the list
            // while keeping its space (INVISIBLE), restarts the guide animation and resets the
            // adapter.
            viewModel.getLocalFacesData().observe(viewLifecycleOwner) { ret ->
                val newData = mutableListOf<LocalFaceItem>()
                if (ret.isNotEmpty()) {
                    // 初始的 add 按钮 item
                    newData.add(LocalFaceItem(-1L, "", 0L))
                    newData.addAll(ret)
                    if (lavSelectMaterial.isAnimating()) {
                        lavSelectMaterial.cancelAnimation()
                    }
                    selectedAdapter.setNewData(newData)
                    viewModel.setSelectedFace(ret[0])
                    rvSelectedMaterial.visibility = View.VISIBLE
                    ivSelectMaterialTips.visibility = View.GONE
                    lavSelectMaterial.visibility = View.GONE
                    llFaceListManage.visibility = View.VISIBLE
                } else {
                    if (!this.lavSelectMaterial.isAnimating()) {
                        this.lavSelectMaterial.playAnimation()
                    }
                    viewModel.setSelectedFace(null)
                    rvSelectedMaterial.visibility = View.INVISIBLE
                    lavSelectMaterial.visibility = View.VISIBLE
                    ivSelectMaterialTips.visibility = View.VISIBLE
                    llFaceListManage.visibility = View.GONE
                    selectedAdapter.resetState(true)
                }
            }
            // The emitted value is not read; each emission switches the layout to dual-face mode.
            viewModel.getDualFaceData().observe(viewLifecycleOwner) { isDualFace ->
                this@FaceDetailFragment.showDualFaceMode()
            }
            // Fewer than two URLs leaves the examples untouched; beyond two, only the first two
            // are shown.
            viewModel.getDualFaceExamplesData().observe(viewLifecycleOwner) { urls ->
                if (urls.size < 2) return@observe
                ImageLoader.loadCircleBorder(
                    requireContext(),
                    urls[0],
                    ivDualFaceExample0,
                    2f,
                    Color.parseColor("#F08BC5")
                )
                ImageLoader.loadCircleBorder(
                    requireContext(),
                    urls[1],
                    ivDualFaceExample1,
                    2f,
                    Color.parseColor("#F08BC5")
                )
            }
        }

    }

    /**
     * Inflates without a parent, so the root's layout params are not resolved against the
     * container.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFaceDetailBinding {
        return FragmentFaceDetailBinding.inflate(inflater)
    }

    /**
     * The subscription is disposed before the player is released, so a late event cannot pause or
     * resume a released player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.dispose()
        binding.cvvVideo.release()
    }

    /**
     * Runs the same argument setup and detail load as initView, but only when no detail is loaded
     * yet, so a loaded template is not fetched twice.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        if (viewModel.getVideoDetail() == null) {
            viewModel.setTemplateId(arguments?.getString("templateId"))
            viewModel.setCategoryName(arguments?.getString("categoryName"))
            viewModel.loadTemplateDetail()
        }
    }

    /**
     * Pauses the player only when a detail exists and it is still playing, then blocks playing.
     * Nothing in onResume resumes it; in this class, resume happens only through event 20002.
     */
    override fun onPause() {
        super.onPause()
        viewModel.setPageVisible(false)
        if (viewModel.getVideoDetail() != null) {
            if (!binding.cvvVideo.isPaused()) {
                binding.cvvVideo.pause()
            }
            binding.cvvVideo.setCanPlay(false)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.setPageVisible(true)
    }

    /**
     * All clicks are ignored until the detail is loaded or while ClickThrottle reports a rapid
     * click. Toggling collect gives no direct feedback here; the collect observer shows the
     * result.
     */
    override fun onClick(v: View?) {
        if (viewModel.getVideoDetail() == null || ClickThrottle.isRapidClick()) return
        when (v?.id) {
            com.flash.show.R.id.iv_back -> {
                viewModel.trackEvent("AI素材详情页点击返回")
                requireActivity().finish()
            }
            R.id.iv_collect -> {
                viewModel.toggleCollect()
                AnalyticsTracker.trackInfo?.let {
                    AnalyticsTracker.track("点击收藏模板", it, null)
                }
            }
            R.id.lav_select_material -> {
                selectMaterial(1028)
            }

            // prepareMaking runs before the readiness check. When not ready, dual-face mode only
            // shows a toast, while single mode opens the picker with 1028. When ready, an empty
            // making template id shows a toast instead of starting TemplateMakingActivity. The two
            // tracking events fire in both of these cases.
            com.flash.show.R.id.btn_make -> {
                viewModel.prepareMaking()
                if (!viewModel.isReadyToMake()) {
                    AnalyticsTracker.trackInfo?.let {
                        AnalyticsTracker.track("AI素材详情页点击添加图片", it, null)
                    }

                    if (viewModel.isDualFaceMode()) {
                        ToastUtils2.show("请完善您的图片后再制作~", requireContext())
                    } else {
                        this.selectMaterial(1028)
                    }
                    return
                }
                val templateId = viewModel.getMakingTemplateId()
                if (StringUtils.isNotEmpty(templateId)) {
                    val isVideoTemplate = viewModel.isVideoTemplate()
                    TemplateMakingActivity.start(
                        requireActivity(),
                        templateId,
                        isVideoTemplate
                    )
                } else {
                    ToastUtils2.show("模板信息不完善.请刷新重试~", requireContext())
                }
                AnalyticsTracker.trackInfo?.let {
                    AnalyticsTracker.track("AI素材详情页点击制作", it, null)
                }
                AnalyticsTracker.trackInfo?.let {
                    AnalyticsTracker.track("AI特效视频发起合成", it, null)
                }
            }

            // Only the adapter's mode changes here; what that mode shows is up to
            // SelectedLocalFaceAdapter.
            binding.llFaceListManage.id -> {
                selectedAdapter.toggleManageMode()
            }
        }
    }

    /**
     * Acts only on RESULT_OK with a "localFile" extra, a created view and a non-empty path. Code
     * 1028 selects position 1, the first face after the placeholder. Codes 1032 and 1033 fill the
     * first or second dual-face slot and keep the other half of the pair: with paths ("a", "b"),
     * 1033 and path "c" give ("a", "c").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("localFile")) {
            if (!isViewCreated()) return
            val file = data.getSerializableExtra("localFile") as LocalFile
            if (StringUtils.isEmpty(file.getPath())) {
                return
            }
            when (requestCode) {
                1028 -> {
                    selectedAdapter.setSelectedPosition(1)
                }

                // 替换用户一
                1032 -> {
                    binding.apply {
                        // The replace icon is shown and the slot's guide animation is stopped and
                        // hidden, so the loaded image takes its place.
                        ivDualFaceReplaceIcon0.setVisibility(View.VISIBLE)
                        if (lavDualFaceUser0.getVisibility() == View.VISIBLE) {
                            lavDualFaceUser0.cancelAnimation()
                            lavDualFaceUser0.setVisibility(View.GONE)
                        }
                        ImageLoader.loadCircleBorder(
                            requireContext(),
                            file.getPath(),
                            ivDualFaceUser0,
                            2f,
                            Color.parseColor("#F08BC5")
                        )
                        viewModel.setDualFacePaths(file.getPath() to viewModel.getDualFacePaths().second)
                    }
                }

                // 替换用户二
                1033 -> {
                    binding.apply {
                        // Mirrors the 1032 branch for the second slot.
                        ivDualFaceReplaceIcon1.setVisibility(View.VISIBLE)
                        if (lavDualFaceUser1.getVisibility() == View.VISIBLE) {
                            lavDualFaceUser1.cancelAnimation()
                            lavDualFaceUser1.setVisibility(View.GONE)
                        }
                        ImageLoader.loadCircleBorder(
                            requireContext(),
                            file.getPath(),
                            ivDualFaceUser1,
                            2f,
                            Color.parseColor("#F08BC5")
                        )
                        viewModel.setDualFacePaths(viewModel.getDualFacePaths().first to file.getPath())
                    }
                }
            }
        }
    }

    /**
     * Hides every single-face control and shows the dual container. Each call sets the slot
     * listeners again, replacing the earlier ones, and they open the picker with 1032 or 1033.
     */
    private fun showDualFaceMode() {
        binding.apply {
            // 默认模式 关闭
            lavSelectMaterial.visibility = View.GONE
            rvSelectedMaterial.visibility = View.GONE
            ivSelectMaterialTips.visibility = View.GONE
            llFaceListManage.visibility = View.GONE
            // 双人模式 打开
            clDualFaceContainer.visibility = View.VISIBLE

            ivDualFaceUser0.setOnClickListener {
                this@FaceDetailFragment.selectMaterial(1032)
            }

            ivDualFaceUser1.setOnClickListener {
                this@FaceDetailFragment.selectMaterial(1033)
            }
        }
    }

    /**
     * Runs in lifecycleScope, so a pending permission wait is cancelled with the fragment. The
     * request code goes to SelectMaterialActivity along with the 10 argument, and the last
     * argument is true only for 1028.
     */
    private fun selectMaterial(reqCode: Int) {
        lifecycleScope.launch {
            if (!awaitPermission()) return@launch
            viewModel.trackEvent("AI素材调起相册选择页面")
            SelectMaterialActivity.start(
                requireActivity(),
                10,
                reqCode,
                reqCode == 1028
            )
        }
    }

    /**
     * Builds the shared AnalyticsTracker.trackInfo that every later track call here reads. It sets
     * templateType 1 as the video label and any other value as the image label. It then fills the
     * avatar (default when the URL is empty), the nickname (app name when empty), the collect
     * icon, the cover and the size.
     */
    private fun bindVideoDetail() {
        viewModel.getVideoDetail()?.let { detail ->
            AnalyticsTracker.trackInfo = VideoEffectTrackInfo(
                detail.templateLockType,
                if (detail.templateType == 1) "AI换脸-视频" else "AI换脸-图片",
                viewModel.getCategoryName() ?: "",
                detail.name,
                viewModel.getCategoryName() + "-" + detail.name,
                detail.id
            )
            AnalyticsTracker.trackInfo?.let {
                AnalyticsTracker.track("进入AI特效素材详情页", it)
            }
            if (StringUtils.isNotEmpty(detail.userAvatarUrl)) {
                ImageLoader.loadImage(
                    requireContext(),
                    detail.userAvatarUrl,
                    binding.ivAvatar,
                    R.mipmap.ic_mine_default_avatar,
                    R.mipmap.ic_mine_default_avatar
                )
            } else {
                ImageLoader.loadDefaultAvatar(requireContext(), binding.ivAvatar)
            }
            binding.tvNickname.text = if (StringUtils.isNotEmpty(detail.userNickname))
                detail.userNickname else getString(R.string.app_name)
            binding.ivCollect.setImageResource(if (viewModel.isCollected()) R.mipmap.ic_face_detail_collected else R.mipmap.ic_face_detail_uncollect)
            binding.lavSelectMaterial.playAnimation()
            ImageLoader.loadCover(
                requireContext(),
                0,
                detail.coverUrl,
                detail.coverGifUrl,
                binding.ivCover
            )
            loadCoverSize()
            // For video templates, it configures the player and calls requestPlayAuth, whose
            // result reaches the auth observer that prepares playback. The cover stays until the
            // first frame starts. Image templates have no auth step, so loading is hidden right
            // away.
            if (viewModel.isVideoTemplate()) {
                binding.cvvVideo.apply {
                    this.setMuteMode(false)
                    this.setMVideoSizeListener(object : IntPairListener {
                        override fun onValuesChanged(value1: Int, value2: Int) {
                            viewModel.setVideoSize(value1 to value2)
                        }
                    })
                    this.setCacheConfig(
                        true,
                        FileUtils.getVideoCachePath(),
                        3600,
                        50L
                    )
                    this.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                    this.setOnFirstFrameStartListener {
                        binding.ivCover.visibility = View.GONE
                    }
                }
                viewModel.requestPlayAuth()
            } else {
                if (requireActivity() is FaceDetailActivity) {
                    (requireActivity() as FaceDetailActivity).hideLoading()
                }
            }
            binding.ivCollect.visibility = View.VISIBLE
            binding.llUserInfo.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the GIF cover when its URL is non-empty and the plain cover otherwise, decoded as a
     * bitmap so its pixel size becomes the VM's video size. For video templates, the player's size
     * listener also writes that value.
     */
    private fun loadCoverSize() {
        viewModel.getVideoDetail()?.let {
            val url =
                if (StringUtils.isEmpty(it.coverGifUrl)) it.coverUrl else it.coverGifUrl
            Glide.with(requireContext())
                .asBitmap()
                .load(url)
                .into(object : ImageTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: ImageTransition<in Bitmap?>?
                    ) {
                        viewModel.setVideoSize(resource.width to resource.height)
                    }
                })
        }
    }

    /**
     * Position 0 is the placeholder and opens the picker. Any other position updates the adapter
     * first, then reads the selected face back from it for the VM.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (position == 0) { // 添加按钮
            this.selectMaterial(1028)
            AnalyticsTracker.trackInfo?.let {
                AnalyticsTracker.track("AI素材详情页点击添加图片", it, null)
            }
        } else { // 其他素材item
            selectedAdapter.setSelectedPosition(position)
            viewModel.setSelectedFace(selectedAdapter.getSelectedFace())
        }
    }

    /**
     * The item is looked up when the dialog's callback runs, not at press time. Returning true
     * consumes the long click.
     */
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ): Boolean {
        if (position == 0) return true
        AIFacePreviewRemoveImgDialog(requireContext()) {
            val item = adapter?.getItem(position)
            if (item != null && item is LocalFaceItem) {
                viewModel.removeFace(item)
            }
        }.showDialog()
        return true
    }

    /**
     * Unlike a long click, the remove button deletes right away with no confirmation.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.iv_remove -> { // 移除素材
                val item = adapter?.getItem(position)
                if (item != null && item is LocalFaceItem) {
                    viewModel.removeFace(item)
                }
            }
        }
    }
}
