/*
 * The drafts page that the template editor opens after saving a draft: the drafts list
 * (DraftFragment) under a title.
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.ui.fragment.DraftFragment

class MyDraftActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_my_draft

    override fun getToolbarTitle(): String = getString(R.string.title_my_draft)

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) loadFragment(R.id.fl_draft, DraftFragment.newInstance())
    }
}
