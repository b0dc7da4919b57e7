/*
 * Base of the layout-id fragments: inflates getLayoutId() and runs initView once the view exists,
 * or, with isLazyLoadEnabled(), on the first resume. The toolbar title and subtitle go to the
 * host page's action bar when it has one. Also the lookup and emptiness helpers its pages call.
 */
package com.quaronia.finevideo.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    private var pendingState: Bundle? = null
    private var initialised = false

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun getToolbarTitle(): String? = null

    open fun getToolbarSubtitle(): String? = null

    open fun isLazyLoadEnabled(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialised = false
        pendingState = savedInstanceState
        if (!isLazyLoadEnabled()) runInitView()
    }

    override fun onResume() {
        super.onResume()
        if (!initialised) runInitView()
    }

    private fun runInitView() {
        initialised = true
        (activity as? AppCompatActivity)?.supportActionBar?.let { bar ->
            getToolbarTitle()?.let { bar.title = it }
            getToolbarSubtitle()?.let { bar.subtitle = it }
        }
        initView(pendingState)
    }

    val attachedActivity: Activity?
        get() = activity

    val _mActivity: Activity
        get() = requireActivity()

    fun findView(id: Int): View? = view?.findViewById(id)

    fun isBlankString(text: String?): Boolean = text.isNullOrBlank()

    fun isNotEmptyList(list: Collection<*>?): Boolean = !list.isNullOrEmpty()

    fun isTemplateAvailable(templateId: String?): Boolean = !templateId.isNullOrEmpty()
}
