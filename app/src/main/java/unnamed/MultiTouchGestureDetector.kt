/*
 * Merges all active pointers of a MotionEvent stream into one gesture with a focal point, a span
 * and an angle. Any down, pointer-down or pointer-up ends a running gesture and rebases every
 * baseline, so deltas always compare the same pointer set. A gesture starts once span or focus
 * passes slop thresholds, unless onGestureBegin vetoes it. Each ACTION_MOVE fires callbacks from
 * current-minus-previous values, then rolls current into previous. All state lives in fields, so
 * events must be fed in order.
 */
package unnamed

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

class MultiTouchGestureDetector(mContext: Context, private val listener: Listener) {
    /**
     * 获取手势的当前状态
     */
    var isInProgress = false
        private set
    private var initialFocusX = 0f
    private var previousFocusX = 0f
    /**
     * Despite the name, this is reset when a gesture begins and after every ACTION_MOVE. As a
     * result, timeDelta during a callback is the time since the previous move or since the gesture
     * started.
     */
    private var initialEventTime: Long = 0
    private var previousAngle = 0f
    private var previousSpan = 0f
    private var currentSpan = 0f
    private var previousFocusY = 0f
    private var currentAngle = 0f

    /**
     * 获取当前事件的时间
     */
    var eventTime: Long = 0
        private set
    /**
     * 获取当前手势的焦点X
     */
    var currentFocusX = 0f
        private set
    /**
     * 获取当前手势的焦点Y
     */
    var currentFocusY = 0f
        private set
    /**
     * Baseline span and focus, captured only when the pointer set changes. The start test measures
     * drift from them, and beginning a gesture leaves them untouched.
     */
    private var initialSpan = 0f
    private var initialFocusY = 0f
    /**
     * Squared so it can be compared with the squared focus drift without a root. With an 8 px slop
     * this is 64, so a drift of (6, 6) gives 72 and qualifies.
     */
    private val touchSlopSquared: Int
    /**
     * The span must change by more than twice the slop to start a gesture, for example by more
     * than 16 px for an 8 px slop.
     */
    private val thresholdSlop: Int
    /**
     *返回自上一个陈旧事件后的时间差
     *
     * @return 使用的时间差 [MotionEvent.getEventTime] on the previous and current stale events.
     */
    val timeDelta: Long get() = eventTime - initialEventTime

    /**
     * 获取焦点x更改
     */

    val focusDeltaX: Float
        get() = currentFocusX - previousFocusX
    /**
     * 获取焦点Y更改
     */

    val focusDeltaY: Float
        get() = currentFocusY - previousFocusY

    /**
     * 返回相对于上一个陈旧事件的比例因子
     *
     * 如果旧的距离为0或负，则系数为1。
     * 小于1意味着测量正在收缩，超过1则为增量
     */
    val scaleFactor get() = if (previousSpan > 0) currentSpan / previousSpan else 1f
    /**
     * Return the rotation difference from the previous rotate event to the current event.
     *
     * @return The current rotation difference in degrees.
     */
    val rotationDelta get() = currentAngle - previousAngle

    /**
     * 通过[多触摸手势检测器]接口侦听多点触控手势的监听器
     */
    interface Listener {
        /**
         * 当手势即将开始时回调
         *
         * @param detector 检测手势的处理程序 [MultiTouchGestureDetector].
         * @return `true`手势已启动,`false`中止手势
         */
        fun onGestureBegin(detector: MultiTouchGestureDetector?): Boolean

        /**
         * 多指缩放回调
         *
         * @param detector 检测手势的处理程序 [MultiTouchGestureDetector].
         */
        fun onScale(detector: MultiTouchGestureDetector?)

        /**
         * 多指旋转回调
         *
         * @param detector 检测手势的处理程序 [MultiTouchGestureDetector].
         */
        fun onRotate(detector: MultiTouchGestureDetector?)

        /**
         * 多点触控移动变化时回调
         *
         * @param detector 检测手势的处理程序 [MultiTouchGestureDetector].
         */
        fun onTranslate(detector: MultiTouchGestureDetector?)

        /**
         * 多点触控手势更新时回调
         *
         * @param detector 检测手势的处理 [MultiTouchGestureDetector].
         */
        fun onGestureUpdate(detector:MultiTouchGestureDetector?)

        /**
         * 手势结束时回调
         *
         * @param detector 检测手势的处理 [MultiTouchGestureDetector].
         */
        fun onGestureEnd(detector: MultiTouchGestureDetector?)
    }

    /**
     * Helper 类或[多触摸手势检测器]那些不想关注所有处理程序方法
     * 在这个类中实现的处理程序不做任何事情
     */
    open class SimpleListener : Listener {
        override fun onGestureEnd(detector: MultiTouchGestureDetector?) {}
        override fun onScale(detector: MultiTouchGestureDetector?) {}
        override fun onTranslate(detector: MultiTouchGestureDetector?) {}
        override fun onRotate(detector: MultiTouchGestureDetector?){}
        /**
         * Returning true means a subclass that overrides nothing still starts gestures once the
         * thresholds are passed.
         */
        override fun onGestureBegin(detector: MultiTouchGestureDetector?) = true
        override fun onGestureUpdate(detector: MultiTouchGestureDetector?) {}
    }

