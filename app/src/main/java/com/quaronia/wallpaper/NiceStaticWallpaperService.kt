/*
 * Runs a static live wallpaper that paints an image file, cropped to the screen size, onto the
 * wallpaper surface. On the home screen, but not in preview, it also draws a floating ball on top
 * that can be dragged. The engine redraws the whole frame through the surface holder at four
 * points: when the surface is created, when the wallpaper becomes visible, on every drag move and
 * on every animation frame. onTouchEvent tracks each down, move and up sequence in shared fields.
 * A tap on the ball opens an activity, and a drag ends with an animated snap to the nearer side
 * edge, during which touches are ignored.
 */
package com.quaronia.wallpaper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils

import unnamed.LogUtils as AppLogger
import unnamed.BitmapCropper
import unnamed.DensityUtils as DimenUtils
import unnamed.UserManager as VipHelper
import unnamed.WallpaperConfig

class NiceStaticWallpaperService : WallpaperService() {

    companion object {
        private const val TAG = "NiceStaticWallpaperService"
    }

    /**
     * Reassigned on every onCreateEngine call, so it holds only the most recently created engine.
     */
    private var engine: StaticWallpaperEngine? = null

    /**
     * Decodes the configured image file and crops it to the screen width and height, which is why
     * drawWallpaper can draw it at origin 0,0.
     */
    private fun loadFileBitmap(path: String): Bitmap? {
        val op = BitmapFactory.Options()
        op.inJustDecodeBounds = false
        op.inDensity = op.outWidth
        val origin = BitmapFactory.decodeFile(path, op)
        return BitmapCropper.crop(origin, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }

    /**
     * The icon is cropped to the same 42dp square that onCreate gives floatBallRect, so the drawn
     * bitmap matches the touch area.
     */
    private fun loadResourceBitmap(resId: Int): Bitmap? {
        val origin = BitmapFactory.decodeResource(this.resources, resId)
        return BitmapCropper.crop(origin, DimenUtils.dp2px(42, this), DimenUtils.dp2px(42, this))
    }

    override fun onCreateEngine(): Engine {
        engine = StaticWallpaperEngine(this)
        return engine!!
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null || engine == null) return super.onStartCommand(intent, flags, startId)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 静态壁纸
     */
    inner class StaticWallpaperEngine(val context: Context) : Engine() {
        /**
         * Screen-pixel bounds of the ball. Drawing, hit testing, dragging and snapping all read
         * and move this one rect.
         */
        private val floatBallRect by lazy {
            Rect()
        }

        private val floatBallPaint by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG)
        }

        private var surfaceView: MySurfaceView? = null

        // 是否执行了 onSurfaceDestroyed
        private var surfaceGone = false

        // 图层的holder
        private var surfaceHolder: SurfaceHolder? = null

        private var canvas: Canvas? = null

        private var ballAnimator: ValueAnimator? = null

        /**
         * Set by animateBallTo and cleared only by the animator's end callback; onTouchEvent drops
         * every event while it is true.
         */
        private var isAnimating = false

        /**
         * Whether the current gesture's ACTION_DOWN landed on the ball; only then do moves drag
         * it.
         */
        private var touchingBall: Boolean = false

        private var touchOffsetX: Float = 0f
        private var touchOffsetY: Float = 0f
        /**
         * Becomes true on the first move of a ball drag, so ACTION_UP can tell a tap from a drag;
         * both flags reset on ACTION_UP.
         */
        private var isDragged = false

        /**
         * Grows the rect by 8dp on every side. At density 3 the margin is 24px, so a ball at
         * (954,1530)-(1080,1656) accepts x from 930 and y from 1506 to 1680.
         */
        private fun isTouchingBall(motionEvent: MotionEvent): Boolean {
            val distance = DimenUtils.dp2px(8, context)
            return motionEvent.y >= floatBallRect.top - distance &&
                    motionEvent.y <= floatBallRect.bottom + distance
                    && motionEvent.x >= floatBallRect.left - distance &&
                    motionEvent.x <= floatBallRect.right + distance
        }

