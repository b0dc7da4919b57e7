/*
 * Plays one of the user's works full screen: shows its cover (extra "coverUrl"), asks the server
 * for the play authorization of its hosted video (extra "videoId", alivod/play_auth/get) and plays
 * it; the player is released when the page closes.
 */
package com.quaronia.finevideo.ui.activity

import android.os.Bundle
import com.aliyun.vodplayer.media.AliyunPlayAuth
import com.quaronia.finevideo.R
import com.quaronia.finevideo.base.BaseActivity
import com.quaronia.finevideo.http.RetrofitHelper
import com.quaronia.finevideo.http.bean.PlayResponse
import com.quaronia.finevideo.mvp.model.bean.HttpResult
import com.quaronia.finevideo.ui.widget.paly.HomeListPlayView
import io.reactivex.disposables.Disposable
import unnamed.ApiUrls
import unnamed.TypeToken2

class FullPlayActivity : BaseActivity() {
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.activity_full_play

    override fun initView(savedInstanceState: Bundle?) {
        val playView = findViewById<HomeListPlayView>(R.id.play_view)
        intent.getStringExtra("coverUrl")?.let { playView.setCoverUrl(it) }
        val videoId = intent.getStringExtra("videoId") ?: return
        disposable = RetrofitHelper.request(ApiUrls.playAuthGet, mapOf("videoId" to videoId),
            object : TypeToken2<HttpResult<PlayResponse>>() {
                override fun onData(data: HttpResult<PlayResponse>) {
                    val builder = AliyunPlayAuth.AliyunPlayAuthBuilder()
                    builder.setVid(data.data.vid ?: videoId)
                    builder.setPlayAuth(data.data.playAuth)
                    playView.prepareWithAuth(builder.build())
                }
            }) { showToast("视频加载失败") }
    }

    override fun onDestroy() {
        disposable?.dispose()
        findViewById<HomeListPlayView>(R.id.play_view).releasePlayer()
        super.onDestroy()
    }
}
