/*
 * The 换发型 edit page (AIEffectLauncher.launchHairStyleEdit): the picked photo ("localFile"), a tab
 * per hair style category with its styles, each tab over its own AIEffectHairStyleChildVM, and
 * save. A tapped style is fused with the photo and the result shown; a locked one opens the VIP
 * subscribe dialog, and only a purchase or a rewarded ad converts it. The tab of the specified
 * classify id opens first.
 */
package com.quaronia.finevideo.module.aieffect.hairstyle.page

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.AIEffectClassifyInfoItem
import com.quaronia.finevideo.module.aieffect.consts.VolcEngineSaveState
import com.quaronia.finevideo.module.aieffect.hairstyle.vm.AIEffectHairStyleChildVM
import com.quaronia.finevideo.module.aieffect.hairstyle.vm.AIEffectHairStyleVM
import com.quaronia.finevideo.module.user.vip.ui.VipSubscribePlanDialog
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import com.quaronia.finevideo.mvp.model.bean.VideoItem
import com.quaronia.finevideo.ui.activity.LoginActivity
import java.io.File
import unnamed.AnalyticsTracker
import unnamed.ToastUtils2
import unnamed.UserManager

/**
 * Each tab's child view model, its name and its TabLayout tab are added together, so a tab
 * position indexes both tabs and tabNames.
 */
class AIEffectHairStyleEditActivity : AppCompatActivity() {

    val viewModel: AIEffectHairStyleVM by lazy { ViewModelProvider(this).get(AIEffectHairStyleVM::class.java) }

    private val tabs = ArrayList<AIEffectHairStyleChildVM>()
    private val tabNames = ArrayList<String>()
    private var currentTab = 0

