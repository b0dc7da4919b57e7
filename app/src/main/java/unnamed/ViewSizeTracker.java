/*
 * Supplies a fixed pixel size to a list preloader by measuring one view once: a view target is
 * asked for the view's size with this object as the receiver, setSize stores the answer and drops
 * the target, and getSize then returns that size for every model.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

import java.util.Arrays;

public class ViewSizeTracker<T> implements ListPreloadHelper.SizeReadyCallback<T>, SizeReceiver {
  private DrawableViewTarget viewTarget;
  /**
   * Width then height; stays null until measured, so getSize returns null before then.
   */
  private int[] size;

  public ViewSizeTracker() {
  }

  public ViewSizeTracker(@NonNull View view) {
    viewTarget = new DrawableViewTarget(view);
    viewTarget.getSize(this);
  }

  /** Stores the given size in pixels and drops the view target. */
  @Override
  public void setSize(int w, int h) {
    this.size = new int[] {w, h};
    this.viewTarget = null;
  }

  @Nullable
  @Override
  public int[] getSize(@NonNull T model, int adapterPosition, int perItemPosition) {
    if (size == null) {
      return null;
    }

    // Returns a copy so callers cannot change the stored size.
    return Arrays.copyOf(size, size.length);
  }

  public void attachView(@NonNull View view) {
    // Skips if a size is known or a measurement is already pending, so only the first view is ever
    // used.
    if (size != null || viewTarget != null) {
      return;
    }

    viewTarget = new DrawableViewTarget(view);
    viewTarget.getSize(this);
  }

  static final class DrawableViewTarget
      extends BaseViewTarget<View, Object> {

    DrawableViewTarget(@NonNull View view) {
      super(view);
    }

    @Override
    protected void onLoadStarted(@Nullable Drawable placeholder) {
      // Do nothing.
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> glideAnimation) {
      // Do nothing.
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
      // Do nothing.
    }
  }
}
