/*
 * Stand-in for BasePopup (razerdp.basepopup; the served 3.1.8 lacks the shrunk names the app calls
 * and overrides): a full-screen PopupWindow over the Activity that shows one content view
 * centered on a dim background, with show and dismiss animations. The app's names:
 * WDV inflates a layout, i sets it as the content (then diAFx gets it), h0 shows, QDx dismisses,
 * Cha is the Activity; FC9/GVZ run before showing/dismissing and may refuse it, BYQ/ifP give the
 * show/dismiss animations; M lets a tap outside the content dismiss, aYr lets Back dismiss, b sets
 * the background colour, d0 fades the background in and out, O/N let the background reach under
 * the status/navigation bar, Z sets the priority: a popup waits while one of a higher priority is
 * showing.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupWindow {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private static final List<BasePopupWindow> SHOWING = new ArrayList<>();
    private static final List<BasePopupWindow> WAITING = new ArrayList<>();

    private final Activity activity;
    private final FrameLayout root;
    private final Window window;
    private View contentView;
    private boolean outsideDismiss = true;
    private boolean backPressEnable = true;
    private boolean backgroundFade = true;
    private Priority priority = Priority.NORMAL;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        activity = findActivity(context);
        root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(v -> {
            if (outsideDismiss) {
                QDx();
            }
        });
        window = new Window(root);
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment.requireActivity());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The Activity the popup shows over, or null when the Context was none. */
    public Activity Cha() {
        return activity;
    }

    /** The Context the popup was made with. */
    public Context getContext() {
        return root.getContext();
    }

    /** Inflates a layout for the content. */
    public View WDV(int layoutId) {
        return LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);
    }

    /** Sets the content view and hands it to diAFx. */
    public void i(View view) {
        root.removeAllViews();
        contentView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        if (view.getLayoutParams() != null) {
            params.width = view.getLayoutParams().width;
            params.height = view.getLayoutParams().height;
        }
        root.addView(view, params);
        // Clicks on the content stay on it and do not reach the background's dismiss.
        view.setClickable(true);
        diAFx(view);
    }

    /** Called once the content view is set. */
    public void diAFx(View contentView) {
    }

    /** Runs before showing; false keeps the popup hidden. */
    public boolean FC9() {
        return true;
    }

    /** Runs before dismissing; false keeps the popup open. */
    public boolean GVZ() {
        return true;
    }

    /** The content's show animation, or null for none. */
    public Animation BYQ() {
        return null;
    }

    /** The content's dismiss animation, or null for none. */
    public Animation ifP() {
        return null;
    }

    public void M(boolean outsideDismiss) {
        this.outsideDismiss = outsideDismiss;
    }

    public void aYr(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    public void b(int color) {
        root.setBackgroundColor(color);
    }

    public void d0(boolean fade) {
        backgroundFade = fade;
    }

    public void O(boolean overlayStatusBar) {
        window.setClippingEnabled(!overlayStatusBar);
    }

    public void N(boolean overlayNavigationBar) {
        window.setClippingEnabled(!overlayNavigationBar);
    }

    public void Z(Priority priority) {
        this.priority = priority;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** Shows the popup once the Activity's window is attached. */
    public void h0() {
        if (activity == null || isShowing() || WAITING.contains(this)) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            decor.post(this::h0);
            return;
        }
        for (BasePopupWindow other : SHOWING) {
            if (other.priority.ordinal() > priority.ordinal()) {
                WAITING.add(this);
                return;
            }
        }
        if (!FC9()) {
            return;
        }
        dismissing = false;
        window.showAtLocation(decor, Gravity.CENTER, 0, 0);
        SHOWING.add(this);
        if (backgroundFade) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            root.startAnimation(fade);
        }
        Animation show = BYQ();
        if (show != null && contentView != null) {
            contentView.startAnimation(show);
        }
    }

    /** Dismisses the popup after its dismiss animation. */
    public void QDx() {
        WAITING.remove(this);
        if (!isShowing() || dismissing || !GVZ()) {
            return;
        }
        dismissing = true;
        Animation hide = ifP();
        if (hide == null || contentView == null) {
            close();
            return;
        }
        if (backgroundFade) {
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(hide.getDuration());
            fade.setFillAfter(true);
            root.startAnimation(fade);
        }
        hide.setFillAfter(true);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                root.post(BasePopupWindow.this::close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(hide);
    }

    private void close() {
        root.clearAnimation();
        if (contentView != null) {
            contentView.clearAnimation();
        }
        window.close();
        SHOWING.remove(this);
        for (BasePopupWindow waiting : new ArrayList<>(WAITING)) {
            WAITING.remove(waiting);
            waiting.h0();
        }
    }

    /** The PopupWindow; a dismiss from the system (the Back key) goes through QDx. */
    private final class Window extends PopupWindow {

        Window(View content) {
            super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void dismiss() {
            if (backPressEnable) {
                QDx();
            }
        }

        void close() {
            super.dismiss();
        }
    }
}
