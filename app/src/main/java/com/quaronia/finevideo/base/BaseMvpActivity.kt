/*
 * Base of the pages that take their data from a presenter: a BaseActivity whose initData() runs
 * after initView.
 */
package com.quaronia.finevideo.base

import android.os.Bundle

abstract class BaseMvpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    open fun initData() {}
}
