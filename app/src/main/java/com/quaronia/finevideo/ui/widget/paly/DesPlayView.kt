/*
 * Hosts an Aliyun VOD player in a FrameLayout and stacks overlay layers on top of it: a
 * TextureView for the video, a cover image, top and middle panels, a bottom panel and a thin
 * progress bar. Construction reads the layout style attribute and then builds every layer and the
 * player in a fixed order, so the order they are added sets the drawing order. Player callbacks,
 * gestures and panel clicks all go through start, pause, seekTo and replay, which keep the middle
 * panel's play state in step with the player. A weakly held handler polls the position once a
 * second. swapSize moves the view between its parent container and the Activity content view to
 * enter and leave full screen.
 */
package com.quaronia.finevideo.ui.widget.paly

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunMediaInfo
import com.aliyun.vodplayer.media.AliyunPlayAuth
import com.aliyun.vodplayer.media.AliyunVodPlayer
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.bumptech.glide.Glide
import com.quaronia.finevideo.R
import com.quaronia.finevideo.module.detail.video.VideoDetailActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.lang.ref.WeakReference
import unnamed.AppEventTracker
import unnamed.DensityUtils
import unnamed.ImageLoader
import unnamed.LogUtils
import com.quaronia.finevideo.utils.NetWatchdog

class DesPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 控制面板自动隐藏的延迟
    private val hideDelayMillis: Long = 3000

    /**
     * True from the start of a drag or a seekTo call until the seek-complete or first-frame
     * callback. While it is true, the polling loop does not push positions, so the bar does not
     * jump back under the finger.
     */
    private var isSeeking = false

    var mBottomView: DesBottomView? = null

    /**
     * AliyunVodPlayer is player for playing vid and url.
     */
    private var player: AliyunVodPlayer? = null

    var mCollectionListener: OnClickListener? = null
    /**
     * Receives clicks from the right-hand share panel. If it is null, those clicks are only
     * tracked.
     */
    var weChartShartListener: OnClickListener? = null

    /**
     * MediaInfo of vid.
     */
    private var mediaInfo: AliyunMediaInfo? = null

    var mDesTopView: DesTopView? = null
    private var rightView: DesRightView? = null
    private var middleView: DesMiddleView? = null
    var mBottomProgress: ProgressBar? = null
    var mCoverView: ImageView? = null
    private var mWaterMarkView: ImageView? = null
    private var mTextureView: TextureView? = null

    /**
     * When false, a single tap in small screen toggles playback directly instead of showing the
     * controls.
     */
    var enableSwitchShowModel = true  // 点击进行视图的显示切换
    /**
     * Read from the DesPlayView styleable, default 1. With style 1 the bottom panel is fully
     * hidden whenever the controls are hidden, not just faded by its animation.
     */
    private var layoutStyle = 1  // 布局样式的控制

    /**
     * 手势滑动实现
     */
    lateinit var mGestureControl: GestureControl

    /**
     * The first surface handed to the player. It is kept so a later surface-available callback can
     * put this same texture back on the TextureView instead of giving the player a new surface.
     */
    var mCurrSurface: SurfaceTexture? = null
    private var mPlayerSurface: Surface? = null

    /**
     * release sets this to null, which ends the progress loop because scheduleProgressUpdate does
     * nothing without a handler.
     */
    private var mHandler: PlayHandler? = PlayHandler(this)

    /**
     * 父类容器
     */
    private var mParentContainer: ViewGroup? = null

    /**
     * 原始尺寸
     */
    private var originalLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * 是否显示水印,默认是不显示
     */
    private var isWaterMarkVisible = false

    var currAliyunPlayAuth: AliyunPlayAuth? = null

    /**
     * 当前屏幕类型
     */
    var mCurrentScreenMode = ScreenMode.Small

    /**
     * 记录控制面板的点击响应状态
     */
    private var currVisibleStateModel = VisibilityMode.GONE

    private val mShowAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.dkplayer_anim_alpha_in)

    private val mHideAnim: Animation = AnimationUtils.loadAnimation(context, R.anim.dkplayer_anim_alpha_out)
    /**
     * Called on completion, but only in small screen.
     */
    private var mRePlayListener: OnReplayListener? = null

    /**
     * 视频事件播放完成
     */
    private var isCompleted = false

    /**
     * 是否可以播放
     */
    var canPlay = true

    enum class ScreenMode {
        Small, Full
    }

    enum class VisibilityMode {
        GONE, VISIBLE
    }

    /**
     * Holds the view weakly so a queued progress message does not keep a detached view alive. If
     * the view has been collected, the message is dropped and no further update is scheduled,
     * which ends the loop.
     */
    private class PlayHandler(view: DesPlayView) : Handler() {
        private val viewWeakReference: WeakReference<DesPlayView?>

        init {
            viewWeakReference = WeakReference(view)
        }

        override fun handleMessage(msg: Message) {
            val desPlayView = viewWeakReference.get()
            desPlayView?.updateProgress(msg)
            super.handleMessage(msg)
        }
    }

    /**
     * Hides the controls. toggleControls removes any pending copy before posting a new one.
     */
    protected val mFadeOut: Runnable = Runnable { setCurrVisibleType(VisibilityMode.GONE) }

    init {
        initAttributes(context, attrs)
    }

    interface OnReplayListener {
        /**
         * 重新播放
         */
        fun onReplay()
    }

    companion object {
        const val TAG = "FullPlayView"
    }

    /**
     * 获取当前的播放进度
     *
     * @return
     */
    val currentPosition: Int
        get() = player?.getCurrentPosition()?.toInt() ?: 0

    /**
     * 播放暂停
     */
    private fun startPause() {
        // Maps the player state to the next action: Started pauses, Prepared or Paused starts,
        // Completed replays. Any other state is ignored.
        player?.let {
            if (it.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
                pause()
            } else if (it.getPlayerState() == IAliyunVodPlayer.PlayerState.Prepared || it.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                start()
            } else if (it.getPlayerState() === IAliyunVodPlayer.PlayerState.Completed) {
                replay()
            }
        }
    }


    /**
     * Adds a full-size share panel. Its clicks go to weChartShartListener and are reported to
     * Sensors tracking.
     */
    private fun initRightView() {
        // 用于显示和分享的界面
        rightView = DesRightView(context)
        rightView!!.setClickListener { v ->
            weChartShartListener?.onClick(v)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        addMatchParent(rightView!!)
    }

    private fun initTopView() {
        // topView navigationButton
        mDesTopView = DesTopView(context, layoutStyle)
        mDesTopView?.setClickListener { v ->
            if (v.id == R.id.btn_back) {
                if (mCurrentScreenMode == ScreenMode.Full) {
                    swapSize()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        addMatchParent(mDesTopView!!)
    }

    private fun initBottomView() {
        // 底部进度条
        // 初始化进度条
        mBottomProgress = View.inflate(context, R.layout.layout_play_process, null) as ProgressBar?
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            DensityUtils.dp2px(2F)
        )
        layoutParams.gravity = Gravity.BOTTOM
        mBottomProgress?.layoutParams = layoutParams

        // bottomView
        mBottomView = DesBottomView(context!!, layoutStyle)
        mBottomView?.setCurrLayoutStyle(layoutStyle)
        mBottomView?.setFullClickListener { v ->
            swapSize()
            if (context != null && context is VideoDetailActivity) {
                AppEventTracker.trackPageClick("视频详情页", "全屏", "")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mBottomView?.setOnSeekListener(object : DesBottomView.OnSeekListener {
            override fun onSeekStart() {
                isSeeking = true
            }

            override fun onSeekEnd(progress: Int) {
                // The buffer position is passed as 0 here. The next poll restores the real buffer
                // value.
                mBottomView?.updateProgress(progress, 0)
                isSeeking = false
                // After completion, a drag moves only the bar and does not seek the player.
                if (!isCompleted) {
                    seekTo(progress)
                }
            }

        })
        mBottomView?.setMBottomProgress(mBottomProgress)
        // Style 1 starts with the bottom panel hidden, which matches the initial GONE control
        // state.
        if (layoutStyle == 1) {
            mBottomView?.setVisibility(GONE)
        }
        addMatchParent(mBottomView!!)
        // Added last, so the thin bar draws above every other layer.
        addView(mBottomProgress!!)
    }

    /**
     * 切换全屏和小屏显示
     */
    private fun swapSize() {
        // An Activity is needed to reach its content view. With any other context, the call does
        // nothing.
        if (context is Activity) {
            // The if expression yields the new mode. The early return skips both the assignment
            // and onScreenModeChanged, so the mode stays Small.
            mCurrentScreenMode = if (mCurrentScreenMode == ScreenMode.Small) {
                // 这里需要获取到画布父容器
                if (mParentContainer == null) {
                    return
                }

                // The current params are saved, and the view is detached from its parent, because
                // a view can have only one parent before it is added to the content view.
                originalLayoutParams = this.layoutParams
                // 先从父容器中移除
                mParentContainer?.removeView(this)
                // 设置显示和拉升
                setVideoScalingMode(
                    IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT
                )
                // 设置全屏
                val decorView = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
                val fullLayoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                decorView.addView(this, fullLayoutParams)
                mDesTopView?.setSmallScreenMode(false)
                // Entering full screen cancels the fade timer and hides the watermark. Both are
                // restored when leaving full screen.
                removeCallbacks(mFadeOut)
                if (isWaterMarkVisible) {
                    mWaterMarkView?.setVisibility(GONE)
                }
                ScreenMode.Full
            } else {

                // 恢复小屏
                setVideoScalingMode(
                    IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                )
                // Reverses the move: remove the view from the content view, then add it back to
                // the saved parent. It uses the saved params, or match-parent params if none were
                // saved.
                val decorView = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
                decorView.removeView(this)
                if (originalLayoutParams == null) {
                    val fullLayoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                    mParentContainer?.addView(this, fullLayoutParams)
                } else {
                    mParentContainer?.addView(this, originalLayoutParams)
                }
                mBottomView?.getMFullStateBtn()?.setImageResource(R.drawable.ic_play_full)
                mDesTopView?.setSmallScreenMode(true)
                // Restarts the fade timer that was cancelled when entering full screen.
                postDelayed(mFadeOut, hideDelayMillis)
                if (isWaterMarkVisible) {
                    mWaterMarkView?.setVisibility(VISIBLE)
                }
                ScreenMode.Small
            }
            // Runs after the assignment, so the bottom panel receives the new mode.
            mBottomView?.onScreenModeChanged(mCurrentScreenMode)
        }
    }

    /**
     * 更新进度
     *
     * @param msg
     */
    private fun updateProgress(msg: Message) {
        // Skips pushing positions while seeking so a drag is not overwritten. The next poll is
        // still scheduled, which keeps the loop alive.
        if (player != null && !isSeeking) {
            val update = mBottomView
            if (update != null) {
                val currentPosition = player!!.currentPosition.toInt()
                val bufferPosition = player!!.getBufferingPosition().toInt()
                update.updateProgress(currentPosition, bufferPosition)
            }
        }
        scheduleProgressUpdate()
    }

    private fun initTextureView() {
        mTextureView = TextureView(context.getApplicationContext())
        addMatchParent(mTextureView!!)
        mTextureView!!.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture, width: Int, height: Int
            ) {
                // The first available surface goes to the player. Later callbacks put the stored
                // texture back on the view, so the player keeps drawing into the same surface.
                if (mCurrSurface == null) {
                    mPlayerSurface = Surface(surface)
                    player?.setSurface(mPlayerSurface)
                    mCurrSurface = surface
                } else {
                    mTextureView?.setSurfaceTexture(mCurrSurface!!)
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture, width: Int, height: Int
            ) {
                // Tells the player that the output size changed, for example when the view is
                // resized on a screen mode switch.
                if (player != null) {
                    player!!.surfaceChanged()
                }
            }

            // Returning false keeps the SurfaceTexture from being released when the TextureView
            // drops it. This is what lets setSurfaceTexture reattach mCurrSurface later.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        })
    }

    /**
     * 监听手势等
     */
    private fun initGesture() {
        mGestureControl = GestureControl(context, this)
        mGestureControl.setOnGestureListener(object : GestureControl.OnGestureListener {
            override fun onLeftVerticalDistance(x: Float, y: Float) {
            }

            override fun onGestureEnd() {}
            override fun onHorizontalDistance(deltaX: Float, deltaY: Float) {}
            override fun onRightVerticalDistance(x: Float, y: Float) {}
            override fun onDoubleTap() {
                startPause()
            }

            override fun onSingleTap() {
                // A single tap goes through toggleControls only in small screen with switching
                // enabled. In full screen, or with switching off, it toggles playback directly.
                if (mCurrentScreenMode == ScreenMode.Small && enableSwitchShowModel) {
                    toggleControls()
                } else {
                    startPause()
                }
            }
        })
    }

    /**
     * 中间面板布局控制
     */
    private fun initMiddleView() {
        // 控制中间的面板，主要是播放和重播按钮
        middleView = DesMiddleView(context)
        // The middle panel's play button uses the same state-based toggle as a double tap.
        middleView?.setMOnPlayStateClickListener(object : DesMiddleView.OnPlayStateClickListener {
            override fun onPlayStateClick() {
                startPause()
            }

        })
        // 设置重播按钮的点击事件
        middleView?.setReplayClickListener { v ->
            replay()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        addMatchParent(middleView!!)
    }

    /**
     * 控制其他遮挡的封面
     */
    private fun initCoverView() {
        // 封面
        mCoverView = ImageView(context)
        mCoverView!!.scaleType = ImageView.ScaleType.FIT_XY
        addMatchParent(mCoverView!!)
    }

    /**
     * 控制显示和隐藏
     */
    private fun toggleControls() {
        // The first tap reveals the controls, and a tap while they are visible toggles playback.
        // Either way the hide timer restarts, so the controls stay up 3000 ms after the last tap.
        if (currVisibleStateModel === VisibilityMode.GONE) {
            setCurrVisibleType(VisibilityMode.VISIBLE)
        } else {
            startPause()
        }
        removeCallbacks(mFadeOut)
        postDelayed(mFadeOut, hideDelayMillis)
    }

    // 一秒后刷新UI
    private fun scheduleProgressUpdate() {
        // Only one message with what 0 is kept pending. Earlier ones are removed, so repeated
        // calls from several callbacks do not start parallel loops.
        mHandler?.let { handler ->
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * If player creation throws, the error is only logged. Later calls then find a null player and
     * skip it, while the panels still work.
     */
    private fun initPlayer() {
        try {
            // 初始化原生播放器
            player = AliyunVodPlayer(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Playback starts muted.
        player?.setMuteMode(true)
        player?.disableNativeLog()
        player?.let {
            it.enableNativeLog()

            // 准备完成时
            it.setOnPreparedListener {
                // 设置mediaInfo信息
                mediaInfo = it.getMediaInfo()
                // 设置视频时长
                mediaInfo?.let { info ->
                    info.setDuration(it.getDuration().toInt())
                    // 设置显示视频总时长
                    mBottomView?.setMediaInfo(info)
                }
                middleView?.setPlayState(DesMiddleView.PlayState.NotPlaying)
            }

            // 在播放中，进行了循环播放时被调用
            it.setOnRePlayListener {
                middleView?.setPlayState(DesMiddleView.PlayState.Playing)
                // Restarts the progress loop so the bar keeps moving into the next round of
                // circular play.
                scheduleProgressUpdate()
            }

            // 加载状态：开始和结束
            it.setOnLoadingListener(object : IAliyunVodPlayer.OnLoadingListener {
                override fun onLoadStart() {
                    middleView?.setPlayState(DesMiddleView.PlayState.Loading)
                }

                override fun onLoadProgress(percent: Int) {}
                override fun onLoadEnd() {
                    // With canPlay false, the player is paused when buffering ends, so the panel
                    // never switches to Playing.
                    if (canPlay){
                        middleView?.setPlayState(DesMiddleView.PlayState.Playing)
                    }else{
                        it.pause()
                    }
                }
            })

            // seek完成的回调
            it.setOnSeekCompleteListener {
                isSeeking = false
                LogUtils.log("setOnSeekCompleteListener")
            }
            // 自动播放时，未处于停止状态则切换为播放中
            it.setOnAutoPlayListener {
                // Only a panel that is not in NotPlaying is switched to Playing. A NotPlaying
                // panel, as set by the prepared callback or by pause, is left as it is.
                if (middleView?.getMPlayState() != DesMiddleView.PlayState.NotPlaying) {
                    isCompleted = false
                    middleView?.setPlayState(DesMiddleView.PlayState.Playing)
                }
            }
            it.setOnFirstFrameStartListener {
                // The first frame clears the completed and seeking flags, starts polling, and
                // hides the cover that has hidden the texture until now.
                isCompleted = false
                isSeeking = false
                scheduleProgressUpdate()
                mCoverView?.setVisibility(GONE)
            }
            it.setOnCompletionListener {
                isCompleted = true
                // Polling stops, so the bar and the time text are filled to the end here. The last
                // poll can be up to a second short of the end.
                removeProgressUpdates()
                mBottomView?.let { view ->
                    // 重置进度
                    val currScreenText = view.getMCurrDurationText()
                    currScreenText?.text = view.getMDurationText()?.text //设置当前播放进度的文本和全部视频长度的文本一致
                    val mSeekBar = view.getMSeekBar()
                    mSeekBar?.let { seekBar ->
                        seekBar.progress = seekBar.max
                        view.getMBottomProgress()?.progress = seekBar.max
                    }
                }
                middleView?.let { mView ->
                    // 替换封面状态为重播，因为播放已经完成
                    mView.setPlayState(DesMiddleView.PlayState.NotPlaying)
                    mView.setReplayVisibility(VISIBLE)
                }
                // In full screen, only the scaling mode is reset. In small screen, the replay
                // listener is notified.
                if (mCurrentScreenMode == ScreenMode.Full) {
                    it.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                } else {
                    mRePlayListener?.onReplay()
                }
            }
        }
    }

    /**
     * 取消进度更新
     */
    private fun removeProgressUpdates() {
        val handler = mHandler
        handler?.removeMessages(0)
    }

    /**
     * 使用父类的占满位置属性
     */
    private fun addMatchParent(view: View) {
        // Every layer added this way fills the view. The order of the add calls decides which
        // layer draws on top.
        this.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 设置当前面板的显示层次
     *
     * @param currType
     */
    private fun setCurrVisibleType(currType: VisibilityMode) {
        // With style 1, the bottom panel's visibility is switched outright in addition to the
        // animation. The thin bottom bar always takes the opposite state of the panel.
        currVisibleStateModel = currType
        // 如果当前显示是Gone
        if (currType === VisibilityMode.GONE) {
            // 样式1时隐藏底部面板
            if (layoutStyle == 1) {
                mBottomView?.setVisibility(GONE)
            }
            mBottomView?.startVisibilityAnim(mHideAnim, true)
            mBottomProgress?.visibility = VISIBLE
        } else {
            if (layoutStyle == 1) {
                mBottomView?.setVisibility(VISIBLE)
            }
            mBottomView?.startVisibilityAnim(mShowAnim, false)
            mBottomProgress?.visibility = GONE
        }
    }

    /**
     * 初始化水印
     */
    private fun initWaterMark() {
        // 水印水印的内容
        mWaterMarkView = ImageView(context)
        Glide.with(context).load(R.drawable.ic_video_mark_logo).into(mWaterMarkView!!)
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        mWaterMarkView?.setLayoutParams(layoutParams)
        addView(mWaterMarkView!!)
        // The watermark starts hidden. Callers enable it with setWaterMark.
        setWaterMark(false)
    }

    /**
     * 获取属性
     *
     * @param context
     * @param attrs
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Only the attribute at styleable index 0 is read, as layoutStyle with default 1. It has
        // to be read before the init calls below, because the top and bottom views receive it in
        // their constructors.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DesPlayView)
        // 获取属性值
        val indexCount = typedArray.indexCount
        for (i in 0 until indexCount) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                0 -> {
                    layoutStyle =
                        typedArray.getInt(typedArray.getIndex(i), 1) //获取自定义属性style的值，并传给自定义View，默认为1
                }
            }
        }
        typedArray.recycle() //注意回收

        // 初始化界面
        initTextureView()
        initCoverView()
        initGesture()
        initTopView()
        initMiddleView()
        initWaterMark()
        initBottomView()
        initPlayer()
    }

    fun stopPlayback() {
        if (player != null) {
            player!!.stop()
        }
        // The panel shows NotPlaying even when there is no player.
        middleView?.setPlayState(DesMiddleView.PlayState.NotPlaying)
    }

    /**
     * 暂停播放
     */
    fun pause() {
        // 先修改播放状态
        middleView?.setPlayState(DesMiddleView.PlayState.NotPlaying)
        // The panel is updated before the null check, so it changes even without a player.
        if (player == null) {
            return
        }
        val state = player!!.getPlayerState()
        // Pauses when either the state is Started or the player reports that it is playing.
        if (state == IAliyunVodPlayer.PlayerState.Started || player!!.isPlaying()) {
            player!!.pause()
        }
    }

    /**
     * Returns true when it handled the back press by leaving full screen, and false otherwise.
     */
    fun handleBackPressed(): Boolean {
        // 全屏时退出全屏
        if (mCurrentScreenMode == ScreenMode.Full) {
            swapSize()
            return true
        }
        return false
    }

    /**
     * 释放内存
     */
    fun release() {
        // Stops before releasing, then ends polling and drops the references. After this, the
        // player methods of this view do nothing because player is null.
        stopPlayback()
        // 播放器释放
        if (player != null) {
            player!!.release()
        }
        mPlayerSurface?.release()
        mCurrSurface?.release()
        mCurrSurface = null

        // uihandler移除
        removeProgressUpdates()
        mHandler = null
        mTextureView = null
        mBottomView = null
        player = null
    }

    /**
     * 开始播放
     */
    fun start() {
        // 先修改UI
        middleView?.setPlayState(DesMiddleView.PlayState.Playing)
        if (player == null) {
            return
        }
        val state = player!!.getPlayerState()
        // Starts only from Prepared or Paused, or while the player already reports playing. A
        // Completed player goes through replay instead, as in startPause.
        if (state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Paused || player!!.isPlaying()) {
            player!!.start()
        }
    }

    /**
     * 播放器准备播放
     */
    fun prepare(aliyunPlayAuth: AliyunPlayAuth) {
        // Loading is shown only when a network is available. Without one, the panel keeps its
        // current state, but prepareAsync is still called.
        if (NetWatchdog.isNetworkConnected(context)) {
            middleView?.setPlayState(DesMiddleView.PlayState.Loading)
        }
        player?.prepareAsync(aliyunPlayAuth)
    }

    fun seekTo(progress: Int) {
        if (player == null) {
            return
        }
        // isSeeking is cleared by the seek-complete or first-frame callback. Because seekTo also
        // starts the player, a drag on a paused video resumes playback.
        isSeeking = true
        player!!.seekTo(progress)
        player!!.start()
        middleView?.setPlayState(DesMiddleView.PlayState.Playing)
    }

    fun prepareWithUrl(url: String) {
        val build = AliyunLocalSource.AliyunLocalSourceBuilder().apply {
            setSource(url)
        }.build()
        // Unlike prepare, this shows Loading whether or not a network is available.
        middleView?.setPlayState(DesMiddleView.PlayState.Loading)
        player?.prepareAsync(build)
    }

    fun replay() {
        // Hides the replay button and shows Loading before the player restarts. A failing replay
        // is only logged.
        middleView?.setPlayState(DesMiddleView.PlayState.Loading)
        middleView?.setReplayVisibility(GONE)
        try {
            player?.replay()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setWaterMark(show: Boolean) {
        // isWaterMarkVisible is remembered so swapSize can restore the watermark after full
        // screen.
        isWaterMarkVisible = show
        mWaterMarkView?.visibility = if (show) VISIBLE else GONE
    }

    /**
     * 设置水印尺寸
     */
    fun setWaterMarkSize(width: Int,height: Int) {
        val layoutParams = mWaterMarkView?.layoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        // Assigning the params back requests a new layout with the new size.
        mWaterMarkView?.layoutParams = layoutParams
    }

    fun setPlayingCache(
        isCache: Boolean,
        saveDir: String,
        expireDay: Int,
        maxSize: Long
    ) {
        if (player != null) {
            player!!.setPlayingCache(isCache, saveDir, expireDay, maxSize)
        }
    }

    /**
     * 设置父容器
     */
    fun setParentContainer(parentViewGroup: ViewGroup) {
        mParentContainer = parentViewGroup
    }

    /** The live photo page's name for setParentContainer. */
    fun attachTo(parentViewGroup: ViewGroup) = setParentContainer(parentViewGroup)

    /**
     * 设置头部信息
     */
    fun setTitleInfo(title: String?, desc: String?) {
        mBottomView?.setTitleInfo(title, desc)
    }

    /**
     * 当前是否为播放中
     *
     * @return
     */
    fun isPlaying(): Boolean {
        // Returns false when there is no player.
        if (player?.getPlayerState() == IAliyunVodPlayer.PlayerState.Started || player?.isPlaying() == true) {
            return true
        }
        return false
    }

    /**
     * 是否自动播放
     *
     * @param autoPlay
     */
    fun setAutoPlay(autoPlay: Boolean) {
        if (player != null) {
            player?.setAutoPlay(autoPlay)
        }
    }

    /**
     * 控制视频播放完成
     *
     * @param completed
     */
    fun setCompleted(completed: Boolean) {
        // While the flag is true, a finished drag on the bar does not seek.
        isCompleted = completed
    }

    /**
     * 判断当前视频是否播放结束
     */
    fun isCompleted(): Boolean {
        return isCompleted
    }

    /**
     * 设置封面图
     */
    fun setCoverUrl(coverUrl: String?) {
        // Shows color_9e9e9e as the placeholder. mCoverView is always created during construction,
        // so the !! holds.
        ImageLoader.loadImage(context, coverUrl, mCoverView!!, 0, R.color.color_9e9e9e)
    }

    fun setLoop(loop: Boolean) {
        // Circular play is what triggers the RePlay listener registered in initPlayer.
        player?.setCirclePlay(loop)
    }

    fun setOnReplayListener(listener: OnReplayListener?) {
        mRePlayListener = listener
    }

    /**
     * 设置显示样式
     *
     * @param scalingMode
     */
    fun setVideoScalingMode(scalingMode: IAliyunVodPlayer.VideoScalingMode) {
        // Does nothing without a player. swapSize uses fit in full screen and fit with cropping in
        // small screen.
        player?.setVideoScalingMode(scalingMode)
    }
}