    /**
     * 提供此类与象给定的输入事件:
     *
     * @param event 一个收到的手势事件.
     * @return 始终返回`true`
     */
    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }
        eventTime = event.eventTime
        val action = event.actionMasked
        val count = event.pointerCount

        val streamComplete = (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)
        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            // End any in progress gestures
            if (isInProgress) {
                listener.onGestureEnd(this)
                isInProgress = false
            }
            // UP and CANCEL stop here, before any measurement, so lifting the last pointer cannot
            // move focus or span. DOWN falls through and rebases everything.
            if (streamComplete) {
                return true
            }
        }
        val updatePrevious = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN
        val pointerUp = action == MotionEvent.ACTION_POINTER_UP
        // On POINTER_UP the lifting pointer is still in the event, so its index is skipped and div
        // becomes count - 1. For example, pointers at x 0, 100 and 200 with the third lifting give
        // a focus x of 50.
        val skipIndex = if (pointerUp) event.actionIndex else -1

        // 确定焦点
        var sumX = 0f
        var sumY = 0f
        val div = if (pointerUp) (count - 1) else count
        for (i in 0 until count) {
            if (skipIndex == i) {
                continue
            }
            sumX += event.getX(i)
            sumY += event.getY(i)
        }
        val focusX = sumX / div
        val focusY = sumY / div

        // Determine average deviation from focal point
        var devSumX = 0f
        var devSumY = 0f
        for (i in 0 until count) {
            if (skipIndex == i) continue

            devSumX += Math.abs(event.getX(i) - focusX)
            devSumY += Math.abs(event.getY(i) - focusY)
        }
        val devX = devSumX / div
        val devY = devSumY / div
        val spanX = devX * 2
        val spanY = devY * 2
        // For two pointers the span equals their distance. Pointers at (0,0) and (300,400) give
        // focus (150,200), deviations 150 and 200, spans 300 and 400, and hypot 500.
        val span = Math.hypot(spanX.toDouble(), spanY.toDouble()).toFloat()

        // Calculate current reference line from the first two active pointers
        var angle = 0f
        outer@ for (i in 0 until count) {
            if (skipIndex == i) {
                continue
            }
            for (j in i + 1 until count) {
                if (skipIndex == j) {
                    continue
                }
                var zeroAngle = Math.toDegrees(Math.atan2((event.getY(i) - event.getY(j)).toDouble(), (event.getX(i) - event.getX(j)).toDouble()))
                // Shifts the atan2 range of -180..180 into 0..360. With i at (0,0) and j at
                // (100,100), atan2 gives -135, which becomes 225.
                zeroAngle = (zeroAngle + fullCircleDegrees) % fullCircleDegrees
                angle = (zeroAngle.toFloat()) + defaultPivot
                break@outer
            }
        }

        // A pointer change mid-gesture ends the gesture here. The saved wasInProgress lets the
        // start test below begin it again at once, using the rebased values and skipping the slop
        // check.
        val wasInProgress = isInProgress
        if (wasInProgress && updatePrevious) {
            listener.onGestureEnd(this)
            isInProgress = false
        }

        if (updatePrevious) {
            currentSpan = span
            previousSpan = span
            initialSpan = span
            currentFocusX = focusX
            previousFocusX = focusX
            initialFocusX = focusX
            currentFocusY = focusY
            previousFocusY = focusY
            initialFocusY = focusY
            currentAngle = angle
            previousAngle = angle
        }

        // On a MOVE event, the focus part of this test reads currentFocusX/Y as stored by the
        // previous event, because this event's focus is only written in the MOVE block below. The
        // span part uses this event's span.
        if (!this.isInProgress && (wasInProgress || Math.abs(span - initialSpan) > thresholdSlop || Math.pow((currentFocusX - initialFocusX).toDouble(), 2.0) + Math.pow((currentFocusY - initialFocusY).toDouble(), 2.0) > touchSlopSquared)) {
            currentSpan = span
            previousSpan = span
            initialEventTime = eventTime
            currentFocusX = focusX
            previousFocusX = focusX
            currentFocusY = focusY
            previousFocusY = focusY
            currentAngle = angle
            previousAngle = angle

            // A false return leaves the gesture idle. Every later event that still passes the test
            // calls onGestureBegin again.
            isInProgress = listener.onGestureBegin(this)
        }

        // On the event that starts a gesture, current and previous already match. So no scale,
        // rotate or translate callback fires until the next move.
        if (action == MotionEvent.ACTION_MOVE) {
            currentSpan = span
            currentFocusX = focusX
            currentFocusY = focusY
            currentAngle = angle

            if (this.isInProgress) {
                // These are exact float comparisons, so any nonzero change, however small,
                // triggers the callback.
                if (this.scaleFactor != 1.0f) {
                    listener.onScale(this)
                }
                if (this.rotationDelta != 0.0f) {
                    listener.onRotate(this)
                }
                if (this.focusDeltaX != 0.0f || this.focusDeltaY != 0.0f) {
                    listener.onTranslate(this)
                }
                // Fires only for scale or rotation changes, never for pure translation.
                if (this.scaleFactor != 1.0f || this.rotationDelta != 0.0f) {
                    this.listener.onGestureUpdate(this)
                }
            }

            // Runs whether or not a gesture is in progress, which makes every delta a per-event
            // step rather than a total since the start.
            previousSpan = currentSpan
            previousFocusX = currentFocusX
            previousFocusY = currentFocusY
            previousAngle = currentAngle
            initialEventTime = eventTime
        }
        return true
    }

    companion object {
        const val TAG = "MultiTouchGestureDetector"
        const val defaultPivot = 0f
        const val defaultOffset = 0f
        const val unitScale = 1f
        const val fullCircleDegrees = 360
    }

    init {
        val configuration = ViewConfiguration.get(mContext)
        touchSlopSquared = configuration.scaledTouchSlop.times(configuration.scaledTouchSlop)
        // scaledTouchSlop is in pixels scaled to the screen density, so both thresholds follow the
        // device.
        thresholdSlop = configuration.scaledTouchSlop.times(2)
    }
}
