/*
 * Holds the callback that a list preloader asks for the pixel size of a model's image.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ListPreloadHelper {
    private ListPreloadHelper() {
    }

    public interface SizeReadyCallback<T> {
        /** Width and height in px of the image for model, or null while unknown. */
        @Nullable
        int[] getSize(@NonNull T model, int adapterPosition, int perItemPosition);
    }
}
