/*
 * The Mine page's works tab: the videos (UploadVideo) and pictures (LocalCreation) made on this
 * device, newest first, each with its cover and title. It reloads on a pull and whenever the bus
 * reports that works changed (10010, 10011, 10012, 20018).
 */
package com.quaronia.finevideo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.FragmentCreationBinding
import com.quaronia.finevideo.mvp.model.db.LocalCreation
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import io.reactivex.disposables.CompositeDisposable
import org.litepal.LitePal
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ThreadTransformer
import java.util.Date

class CreationFragment : Fragment() {

    /** One row of the list: a video or a picture work, by its cover, title and date. */
    class Work(val cover: String?, val title: String?, val date: Date?)

    private lateinit var binding: FragmentCreationBinding
    private val disposables = CompositeDisposable()
    private val adapter = object : BaseQuickAdapter<Work, BaseViewHolder>(R.layout.item_video_list, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: Work) {
            holder.getView<TextView>(R.id.tv_video_name).text = item.title.orEmpty()
            Glide.with(holder.itemView).load(item.cover).into(holder.getView<ImageView>(R.id.iv_video_cover))
        }
    }

    companion object {
        fun newInstance(): CreationFragment = CreationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCreationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvList.layoutManager = GridLayoutManager(requireContext(), 2)
        adapter.bindToRecyclerView(binding.rvList)
        binding.refreshLayout.K6A { loadWorks(); binding.refreshLayout.aJg() }
        EventBus.getDefault().toObservable(EventMessage::class.java)
            .compose(ThreadTransformer())
            .subscribe { if (it.code in intArrayOf(10010, 10011, 10012, 20018)) loadWorks() }
            .also(disposables::add)
        loadWorks()
    }

    private fun loadWorks() {
        val videos = LitePal.order("createDate desc").find(UploadVideo::class.java).map { Work(it.coverUrl ?: it.filePath, it.title, it.createDate) }
        val pictures = LitePal.order("createDate desc").find(LocalCreation::class.java).map { Work(it.coverUrl ?: it.filePath, it.title, it.createDate) }
        adapter.setNewData((videos + pictures).sortedByDescending { it.date?.time ?: 0L })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
