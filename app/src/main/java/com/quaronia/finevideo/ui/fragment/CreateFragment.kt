/*
 * The template tab's page: the server's template categories of this tab (app/tab/tablist) as tabs
 * over a pager with one VideoListFragment per category (type 10 lists the templates of the user's
 * recent works), and the VIP upgrade button, shown while the user is not VIP and opening the
 * purchase page. selectCategory selects a category's tab, also one asked for before the
 * categories arrive.
 */
package com.quaronia.finevideo.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.FragmentCreateBinding
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.header.BaseRequestData
import com.quaronia.finevideo.module.main.main.bean.TemplateListTabItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.ui.activity.MainActivity
import com.quaronia.finevideo.ui.activity.VipActivity
import com.quaronia.finevideo.ui.adapter.FragmentPagerAdapter
import io.reactivex.disposables.Disposable
import unnamed.ApiUrls
import unnamed.TypeToken2
import unnamed.UserManager

class CreateFragment : Fragment() {
    private var binding: FragmentCreateBinding? = null
    private var categories: List<TemplateListTabItem> = emptyList()
    private var pendingClassifyId: String? = null
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentCreateBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!
        binding.tvTitle.text = getString(R.string.main_tab_template)
        binding.ivUpdateVip.setOnClickListener {
            startActivity(Intent(requireContext(), VipActivity::class.java)
                .putExtra("key_track_source", "首页开通会员")
                .putExtra("key_order_source", "首页开通会员"))
        }
        refreshVipState()
        request = RetrofitHelper.request(ApiUrls.tabList, BaseRequestData(),
            object : TypeToken2<HttpResult<List<TemplateListTabItem>>>() {
                override fun onData(data: HttpResult<List<TemplateListTabItem>>) {
                    showCategories(data.data.orEmpty().filter { it.tabId == MainActivity.TAB_TEMPLATE })
                }
            })
    }

    override fun onDestroyView() {
        request?.dispose()
        categories = emptyList()
        binding = null
        super.onDestroyView()
    }

    private fun showCategories(list: List<TemplateListTabItem>) {
        val binding = binding ?: return
        categories = list
        val pages = FragmentPagerAdapter(childFragmentManager)
        list.forEachIndexed { index, category ->
            pages.addFragment(VideoListFragment.newInstance(index, category.classifyId ?: "", category.name, category.type), category.name)
        }
        binding.vpVideoList.adapter = pages
        binding.tabLayout.setupWithViewPager(binding.vpVideoList)
        pendingClassifyId?.let { selectCategory(it) }
    }

    fun selectCategory(classifyId: String) {
        val position = categories.indexOfFirst { it.classifyId == classifyId }
        pendingClassifyId = if (position < 0) classifyId else null
        if (position >= 0) binding?.vpVideoList?.currentItem = position
    }

    /** The upgrade button shows while the user is not VIP. */
    fun refreshVipState() {
        binding?.ivUpdateVip?.visibility = if (UserManager.isVip()) View.GONE else View.VISIBLE
    }
}
