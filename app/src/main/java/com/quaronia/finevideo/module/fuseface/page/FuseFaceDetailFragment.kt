/*
 * One page of the fuse-face detail pager: the template's cover, name and author. The host hands in
 * the template id at once and the detail when it has one (bindTemplate); a page shown without a
 * detail fetches its own, so the page the pager opens on is filled too.
 */
package com.quaronia.finevideo.module.fuseface.page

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
import com.quaronia.finevideo.module.fuseface.vm.FuseFaceDetailActivityVM

class FuseFaceDetailFragment : Fragment() {

    companion object {
        fun newInstance(categoryName: String?, templateSource: Int, index: Int) = FuseFaceDetailFragment().apply {
            arguments = Bundle().apply {
                putString("categoryName", categoryName)
                putInt("templateSource", templateSource)
                putInt("index", index)
            }
        }
    }

    private var detail: VideoDetailResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_fuse_face_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (detail != null) {
            showDetail()
        } else {
            val viewModel = ViewModelProvider(this).get(FuseFaceDetailActivityVM::class.java)
            viewModel.responseLiveData.observe(viewLifecycleOwner) { bindTemplate(it.videoTemplateId, it) }
            viewModel.fetchDetail(requireArguments().getString("templateId"))
        }
    }

    fun isViewReady() = view != null

    /** Keeps the page's template id; a detail of that template is shown. */
    fun bindTemplate(templateId: String?, response: VideoDetailResponse?) {
        requireArguments().putString("templateId", templateId)
        if (response != null && response.videoTemplateId == templateId) {
            detail = response
            showDetail()
        }
    }

    private fun showDetail() {
        val page = view ?: return
        val response = detail ?: return
        page.findViewById<TextView>(R.id.tv_fuse_face_name)!!.text = response.name
        page.findViewById<TextView>(R.id.tv_fuse_face_author)!!.text = response.userNickname
        Glide.with(this).load(response.coverUrl).into(page.findViewById<ImageView>(R.id.iv_fuse_face_cover)!!)
    }
}
