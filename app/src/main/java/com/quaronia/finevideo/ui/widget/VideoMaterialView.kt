/*
 * Shows a muted local video in a tappable frame, with an ImageView cover stacked over a
 * TextureView that the player renders into. setVideoSource prepares the player asynchronously; the
 * prepared, first-frame and completion callbacks then swap between the cover bitmap and the live
 * video. Pausing grabs the current frame through MediaMetadataRetriever, so the cover matches
 * where playback stopped. Taps and drags are reported to the attached VideoItemListener, tagged
 * with groupIndex. releasePlayer must be the last call, since the player cannot be used after
 * release.
 */
package com.quaronia.finevideo.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVodPlayer
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import unnamed.AppEventTracker
import unnamed.DensityUtils
import unnamed.VideoItemListener
import kotlin.math.sqrt

/**
 * Play and pause changes are reported through clickListener with groupIndex, so a host holding
 * several of these views can tell them apart.
 */
class VideoMaterialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var coverImageView: ImageView

    private lateinit var textureView: TextureView

    var videoPath:String? = null

    private lateinit var metadataRetriever: MediaMetadataRetriever

    private lateinit var aliyunPlayer: AliyunVodPlayer

    private var surfaceTexture: SurfaceTexture?=null

    private var playerSurface: Surface? = null

    private var chooseVideo = false

    var clickListener: VideoItemListener?=null

    /**
     * The texture view is added before the cover, so the cover is drawn on top and hides the video
     * whenever it is visible.
     */
    init {
        initTextureView()
        initCoverView()
        initPlayer()
        metadataRetriever = MediaMetadataRetriever()
    }


    private fun initCoverView() {
        coverImageView = ImageView(context)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        coverImageView.scaleType = ImageView.ScaleType.FIT_XY
        addView(coverImageView, params)
    }

    /**
     * The prepared callback reads videoPath with !!, which holds because setVideoSource stores the
     * path before it calls prepareAsync.
     */
    private fun initPlayer() {
        aliyunPlayer = AliyunVodPlayer(context)
        aliyunPlayer.setMuteMode(true)
        aliyunPlayer.enableNativeLog()
        aliyunPlayer.setOnPreparedListener {
            // After preparing, the view rewinds to the start and shows frame 0 as the cover, so
            // the area is not blank before playback begins.
            aliyunPlayer.seekTo(0)
            coverImageView.setImageBitmap(extractFrame(videoPath!!,0))
        }
        aliyunPlayer.setOnFirstFrameStartListener {
            coverImageView.visibility=View.GONE
            clickListener?.onPlayStateChanged(groupIndex,true)
        }
        // On completion the cover reappears, showing the last cover bitmap that was set;
        // togglePlayback then reaches the Completed branch and replays.
        aliyunPlayer.setOnCompletionListener {
            coverImageView.visibility=View.VISIBLE
            clickListener?.onPlayStateChanged(groupIndex,false)
        }
    }

    /**
     * Only a Paused or Prepared player is started here; in any other state it starts only if
     * isPlaying already reports true.
     */
    private fun resumePlayback(){
        when(aliyunPlayer.playerState){
            IAliyunVodPlayer.PlayerState.Paused, IAliyunVodPlayer.PlayerState.Prepared ->{
                aliyunPlayer.start()
                coverImageView.visibility=View.GONE
                clickListener?.onPlayStateChanged(groupIndex,true)
            }
            else -> {
                if(aliyunPlayer.isPlaying){
                    aliyunPlayer.start()
                    coverImageView.visibility=View.GONE
                    clickListener?.onPlayStateChanged(groupIndex,true)
                }
            }
        }
    }

    /**
     * getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000; the nearest sync frame is
     * tried first, then the exact closest frame, and a null from both throws.
     */
    private fun extractFrame(videoPath:String, timeMs: Long): Bitmap {
        metadataRetriever.setDataSource(videoPath)
        return metadataRetriever.getFrameAtTime(timeMs*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: metadataRetriever.getFrameAtTime(timeMs*1000, MediaMetadataRetriever.OPTION_CLOSEST)!!
    }

    private fun initTextureView() {
        textureView = TextureView(context)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(textureView, params)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // The first texture is handed to the player; when the view is reattached later,
                // the saved texture is put back so the player keeps drawing into the same surface.
                if(surfaceTexture==null){
                    val newSurface = Surface(texture)
                    playerSurface = newSurface
                    aliyunPlayer.setSurface(newSurface)
                    surfaceTexture=texture
                }else{
                    textureView.surfaceTexture=surfaceTexture as SurfaceTexture
                }
            }

            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                aliyunPlayer.surfaceChanged()
            }

            // Returning false tells TextureView not to release the texture, which keeps the saved
            // surfaceTexture usable when it is reattached.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }
        }
        textureView.setOnClickListener(this)
    }
    /**
     * Any state other than Started pauses only if isPlaying is true; otherwise nothing changes and
     * no callback fires.
     */
    fun pausePlayback(){
        when(aliyunPlayer.playerState){
            IAliyunVodPlayer.PlayerState.Started -> {
                aliyunPlayer.pause()
                // The cover is refreshed to the frame at the pause position, so showing it does
                // not jump back to an older frame.
                coverImageView.setImageBitmap(extractFrame(videoPath!!,aliyunPlayer.currentPosition))
                coverImageView.visibility=View.VISIBLE
                clickListener?.onPlayStateChanged(groupIndex,false)
            }
            else->{
                if(aliyunPlayer.isPlaying){
                    aliyunPlayer.pause()
                    coverImageView.setImageBitmap(extractFrame(videoPath!!,aliyunPlayer.currentPosition))
                    coverImageView.visibility=View.VISIBLE
                    clickListener?.onPlayStateChanged(groupIndex,false)
                }
            }
        }
    }

    fun setVideoSource(videoPath: String){
        this.videoPath = videoPath
        val builder = AliyunLocalSource.AliyunLocalSourceBuilder()
        builder.setSource(videoPath)
        val source = builder.build()
        aliyunPlayer.prepareAsync(source)
    }
    
    /**
     * States without a branch, such as a player that is still preparing, leave the call with no
     * effect.
     */
    fun togglePlayback(){
        when(aliyunPlayer.playerState){
            IAliyunVodPlayer.PlayerState.Started ->{
                pausePlayback()
            }

            IAliyunVodPlayer.PlayerState.Paused, IAliyunVodPlayer.PlayerState.Prepared ->{
                resumePlayback()
            }

            IAliyunVodPlayer.PlayerState.Completed ->{
                replay()
            }
            else ->{
            }
        }
    }

    fun releasePlayer(){
        stopPlayback()
        aliyunPlayer.release()
        metadataRetriever.release()
        playerSurface?.release()
        playerSurface = null
        surfaceTexture?.release()
        surfaceTexture = null
    }
    /**
     * A tap while playing pauses; in every other state the tap is forwarded with the current
     * chooseVideo flag.
     */
    override fun onClick(view: View) {
        if (view == textureView) {
            if (aliyunPlayer.playerState== IAliyunVodPlayer.PlayerState.Started){
                pausePlayback()
                // 埋点
                AppEventTracker.trackPageClick("制作页","播放/暂停","")
            } else{
                clickListener?.onVideoClick(this,chooseVideo)
            }
        }
    }

    private var minX = 0
    private var maxX = 0
    private var minY = 0
    private var maxY = 0

    /**
     * The bounds extend one view size beyond each edge, minus 50dp; for a width of 1080 and a
     * dp2px(50f) of 150, minX is -930 and maxX is 2010.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        minX = -measuredWidth + DensityUtils.dp2px(50f)
        maxX = measuredWidth * 2 - DensityUtils.dp2px(50f)
        minY = -measuredHeight + DensityUtils.dp2px(50f)
        maxY = measuredHeight * 2 - DensityUtils.dp2px(50f)
    }

    /**
     * super is called first so the base view still handles pressed state and clicks, and true is
     * always returned so later move and up events keep arriving.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                rawDownX=event.rawX
                rawDownY=event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
            }
            // Raw screen coordinates are used, so a gesture is measured the same way even if the
            // view moves; a cancel is treated like a release.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val currentX = event.rawX
                val currentY = event.rawY
                val lineDistance = sqrt(
                    ((rawDownX - currentX) * (rawDownX - currentX) + (rawDownY - currentY) * (rawDownY - currentY)).toDouble()
                )
                if (clickListener != null) {
                    // A total move under 5 px counts as a tap: from (100,100) to (103,104) the
                    // distance is exactly 5, so it is reported as a move.
                    if (lineDistance < 5) {
                        clickListener!!.onVideoClick(this,chooseVideo)
                    } else {
                        clickListener!!.onVideoMove(groupIndex)
                    }
                }

                isPressed = false
            }
        }
        return true
    }

    var groupIndex = 0L
        get() = field

    private var downX = 0f
    private var downY = 0f
    private var rawDownX=0f
    private var rawDownY=0f

    /**
     * Exceptions thrown by replay are printed and swallowed, so a failed replay leaves the player
     * state unchanged.
     */
    fun replay() {
        try {
            aliyunPlayer.replay()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun stopPlayback(){
        aliyunPlayer.stop()
    }

    /**
     * The flag is never read inside the view; it is only passed through in onVideoClick calls.
     */
    fun setChooseVideo(choose: Boolean){
        chooseVideo = choose
    }

    fun getChooseVideo() = chooseVideo
}
