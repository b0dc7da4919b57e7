/*
 * A two-button prompt whose title and button labels come from the constructor. Each button runs
 * its optional listener, then dismisses.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.quaronia.finevideo.R

/**
 * 定义的通用提示弹窗
 *
 */
class DraftTipDialog(
    activity: Activity,
    val title: String,
    private val leftBtn: String,
    private val rightBtn: String,
    private val leftListener: View.OnClickListener?,
    private val rightListener: View.OnClickListener?
) : BaseDialog(activity) {

    override val layoutId: Int get() {
        return R.layout.dialog_draft_tip_layout
    }

    override fun initView(view: View) {
        // These lookups are non-null typed, so the layout must contain tv_title, tv_left and
        // tv_right or initView throws.
        findViewById<TextView>(R.id.tv_title)!!.text = title
        findViewById<TextView>(R.id.tv_right)!!.text = rightBtn
        findViewById<TextView>(R.id.tv_left)!!.text = leftBtn

        findViewById<TextView>(R.id.tv_right)!!.setOnClickListener {
            onRightClick(it)
        }
        findViewById<TextView>(R.id.tv_left)!!.setOnClickListener {
            onLeftClick(it)
        }
    }

    private fun onLeftClick(view: View) {
        // A null listener still leads to dismissal, and the listener runs before dismiss.
        leftListener?.onClick(view)
        this.dismiss()
    }

    private fun onRightClick(view: View) {
        rightListener?.onClick(view)
        this.dismiss()
    }
}
