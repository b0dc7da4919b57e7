/*
 * Provides a base dialog whose content comes from a view binding class named by the subclass's
 * type argument. On creation it sets the binding's root as the content. It then runs setupWindow,
 * the subclass's initView and the commit and close button wiring, and marks the window secure when
 * the app flag is on. Listeners and the auto-dismiss setting are read at click time, and unlike
 * BaseDialog its setters return nothing.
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
import androidx.viewbinding.ViewBinding
import com.quaronia.finevideo.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.reactivex.functions.Consumer
import java.lang.reflect.ParameterizedType
import unnamed.AppConfig

abstract class BaseVBDialog<VB : ViewBinding>(private val activity: Activity) : AppCompatDialog(activity) {
    private var commitListener: View.OnClickListener? = null
    private var closeCallback: Consumer<Boolean>? = null
    private var autoDismiss = true
    // Inflates the binding through the static inflate(LayoutInflater) of the subclass's type argument
    private val bindingLazy =
        lazy {
            // Reads VB from the generic superclass, so the concrete class must extend
            // BaseVBDialog<SomeBinding> directly; a further subclass that names no type argument
            // fails this cast.
            val type = this::class.java.genericSuperclass as ParameterizedType
            val clazz = type.actualTypeArguments[0] as Class<*>
            val method = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
            // inflate is static, so the receiver passed to invoke is ignored; the lazy wrapper
            // inflates only once, on the first access to binding.
            method.invoke(this, layoutInflater) as VB
        }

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
        // Accessing binding here is what first inflates the layout, before initView receives its
        // root.
        setContentView(binding.root)
        setupWindow()
        initView(binding.root)
        bindClicks()
        // Block screenshots and screen recording when enabled
        if (AppConfig.flagSecure.isEnabled) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun bindClicks() {
        // The buttons are optional: layouts without these ids get no handlers. Commit runs the
        // listener before any auto-dismiss, and close passes true to the callback.
        findViewById<View>(R.id.dialog_commit_btn)?.setOnClickListener {
            commitListener?.onClick(it)
            if (autoDismiss) {
                dismissIfAlive()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.dialog_close_btn)?.setOnClickListener {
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
        attributes.y = 0
        window.attributes = attributes
    }

    abstract fun initView(view: View)
    open val layoutId: Int
        get() = 0

    /**
     * Every access after the first returns the same binding instance.
     */
    protected val binding: VB
        get() = bindingLazy.value

    fun setCommitListener(commitListener: View.OnClickListener?) {
        this.commitListener = commitListener
    }

    fun getCommitListener(): View.OnClickListener? {
        return commitListener
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }

    fun setCloseCallback(closeCallback: Consumer<Boolean>) {
        this.closeCallback = closeCallback
    }

    fun setCommitClickListener(listener: View.OnClickListener) {
        commitListener = listener
    }

}
