/*
 * Provides a base dialog that inflates a subclass's layout, sizes its window and wires shared
 * commit and close buttons. On creation it inflates layoutId and sets it as the content. It then
 * calls setupWindow and the subclass's initView, binds the two buttons and, when the app flag is
 * on, marks the window secure. The listener, close callback and auto-dismiss setting are read at
 * click time, so they may be set at any point before a tap.
 */
package com.quaronia.finevideo.ui.widget.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.quaronia.finevideo.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.reactivex.functions.Consumer
import unnamed.AppConfig

abstract class BaseDialog(private val activity: Activity) : AppCompatDialog(activity) {
    private var commitListener: View.OnClickListener? = null
    private var closeCallback: Consumer<Boolean>? = null
    private var autoDismiss = true

    /**
     * Shows only when the dialog is not already showing and the owning activity is neither
     * finishing nor destroyed, so a dialog tied to a closing activity is never shown.
     */
    fun showIfAlive() {
        if (!isShowing && !activity.isFinishing && !activity.isDestroyed) {
            show()
        }
    }

    fun dismissIfAlive() {
        if (isShowing && !activity.isFinishing && !activity.isDestroyed) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A zero layoutId skips inflation, window setup, initView, button wiring and the secure
        // flag alike.
        if (layoutId != 0) {
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            setContentView(view)
            setupWindow()
            initView(view)
            bindClicks()
            // Block screenshots and screen recording when enabled
            if (AppConfig.flagSecure.isEnabled) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    private fun bindClicks() {
        // The safe calls let layouts without these ids work. The caller's listener runs before any
        // auto-dismiss.
        findViewById<View>(R.id.dialog_commit_btn)?.setOnClickListener {
            commitListener?.onClick(it)
            if (autoDismiss) {
                dismissIfAlive()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.dialog_close_btn)?.setOnClickListener {
            // The close callback always receives true.
            closeCallback?.accept(true)
            if (autoDismiss) {
                dismissIfAlive()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    open fun setupWindow() {
        val window = window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        // With centered gravity this y shifts the dialog away from the vertical center; subclasses
        // change it by overriding yOffset.
        attributes.y = yOffset
        window.attributes = attributes
    }

    abstract fun initView(view: View)
    abstract val layoutId: Int
    open val yOffset: Int
        get() = 0

    fun setCommitListener(commitListener: View.OnClickListener?) {
        this.commitListener = commitListener
    }

    fun getCommitListener(): View.OnClickListener? {
        return commitListener
    }

    /**
     * Returns this so the setters can be chained.
     */
    fun setAutoDismiss(autoDismiss: Boolean): BaseDialog {
        this.autoDismiss = autoDismiss
        return this
    }

    fun setCloseCallback(closeCallback: Consumer<Boolean>): BaseDialog {
        this.closeCallback = closeCallback
        return this
    }

    fun withCommitListener(listener: View.OnClickListener): BaseDialog {
        commitListener = listener
        return this
    }

}
