/*
 * Stand-in for XPopup's builder (com.lxj.xpopup; no registry here serves it), under the app's
 * shrunk names: VKV sets the anchor view, SKO whether the popup dims what lies behind it, and ASJ
 * hands both to the popup, which FKavd then shows.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        private View atView;
        private boolean hasShadowBg = true;

        public Builder(Context context) {
        }

        public Builder VKV(View atView) {
            this.atView = atView;
            return this;
        }

        public Builder SKO(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public BasePopupView ASJ(BasePopupView popupView) {
            popupView.setUp(atView, hasShadowBg);
            return popupView;
        }
    }
}
