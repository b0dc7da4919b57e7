/*
 * Stand-in for BasePopup's animation builder (renamed sUB in the app): PZ2() starts one, WDV adds
 * a scale (QDx), KPBY a slide (RRf), and Wgs() builds the popup's Animation from them, 300 ms long.
 */
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class sUB {

    private final AnimationSet set = new AnimationSet(true);

    private sUB() {
    }

    public static sUB PZ2() {
        return new sUB();
    }

    public sUB WDV(QDx scale) {
        set.addAnimation(new ScaleAnimation(scale.from, scale.to, scale.from, scale.to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, scale.pivotY));
        return this;
    }

    public sUB KPBY(RRf slide) {
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, slide.fromY,
                Animation.RELATIVE_TO_SELF, slide.toY));
        return this;
    }

    public Animation Wgs() {
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }
}
