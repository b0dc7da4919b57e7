/*
 * Base of the AI photo effect edit pages. The page shows the picked photo ("localFile"), lists the
 * effects of its view model, converts the photo with the tapped effect and shows the result; save
 * writes the shown result to the album. A locked effect opens the VIP subscribe dialog, and only a
 * purchase or a rewarded ad lets it convert. Subclasses hand over the views of their layout.
 */
package com.quaronia.finevideo.module.aieffect.common.view

import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseVBActivity
import com.quaronia.finevideo.databinding.LayoutToolbarBinding
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.common.AIEffectCommonViewModel
import com.quaronia.finevideo.module.aieffect.common.AIEffectTrackInfo
import com.quaronia.finevideo.module.aieffect.consts.VolcEngineSaveState
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.ui.activity.LoginActivity
import java.io.File
import unnamed.AnalyticsTracker
import unnamed.DensityUtils
import unnamed.ToastUtils2
import unnamed.UserManager

/**
 * VB is the subclass's binding and VM the effect's view model. This class reaches the layout only
 * through the views the abstract getters return, so one layout subclass can be paired with any
 * AIEffectCommonViewModel subclass.
 */
abstract class AIEffectCommonEditActivity<VB : ViewBinding, VM : AIEffectCommonViewModel> :
    BaseVBActivity<VB, VM>() {

    /**
     * The getters are called again at each use instead of being cached, so each one must keep
     * returning the same view of the inflated layout. The loading container is VISIBLE during a
     * conversion and GONE otherwise.
     */
    abstract fun getLoadingContainer(): ViewGroup

    abstract fun getExhibitImageView(): ImageView

    abstract fun getTypeListView(): RecyclerView

    abstract fun getToolbarBinding(): LayoutToolbarBinding

    abstract fun getSaveButton(): TextView

    abstract fun getLoadingProgressText(): TextView

    abstract fun getProgressBar(): ProgressBar

    /**
     * Built by the first classify list and then kept. Later lists only swap its data, so the
     * layout manager and the spacing decoration are added once.
     */
    private var listAdapter: AIEffectCommonListAdapter? = null

    /** Runs the progress bar to 99% in 5 s while a conversion is on, whatever it takes. */
    private var progressAnimator: ObjectAnimator? = null

    override val statusBarColor: Int
        get() = R.color.black

    /**
     * The view model's LiveData give only values set after they are observed, so the observers
     * are in place before initData hands the photo over.
     */
    override fun initView() {
        setupToolbar()
        // The animated value runs from 0 to 9900, and the label shows it divided by 100 with
        // integer division. So 4575 reads as 45% and the end, 9900, as 99%. The animation never
        // shows 100%.
        progressAnimator = ObjectAnimator.ofInt(getProgressBar(), "progress", 0, 9900).apply {
            addUpdateListener { getLoadingProgressText().text = "${it.animatedValue as Int / 100}%" }
            duration = 5000
            interpolator = AccelerateDecelerateInterpolator()
        }
        // Each observer is bound to this activity's lifecycle, so updates arrive only while the
        // page is started.
        with(viewModel) {
            loadingLiveData.observe(this@AIEffectCommonEditActivity) { setLoadingVisible(it) }
            errorLiveData.observe(this@AIEffectCommonEditActivity) { ToastUtils2.showToast(it, this@AIEffectCommonEditActivity) }
            resultData.observe(this@AIEffectCommonEditActivity) { showResult(it) }
            classifyListData.observe(this@AIEffectCommonEditActivity) { setupTypeList(it) }
            lockTypeData.observe(this@AIEffectCommonEditActivity) { showUnlockDialog(it) }
            saveStateData.observe(this@AIEffectCommonEditActivity) { onSaveStateChanged(it) }
            // A negative index is skipped, and the adapter's highlight stays as it was.
            selectedIndex.observe(this@AIEffectCommonEditActivity) { index ->
                if (index >= 0) listAdapter?.setSelectedPosition(index)
            }
        }
        getSaveButton().setOnClickListener { onSaveClicked() }
    }

    override fun initData() {
        // The track info extra may be absent, in which case null goes to the view model.
        viewModel.setTrackInfo(intent.getSerializableExtra("key_ai_effect_track_info") as AIEffectTrackInfo?)
        val localFile = intent.getSerializableExtra("localFile") as LocalFile
        // The whole photo is read into memory and encoded with NO_WRAP, so the string has no line
        // breaks. This happens before loadFromIntent and the success track.
        viewModel.setOriginImage(Base64.encodeToString(File(localFile.path).readBytes(), Base64.NO_WRAP))
        viewModel.loadFromIntent(intent)
        viewModel.trackImageLoadSuccess()
    }

    /** Leaving during a conversion cancels it first. */
    private fun setupToolbar() {
        getToolbarBinding().tbToolbar.apply {
            setBackgroundColor(Color.BLACK)
            navigationIcon = AppCompatResources.getDrawable(this@AIEffectCommonEditActivity, R.mipmap.ic_back_white)
            setNavigationOnClickListener {
                // cancelWork runs only while isLoading holds. In every case the page then
                // finishes.
                if (viewModel.isLoading) {
                    viewModel.cancelWork()
                }
                finish()
            }
        }
        getToolbarBinding().tvToolbarTitle.apply {
            setTextColor(Color.WHITE)
            text = AIEffectCommonViewModel.getActionName(viewModel.actionType)
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        // Each start runs the animator again from 0, so every conversion's bar begins at 0%.
        // cancel leaves the bar where it stopped, but the container is hidden at the same time.
        if (visible) {
            getLoadingContainer().visibility = View.VISIBLE
            progressAnimator?.start()
        } else {
            progressAnimator?.cancel()
            getLoadingContainer().visibility = View.GONE
        }
    }

    /** The result is the Base64 of the picture. */
    private fun showResult(base64: String) {
        // Base64.decode throws on malformed input. If the bytes are not an image, decodeByteArray
        // returns null and the view is cleared.
        val bytes = Base64.decode(base64, Base64.NO_WRAP)
        getExhibitImageView().setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    private fun setupTypeList(list: List<AIEffectClassifyInfoItem>) {
        val recycler = getTypeListView()
        if (listAdapter == null) {
            recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Every item, the last one included, gets 12 dp of space on its right, turned
                    // into pixels for the screen's density.
                    outRect.right = DensityUtils.dp2px(12, parent.context)
                }
            })
            listAdapter = AIEffectCommonListAdapter().apply {
                bindToRecyclerView(recycler)
                // A position with no item returns early. A tap on the item already selected
                // neither tracks nor converts again. Any other tap is tracked under the item's own
                // action name, and then convertItem runs.
                setOnItemClickListener { _, _, position ->
                    val item = getItem(position) ?: return@setOnItemClickListener
                    if (viewModel.isSelected(item)) return@setOnItemClickListener
                    viewModel.trackTemplateClick(
                        AIEffectCommonViewModel.getActionName(item.actionType),
                        item.name,
                        item.lockType
                    )
                    viewModel.convertItem(item)
                }
            }
        }
        listAdapter?.setNewData(list)
    }

    /** A purchase or a rewarded ad converts the chosen effect; anything else goes back to the current one. */
    private fun showUnlockDialog(lockType: Int) {
        // The dialog labels the selected item as actionType-name: an item of type 3 named 原图 gives
        // "3-原图".
        val item = viewModel.getSelectedItem()
        VipSubscribePlanDialog.newInstance(
            lockType,
            AnalyticsTracker.currentTrackInfo(),
            "${item.actionType}-${item.name}",
            AIEffectCommonViewModel.getActionName(viewModel.actionType),
            {
                // After a purchase the conversion starts first. Then, if
                // UserManager.needLogin(true) holds, the login page opens while it runs. A
                // rewarded ad converts with no login check.
                if (it == VipSubscribePlanDialog.Result.PAID) {
                    viewModel.convertSelected()
                    if (UserManager.needLogin(true)) {
                        LoginActivity.start(this)
                    }
                } else if (it.isAdRewarded()) {
                    viewModel.convertSelected()
                } else {
                    viewModel.retryCurrent()
                }
            },
            false,
            false,
            viewModel.actionType
        ).show(supportFragmentManager, "VipSubscribePlanDialog")
    }

    private fun onSaveStateChanged(state: VolcEngineSaveState) {
        when (state) {
            // SAVED uses the same text as the repeat-save toast in onSaveClicked.
            VolcEngineSaveState.SUCCESS -> ToastUtils2.showToast("保存完成! 请前往相册查看", this)
            VolcEngineSaveState.FAILED -> ToastUtils2.showToast("保存失败", this)
            VolcEngineSaveState.SAVED -> ToastUtils2.showToast("已保存过, 不需要重复保存~", this)
        }
    }

    /** A result still being converted is not saved, nor one saved before. */
    private fun onSaveClicked() {
        // The click is tracked before any check, so refused saves are counted too. Each refusal is
        // also reported through uploadSaveResult with false and its reason.
        viewModel.trackSaveClick()
        if (viewModel.isLoading) {
            ToastUtils2.showToast(getString(R.string.toast_ai_generating_plz_wait), this)
            viewModel.uploadSaveResult(false, "正在转换中")
            return
        }
        // This toast only marks the start. The outcome comes later through saveStateData.
        if (viewModel.needsSave()) {
            ToastUtils2.showToast("正在保存中", this)
            viewModel.save()
        } else {
            ToastUtils2.showToast("已保存过, 不需要重复保存~", this)
            viewModel.uploadSaveResult(false, "图片已经保存过")
        }
    }
}
