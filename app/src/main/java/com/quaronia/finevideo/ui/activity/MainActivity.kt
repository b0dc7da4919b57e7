/*
 * The main screen: a bottom tab bar over one page per tab (video templates, special effects,
 * Mine). A tab's page is created on first selection and kept; switching hides the others. The
 * selected tab is restored after recreation. Tab ids are the server's tab ids (special effects is
 * 4); switchTab selects a tab by id, and so does message 10034 on the event bus (EventPayload),
 * whose category the tab's page then selects. On its first start it asks the home requests for the
 * values other pages read (the VIP page's flags, the old users' offer with its countdown) and shows
 * the home pop-up: the free-VIP offer on a launch from the uninstall widget (fromFreeVip), else the
 * material guide once.
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle
import android.widget.Toast
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.polestar.core.base.services.function.FunctionInnerBuy
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.TextFontResponse
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.module.main.main.bean.MaterialCarryDetail
import com.quaronia.finevideo.module.main.specialeffects.SpecialEffectContainerFragment
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.ui.fragment.CreateFragment
import com.quaronia.finevideo.ui.fragment.MineFragment
import com.quaronia.finevideo.ui.widget.dialog.FreeVipDialog
import com.quaronia.finevideo.ui.widget.dialog.MaterialCarryDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiUrls
import unnamed.AppConstants2
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.EventPayload
import unnamed.LoginHelper
import unnamed.PreferenceStore
import unnamed.TypeToken2

class MainActivity : AppCompatActivity() {

    /**
     * Tab id to its button in the tab bar.
     */
    private val tabButtons = linkedMapOf(
        TAB_TEMPLATE to R.id.rb_main_tab_template,
        TAB_EFFECT to R.id.rb_main_tab_effect,
        TAB_MINE to R.id.rb_main_tab_mine
    )

    private var currentTab = TAB_TEMPLATE

    private val tabBar by lazy { findViewById<RadioGroup>(R.id.rg_main_tab)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabBar.setOnCheckedChangeListener { _, checkedId ->
            tabButtons.entries.firstOrNull { it.value == checkedId }?.let { showTab(it.key) }
        }
        switchTab(savedInstanceState?.getInt(KEY_TAB, TAB_TEMPLATE) ?: TAB_TEMPLATE)
        EventBus.getDefault().register(this)
        // The server's fonts, which the editors list after their built-in ones.
        RetrofitHelper.request(ApiUrls.fontInfoList, BaseRequestData(), object : TypeToken2<HttpResult<TextFontResponse>>() {
            override fun onData(data: HttpResult<TextFontResponse>) = PreferenceStore.putObject(AppConstants2.textFontListKey, data.data)
        })
        if (savedInstanceState == null) loadHomeValues()
    }

    private fun loadHomeValues() {
        RetrofitHelper.request(ApiUrls.homeAllInOne, BaseRequestData(), object : TypeToken2<HttpResult<Map<String, Any>>>() {
            override fun onData(data: HttpResult<Map<String, Any>>) {
                PreferenceStore.putBoolean(AppConstants2.needToCheckVersionInVipPageKey, data.data["needToCheckVersionInVipPage"] == true)
                PreferenceStore.putBoolean(AppConstants2.needCheckVipAgreementKey, data.data["needCheckVipAgreement"] == true)
            }
        })
        RetrofitHelper.request(ApiUrls.oldUserPurchase, BaseRequestData(), object : TypeToken2<HttpResult<Map<String, Any>>>() {
            override fun onData(data: HttpResult<Map<String, Any>>) {
                val offer = data.data
                PreferenceStore.putString(AppConstants2.oldUserPurchaseCommodityIdKey, offer["commodityId"]?.toString())
                PreferenceStore.putString(AppConstants2.oldUserPurchaseUnitPriceKey, offer["unitPrice"]?.toString())
                PreferenceStore.putInt(AppConstants2.oldUserPurchaseAbValueKey, (offer["abValue"] as? Number)?.toInt() ?: 0)
                PreferenceStore.putLong(AppConstants2.freeVipCountDownStartTimeKey, (offer["countDownStartTime"] as? Number)?.toLong() ?: 0L)
                PreferenceStore.putLong(AppConstants2.freeVipCountDownEndTimeKey, (offer["countDownEndTime"] as? Number)?.toLong() ?: 0L)
                if (intent.getBooleanExtra(AppConstants2.fromFreeVipKey, false)) showFreeVip()
            }
        })
        if (!intent.getBooleanExtra(AppConstants2.fromFreeVipKey, false) && !PreferenceStore.getBoolean(AppConstants2.materialCarryShownKey)) {
            RetrofitHelper.request(ApiUrls.materialCarryInfo, BaseRequestData(), object : TypeToken2<HttpResult<MaterialCarryDetail>>() {
                override fun onData(data: HttpResult<MaterialCarryDetail>) {
                    if (isFinishing || data.data?.img.isNullOrEmpty()) return
                    PreferenceStore.putBoolean(AppConstants2.materialCarryShownKey, true)
                    MaterialCarryDialog(this@MainActivity, data.data!!, null).h0()
                }
            })
        }
    }

    /** The free-VIP (0-yuan) offer with its countdown; claiming it orders the offered commodity. */
    private fun showFreeVip() {
        if (isFinishing) return
        FreeVipDialog(this, "卸载挂件", object : FreeVipDialog.OnFreeClickListener {
            override fun onFreeClick() {
                val config = FunctionInnerBuy.OrderConfig().apply {
                    commodityID = PreferenceStore.getString(AppConstants2.oldUserPurchaseCommodityIdKey)
                    commodityNum = 1
                }
                LoginHelper.payService().orderWithCommodity(this@MainActivity, 2, config, {}, {
                    Toast.makeText(this@MainActivity, it.message, Toast.LENGTH_SHORT).show()
                })
            }
        }, true).h0()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage<*>) {
        val payload = message.data
        if (message.code == 10034 && payload is EventPayload) {
            switchTab(payload.tabId)
            val classifyId = payload.classifyId
            if (payload.tabId == TAB_EFFECT && !classifyId.isNullOrEmpty()) {
                (supportFragmentManager.findFragmentByTag("tab$TAB_EFFECT") as? SpecialEffectContainerFragment)
                    ?.selectCategory(classifyId)
            } else if (payload.tabId == TAB_TEMPLATE && !classifyId.isNullOrEmpty()) {
                (supportFragmentManager.findFragmentByTag("tab$TAB_TEMPLATE") as? CreateFragment)?.selectCategory(classifyId)
            }
        }
    }

    /**
     * Called by the Mine tab when the user's VIP state changed: the template tab's upgrade button
     * follows it.
     */
    fun refreshVipState() {
        (supportFragmentManager.findFragmentByTag("tab$TAB_TEMPLATE") as? CreateFragment)?.refreshVipState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    /**
     * Selects the tab with the given id; an unknown id leaves the selection as it is.
     */
    fun switchTab(tabId: Int) {
        tabButtons[tabId]?.let { tabBar.check(it) }
    }

    private fun showTab(tabId: Int) {
        currentTab = tabId
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val tag = "tab$tabId"
        val page = supportFragmentManager.findFragmentByTag(tag)
        if (page != null) {
            transaction.show(page)
        } else {
            createPage(tabId)?.let { transaction.add(R.id.fl_main_container, it, tag) }
        }
        transaction.commitNow()
    }

    /**
     * The page of each tab.
     */
    private fun createPage(tabId: Int): Fragment? = when (tabId) {
        TAB_TEMPLATE -> CreateFragment()
        TAB_EFFECT -> SpecialEffectContainerFragment()
        TAB_MINE -> MineFragment.newInstance()
        else -> null
    }

    companion object {
        const val TAB_TEMPLATE = 1
        const val TAB_EFFECT = 4
        const val TAB_MINE = 5
        private const val KEY_TAB = "mainSelectedTab"
    }
}
