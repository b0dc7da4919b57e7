/*
 * Contract for an image viewer popup: load an item into a PhotoView, build the page view for a
 * position, and find an item's cached file. Items are plain Objects, so each implementation
 * decides which types it accepts.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.photoview.PhotoView;

import java.io.File;

public interface ImageViewerLoader {

    void loadImage(@NonNull Object data, @NonNull PhotoView photoView, @Nullable ImageView placeholderView);

    View createItemView(int position, @NonNull Object data, @NonNull ImageViewerPopupView popupView, @NonNull PhotoView customParent, @NonNull ProgressBar progressBar);

    File resolveCachedFile(@NonNull Context context, @NonNull Object data);
}
