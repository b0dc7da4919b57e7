/*
 * A bare View that stores either a background color or a tiled bitmap background and reports a
 * measured size rounded down to a multiple of 16. setBackgroundColor clears any stored image, and
 * setBackgroundImage decodes one into a repeating drawable; each then schedules a redraw. Drawing
 * adds nothing to the base View, and onTouch consumes events when the view is registered as a
 * listener.
 */
package com.quaronia.finevideo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.InputStream;

public class FreeEditStyleView extends View implements View.OnTouchListener {

    public FreeEditStyleView(Context context) {
        this(context, null);
    }

    public FreeEditStyleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeEditStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int backgroundColor;
    private Bitmap backgroundBitmap;
    private BitmapDrawable backgroundDrawable;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getBackgroundImage() {
        return backgroundBitmap;
    }

    public BitmapDrawable getBackgroundImageDrawable() {
        return backgroundDrawable;
    }

    private float spareFloat;
    private long spareLong;
    private PointF sparePoint, otherSparePoint;
    private float spareValue;
    private boolean spareFlag, otherSpareFlag;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every event it receives, but only if this instance is set as a view's
        // OnTouchListener.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int actualWidth = getMeasuredWidth(),
                actualHeight = getMeasuredHeight();
        // Example: a measured width of 1000 becomes 1000 - 1000 % 16 = 992.
        actualWidth -= (actualWidth % 16);
        actualHeight -= (actualHeight % 16);
        setMeasuredDimension(actualWidth, actualHeight);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // Clearing the image makes the getters report only the color afterwards.
        backgroundBitmap = null;
        backgroundDrawable = null;
        postInvalidate();
    }

    public void setBackgroundImage(InputStream inputStream) {
        // decodeStream returns null for undecodable data. The stream is not closed here, so the
        // caller keeps ownership of it.
        backgroundBitmap = BitmapFactory.decodeStream(inputStream);
        backgroundDrawable = new BitmapDrawable(getContext().getResources(), backgroundBitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // Bounds come from the current size, so a call before layout gives an empty 0x0 rectangle.
        backgroundDrawable.setBounds(new Rect(0, 0, getWidth(), getHeight()));
        postInvalidate();
    }

}