        /**
         * Used only in log messages.
         */
        private val modeName get() = if (isPreview) "预览壁纸" else "桌面壁纸"

        inner class MySurfaceView(val mContext: Context) : SurfaceView(mContext),
            SurfaceHolder.Callback {

            fun detachFromWindow() {
                super.onDetachedFromWindow()
            }

            /**
             * Hands back the engine's holder, so this view shares the wallpaper surface instead of
             * owning its own.
             */
            override fun getHolder(): SurfaceHolder {
                return this@StaticWallpaperEngine.getSurfaceHolder()
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                AppLogger.warn(TAG, "MySurfaceView surfaceCreated")
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                AppLogger.warn(TAG, "MySurfaceView surfaceChanged")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                AppLogger.warn(TAG, "MySurfaceView surfaceDestroyed")
            }

        }

        private fun recreateSurfaceView() {
            // The previous view is detached before it is replaced.
            surfaceView?.detachFromWindow()
            surfaceView = MySurfaceView(context)
        }

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)

            recreateSurfaceView()

            // Places a 42dp square at the right edge, 270dp above the bottom. With density 3 on a
            // 1080x2340 screen, that is 126px, giving the rect (954, 1530, 1080, 1656).
            val ball = DimenUtils.dp2px(42, context)

            floatBallRect.set(
                ScreenUtils.getScreenWidth() - ball,
                ScreenUtils.getScreenHeight() - DimenUtils.dp2px(270, context),
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight() - DimenUtils.dp2px(270, context) + ball
            )

            AppLogger.info(TAG, "onCreate, $modeName")
        }

        override fun onDestroy() {
            ballAnimator?.cancel()
            super.onDestroy()

            AppLogger.debug(TAG, "onDestroy, $modeName")
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)

            // Kept so that onVisibilityChanged and the snap animation can redraw later.
            surfaceHolder = holder

            // With no configured image path, nothing is drawn and the surface stays as the system
            // left it.
            if (WallpaperConfig.wallpaperPath.isEmpty()) {
                return
            }
            holder?.let {
                canvas = it.lockCanvas()
                canvas!!.drawWallpaper()
                // Preview shows only the image; the ball is drawn only on the home screen.
                if (!isPreview) {
                    canvas!!.drawFloatBall()
                }
                it.unlockCanvasAndPost(canvas)
            }

            AppLogger.info(TAG, "onSurfaceCreated, $modeName")
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)

            surfaceGone = true

            AppLogger.warn(TAG, "onSurfaceDestroyed")
        }

        private fun Canvas.drawWallpaper() {
            loadFileBitmap(WallpaperConfig.wallpaperPath)?.let { bitmap ->
                drawBitmap(bitmap, 0f, 0f, null)
            }
        }

        private fun Canvas.drawFloatBall() {
            // Draws nothing while the ball is turned off in config. It is always called after
            // drawWallpaper, so the ball sits on top.
            if (!WallpaperConfig.showFloatBall) return
            loadResourceBitmap(R.mipmap.ic_nice_wallpaper_float_ball)?.let {
                drawBitmap(
                    it,
                    floatBallRect.left.toFloat(),
                    floatBallRect.top.toFloat(),
                    floatBallPaint
                )
            }
        }

        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)

            // The event is ignored in preview, while a snap is animating, when it is null, or when
            // the ball is hidden.
            if (isPreview) return
            if (isAnimating) return
            event ?: return

            if (!WallpaperConfig.showFloatBall) return

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchOffsetX = event.x
                    touchOffsetY = event.y
                    touchingBall = isTouchingBall(event)
                }

                MotionEvent.ACTION_MOVE -> {
                    if (touchingBall) {
                        val height = floatBallRect.height()
                        val width = floatBallRect.width()
                        // The ball's top-left corner jumps to the finger and is clamped so the
                        // right and bottom edges stay on screen. For example, with height 2340 and
                        // a 126px ball, top is capped at 2214.
                        var top = event.y.toInt()
                        var left = event.x.toInt()
                        val bottomMax = ScreenUtils.getScreenHeight()
                        val rightMax = ScreenUtils.getScreenWidth()
                        val maxY = bottomMax - height
                        val maxX = rightMax - width

                        isDragged = true

                        if (top > maxY) {
                            top = maxY
                        }

                        if (left > maxX) {
                            left = maxX
                        }

                        floatBallRect.left = left
                        floatBallRect.right = left + width
                        floatBallRect.top = top
                        floatBallRect.bottom = top + height

                        // The image is painted first, then the ball, so the ball's previous
                        // position is covered on each move.
                        getSurfaceHolder()?.let {
                            canvas = it.lockCanvas()
                            canvas!!.drawWallpaper()
                            canvas!!.drawFloatBall()
                            try {
                                getSurfaceHolder().unlockCanvasAndPost(canvas)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // A tap counts only when the finger lifts on the ball with no move in between;
                    // after a drag the ball snaps instead.
                    if (isTouchingBall(event) && !isDragged) {
                        openLaunchTarget()
                    }
                    if (isDragged) {
                        snapToEdge()
                    }

                    touchingBall = false
                    isDragged = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    touchingBall = false
                    isDragged = false
                }
            }
        }

        private fun openLaunchTarget() {
            // Non-VIP users get an explicit intent aimed at a fixed activity in this app's
            // package, carrying the given URI as data. VIP users are sent to the launcher
            // activity.
            if (!VipHelper.isVip()) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("nicesplash://nice:8000/launchAd")
                )
                intent.component = ComponentName(
                    context.packageName,
                    "com.quaronia.finevideo.module.splashad.SplashAdActivity"
                )
                ActivityUtils.startActivity(intent)
            } else {
                ActivityUtils.startLauncherActivity()
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)

            // Redraws only when the home-screen wallpaper becomes visible, so a changed image or
            // ball setting is picked up then.
            if (isPreview) return
            if (!visible) return

            surfaceHolder?.let {
                canvas = it.lockCanvas()
                canvas!!.drawWallpaper()
                canvas!!.drawFloatBall()
                it.unlockCanvasAndPost(canvas)
            }
        }

        /**
         * 将球吸附到左右靠边
         */
        private fun snapToEdge() {
            // Does nothing when the ball is already flush with either side. Otherwise the screen
            // midpoint picks the side: on a 1080px screen with a 126px ball, left 400 goes to 0
            // and left 700 goes to 954.
            val ballWidth = floatBallRect.width()
            val screenW = ScreenUtils.getScreenWidth()
            if (floatBallRect.left == screenW - ballWidth || floatBallRect.left == 0) {
                return
            }

            if (floatBallRect.left < screenW / 2) {
                animateBallTo(floatBallRect.left, 0)
            } else {
                animateBallTo(floatBallRect.left, screenW - ballWidth)
            }
        }

        /**
         * One animator is reused. The first call builds it with its listeners, and later calls
         * only replace the value range, so listeners are never added twice.
         */
        private fun animateBallTo(from: Int, to: Int) {
            isAnimating = true

            if (ballAnimator == null) {
                ballAnimator = ValueAnimator.ofInt(from, to).apply {
                    addUpdateListener(ValueAnimator.AnimatorUpdateListener { va: ValueAnimator ->
                        val rectWidthX = floatBallRect.width()
                        floatBallRect.left = va.animatedValue as Int
                        floatBallRect.right = floatBallRect.left + rectWidthX
                        surfaceHolder?.let {
                            canvas = it.lockCanvas() ?: return@let
                            canvas!!.drawWallpaper()
                            canvas!!.drawFloatBall()
                            try {
                                getSurfaceHolder().unlockCanvasAndPost(canvas)
                            } catch (e: Exception) {
                            }
                        }
                    })
                    // The end listener clears isAnimating, which lets touches through again.
                    duration = 500L
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            isAnimating = false
                        }
                    })
                }
            } else {
                ballAnimator!!.setIntValues(from, to)
            }
            ballAnimator?.start()
        }
    }
}
