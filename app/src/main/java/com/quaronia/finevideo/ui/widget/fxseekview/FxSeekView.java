/*
 * A horizontal effect timeline that draws a background strip, coloured effect segments, a white
 * playback cursor at firstValue and, in some modes, a bitmap handle at secondValue. Both values
 * are percentages from 0 to 100, converted to pixels through viewWidth, which is set only after
 * layout. A touch-down picks the marker to drag, moves update it, and the listener receives
 * onValueChanging for the cursor and onValueChanged when the handle is released. beginFx records
 * the cursor as a pending start, onDraw previews the range as the cursor moves, and
 * finishPendingFx commits it to fxSegments.
 */
package com.quaronia.finevideo.ui.widget.fxseekview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaronia.finevideo.R;

import java.util.ArrayList;

import unnamed.DensityUtils;
import unnamed.TimelineFilterInfo;

public class FxSeekView extends View {

    private final int defaultColor = 0xb200abfc;
    public interface OnValueChangeListener {
        void onValueChanged(float value);
        void onValueChanging(float value);
    }
    public static final int MICROS_PER_SECOND = 1000000;
    public static final int MODE_NONE = 0;
    public static final int MODE_HIGHLIGHT = 1;
    public static final int MODE_REPEAT = 2;
    public static final int MODE_SLOW = 3;
    private final int minValue = 0;
    private final int maxValue = 100;
    /**
     * A base unit of 5dp, set in recalculateLayout; padding, innerPadding and touchSlop are
     * multiples of it.
     */
    int unitPx;
    int verticalInset;
    int padding;
    int innerPadding;
    int touchSlop;
    private RectF cursorRect;
    private RectF handleRect;
    private int cursorHalfWidth;
    private int edgeMargin;

