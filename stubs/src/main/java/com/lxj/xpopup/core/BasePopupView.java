/*
 * Stand-in for XPopup's popup base view: a FrameLayout laid over the Activity's window. On the
 * first show (FKavd) it inflates getImplLayoutId() as popupImplView and calls PGdUh; a tap beside
 * the content or the Back key dismisses it (DOG), which removes it from the window.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    protected View popupImplView;
    protected View atView;
    private boolean hasShadowBg = true;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> DOG());
        setFocusableInTouchMode(true);
    }

    /** Called by XPopup.Builder with its anchor and background choice. */
    public void setUp(View atView, boolean hasShadowBg) {
        this.atView = atView;
        this.hasShadowBg = hasShadowBg;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after popupImplView is inflated. */
    protected void PGdUh() {
    }

    /** Where the content sits in the popup. */
    protected FrameLayout.LayoutParams implLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Where the popup sits in the window. */
    protected FrameLayout.LayoutParams popupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Shows the popup over its Activity. */
    public BasePopupView FKavd() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            popupImplView.setClickable(true);
            addView(popupImplView, implLayoutParams());
            PGdUh();
        }
        setBackgroundColor(hasShadowBg ? 0x80000000 : 0);
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(this, popupLayoutParams());
        requestFocus();
        return this;
    }

    /** Dismisses the popup. */
    public void DOG() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DOG();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
