/*
 * A load target bound to a view: it hands the view's laid-out size to a SizeReceiver, at once when
 * the view has one, else after its next layout. Subclasses handle the load's start, result and
 * clearing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

public abstract class BaseViewTarget<V extends View, Z> {
    protected final V view;

    public BaseViewTarget(@NonNull V view) {
        this.view = view;
    }

    public void getSize(@NonNull SizeReceiver receiver) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            receiver.setSize(view.getWidth(), view.getHeight());
            return;
        }
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    receiver.setSize(view.getWidth(), view.getHeight());
                }
                return true;
            }
        });
    }

    protected abstract void onLoadStarted(@Nullable Drawable placeholder);

    public abstract void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition);

    public abstract void onLoadCleared(@Nullable Drawable placeholder);
}
