/*
 * The Mine page's drafts tab: the unfinished template videos (DraftTemplate rows) saved on this
 * device, newest first. It reloads on a pull and when the bus reports a saved draft (10018) or
 * changed works (20018). A tapped draft opens again in the template editor, which hands back the
 * result page once the video is made.
 */
package com.quaronia.finevideo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.FragmentCreationBinding
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.mvp.model.db.DraftTemplate
import com.quaronia.finevideo.ui.activity.VideoEditActivityNew
import io.reactivex.disposables.CompositeDisposable
import org.litepal.LitePal
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ThreadTransformer

class DraftFragment : Fragment() {

    private lateinit var binding: FragmentCreationBinding
    private val disposables = CompositeDisposable()
    /**
     * A fresh adapter replaces this one in onViewCreated, so each view gets its own adapter bound
     * to its own list.
     */
    private var adapter = newAdapter()
    private fun newAdapter() = object : BaseQuickAdapter<DraftTemplate, BaseViewHolder>(R.layout.item_video_list, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: DraftTemplate) {
            // Drafts have no title here, so each one is labelled with its row id.
            holder.getView<TextView>(R.id.tv_video_name).text = "草稿 ${item.id}"
        }
    }

    companion object {
        fun newInstance(): DraftFragment = DraftFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCreationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvList.layoutManager = GridLayoutManager(requireContext(), 2)
        adapter = newAdapter()
        adapter.bindToRecyclerView(binding.rvList)
        adapter.setOnItemClickListener { _, _, position -> openDraft(adapter.getItem(position)) }
        binding.refreshLayout.K6A { loadDrafts(); binding.refreshLayout.aJg() }
        EventBus.getDefault().toObservable(EventMessage::class.java)
            .compose(ThreadTransformer())
            .subscribe { if (it.code == 10018 || it.code == 20018) loadDrafts() }
            .also(disposables::add)
        loadDrafts()
    }

    private fun loadDrafts() {
        // Higher ids come first, so the most recently inserted drafts lead the list.
        adapter.setNewData(LitePal.order("id desc").find(DraftTemplate::class.java))
    }

    private fun openDraft(draft: DraftTemplate) {
        // The draft's stored JSON is parsed back into the model the editor expects. The draft row
        // and the from-draft flag are passed along with it.
        startActivityForResult(Intent(requireContext(), VideoEditActivityNew::class.java)
            .putExtra("videoDetailModel", Gson().fromJson(draft.videoDetail, VideoDetailModel::class.java))
            .putExtra("key_video_from_draft", true)
            .putExtra("videoDraft", draft), 1026)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries an Intent opens anything, and that Intent is started
        // exactly as the editor returned it. A cancelled edit leaves the list as it is.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) data?.let { startActivity(it) }
    }

    override fun onDestroyView() {
        // clear, rather than dispose, keeps the container open for the subscription that the next
        // onViewCreated adds.
        disposables.clear()
        super.onDestroyView()
    }
}
