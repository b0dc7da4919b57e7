/*
 * The tab strip of the Mine page: one text tab per page of a ViewPager, titled from the pager's
 * page titles. Tapping a tab shows its page, paging selects its tab; the selected tab is drawn in
 * the selected text size (and bold when set), and listeners hear selections, unselections and
 * reselections.
 */
package com.quaronia.finevideo.ui.widget.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Tabs are built only in setupWithViewPager. A tap only sets the pager's current item, and the
 * pager's page callback then runs select, so taps and paging share one selection path; restyle
 * repaints every tab from the selected one.
 */
class MineTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()
    private var selectedTextSize = TEXT_SIZE
    private var selectedBold = false
    private var selected: Tab? = null
    /**
     * Kept with pageListener so the next setup can remove the listener from the pager it was added
     * to.
     */
    private var pagerWithListener: ViewPager? = null
    private var pageListener: ViewPager.OnPageChangeListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.add(listener)
    }

    fun getTabAt(position: Int): Tab? = tabs.getOrNull(position)

    /**
     * Restyles at once, so it takes effect whether called before or after setup.
     */
    fun setmTabSelectedTextSize(size: Float) {
        selectedTextSize = size
        restyle()
    }

    fun setIsSelectedBold(bold: Boolean) {
        selectedBold = bold
        restyle()
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        pageListener?.let { pagerWithListener?.removeOnPageChangeListener(it) }
        pageListener = null
        pagerWithListener = null
        removeAllViews()
        tabs.clear()
        selected = null
        // Without an adapter the strip stays empty and no page listener is added.
        val adapter = viewPager.adapter ?: return
        // One tab per page at setup time; tabs[i] has position i, and later changes in the
        // adapter's count are not followed.
        for (position in 0 until adapter.count) {
            val view = TextView(context).apply {
                gravity = Gravity.CENTER
                text = adapter.getPageTitle(position)
                setOnClickListener { viewPager.currentItem = position }
            }
            // Zero width with weight 1 gives every tab an equal share of the strip.
            addView(view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            tabs.add(Tab(position, view))
        }
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        }
        pageListener = listener
        pagerWithListener = viewPager
        viewPager.addOnPageChangeListener(listener)
        // selected is null here, so the current page's tab is selected with no unselect call; a
        // pager on page 2 selects tab 2.
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        // Positions outside the tabs, such as 0 with an empty adapter, are ignored.
        val tab = tabs.getOrNull(position) ?: return
        val previous = selected
        // The same tab again only notifies reselection, with no restyle.
        if (previous === tab) {
            listeners.forEach { it.onTabReselected(tab) }
            return
        }
        selected = tab
        // Styles change before listeners run; the old tab is reported unselected before the new
        // one is selected.
        restyle()
        previous?.let { old -> listeners.forEach { it.onTabUnselected(old) } }
        listeners.forEach { it.onTabSelected(tab) }
    }

    private fun restyle() {
        tabs.forEach {
            val isSelected = it === selected
            it.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelected) selectedTextSize else TEXT_SIZE)
            it.view.setTypeface(null, if (isSelected && selectedBold) Typeface.BOLD else Typeface.NORMAL)
            it.view.isSelected = isSelected
        }
    }

    class Tab(val position: Int, internal val view: TextView) {
        fun setText(text: CharSequence) {
            view.text = text
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)
        fun onTabUnselected(tab: Tab)
        fun onTabReselected(tab: Tab)
    }

    companion object {
        private const val TEXT_SIZE = 14f
    }
}
