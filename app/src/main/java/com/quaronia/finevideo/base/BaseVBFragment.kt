/*
 * Base of the fragments that bind their layout through a view binding class VB and keep their
 * state in a ViewModel VM (the fragment's own, from the second type argument). The subclass
 * inflates VB in inflateBinding; once the view exists, initImmersionBar and initView run. Each
 * resume calls onVisible, the first one calls lazyLoad before it.
 */
package com.quaronia.finevideo.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

abstract class BaseVBFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

    lateinit var binding: VB
    lateinit var viewModel: VM

    private var viewCreated = false
    private var loaded = false

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)
            .get(typeArguments(javaClass, BaseVBFragment::class.java)[1] as Class<VM>)
        viewCreated = true
        initImmersionBar()
        initView(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoad()
        }
        onVisible()
    }

    override fun onDestroyView() {
        viewCreated = false
        loaded = false
        super.onDestroyView()
    }

    open fun initImmersionBar() {}

    open fun lazyLoad() {}

    open fun onVisible() {}

    open fun clearViewCache() {}

    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    fun isViewCreated(): Boolean = viewCreated

    fun getHostActivity(): Activity? = activity

    fun VM(): VM = viewModel

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
