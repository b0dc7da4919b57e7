package com.quaronia.finevideo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoItemListener;

/**
 * One picture layer of a video template page in the editor. The picture fills the layer's
 * material size (layerWidth x layerHeight, cropped to the centre), which the template's transform
 * (anchor, position, scale, rotation) places on the page, scaled to the display (initMatrix); the
 * user's drags and pinches add editMatrix, and the layers linked to this one follow them. The
 * layer shows only inside its clip bounds (the template's area, or the whole page when it is full
 * screen). A tap goes to the VideoItemListener as onVideoClick, the end of a drag as
 * onVideoMove.
 */
public class TemplateImageView extends AppCompatImageView {
    public final Rect areaRect = new Rect();
    public final Rect mImageClipBounds = new Rect();
    public final Rect mDefaultClipBounds = new Rect();
    public final RectF mInitImageBounds = new RectF();
    public final RectF contentRect = new RectF();
    public final Matrix initMatrix = new Matrix();
    public final Matrix editMatrix = new Matrix();
    public float mImageWidth;
    public float mImageHeight;
    public float layerWidth;
    public float layerHeight;
    public float linkScaleWidth = 1f;
    public float linkScaleHeight = 1f;
    public String filePath;
    public int currTemplateType;
    public int startTime;

    private boolean chooseImage;
    private boolean fullScreen;
    private boolean canTransform = true;
    private boolean canBackRotate;
    private String name;
    private long groupIndex;
    private float displayScale = 1f;
    private VideoItemListener listener;
    private List<View> linkedViews = new ArrayList<>();
    private View alphaView;
    private float lastX;
    private float lastY;
    private float downRawX;
    private float downRawY;
    private float lastSpan;
    private boolean moved;

    public TemplateImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TemplateImageView setSelectorListener(VideoItemListener listener) {
        this.listener = listener;
        return this;
    }

    public TemplateImageView setMaterialSize(int width, int height) {
        layerWidth = width;
        layerHeight = height;
        return this;
    }

    public TemplateImageView setDisplaySize(float width, float height) {
        mInitImageBounds.set(0, 0, width, height);
        return this;
    }

    /**
     * The template's transform: the anchor (pivot, in parts of the layer size) is put at the start
     * point, the layer is scaled and rotated around it, and the page is shown at displayScale.
     */
    public void setTransform(float[] pivot, float[] start, float[] scale, float rotate, float displayScale) {
        this.displayScale = displayScale;
        initMatrix.reset();
        initMatrix.postTranslate(-pivot[0] * layerWidth, -pivot[1] * layerHeight);
        initMatrix.postScale(scale[0], scale[1]);
        initMatrix.postRotate(rotate);
        initMatrix.postTranslate(start[0], start[1]);
        initMatrix.postScale(displayScale, displayScale);
        contentRect.set(0, 0, layerWidth, layerHeight);
        initMatrix.mapRect(contentRect);
        mInitImageBounds.offsetTo(contentRect.left, contentRect.top);
        refreshDisplay(null);
    }

