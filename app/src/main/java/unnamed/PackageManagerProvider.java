/*
 * Lazily creates one PackageManagerWrapper for the process and hands it out through a static
 * accessor backed by a single eagerly created instance.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.common.wrappers.PackageManagerWrapper;

@KeepForSdk
public class PackageManagerProvider {

  private static PackageManagerProvider instance = new PackageManagerProvider();
  @Nullable
  private PackageManagerWrapper packageManager = null;

  @VisibleForTesting
  @RecentlyNonNull
  public final synchronized PackageManagerWrapper resolvePackageManager(@RecentlyNonNull Context context) {
    // Synchronized so concurrent first calls build only one wrapper; the first caller's context
    // decides it, and later contexts are ignored.
    if (packageManager == null) {
      Context appContext =
          context.getApplicationContext() != null ? context.getApplicationContext() : context;
      packageManager = new PackageManagerWrapper(appContext);
    }
    return packageManager;
  }

  @KeepForSdk
  @RecentlyNonNull
  public static PackageManagerWrapper getPackageManager(@RecentlyNonNull Context context) {
    return instance.resolvePackageManager(context);
  }
}
