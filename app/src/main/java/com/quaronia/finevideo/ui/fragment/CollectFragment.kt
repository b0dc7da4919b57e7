/*
 * The Mine page's collections tab: the signed-in user's collected templates from the server
 * (app/collect/list), a page at a time. After each first page it posts the total as event 10200,
 * which the Mine page shows on the tab; it reloads on a pull and when a collection changes (10017)
 * or the user changes (10002, 10004). A tapped face template (video type 2, 3 or 4) opens the
 * face-swap detail pager over the list's face templates, as the template lists do; another opens
 * the template detail pager over the list's templates.
 */
package com.quaronia.finevideo.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.FragmentCreationBinding
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.VideoListRequest
import com.quaronia.finevideo.http.bean.VideoListResponse
import com.quaronia.finevideo.module.detail.face.FaceDetailActivity
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity
import com.quaronia.finevideo.mvp.model.VideoTemplateItem
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.ui.adapter.VideoListAdapter
import io.reactivex.disposables.CompositeDisposable
import unnamed.ApiUrls
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ThreadTransformer
import unnamed.TypeToken2
import unnamed.UserManager

class CollectFragment : Fragment() {

    private lateinit var binding: FragmentCreationBinding
    private val disposables = CompositeDisposable()
    private var adapter = VideoListAdapter(R.layout.item_video_list, ArrayList(), "收藏", 0)
    private var pageNum = 1

    companion object {
        private const val PAGE_SIZE = 20

        fun newInstance(): CollectFragment = CollectFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCreationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvList.layoutManager = GridLayoutManager(requireContext(), 2)
        adapter = VideoListAdapter(R.layout.item_video_list, ArrayList(), "收藏", 0)
        adapter.bindToRecyclerView(binding.rvList)
        adapter.setOnItemClickListener { _, _, position -> openTemplate(position) }
        binding.refreshLayout.K6A { loadPage(1) }
        binding.refreshLayout.Wgs { loadPage(pageNum + 1) }
        EventBus.getDefault().toObservable(EventMessage::class.java)
            .compose(ThreadTransformer())
            .subscribe { if (it.code == 10017 || it.code == 10002 || it.code == 10004) loadPage(1) }
            .also(disposables::add)
        loadPage(1)
    }

    /** Signed-out users have no collections: the list is emptied and nothing is asked. */
    private fun loadPage(page: Int) {
        if (UserManager.isNotLoggedIn()) {
            adapter.setNewData(ArrayList())
            binding.refreshLayout.aJg()
            return
        }
        RetrofitHelper.request(ApiUrls.appCollectList, VideoListRequest(page, PAGE_SIZE, null, false, 0),
            object : TypeToken2<HttpResult<VideoListResponse>>() {
                override fun onData(data: HttpResult<VideoListResponse>) {
                    if (!isAdded) return
                    val templates = data.data.videos.flatMap { it.videoTemplates }
                    pageNum = page
                    if (page == 1) {
                        adapter.setNewData(templates)
                        EventBus.getDefault().post(EventMessage<Any>(10200, data.data.total))
                    } else {
                        adapter.addData(templates)
                    }
                    binding.refreshLayout.aJg()
                    binding.refreshLayout.xRW()
                    binding.refreshLayout.PZ2(!data.data.isHasNext)
                }
            }) {
            if (isAdded) {
                binding.refreshLayout.aJg()
                binding.refreshLayout.xRW()
            }
        }.also(disposables::add)
    }

    private fun openTemplate(position: Int) {
        val faces = adapter.data.filter { it.videoType == 2 || it.videoType == 3 || it.videoType == 4 }
        if (adapter.data[position] in faces) {
            FaceDetailActivity.start(requireContext(), faces.indexOf(adapter.data[position]), "收藏", ArrayList(faces.mapNotNull { it.id }))
            return
        }
        val templates = ArrayList(adapter.data.map { VideoTemplateItem().apply { exchangeByVideoItem(it) } })
        startActivity(Intent(requireContext(), VideoDetailActivity::class.java)
            .putExtra("videoList", templates).putExtra("templateSource", 1)
            .putExtra("categoryName", "收藏").putExtra("itemIndex", position))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
