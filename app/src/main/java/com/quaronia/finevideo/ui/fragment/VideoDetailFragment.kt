/*
 * One page of the template detail pager: the template's cover, name and author. The host pushes
 * the template's detail in through updateData once the page reports it is ready; a page created
 * after its detail arrived takes it from the host's cache.
 */
package com.quaronia.finevideo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.module.detail.video.vm.VideoDetailVM

class VideoDetailFragment : Fragment() {

    companion object {
        fun newInstance(categoryName: String, templateSource: Int, index: Int, templateId: String?) =
            VideoDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("categoryName", categoryName)
                    putInt("templateSource", templateSource)
                    putInt("index", index)
                    putString("templateId", templateId)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cached = ViewModelProvider(requireActivity()).get(VideoDetailVM::class.java)
            .getResponse(requireArguments().getInt("index"))
        updateData(requireArguments().getString("templateId"), cached)
    }

    fun isDataReady() = view != null

    /** Shows the detail when it is this page's template. */
    fun updateData(templateId: String?, response: VideoDetailResponse?) {
        val page = view ?: return
        if (response == null || templateId != requireArguments().getString("templateId")) return
        page.findViewById<TextView>(R.id.tv_video_detail_name)!!.text = response.name
        page.findViewById<TextView>(R.id.tv_video_detail_author)!!.text = response.userNickname
        Glide.with(this).load(response.coverUrl).into(page.findViewById<ImageView>(R.id.iv_video_detail_cover)!!)
    }

    fun handleBackPressed() = false
}
