/*
 * One page of the template detail pager: the template's preview video (in a DesPlayView, over its
 * cover), name and author. The host pushes the template's detail in through updateData once the
 * page reports it is ready; a page created after its detail arrived takes it from the host's cache.
 * Only the current template's page plays by itself; the pager's events pause the players (20017 a page
 * selected, 20001 a drag begun) and resume the one whose template is shown again (20002).
 * "Make" downloads the template's material archive (its URL DES-encrypted, as the image editor reads
 * it), unpacks it into the template's folder and opens the template video editor with it; the
 * result page that the editor hands back is opened.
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
import androidx.lifecycle.ViewModelProvider
import com.quaronia.finevideo.R
import com.quaronia.finevideo.http.bean.VideoDetailResponse
import com.quaronia.finevideo.mvp.model.VideoDetailModel
import com.quaronia.finevideo.ui.activity.VideoEditActivityNew
import com.quaronia.finevideo.utils.FileUtils
import com.quaronia.finevideo.module.detail.video.vm.VideoDetailVM
import com.quaronia.finevideo.ui.widget.paly.DesPlayView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.DesDecryptor
import unnamed.EventBus
import unnamed.EventMessage
import unnamed.ThreadTransformer
import unnamed.ToastUtils2
import unnamed.ZipUtils
import java.io.File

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

    private var subscription: Disposable? = null

    private var download: Disposable? = null

    /** The detail shown, which "make" starts from. */
    private var detail: VideoDetailResponse? = null

    /** Held here, as full screen moves it out of the page's views. */
    private var player: DesPlayView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        player = view.findViewById<DesPlayView>(R.id.dpv_video_detail)!!
        player!!.setParentContainer(view.findViewById(R.id.fl_video_detail_player))
        subscription = EventBus.getDefault().toObservable(EventMessage::class.java)
            .compose(ThreadTransformer())
            .subscribe { event ->
                if (event.code == 20001 || event.code == 20017) {
                    player?.pause()
                    player?.canPlay = false
                } else if (event.code == 20002 && event.data == requireArguments().getString("templateId")) {
                    player?.start()
                    player?.canPlay = true
                }
            }
        val cached = ViewModelProvider(requireActivity()).get(VideoDetailVM::class.java)
            .getResponse(requireArguments().getInt("index"))
        updateData(requireArguments().getString("templateId"), cached)
        view.findViewById<View>(R.id.btn_video_detail_make).setOnClickListener { makeTemplate() }
    }

    private fun makeTemplate() {
        val response = detail ?: return
        if (response.materialUrl.isNullOrEmpty() || download?.isDisposed == false) return
        val folder = FileUtils.getUnzipName(response.id)
        download = Observable.fromCallable {
            val url = DesDecryptor.decrypt(response.materialUrl, "YOUR_MATERIAL_URL_KEY")
            val archive = File(requireContext().cacheDir, "${response.id}.zip")
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { answer ->
                archive.outputStream().use { answer.body()!!.byteStream().copyTo(it) }
            }
            ZipUtils.unzip(archive.path, folder)
            archive.delete()
        }.compose(ThreadTransformer()).subscribe({
            val model = VideoDetailModel().apply {
                templateId = response.id
                templateName = response.name
                templateLockType = response.templateLockType
                videoType = response.videoType
                replaceVideo = response.replaceVideo
                replaceSeconds = response.replaceSeconds
                categoryName = requireArguments().getString("categoryName")
                templateIndex = requireArguments().getInt("index")
                templateSource = requireArguments().getInt("templateSource")
                materialPath = folder
            }
            startActivityForResult(Intent(requireContext(), VideoEditActivityNew::class.java).putExtra("videoDetailModel", model), 1026)
        }, { ToastUtils2.showToastRes(R.string.toast_network_error, context) })
    }

    fun isDataReady() = view != null

    /** Shows the detail when it is this page's template. */
    fun updateData(templateId: String?, response: VideoDetailResponse?) {
        val page = view ?: return
        if (response == null || templateId != requireArguments().getString("templateId")) return
        detail = response
        page.findViewById<TextView>(R.id.tv_video_detail_name)!!.text = response.name
        page.findViewById<TextView>(R.id.tv_video_detail_author)!!.text = response.userNickname
        player?.setCoverUrl(response.coverUrl)
        response.videoUrl?.let { player?.prepareWithUrl(it) }
        player?.setAutoPlay(templateId == ViewModelProvider(requireActivity()).get(VideoDetailVM::class.java).currentTemplateId)
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
        player?.canPlay = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.dispose()
        download?.dispose()
        player?.release()
        player = null
    }

    /** The editor hands back its result page once the video is made. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) data?.let { startActivity(it) }
    }

    /** Leaves the player's full screen first. */
    fun handleBackPressed() = player?.handleBackPressed() ?: false
}