    /** Places the layer's area: the template's [x, y, width, height], or the transformed layer. */
    public void layoutArea(List<Float> area, int containerWidth, int containerHeight) {
        if (area != null && area.size() == 4) {
            areaRect.set(Math.round(area.get(0) * displayScale), Math.round(area.get(1) * displayScale),
                    Math.round((area.get(0) + area.get(2)) * displayScale), Math.round((area.get(1) + area.get(3)) * displayScale));
        } else {
            contentRect.round(areaRect);
        }
        if (!areaRect.intersect(0, 0, containerWidth, containerHeight)) areaRect.set(0, 0, containerWidth, containerHeight);
        mImageClipBounds.set(fullScreen ? new Rect(0, 0, containerWidth, containerHeight) : areaRect);
        mDefaultClipBounds.set(mImageClipBounds);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** A layer of a page without its own cover file shows a plain backing behind the picture. */
    public void setBackground(boolean hasFile) {
        setBackgroundColor(hasFile ? Color.TRANSPARENT : Color.parseColor("#E0E0E0"));
    }

    /** Applies the picture's fit, the template's transform and the user's edit (or the given one). */
    public void refreshDisplay(Matrix edit) {
        if (edit != null) editMatrix.set(edit);
        setImageMatrix(getCurrentMatrix());
        invalidate();
    }

    /** The whole transform from the picture's pixels to the page. */
    public Matrix getCurrentMatrix() {
        Matrix matrix = new Matrix();
        if (mImageWidth > 0 && mImageHeight > 0 && layerWidth > 0 && layerHeight > 0) {
            float scale = Math.max(layerWidth / mImageWidth, layerHeight / mImageHeight);
            matrix.postScale(scale, scale);
            matrix.postTranslate((layerWidth - mImageWidth * scale) / 2, (layerHeight - mImageHeight * scale) / 2);
        }
        matrix.postConcat(initMatrix);
        matrix.postConcat(editMatrix);
        return matrix;
    }

    public void setAllImageClipBounds(boolean fullScreen) {
        setAllImageClipBounds(fullScreen ? null : areaRect);
    }

    /** Clips this layer and its linked layers to bounds (null: no clip). */
    public void setAllImageClipBounds(Rect bounds) {
        if (bounds != null) mImageClipBounds.set(bounds);
        setClipBounds(bounds == null ? null : new Rect(bounds));
        for (View view : linkedViews) {
            if (view != this && view instanceof TemplateImageView) {
                TemplateImageView linked = (TemplateImageView) view;
                linked.setClipBounds(linked.fullScreen ? null : new Rect(linked.areaRect));
            }
        }
    }

    public void setImageFromFilePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 1080 || options.outHeight / (sample * 2) >= 1920) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return;
        setImageFromBitmap(bitmap);
        filePath = path;
    }

    public void setImageFromBitmap(Bitmap bitmap) {
        filePath = null;
        mImageWidth = bitmap.getWidth();
        mImageHeight = bitmap.getHeight();
        editMatrix.reset();
        setImageBitmap(bitmap);
        refreshDisplay(null);
    }

    public boolean getChooseImage() {
        return chooseImage;
    }

    public void setChooseImage(boolean chooseImage) {
        this.chooseImage = chooseImage;
    }

    public void setCanTransform(boolean canTransform) {
        this.canTransform = canTransform;
    }

    public void setCanBackRotate(boolean canBackRotate) {
        this.canBackRotate = canBackRotate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupIndex(long groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setPhotoImageViewArrayList(List<View> views) {
        linkedViews = views == null ? new ArrayList<>() : views;
    }

    /** The page's cover view, made see-through while the picture is dragged under it. */
    public void setAlpahView(View view) {
        alphaView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mImageClipBounds.contains((int) event.getX(), (int) event.getY())) return false;
                lastX = event.getX();
                lastY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!canTransform) return true;
                if (Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) >= 5) moved = true;
                if (!moved) return true;
                if (alphaView != null) alphaView.setAlpha(0.5f);
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        float factor = span / lastSpan;
                        transformLinked(factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2, 0, 0);
                    }
                    lastSpan = span;
                } else {
                    transformLinked(1f, 0, 0, event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (alphaView != null) alphaView.setAlpha(1f);
                if (listener != null) {
                    if (moved) listener.onVideoMove(groupIndex);
                    else if (event.getActionMasked() == MotionEvent.ACTION_UP) listener.onVideoClick(this, chooseImage);
                }
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Moves or zooms this layer, and each linked layer by its size ratio to this one. */
    private void transformLinked(float factor, float focusX, float focusY, float dx, float dy) {
        editMatrix.postScale(factor, factor, focusX, focusY);
        editMatrix.postTranslate(dx, dy);
        refreshDisplay(null);
        for (View view : linkedViews) {
            if (view != this && view instanceof TemplateImageView) {
                TemplateImageView linked = (TemplateImageView) view;
                linked.editMatrix.postScale(factor, factor, focusX / linkScaleWidth, focusY / linkScaleHeight);
                linked.editMatrix.postTranslate(dx / linkScaleWidth, dy / linkScaleHeight);
                linked.refreshDisplay(null);
            }
        }
    }
}