    /**
     * The rows read tabs[currentTab]. Data only reaches this adapter from setupTabs, so a row is
     * never bound before the tab list exists.
     */
    private val styleAdapter = object : BaseQuickAdapter<VideoItem, BaseViewHolder>(R.layout.item_ai_effect_common_list) {
        override fun convert(holder: BaseViewHolder, item: VideoItem) {
            // The highlight comes from the current tab's own selection. notifyDataSetChanged after
            // a selection change redraws it.
            holder.itemView.isSelected = tabs[currentTab].isSelected(item)
            holder.getView<TextView>(R.id.tv_effect_name).text = item.name
            Glide.with(holder.itemView).load(item.coverUrl).into(holder.getView<ImageView>(R.id.iv_effect_icon))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_effect_hair_style_edit)
        styleAdapter.setOnItemClickListener { _, _, position ->
            val item = styleAdapter.getItem(position) ?: return@setOnItemClickListener
            val tab = tabs[currentTab]
            // Taps are dropped while a conversion runs and when the style is already the tab's
            // selection, so a style is never converted twice in a row.
            if (viewModel.isLoading() || tab.isSelected(item)) return@setOnItemClickListener
            tab.trackStyleClick(tabNames[currentTab], item.name ?: "", item.lockType)
            tab.selectItem(item)
        }
        findViewById<RecyclerView>(R.id.rv_hair_style_list)!!.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = styleAdapter
        }
        viewModel.getTabList().observe(this) { setupTabs(it) }
        // The result arrives as NO_WRAP Base64, the same encoding the photo is given in below.
        viewModel.getResultLiveData().observe(this) { base64 ->
            val bytes = Base64.decode(base64, Base64.NO_WRAP)
            findViewById<ImageView>(R.id.iv_exhibit)!!.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
        viewModel.getLoadingLiveData().observe(this) {
            findViewById<View>(R.id.pb_loading)!!.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.getErrorLiveData().observe(this) { ToastUtils2.showToast(it, this) }
        viewModel.getSaveStateLiveData().observe(this) {
            when (it) {
                VolcEngineSaveState.SUCCESS -> ToastUtils2.showToast("保存完成! 请前往相册查看", this)
                VolcEngineSaveState.FAILED -> ToastUtils2.showToast("保存失败", this)
                else -> ToastUtils2.showToast("已保存过, 不需要重复保存~", this)
            }
        }
        // Saving waits for the running conversion; otherwise the view model would save the picture
        // shown before it.
        findViewById<View>(R.id.tv_save_btn)!!.setOnClickListener {
            if (viewModel.isLoading()) ToastUtils2.showToast(getString(R.string.toast_ai_generating_plz_wait), this)
            else viewModel.save()
        }
        // The launch intent must carry a LocalFile under "localFile"; the cast throws without one.
        val localFile = intent.getSerializableExtra("localFile") as LocalFile
        // The photo is cached and shown before the tabs are fetched, so any tab that later reads
        // it under ORIGIN_ITEM_ID finds it.
        viewModel.setOriginImage(Base64.encodeToString(File(localFile.path).readBytes(), Base64.NO_WRAP))
        viewModel.fetchTabs()
    }

    /** One child view model per category; the first tab also offers the original hair style. */
    private fun setupTabs(list: List<AIEffectClassifyInfoItem>) {
        // The extras of AIEffectLauncher.launchHairStyleEdit (CLASSIFY_ID_KEY, TEMPLATE_ID_KEY)
        val specifyClassifyId = intent.getStringExtra("key_specify_classify_id") ?: ""
        val specifyTemplateId = intent.getStringExtra("key_specify_template_id") ?: ""
        val tabLayout = findViewById<TabLayout>(R.id.tl_hair_style_tabs)!!
        list.forEachIndexed { index, info ->
            val child = ViewModelProvider(this).get(info.classifyId, AIEffectHairStyleChildVM::class.java)
            // The parent is bound before configure, so the child can reach it from the start.
            child.bindParent(viewModel)
            child.configure(info.classifyId, specifyClassifyId, specifyTemplateId, isFirstTab = index == 0)
            // Only the visible tab fills the list; other tabs keep their loaded list until
            // selected.
            child.getStyleList().observe(this) { if (tabs[currentTab] === child) styleAdapter.setNewData(it) }
            child.getSelectedIndexLiveData().observe(this) { styleAdapter.notifyDataSetChanged() }
            // A lock type from the child means the chosen style needs unlocking.
            child.getLockTypeLiveData().observe(this) { showUnlockDialog(child, it) }
            tabs.add(child)
            tabNames.add(info.name)
            // The first tab added is selected by TabLayout itself. This happens before the
            // listener below exists, so currentTab stays 0 for it.
            tabLayout.addTab(tabLayout.newTab().setText(info.name))
            child.fetchStyleList()
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                // The list value is null while the tab's styles are still loading; its observer
                // fills the adapter once they arrive.
                styleAdapter.setNewData(tabs[currentTab].getStyleList().value)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Only an index above 0 is selected: tab 0 is already the selected one, and -1 means the
        // id isn't in the list. For ids [a, b, c] with "c" specified, tab 2 is selected. This
        // fires the listener, which switches currentTab and the list.
        list.indexOfFirst { it.classifyId == specifyClassifyId }.takeIf { it > 0 }?.let { tabLayout.getTabAt(it)?.select() }
    }

    /** A purchase or a rewarded ad converts the chosen style; anything else puts the selection back. */
    private fun showUnlockDialog(child: AIEffectHairStyleChildVM, lockType: Int) {
        VipSubscribePlanDialog.newInstance(
            lockType,
            AnalyticsTracker.currentTrackInfo(),
            "换发型",
            "换发型",
            {
                // After a purchase the conversion is retried first. If UserManager.needLogin(true)
                // returns true, the login page then opens.
                if (it == VipSubscribePlanDialog.Result.PAID) {
                    child.retry()
                    if (UserManager.needLogin(true)) {
                        LoginActivity.start(this)
                    }
                } else if (it.isAdRewarded()) {
                    child.retry()
                } else {
                    // A closed or failed unlock doesn't convert; the tabs' selection goes back to
                    // the style applied last.
                    child.refreshParent()
                }
            },
            false,
            false,
            7
        ).show(supportFragmentManager, "VipSubscribePlanDialog")
    }
}
