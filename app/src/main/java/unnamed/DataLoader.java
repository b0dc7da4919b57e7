/*
 * Contract for fetching one item of type T at a Glide priority and reporting the data or a failure
 * through a callback. It also has cancel and release calls and reports its data class and source.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public interface DataLoader<T> {

  interface LoadCallback<T> {

    void onDataReady(@Nullable T data);

    void onLoadFailed(@NonNull Exception e);
  }

  void loadData(@NonNull Priority priority,
                @NonNull LoadCallback<? super T> callback);

  void cancel();

  void release();

  @NonNull
  Class<T> getDataClass();

  @NonNull
  DataSource getDataSource();
}
