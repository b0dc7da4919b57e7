/*
 * Stand-in for NewbieGuide's controller (renamed rSq in the app): lays the guide over the
 * Activity's content, one page at a time. Each page dims the content except its highlights; a tap
 * on a highlight with a click listener calls it, any other tap moves to the next page, and after
 * the last page the guide goes. NPSY removes it at once. A label's guide shows once unless shown
 * with alwaysShow (kept in the "NewbieGuide" preferences).
 */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.PZ2;

import java.util.List;

public class rSq {

    private final Activity activity;
    private final String label;
    private final List<PZ2> pages;
    private GuideLayout layout;
    private int index;

    rSq(Activity activity, String label, List<PZ2> pages) {
        this.activity = activity;
        this.label = label;
        this.pages = pages;
    }

    void show(boolean alwaysShow) {
        SharedPreferences preferences =
                activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if ((!alwaysShow && preferences.getInt(label, 0) > 0) || pages.isEmpty()) {
            return;
        }
        preferences.edit().putInt(label, preferences.getInt(label, 0) + 1).apply();
        layout = new GuideLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        index = 0;
        layout.showPage(pages.get(0));
    }

    /** Removes the guide. */
    public void NPSY() {
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = null;
    }

    private void next() {
        if (++index < pages.size()) {
            layout.showPage(pages.get(index));
        } else {
            NPSY();
        }
    }

    private final class GuideLayout extends FrameLayout {

        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private PZ2 page;

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showPage(PZ2 page) {
            this.page = page;
            removeAllViews();
            for (HighLight highLight : page.highLights) {
                if (highLight.relativeGuide == null) {
                    continue;
                }
                View view = highLight.relativeGuide.onCreateView(this, highLight.rect);
                if (view != null) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int) highLight.rect.left;
                    params.topMargin = (int) highLight.rect.bottom;
                    addView(view, params);
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim colour is fixed here. In NewbieGuide each guide page can set its own
            // background colour, which this stub's page has no way to hold.
            canvas.drawColor(0xB2000000);
            for (HighLight highLight : page.highLights) {
                RectF rect = highLight.rect;
                switch (highLight.shape) {
                    case CIRCLE:
                        canvas.drawCircle(rect.centerX(), rect.centerY(),
                                Math.max(rect.width(), rect.height()) / 2f, clear);
                        break;
                    case OVAL:
                        canvas.drawOval(rect, clear);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(rect, highLight.round, highLight.round, clear);
                        break;
                    default:
                        canvas.drawRect(rect, clear);
                        break;
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (HighLight highLight : page.highLights) {
                if (highLight.options != null && highLight.options.onClickListener != null
                        && highLight.rect.contains(event.getX(), event.getY())) {
                    highLight.options.onClickListener.onClick(this);
                    return true;
                }
            }
            next();
            return true;
        }
    }
}
