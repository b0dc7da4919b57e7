/*
 * Base of the pages that bind their layout through a view binding class VB and keep their state
 * in a ViewModel VM. Both come from the subclass's type arguments: VB through its static
 * inflate(LayoutInflater), VM from the page's ViewModelProvider. onCreate then runs the hooks in
 * order: initImmersionBar, initView, initData, initListener, observeViewModel. The status bar takes
 * the colour resource statusBarColor. Back goes through onBack; a finishing page releases its
 * player in onPause through releasePlayer.
 */
package com.quaronia.finevideo.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseVBActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM

    private var loadingDialog: Dialog? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val types = typeArguments(javaClass, BaseVBActivity::class.java)
        binding = (types[0] as Class<*>).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
        setContentView(binding.root)
        window.statusBarColor = ContextCompat.getColor(this, statusBarColor)
        viewModel = ViewModelProvider(this).get(types[1] as Class<VM>)
        initImmersionBar()
        initView()
        initData()
        initListener()
        observeViewModel()
    }

    open val statusBarColor: Int
        get() = android.R.color.white

    open fun initImmersionBar() {}

    open fun initView() {}

    abstract fun initData()

    open fun initListener() {}

    open fun observeViewModel() {}

    override fun onBackPressed() {
        onBack()
    }

    open fun onBack() {
        super.onBackPressed()
    }

    open fun releasePlayer() {}

    override fun onPause() {
        super.onPause()
        if (isFinishing) releasePlayer()
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}

/**
 * The type arguments that a subclass of [base] gives it, found by walking up from [cls]; a generic
 * class between them hands on the arguments that its own subclass gives it.
 */
internal fun typeArguments(cls: Class<*>, base: Class<*>): Array<java.lang.reflect.Type> {
    val given = HashMap<java.lang.reflect.Type, java.lang.reflect.Type>()
    var type: java.lang.reflect.Type? = cls
    while (type != null) {
        val raw = (if (type is ParameterizedType) type.rawType else type) as Class<*>
        if (type is ParameterizedType) {
            val arguments = type.actualTypeArguments.map { given[it] ?: it }.toTypedArray()
            if (raw == base) return arguments
            raw.typeParameters.forEachIndexed { i, parameter -> given[parameter] = arguments[i] }
        }
        type = raw.genericSuperclass
    }
    throw IllegalStateException("${cls.name} gives no type arguments to ${base.simpleName}")
}
