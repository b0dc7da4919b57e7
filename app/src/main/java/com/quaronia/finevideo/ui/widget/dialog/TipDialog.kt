/*
 * A short notice with one button, such as the reward for turning notifications on: the text and
 * the button's label are given; the button closes it.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.quaronia.finevideo.R

class TipDialog(activity: Activity, private val text: String, private val buttonText: String) :
    BaseDialog(activity) {
    override val layoutId: Int
        get() = R.layout.dialog_tip

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_tip_text)!!.text = text
        view.findViewById<TextView>(R.id.dialog_commit_btn)!!.text = buttonText
    }
}