    /**
     * Stays 0 until onSizeChanged runs, so percentToPixel returns 0 for every value before layout.
     */
    private float viewWidth = 0;
    float trackWidth;
    /**
     * The unclamped cursor pixel, written by onDraw and read by onTouchEvent for hit testing.
     */
    float firstHandlePos;
    float secondHandlePos;
    private float lastTouchX;
    float firstValue = minValue;
    /**
     * Equals maxValue, so a touch fraction of 0.25 becomes the percentage 25.
     */
    float valueScale = maxValue;
    float secondValue = 70;
    boolean handleEnabled = true;
    RectF backgroundRect = new RectF();
    int backgroundColor = 0;
    ArrayList<FxSegment> fxSegments = new ArrayList<>();
    private OnValueChangeListener listener;
    boolean fxEnabled = false;
    int fxMode = 0;
    /**
     * While true, onDraw previews a segment from pendingFxStart to the cursor.
     */
    boolean hasPendingFx = false;
    float pendingFxStart = 0;
    /**
     * Passed straight to Paint.setColor, so the id acts as the segment's ARGB colour.
     */
    int currentFxId = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The width of repeatBitmap sets the handle rectangle in both the repeat and slow modes.
     */
    private Bitmap repeatBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.repeat_effect_handle);
    private Bitmap slowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.slow_effect_handle);
    boolean draggingFirst = false;
    boolean draggingSecond = false;
    /**
     * The infos last given to setFilterInfos, laid out again when the view first gets a width.
     */
    private ArrayList<TimelineFilterInfo> filterInfos;
    private long filterDuration;

    public FxSeekView(Context context) {
        super(context);
        cursorHalfWidth = DensityUtils.dpToPx(1.0F);
        edgeMargin = DensityUtils.dpToPx(3.0F);
        verticalInset = DensityUtils.dpToPx(3.0F);
    }

    public FxSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorHalfWidth = DensityUtils.dpToPx(1.0F);
        edgeMargin = DensityUtils.dpToPx(3.0F);
        verticalInset = DensityUtils.dpToPx(3.0F);
    }

    /**
     * Example: at a density of 2, unitPx is 10, padding is 30 and touchSlop is 50 pixels.
     */
    private void recalculateLayout() {
        unitPx = DensityUtils.dpToPx(5.0F);
        padding = unitPx * 3;
        innerPadding = unitPx * 2;
        trackWidth = getWidth() - padding * 2;
        paint.setStyle(Paint.Style.FILL);
        touchSlop = unitPx * 5;
        viewWidth = getWidth();
    }

    private void drawFxSegments(Canvas canvas) {
        for (int i = 0; i < fxSegments.size(); i++) {
            FxSegment segment = fxSegments.get(i);
            paint.setColor(segment.fxId);
            canvas.drawRect(segment.rect, paint);
        }
    }

    // Mirrors all segments horizontally within the view width.
    private void mirrorFxSegments() {
        // A new list is built, and each segment's vertical extent is reset to the current insets.
        ArrayList< FxSegment> temp = new ArrayList<>();
        float width = getWidth();
        for (int i = 0; i < fxSegments.size(); i++) {
            FxSegment segment = fxSegments.get(i);
            FxSegment mirroredSegment = new FxSegment();
            mirroredSegment.fxId = segment.fxId;
            // Example: with a width of 1000, a segment from 100 to 300 becomes 700 to 900.
            mirroredSegment.rect = new RectF(width - segment.rect.right, verticalInset, width- segment.rect.left, getHeight() - verticalInset);
            temp.add(mirroredSegment);
        }
        fxSegments.clear();
        fxSegments = temp;
    }

    public void undoLastFx() {
        if (fxSegments.isEmpty()) {
            return;
        }
        fxSegments.remove(fxSegments.size() - 1);
        invalidate();
    }

    /**
     * curTime is a percentage. It is expected after beginFx, whose start point this reads.
     */
    public void finishPendingFx(float curTime) {
        hasPendingFx = false;
        FxSegment segment = new FxSegment();
        segment.fxId = currentFxId;
        float pendingFxStartPixel = percentToPixel(pendingFxStart);
        float curTimePixel = percentToPixel(curTime);
        float minLeft =  pendingFxStartPixel, maxRight = curTimePixel;
        // In highlight mode the start becomes the right edge and the current position becomes the
        // left edge.
        if (fxMode == MODE_HIGHLIGHT) {
            maxRight = pendingFxStartPixel;
            minLeft = curTimePixel;
        }
        // Only the left edge is clamped to 0. A reversed range collapses to zero width at
        // maxRight. Example: normal mode, start 60% and current 40% at a width of 1000 give left
        // 600 and right 400, so the result is a zero-width segment at 400.
        minLeft = minLeft < 0 ? 0 : minLeft;
        if (minLeft > maxRight) {
            minLeft = maxRight;
        }
        segment.rect = new RectF(minLeft, verticalInset, maxRight, getHeight() - verticalInset);
        fxSegments.add(segment);
        invalidate();
    }

    public void beginFx(int fxId) {
        hasPendingFx = true;
        currentFxId = fxId;
        // The pending effect starts at the cursor's current percentage.
        pendingFxStart = firstValue;
    }

    private int fxNameToId(String fxName) {
        return 0;
    }

    /**
     * Replaces every segment and drops any pending one. Each start and end time becomes a
     * percentage of duration. Example: start 2,500,000 of duration 10,000,000 gives 25%, which is
     * 250px at a width of 1000.
     */
    public void setFilterInfos(ArrayList<TimelineFilterInfo> filterInfos, long duration) {
        this.filterInfos = filterInfos;
        filterDuration = duration;
        hasPendingFx = false;
        fxSegments.clear();
        for (int i = 0; i < filterInfos.size(); i++) {
            TimelineFilterInfo info = filterInfos.get(i);
            FxSegment segment = new FxSegment();
            segment.fxId = fxNameToId(info.getFxName());
            long startPs = info.getStartTime();
            long endPs = info.getEndTime();
            float start = percentToPixel(startPs * 1f / duration * 100);
            start = start < 0 ? 0 : start;
            start = start > viewWidth ? viewWidth : start;
            float end = percentToPixel(endPs * 1f / duration * 100);
            // The end is kept at or after the start, and both are clamped into 0..viewWidth.
            end = (end >= start) ? end:start;
            end = end > viewWidth ? viewWidth : end;
            segment.rect = new RectF(start, verticalInset, end, getHeight() - verticalInset);
            fxSegments.add(segment);
        }
        invalidate();
    }

    /**
     * setFxMode resets fxEnabled to false, so segments show only if this is called after the mode
     * is set.
     */
    public void enableFx() {
        fxEnabled = true;
        handleEnabled = false;
        backgroundColor = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the view has a width.
        if (getWidth() == 0) {
            return;
        }
        paint.setColor(backgroundColor);
        backgroundRect.left = 0;
        backgroundRect.top = verticalInset;
        backgroundRect.right = getWidth();
        backgroundRect.bottom = getHeight() - verticalInset;
        canvas.drawRect(backgroundRect, paint);
        float firstPixel = percentToPixel(firstValue);
        firstHandlePos = firstPixel;
        // The drawn cursor stays edgeMargin pixels inside each edge so it remains visible. The
        // stored position for hit testing stays unclamped.
        firstPixel = firstPixel < edgeMargin ? edgeMargin : firstPixel;
        firstPixel = firstPixel > viewWidth - edgeMargin ? viewWidth - edgeMargin : firstPixel;
        if (fxEnabled) {
            drawFxSegments(canvas);
            if (hasPendingFx) {
                float pendingFxStartPixel = percentToPixel(pendingFxStart);
                // The preview uses the clamped cursor pixel and otherwise applies the same edge
                // rules as finishPendingFx.
                float curTimePixel = firstPixel;
                float minLeft =  pendingFxStartPixel, maxRight = curTimePixel;
                if (fxMode == MODE_HIGHLIGHT) {
                    maxRight = pendingFxStartPixel;
                    minLeft = curTimePixel;
                }
                minLeft = minLeft < 0 ? 0 : minLeft;
                if (minLeft > maxRight) {
                    minLeft = maxRight;
                }
                RectF pendingRect = new RectF(minLeft, verticalInset, maxRight, getHeight() - verticalInset);
                paint.setColor(currentFxId);
                canvas.drawRect(pendingRect, paint);
            }
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // The cursor spans the full height and is 2 × cursorHalfWidth wide.
        canvas.drawRect(cursorRect = new RectF(firstPixel - cursorHalfWidth, 0,
                firstPixel +cursorHalfWidth, getHeight()), paint);
        if (handleEnabled) {
            float secondPixel = percentToPixel(secondValue);
            this.secondHandlePos = secondPixel;
            // The handle is clamped so its bitmap stays fully inside the view. handleRect is
            // computed in every mode, but a bitmap is drawn only in slow or repeat mode.
            secondPixel = secondPixel < repeatBitmap.getWidth() / 2 ? repeatBitmap.getWidth() / 2 : secondPixel;
            secondPixel = secondPixel > viewWidth - repeatBitmap.getWidth() / 2 ?
                    viewWidth - repeatBitmap.getWidth() / 2: secondPixel;
            handleRect = new RectF(secondPixel - repeatBitmap.getWidth() / 2, 0,
                    secondPixel + repeatBitmap.getWidth() / 2, getHeight());
            if (fxMode == FxSeekView.MODE_SLOW) {
                canvas.drawBitmap(slowBitmap, null, handleRect, paint);
            } else if (fxMode == MODE_REPEAT) {
                canvas.drawBitmap(repeatBitmap, null, handleRect, paint);
            }
        }
    }

    private boolean isTouchOnHandle(float handlePos, float touchX) {
        // A strict window of touchSlop on each side. At touchSlop 50 and handle 300, touches from
        // 251 to 349 hit.
        return touchX < handlePos + touchSlop && touchX > handlePos - touchSlop;
    }

    /**
     * Divides by the current view width, giving 0..1 for touches inside the view.
     */
    private float toFraction(float touchX) {
        return touchX / getWidth();
    }

    private float percentToPixel(float percent) {
        return viewWidth * percent * 1f / maxValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recalculateLayout();
        // Segments laid out at an earlier width keep their place on the timeline; those set
        // before the first layout are laid out now.
        if (oldw > 0) {
            for (FxSegment segment : fxSegments) {
                segment.rect.set(segment.rect.left * w / oldw, verticalInset, segment.rect.right * w / oldw, h - verticalInset);
            }
        } else if (filterInfos != null) {
            setFilterInfos(filterInfos, filterDuration);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, touches are not consumed, so neither marker can be dragged.
        if (listener == null) {
            return false;
        }
        lastTouchX = event.getX();
        boolean needInvalidate = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested first, so it wins when both markers lie under the finger.
                if (handleEnabled && isTouchOnHandle(secondHandlePos, event.getX())) {
                    draggingSecond = true;
                } else if (isTouchOnHandle(firstHandlePos, event.getX())) {
                    draggingFirst = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The value is clamped to minValue..maxValue, as in a move. Only a handle drag
                // reports on release.
                float value = valueScale * toFraction(event.getX());
                value = value < minValue ? minValue : value;
                value = value > maxValue ? maxValue : value;
                if (draggingSecond) {
                    listener.onValueChanged(value);
                    needInvalidate = true;
                }
                draggingSecond = false;
                draggingFirst = false;
                break;
            case MotionEvent.ACTION_MOVE:
                value = valueScale * toFraction(event.getX());
                value = value < minValue ? minValue : value;
                value = value > maxValue ? maxValue : value;
                // Cursor drags report onValueChanging on each move. Handle drags report nothing
                // until release.
                if (draggingFirst) {
                    listener.onValueChanging(value);
                    needInvalidate = true;
                    setFirstValue(value);
                    invalidate();
                } else if (draggingSecond) {
                    needInvalidate = true;
                    setSecondValue(value);
                    invalidate();
                }
            default:
        }
        if (needInvalidate) {
            invalidate();
        }
        // Returning true keeps the view receiving the later events of the gesture.
        return true;
    }

    /**
     * The value is not clamped. The cursor's pixel is recomputed on the next draw.
     */
    public void setFirstValue(float value) {
        firstValue = value;
        lastTouchX = percentToPixel(firstValue);
        invalidate();
    }

    public void setSecondValue(float value) {
        secondValue = value;
        invalidate();
    }

    /**
     * Works like beginFx, but the id comes from fxNameToId.
     */
    public void beginFxByName(String fxName) {
        hasPendingFx = true;
        currentFxId = fxNameToId(fxName);
        pendingFxStart = firstValue;
    }

    public boolean hasPendingFx() {
        return hasPendingFx;
    }

    /**
     * The default rect is always replaced when a segment is created in this view.
     */
    private class  FxSegment {
        int fxId;
        RectF rect = new RectF(0, DensityUtils.dpToPx(4.0F), 0, DensityUtils.dpToPx(28.0F));
    }

    public void setOndataChanged(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An unknown mode leaves handleEnabled and backgroundColor unchanged but is still stored.
     * Highlight mode alone gets a tinted background. Repeat and slow modes enable the handle.
     */
    public void setFxMode(int mode) {
        fxEnabled = false;
        switch (mode) {
            case MODE_NONE :
                handleEnabled = false;
                backgroundColor = 0;
                break;
            case MODE_HIGHLIGHT :
                handleEnabled = false;
                backgroundColor = Color.parseColor("#bfbd10e0");
                break;
            case MODE_REPEAT :
                handleEnabled = true;
                backgroundColor = 0;
                break;
            case MODE_SLOW:
                handleEnabled = true;
                backgroundColor = 0;
                break;
        }
        fxMode = mode;
        invalidate();
    }
}
