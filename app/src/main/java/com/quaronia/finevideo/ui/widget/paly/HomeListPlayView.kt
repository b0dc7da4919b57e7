/*
 * Plays one video inside a list item by stacking a TextureView, a cover ImageView and a BottomView
 * in a FrameLayout and driving an AliyunVodPlayer. Callers prepare a source with prepareWithAuth
 * or playUrl; player callbacks then push Loading, Playing or NotPlaying into the bottom view and
 * hide the cover on the first frame. A click on the bottom view toggles playback according to the
 * player state, and a PlayStateListener receives the video id on pause, resume and completion. The
 * first SurfaceTexture is kept in mCurrSurface and put back on the view whenever the texture
 * becomes available again. After releasePlayer the player is null, so the playback methods do
 * nothing.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunPlayAuth
import com.aliyun.vodplayer.media.AliyunVodPlayer
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import unnamed.DensityUtils
import unnamed.ImageLoader
import unnamed.LogUtils

class HomeListPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mSurfaceView: TextureView? = null
    private var coverView: ImageView? = null
    private var playerListener: PlayStateListener? = null
    var onFirstFrameStartListener: IAliyunVodPlayer.OnFirstFrameStartListener? = null
    var videoId: String? = null
    /**
     * Holds the first SurfaceTexture given to the player. Once set, later availability callbacks
     * restore it on the view instead of creating a new Surface.
     */
    var mCurrSurface: SurfaceTexture? = null
    private var bottomView: BottomView? = null
    private var aliyunPlayAuth: AliyunPlayAuth? = null
    private var player: AliyunVodPlayer? = null;
    private var mPlayerSurface: Surface? = null
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf() // 缓存已查找的视图

    // 初始化方法
    init {
        initViews()
    }

    /**
     * 初始化封面视图
     */
    private fun initCoverView() {
        coverView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }
        // Added after the texture view, so it draws over the video until the first frame hides it.
        addFullView(coverView!!)
    }

    /**
     * 初始化底部视图，点击时切换播放状态
     */
    private fun initBottomView() {
        bottomView = BottomView(context).apply {
            this.setOnPlayStateClickListener(object : BottomView.OnPlayStateClickListener {
                override fun onPlayStateClick() {
                    // Clicks do nothing until prepareWithAuth has set videoId. playUrl leaves
                    // videoId unchanged.
                    videoId ?: return
                    togglePlayback()
                }
            })
        }
        // Added last, so it sits on top of the stack and gets touches first.
        addFullView(bottomView!!)
    }

    /**
     * 初始化播放器
     */
    @Suppress("DEPRECATION")
    private fun initPlayer() {
        // If construction throws, player stays null, and every later call reaches it only through
        // safe calls.
        try {
            this.player = AliyunVodPlayer(context)
        } catch (e: Exception) {
            // 创建失败时忽略，播放器保持为空
        }
        player?.apply {
            enableNativeLog() // 开启原生日志

            // 集中处理所有播放器事件监听器
            setOnPreparedListener {
                // 设置默认静音
                setMuteMode(true)

                // Starts muted and idle. With autoplay on, the auto-play callback then switches
                // the state to Playing.
                bottomView?.setPlayState(BottomView.PlayState.NotPlaying)
            }

            // Buffering shows Loading, and the end of buffering shows Playing.
            setOnLoadingListener(object : IAliyunVodPlayer.OnLoadingListener {
                override fun onLoadStart() {
                    bottomView?.setPlayState(BottomView.PlayState.Loading)
                }
                override fun onLoadEnd() {
                    bottomView?.setPlayState(BottomView.PlayState.Playing)
                }
                override fun onLoadProgress(progress: Int) {}
            })

            setOnAutoPlayListener {
                bottomView?.setPlayState(BottomView.PlayState.Playing)
            }

            setOnFirstFrameStartListener {
                coverView?.visibility = View.GONE
                onFirstFrameStartListener?.onFirstFrameStart()
            }

            // On completion the state returns to NotPlaying, and the listener gets the id only if
            // one was set.
            setOnCompletionListener {
                bottomView?.setPlayState(BottomView.PlayState.NotPlaying)
                videoId?.let { playerListener?.onPlayCompleted(it) }
            }
        }
    }

    // 辅助函数：添加全屏视图
    private fun addFullView(view: View) {
        // Each child fills the whole frame, so the layers fully overlap.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(view, layoutParams)
    }

    // 切换播放暂停
    private fun togglePlayback() {
        // A null player yields null, which falls into the empty else branch.
        when (player?.playerState) {
            IAliyunVodPlayer.PlayerState.Started -> {
                // 正在播放状态下调用pause方法为暂停状态
                pausePlayback()
                videoId?.let { playerListener?.onPlayStarted(it) }
            }
            // Prepared is handled here so that, with autoplay off, the first click after
            // preparation starts playback.
            IAliyunVodPlayer.PlayerState.Paused, IAliyunVodPlayer.PlayerState.Prepared -> {
                // 暂停状态下调用start方法会恢复播放
                startPlayback()
                videoId?.let { playerListener?.onPlayResumed(it) }
            }
            IAliyunVodPlayer.PlayerState.Completed -> {
                // Replay sets the Loading state before restarting from the beginning.
                replay()// 重播视频
                videoId?.let { playerListener?.onPlayResumed(it) }
            }
            else -> {}
        }
    }

    private fun initTextureView() {
        // 初始化TextureView
        mSurfaceView = TextureView(context.applicationContext)
        addFullView(mSurfaceView!!)
        mSurfaceView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                LogUtils.log("play  onSurfaceTextureAvailable width$width height $height")
                // 当SurfaceTexture可用的时候，设置给播放器用于显示画面
                if (mCurrSurface == null) {
                    mPlayerSurface = Surface(surface)
                    player?.setSurface(mPlayerSurface)
                    mCurrSurface = surface
                }else{
                    // 复用已保存的SurfaceTexture
                    mSurfaceView?.setSurfaceTexture(mCurrSurface!!)
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // 这里可以处理大小变化的情况
                player?.surfaceChanged()
                LogUtils.log("play onSurfaceTextureSizeChanged width${width} height ${height}")
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // 返回 false，不释放 SurfaceTexture
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                // SurfaceTexture 内容已更新
            }

        }
    }

    /**
     * 初始所有视图
     */
    private fun initViews() {
        // The call order sets the z-order: video at the bottom, then the cover, then the controls.
        // The player is created after its listeners' target views exist.
        initTextureView()
        initCoverView()
        initBottomView()
        initPlayer()
    }

    private fun noop() {
        // 空函数，忽略某些事件处理
    }

    /**
     * 点播播放器接口，播放URL视频
     */
    fun playUrl(url: String) {
        // Wraps the URL in a local source. Unlike prepareWithAuth, this does not touch videoId.
        val vidSts = AliyunLocalSource.AliyunLocalSourceBuilder()
        vidSts.setSource(url)
        val source = vidSts.build()
        bottomView?.setPlayState(BottomView.PlayState.Loading) //// 正在加载状态
        player?.prepareAsync(source)
    }

    /**
     * 重播视频
     */
    fun replay() {
        bottomView?.setPlayState(BottomView.PlayState.Loading) //// 正在加载状态
        player?.replay()
    }

    /**
     *点播播放器接口停止播放
     */
    fun stopPlayback() {
        // The UI state changes even when the player is null.
        bottomView?.setPlayState(BottomView.PlayState.NotPlaying)//切换到未播放状态
        val currPlayer = player ?: return
        // A player that is only paused is not stopped.
        if (currPlayer.isPlaying) {
            currPlayer.stop()
        }
    }

    /**
     *点播播放器接口释放播放器，比如退出播放器
     */
    fun releasePlayer() {
        // Stops before release, then drops the references so later calls do nothing.
        stopPlayback()
        player?.release()
        mPlayerSurface?.release()
        mPlayerSurface = null
        mCurrSurface?.release()
        mCurrSurface = null
        mSurfaceView = null
        bottomView = null
        player = null
    }

    /**
     * 点播播放器接口开始播放
     */
    fun startPlayback() {
        bottomView?.setPlayState(BottomView.PlayState.Playing)//切换到播放状态
        val currPlayer = player ?: return
        // Calls start only from Paused, Prepared or while playing. In any other state, only the UI
        // changes.
        if (currPlayer.playerState == IAliyunVodPlayer.PlayerState.Paused ||
            currPlayer.playerState == IAliyunVodPlayer.PlayerState.Prepared || currPlayer.isPlaying
        ) {
            currPlayer.start()
        }
    }

    /**
     * 点播播放器接口，播放阿里云播放凭证 AliyunPlayAuth
     */
    fun prepareWithAuth(aliyunPlayAuth: AliyunPlayAuth) {
        // The auth is kept, and its videoId becomes the id that clicks and listener callbacks use.
        this.aliyunPlayAuth = aliyunPlayAuth
        // 媒体资源的vid
        this.videoId = aliyunPlayAuth.videoId
        bottomView?.setPlayState(BottomView.PlayState.Loading)//切换到加载状态
        // 准备播放资源
        player?.prepareAsync(aliyunPlayAuth)
    }

    /**
     * 暂停播放
     */
    fun pausePlayback() {
        bottomView?.setPlayState(BottomView.PlayState.NotPlaying)//切换到未播放状态
        val currPlayer = player ?: return
        // Pauses only a started or playing player.
        if (currPlayer.playerState == IAliyunVodPlayer.PlayerState.Started || currPlayer.isPlaying) {
            currPlayer.pause()
        }
    }

    /**
     * 设置封面图片
     */
    fun setCoverUrl(url: String) {
        coverView?.visibility = View.VISIBLE
        // Clears any pending Glide request on the reused view, so an older image cannot land after
        // the new one.
        Glide.with(context).clear(coverView!!)
        // Rounds all four corners by 5dp.
        ImageLoader.loadImage(context, url, coverView!!,
            DensityUtils.dp2px(5f), 0, RoundedCornersTransformation.CornerType.ALL)
    }

    /**
     * 设置封面图片
     */
    fun setCoverUrl(resId: Int) {
        coverView!!.visibility = View.VISIBLE
        Glide.with(context).clear(coverView!!)
        // Passes 5 directly as the radius and rounds only the top corners.
        ImageLoader.loadImage(context, resId, coverView!!,5,
            0, RoundedCornersTransformation.CornerType.TOP)
    }


    fun isStarted(): Boolean? {
        val currPlayer = player
        // A null player compares unequal to Started, so this returns false, never null.
        return currPlayer?.playerState == IAliyunVodPlayer.PlayerState.Started
    }

    /**
     * 查找并缓存子视图
     */
    fun findCachedView(viewId: Int): View? {
        // Looks in the cache first, then falls back to findViewById. Misses are not cached, so a
        // missing id is searched again on every call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * 清除缓存（视图层次结构变化时调用）
     */
    fun clearViewCache() {
        // Cached views can be stale after the hierarchy changes, until this is called.
        viewCache.clear()
    }

    /**
     * setPlayingCache 设置边播边缓存
     *
     * @param isCache  是否启用缓存
     * @param saveDir 缓存保存的路径
     */
    fun setPlayingCache(
        isCache: Boolean, saveDir: String, maxCacheSizeMB: Int, periodHours: Long
    ) {
        // Forwarded unchanged to the player. This does nothing if the player is null.
        player?.setPlayingCache(isCache, saveDir, maxCacheSizeMB, periodHours)
    }
    /**
     * 是否在播放中
     */
    fun isPlaying():Boolean? {
      // Returns null once the player has been released or was never created.
      return  player?.isPlaying
    }

    /**
     * 设置是否自动播放
     *
     * @param autoplay 自动播放
     */
    fun setAutoPlay(autoplay: Boolean) {
        player?.setAutoPlay(autoplay)
    }

    /**
     * 设置纵横比模式.
     *
     * @param scallingMode 纵横比模式参见[IAliyunVodPlayer.VideoScalingMode]
     */
    fun setVideoScalingMode(scallingMode: IAliyunVodPlayer.VideoScalingMode) {
        player?.setVideoScalingMode(scallingMode)
    }

    fun setPlayerListener(listener: PlayStateListener?) {
        playerListener = listener
    }

    /**
     * The parameter is named url, but this view always passes videoId.
     */
    interface PlayStateListener {
        fun onPlayStarted(url: String)
        fun onPlayResumed(url: String)
        fun onPlayCompleted(url: String)
    }

    companion object {
        const val TAG = "FullPlayView"
    }
}
