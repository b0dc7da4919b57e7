/*
 * The Mine page's works tab: the videos (UploadVideo) and pictures (LocalCreation) made on this
 * device, newest first, each with its cover and title. It reloads on a pull and whenever the bus
 * reports that works changed (10010, 10011, 10012, 20018). A tapped work opens its result page
 * again: a face video the completed page, another video the video result page (as a stored work,
 * action type 11), a picture or an emoji the picture result page.
 */
package com.quaronia.finevideo.ui.fragment

import android.content.Intent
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
import com.quaronia.finevideo.module.completed.CompletedActivity
import com.quaronia.finevideo.module.preview.TemplatePreviewActivity
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.db.LocalCreation
import com.quaronia.finevideo.mvp.model.db.UploadVideo
import com.quaronia.finevideo.ui.activity.ImageMakeCompletedActivity
import com.quaronia.finevideo.ui.activity.VideoMakeCompletedActivity
import io.reactivex.disposables.CompositeDisposable
import org.litepal.LitePal
import unnamed.AppConstants2
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ThreadTransformer
import java.util.Date

class CreationFragment : Fragment() {

    /** One row of the list: a video or a picture work, by its cover, title and date, and its stored row. */
    class Work(val cover: String?, val title: String?, val date: Date?, val row: Any)

    private lateinit var binding: FragmentCreationBinding
    private val disposables = CompositeDisposable()
    /**
     * The adapter is created with the fragment so the field is never unset, and onViewCreated
     * replaces it with a fresh one so that each new view gets its own adapter bound to that view's
     * list.
     */
    private var adapter = newAdapter()
    private fun newAdapter() = object : BaseQuickAdapter<Work, BaseViewHolder>(R.layout.item_video_list, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: Work) {
            // A work with no title shows empty text rather than "null".
            holder.getView<TextView>(R.id.tv_video_name).text = item.title.orEmpty()
            // The cover is passed to Glide exactly as built in loadWorks, so it is either the
            // stored cover URL or, when that is null, the work's own file path.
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
        adapter = newAdapter()
        adapter.bindToRecyclerView(binding.rvList)
        // The tapped position is mapped back to the stored database row, and reopen chooses the
        // page to open by the row's type.
        adapter.setOnItemClickListener { _, _, position -> startActivity(reopen(adapter.getItem(position).row)) }
        binding.refreshLayout.K6A { loadWorks(); binding.refreshLayout.aJg() }
        EventBus.getDefault().toObservable(EventMessage::class.java)
            .compose(ThreadTransformer())
            .subscribe { if (it.code in intArrayOf(10010, 10011, 10012, 20018)) loadWorks() }
            .also(disposables::add)
        loadWorks()
    }

    private fun loadWorks() {
        // Each table is read newest first. The cover falls back to filePath only when coverUrl is
        // null; an empty coverUrl is kept as it is.
        val videos = LitePal.order("createDate desc").find(UploadVideo::class.java).map { Work(it.coverUrl ?: it.filePath, it.title, it.createDate, it) }
        val pictures = LitePal.order("createDate desc").find(LocalCreation::class.java).map { Work(it.coverUrl ?: it.filePath, it.title, it.createDate, it) }
        // The two lists are each sorted only within themselves, so the merged list is sorted
        // again. For example, videos from 10:00 and 9:00 and a picture from 11:00 come out as
        // picture, 10:00 video, 9:00 video. A null date counts as 0, so undated works go last. The
        // sort is stable, so when dates are equal, videos stay ahead of pictures.
        adapter.setNewData((videos + pictures).sortedByDescending { it.date?.time ?: 0L })
    }

    /**
     * The branches are tested in order. loadWorks only ever builds rows of type LocalCreation or
     * UploadVideo, so an UploadVideo without face JSON is the only kind of row that reaches the
     * cast in the else branch.
     */
    private fun reopen(row: Any): Intent = when {
        row is LocalCreation -> Intent(requireContext(), ImageMakeCompletedActivity::class.java)
            .putExtra("completedDetail", row).putExtra(AppConstants2.fromMyCreationKey, true)
            .putExtra("creationType", if (row.type == 1001) 2 else 1)
        // Face JSON that is null or empty sends the video to the else branch instead.
        row is UploadVideo && !row.faceMakingInfoJson.isNullOrEmpty() -> Intent(requireContext(), CompletedActivity::class.java)
            .putExtra(TemplatePreviewActivity.KEY_FILE_PATH, row.filePath).putExtra("fromCreation", true)
            .putExtra("keyPendingMakeInfoJson", row.faceMakingInfoJson)
        else -> (row as UploadVideo).let { video ->
            Intent(requireContext(), VideoMakeCompletedActivity::class.java)
                .putExtra("videoCompletedFrom", AppConstants2.actionType11)
                .putExtra("creationType", video.creationType)
                .putExtra("videoDetailModel", VideoDetailModel().apply {
                    // The stored video's fields are copied into a new VideoDetailModel. The stored
                    // title is used as the template name.
                    outputPath = video.filePath
                    templateId = video.templateId
                    templateName = video.title
                    templateLockType = video.templateLockType
                    categoryName = video.categoryName
                    templateIndex = video.templateIndex
                    sharePath = video.sharePath
                    sharePicUrl = video.sharePicUrl
                    userWorkId = video.userWorkId
                })
        }
    }

    override fun onDestroyView() {
        // clear disposes the bus subscription but leaves the container usable. This matters
        // because the field is a val, and a recreated view adds its new subscription to the same
        // container.
        disposables.clear()
        super.onDestroyView()
    }
}
