/*
 * The main screen: a bottom tab bar over one page per tab (video templates, special effects,
 * Mine). A tab's page is created on first selection and kept; switching hides the others. The
 * selected tab is restored after recreation. Tab ids are the server's tab ids (special effects is
 * 4); switchTab selects a tab by id, and so does message 10034 on the event bus (EventPayload),
 * whose category the tab's page then selects.
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.main.specialeffects.SpecialEffectContainerFragment
import com.quaronia.finevideo.ui.fragment.MineFragment
import com.quaronia.finevideo.ui.fragment.VideoListFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.EventPayload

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
            }
        }
    }

    /**
     * Called by the Mine tab when the user's VIP state changed. The VIP entry it would update
     * (the template tab's upgrade button) is on a page that is not in the build yet.
     */
    fun refreshVipState() {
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
        TAB_TEMPLATE -> VideoListFragment.newBasicInstance("", getString(R.string.main_tab_template), 0)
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
