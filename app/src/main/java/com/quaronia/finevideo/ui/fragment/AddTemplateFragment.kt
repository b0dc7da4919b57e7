/*
 * The picture picker that an editor opens over itself: the phone's pictures (and videos, when
 * the editor can take them) newest first in a grid; a tap picks or unpicks one, up to maxSelect,
 * and the picks show in the bottom row (files an editor already chose can start there). "Next"
 * with at least minSelect picks hands them to the TemplateListener and closes the picker.
 */
package com.quaronia.finevideo.ui.fragment

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quaronia.finevideo.R
import com.quaronia.finevideo.databinding.FragmentAddTemplateBinding
import com.quaronia.finevideo.mvp.model.bean.LocalFile
import unnamed.ImageLoader
import unnamed.TemplateListener

class AddTemplateFragment : DialogFragment() {
    /**
     * Set through setTemplateListener. Without one, Next still closes the picker but hands the
     * picks to nobody.
     */
    private var listener: TemplateListener? = null
    /**
     * The backing list of the grid adapter, so it is filled in place and never replaced.
     */
    private val files = ArrayList<LocalFile>()
    /**
     * The picks in pick order, also the backing list of the bottom row. Both adapters read it, so
     * every change is followed by a redraw of both.
     */
    private val selected = ArrayList<LocalFile>()

    companion object {
        // The limits travel in the arguments bundle and survive the fragment being recreated; the
        // picks and listener set by the chained setters are plain fields and do not.
        fun newInstance(withVideo: Boolean, minSelect: Int, maxSelect: Int): AddTemplateFragment =
            AddTemplateFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("withVideo", withVideo)
                    putInt("minSelect", minSelect)
                    putInt("maxSelect", maxSelect)
                }
            }
    }

    /**
     * Adds the editor's earlier picks and returns this so the calls can be chained.
     */
    fun addSelectedTemplates(files: List<LocalFile>): AddTemplateFragment {
        selected.addAll(files)
        return this
    }

    fun setTemplateListener(listener: TemplateListener): AddTemplateFragment {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-screen light theme without a title bar, so the picker covers the editor.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAddTemplateBinding.inflate(inflater, container, false)
        // The defaults of 1 apply only when an argument is missing, as when newInstance was not
        // used.
        val minSelect = requireArguments().getInt("minSelect", 1)
        val maxSelect = requireArguments().getInt("maxSelect", 1)
        val selectedAdapter = object : BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_selected_template, selected) {
            override fun convert(helper: BaseViewHolder, item: LocalFile) {
                ImageLoader.load(mContext, item.path, helper.getView<ImageView>(R.id.iv_selected_template))
                helper.addOnClickListener(R.id.iv_close)
            }
        }
        val fileAdapter = object : BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_select_meterial, files) {
            override fun convert(helper: BaseViewHolder, item: LocalFile) {
                ImageLoader.load(mContext, item.path, helper.getView<ImageView>(R.id.iv_pic))
                // setGone shows the view when the flag is true, so the picked mark shows only for
                // files found in selected, as matched by LocalFile's equals.
                helper.setGone(R.id.fl_selected, selected.contains(item))
                helper.setGone(R.id.mask_video_time, item.type == 1)
                helper.setGone(R.id.tv_video_time, item.type == 1)
                // Duration is in milliseconds and integer division drops the rest, so 65400 ms
                // shows as 65s. Images carry 0 here, but their label is hidden.
                helper.getView<TextView>(R.id.tv_video_time).text = "${item.duration / 1000}s"
            }
        }
        fileAdapter.setOnItemClickListener { _, _, position ->
            val file = files[position]
            // A picked file is unpicked. Otherwise it is added only while fewer than maxSelect are
            // picked, so with maxSelect 3 and three picks a fourth tap does nothing.
            if (!selected.remove(file) && selected.size < maxSelect) selected.add(file)
            fileAdapter.notifyDataSetChanged()
            selectedAdapter.notifyDataSetChanged()
        }
        selectedAdapter.setOnItemChildClickListener { _, _, position ->
            selected.removeAt(position)
            fileAdapter.notifyDataSetChanged()
            selectedAdapter.notifyDataSetChanged()
        }
        binding.rvList.layoutManager = GridLayoutManager(context, 4)
        fileAdapter.bindToRecyclerView(binding.rvList)
        binding.rvSelectedTemplate.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        selectedAdapter.bindToRecyclerView(binding.rvSelectedTemplate)
        binding.ivClose.setOnClickListener { dismiss() }
        binding.tvNext.setOnClickListener {
            // Below minSelect the tap is ignored, with no message.
            if (selected.size >= minSelect) {
                // Two separate copies are passed, so the receiver's lists do not change with the
                // picker's own list.
                listener?.onResult(ArrayList(selected), ArrayList(selected))
                dismiss()
            }
        }
        // onCreateView runs again whenever the view is rebuilt, so the list is cleared first to
        // keep entries from doubling.
        files.clear()
        files.addAll(queryFiles(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0))
        if (requireArguments().getBoolean("withVideo")) files.addAll(queryFiles(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1))
        // Images and videos are merged, then sorted together by modification time, newest first.
        files.sortByDescending { it.modified }
        fileAdapter.notifyDataSetChanged()
        return binding.root
    }

    /** The phone's files of one media kind; none when reading them is not allowed. */
    private fun queryFiles(uri: android.net.Uri, type: Int): List<LocalFile> {
        val list = ArrayList<LocalFile>()
        try {
            // Columns are read by position: 0 path, 1 size, 2 DATE_MODIFIED (in seconds). The
            // duration column is added only for videos, so index 3 is read only then.
            requireContext().contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED) + (if (type == 1) arrayOf(MediaStore.Video.VideoColumns.DURATION) else emptyArray<String>()), null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(LocalFile(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)).apply {
                        this.type = type
                        duration = if (type == 1) cursor.getLong(3) else 0
                    })
                }
            }
        } catch (e: SecurityException) {
            // Without storage permission this kind yields nothing, and the picker still opens with
            // whatever the other query found.
            e.printStackTrace()
        }
        return list
    }
}
