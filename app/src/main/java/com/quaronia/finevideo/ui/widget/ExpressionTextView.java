/*
 * A text view that acts as a draggable, resizable sticker. It pads itself by the rotate icon's
 * size so it can draw a dashed rounded box around the text, optionally filled, with the icon on
 * the box's bottom-right corner. On ACTION_DOWN, onTouchEvent picks a mode from where the finger
 * lands: the icon starts a resize that rewrites layout params, and the box starts a move that
 * changes translation. ACTION_UP raises the size to the minimums from computeMinWidth and
 * computeMinHeight, and reports a tap when the finger stayed within touch slop. onDraw can draw
 * the text twice, stroked and then filled, to give an outline.
 */
package com.quaronia.finevideo.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.quaronia.finevideo.R;

import unnamed.DensityUtils;

public class ExpressionTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Gesture states held in mode; MODE_SCALE is never assigned by onTouchEvent.
     */
    private static final int MODE_IDLE = 0x02;
    private static final int MODE_MOVE = 0x03;
    private static final int MODE_RESIZE = 0x04;
    private static final int MODE_SCALE = 0x05;

    private Bitmap placeholderBitmap;
    private Rect iconBounds = new Rect();
    private RectF iconRect = new RectF();
    private Paint borderPaint = new Paint();
    private PointF lastTouch = new PointF(), currentTouch = new PointF(), downPoint = new PointF();
    private RectF boxRect = new RectF();
    private Paint fillPaint = new Paint();
    private int mode = MODE_IDLE;
    private OnClickListener clickListener;
    private Bitmap rotateIcon;
    private int minWidth;
    private int minHeight;
    private int maxTranslationX;
    private int maxTranslationY;
    private int minTranslation;

    private int strokeColor = 0xFF000000;

    private Paint strokeTextPaint;

    private PointF rawDownPoint = new PointF();

    private int touchSlop;
    /**
     * Shared by getParentHeight and getParentWidth, with 0 meaning not yet read, so after the
     * first call both return whatever value the first caller stored.
     */
    private int cachedParentSize = 0;

    Rect textBounds = new Rect();
    Paint textPaint  = new Paint();

    private PointF tempPoint = new PointF();
    // 是否开启填充颜色
    private boolean fillEnabled = true;

    // 是否绘制描边
    private boolean drawStroke;

    // 是否展示框框
    private boolean drawBox = true;

    public ExpressionTextView(Context context) {
        this(context, null);
    }

    public ExpressionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Gets the signed sweep in degrees from point1 to currentPoint around centerPoint as the
     * difference of two atan2 angles, not wrapped, so it lies in (-360, 360); for example point1
     * (10,0), center (0,0) and current (0,10) give 90. It returns 0 when both points are within
     * 2px on each axis.
     */
    private float angleBetween(PointF point1, PointF centerPoint,
                               PointF currentPoint) {
        //if the two points are too close, we don't update
        if (Math.abs(point1.x - currentPoint.x) < 2f && Math.abs(point1.y - currentPoint.y) < 2f) {
            return 0f;
        }

        double atan = Math.atan2(point1.y - centerPoint.y,
                point1.x - centerPoint.x);

        double atan2 = Math.atan2(currentPoint.y - centerPoint.y,
                currentPoint.x - centerPoint.x);

        return (float) Math.toDegrees(atan2 - atan);
    }

    private void computeMinHeight() {
        int lineCount = getLineCount() == 0 ? 1 : getLineCount();
        int iconHeight = iconBounds.height();
        // Example: a text bound height of 20, 2 lines and an icon 40 high give 20*2 + 40*2 + 2*15
        // = 150.
        minHeight = textBounds.height() * lineCount + iconHeight * 2 + lineCount * 15;
    }

    /**
     * Measures only the first layout line, with textPaint rather than the view's own paint. It
     * returns without changing minWidth while there is no layout yet, which is why onSizeChanged
     * retries while minWidth is still 0.
     */
    private void computeMinWidth() {
        if (getLayout() == null) {
            return;
        }
        // getLineEnd(0) is the end offset of the first line, so the substring is exactly that
        // line's text.
        int endIndex = getLayout().getLineEnd(0);
        String firstLine = getText().toString().substring(0, endIndex);
        textPaint.getTextBounds(firstLine, 0, firstLine.length(), textBounds);
        minWidth = (int) (textBounds.width() + getPaddingStart() + getPaddingEnd() + 15);
    }

    /**
     * Runs from the three-argument constructor, before strokeTextPaint is assigned, so it must not
     * rely on that paint.
     */
    private void initView() {
        rotateIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_diy_edit_rotate);

        iconBounds.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
        iconRect = new RectF(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());

        fillPaint.setColor(Color.TRANSPARENT);
        borderPaint.setColor(Color.parseColor("#6859F6"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(1.0F));
        borderPaint.setPathEffect(new DashPathEffect(
                new float[]{4, 4}, 0));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(1.0F));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        //设置padding让刚好和boxRect刚好吻合
        int iconWidth = iconBounds.width();
        int iconHeight = iconBounds.height();
        // boxRect sits half an icon in from each view edge, so allowing translation down to minus
        // half the icon width lets the box itself reach the parent's left and top edges.
        minTranslation = -iconWidth / 2;
        // A full icon of padding on every side keeps the text inside boxRect, which is inset by
        // only half an icon, and leaves room for the rotate icon at the corner.
        setPadding(iconWidth, iconHeight, iconWidth, iconHeight);

        //默认字体大小

        float defaultSpValue = getResources().getDimension(R.dimen.textSize_12);
        textPaint.setTextSize(defaultSpValue);

        // Compared against raw finger travel on ACTION_UP to tell a tap from a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // At this point there is usually no layout yet, so minWidth may stay 0 until
        // onSizeChanged.
        computeMinWidth();
        computeMinHeight();
    }

    /**
     * Changes nothing unless the string is non-empty and starts with '#'; Color.parseColor still
     * throws IllegalArgumentException for a malformed value.
     */
    public void setFillColorHex(String color, boolean isTransparent) {
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            fillEnabled = !isTransparent;
            int parseColor = Color.parseColor(color);
            fillPaint.setColor(parseColor);
            invalidate();
        }
    }

    public void setFillColor(int color, boolean isTransparent) {
        fillEnabled = !isTransparent;
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Returns -1 when the view has no parent yet, without caching anything.
     */
    public int getParentHeight() {
        if (cachedParentSize == 0) {
            if (getParent() == null) {
                return -1;
            }
            cachedParentSize = ((ViewGroup) getParent()).getHeight();
        }
        return cachedParentSize;
    }

    public int getParentWidth() {
        if (cachedParentSize == 0) {
            if (getParent() == null) {
                return -1;
            }
            cachedParentSize = ((ViewGroup) getParent()).getWidth();
        }
        return cachedParentSize;
    }

    public boolean isDrawStroke() {
        return drawStroke;
    }

    public boolean isDrawBox() {
        return drawBox;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the icon width, used both to inset the box and to place the icon over its corner.
        float bitmapSize = iconRect.width() / 2f;

        // Example: with a 40px icon and a 300x200 view, the box is (20, 20, 280, 180).
        boxRect.set(iconBounds.width() - bitmapSize,
                iconBounds.height() - bitmapSize,
                getWidth() - iconBounds.width() + bitmapSize,
                getHeight() - iconBounds.height() + bitmapSize);
        // With the same numbers, the icon's top-left is (255, 155), so it spans to (295, 195) and
        // overhangs the box corner.
        iconRect.offsetTo(boxRect.right - bitmapSize - 5, boxRect.bottom - bitmapSize - 5);
        if (fillEnabled) {
            canvas.drawRoundRect(boxRect, 10, 10, fillPaint);
        }
        if (drawBox) {
            canvas.drawRoundRect(boxRect, 10, 10, borderPaint);
            canvas.drawBitmap(rotateIcon, iconBounds, iconRect, null);
        }
        // strokeTextPaint is the TextView's own paint, so switching it to a 20px round-joined
        // stroke makes the first super.onDraw draw outlined glyphs in strokeColor. The style and
        // the original colors are then restored so the final super.onDraw fills the glyphs on top.
        if (drawStroke) {
            ColorStateList textColor = getTextColors();
            boolean wasFakeBold = strokeTextPaint.isFakeBoldText();
            strokeTextPaint.setFakeBoldText(true);
            strokeTextPaint.setStyle(Paint.Style.STROKE);
            strokeTextPaint.setStrokeJoin(Paint.Join.ROUND);
            strokeTextPaint.setStrokeWidth(20);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            strokeTextPaint.setStyle(Paint.Style.FILL);
            strokeTextPaint.setFakeBoldText(wasFakeBold);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Retries the first-line measurement once a size exists, since it was skipped while there
        // was no layout.
        if (minWidth == 0) {
            computeMinWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view receives the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouch.set(event.getX(), event.getY());
                rawDownPoint.set(event.getRawX(), event.getRawY());
                downPoint.set(event.getX(), event.getY());
                // The icon is tested first because it overlaps the box's corner. A touch outside
                // both keeps the idle mode that ACTION_UP left.
                if (iconRect.contains(lastTouch.x, lastTouch.y)) {
                    mode = MODE_RESIZE;
                } else if (boxRect.contains(lastTouch.x, lastTouch.y)) {
                    mode = MODE_MOVE;
                    // The right limit comes from the screen width minus the view's current right
                    // edge, and the bottom limit from the parent's height minus the view's height.
                    maxTranslationX = DensityUtils.getScreenWidth() - getRight();
                    if (getParent() != null)
                        maxTranslationY = ((ViewGroup) getParent()).getHeight() - getHeight();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                currentTouch.set(event.getX(), event.getY());
                if (mode == MODE_RESIZE) {
                    float dx = currentTouch.x - lastTouch.x;
                    float dy = currentTouch.y - lastTouch.y;
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // Negative sizes are the MATCH_PARENT or WRAP_CONTENT constants. They are
                    // replaced by the measured size so the deltas can be added in pixels, but only
                    // when both are negative.
                    if (layoutParams.height < 0 && layoutParams.width < 0) {
                        layoutParams.width = getWidth();
                        layoutParams.height = getHeight();
                    }
                    int tempWidth = (int) (layoutParams.width + dx);
                    int tempHeight = (int) (layoutParams.height + dy);
                    // Shrinks only while the new width stays above minWidth and above the text
                    // size plus horizontal padding.
                    if (dx < 0) { //最小宽、高就是文字最小显示一行
                        computeMinWidth();
                        if (tempWidth > minWidth &&
                                getTextSize() + getPaddingStart() + getPaddingEnd() < layoutParams.width + dx) {
                            layoutParams.width = (int) (layoutParams.width + dx);
                        }
                    } else if (dx > 0) {
                        // Grows only while translation plus half an icon plus the new width stays
                        // under the parent width.
                        if (getTranslationX() + iconBounds.width() / 2 + tempWidth
                                < getParentWidth()) {
                            layoutParams.width = (int) (layoutParams.width + dx);
                        }
                    }
                    if (dy < 0) { //最小宽、高就是文字最小显示一行
                        computeMinHeight();
                        if (tempHeight > minHeight) {
                            layoutParams.height = (int) (layoutParams.height + dy);
                        }
                    } else if (dy > 0) {
                        layoutParams.height = (int) (layoutParams.height + dy);
                        // A purely vertical drag downward also widens the view by dy, under the
                        // same parent-width check.
                        if (dx == 0) {
                            if (getTranslationX() + iconBounds.width() / 2 + tempWidth < getParentWidth()) {
                                layoutParams.width = (int) (layoutParams.width + dy);
                            }
                        }
                    }
                    setLayoutParams(layoutParams);
                    // Resetting lastTouch makes each resize step incremental. In move mode it
                    // stays at the down point, because the view travels with the finger and the
                    // local offset from that point is already the per-event step.
                    lastTouch.set(event.getX(), event.getY());
                } else {
                    if (mode == MODE_MOVE) {
                        float dx1 = getTranslationX() + (event.getX() - lastTouch.x);
                        float dy1 = getTranslationY() + (event.getY() - lastTouch.y);
                        Log.e("11111", "dx " + dx1);
                        //左右移动控制
                        if (dx1 > minTranslation && dx1 < maxTranslationX) {
                            setTranslationX(dx1);
                        }
                        //上下移动控制
                        if (dy1 > minTranslation && dy1 < maxTranslationY) {
                            setTranslationY(dy1);
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                // After a resize, either dimension below its freshly computed minimum is raised to
                // it.
                if (mode == MODE_RESIZE) {
                    computeMinHeight();
                    computeMinWidth();
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams.height < minHeight) {
                        layoutParams.height = minHeight;
                        setLayoutParams(layoutParams);
                    }
                    if (layoutParams.width < minWidth) {
                        layoutParams.width = minWidth;
                        setLayoutParams(layoutParams);
                    }
                }
                mode = MODE_IDLE;
                // Raw coordinates are used because moving or resizing shifts the view's local
                // frame during the gesture.
                float dx = Math.abs(rawDownPoint.x - event.getRawX()),
                        dy = Math.abs(rawDownPoint.y - event.getRawY());

                if (dx < touchSlop && dy < touchSlop && clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_IDLE;
                break;
        }
        return true;
    }

    /**
     * Switches between sans-serif bold and normal.
     */
    public void setDefaultTextFont(boolean isBold) {
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF,
                isBold ? Typeface.BOLD : Typeface.NORMAL);
        setTypeface(typeface);
        invalidate();
    }

    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
    }

    public void setDrawBox(boolean drawBox) {
        this.drawBox = drawBox;
        postInvalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // Setting a stroke color also turns the outline pass on.
        setDrawStroke(true);
        invalidate();
    }

    public void setTextClickListener(OnClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public ExpressionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Taken after initView, so onDraw's stroke pass changes the same paint that super.onDraw
        // uses.
        strokeTextPaint = getPaint();
    }
}
