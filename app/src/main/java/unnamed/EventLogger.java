/*
 * Deprecated logging singleton whose methods all have empty bodies, so every call accepts its
 * arguments and returns without doing anything. The single instance is created eagerly when the
 * class loads, and getInstance always returns that same object.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.List;

@Deprecated
@KeepForSdk
public class EventLogger {
  private static EventLogger instance = new EventLogger();

  @KeepForSdk
  @RecentlyNonNull
  public static EventLogger getInstance() { return instance; }

  /**
   * No-op: none of the eight parameters is read, and nothing is recorded.
   */
  @KeepForSdk
  public void logEvent(@RecentlyNonNull Context context, @RecentlyNonNull String str,
                       int n, @RecentlyNonNull String str2, @RecentlyNonNull String str3,
                       @RecentlyNonNull String str4, int m,
                       @RecentlyNonNull List<String> strList) {}

  /**
   * Ignores the Intent entirely; nothing is read from it.
   */
  @KeepForSdk
  public void logIntent(@RecentlyNonNull Context context,
                        @RecentlyNonNull Intent intent) {}

  /**
   * No-op like the others; the trailing long k is accepted but ignored.
   */
  @KeepForSdk
  public void logTimedEvent(@RecentlyNonNull Context context,
                            @RecentlyNonNull String str, int n, @RecentlyNonNull String str2,
                            @RecentlyNonNull String str3, @RecentlyNonNull String str4,
                            int m, @RecentlyNonNull List<String> ls, long k) {}

  /**
   * No-op; the Intent and the string and int arguments are all discarded.
   */
  @KeepForSdk
  public void logIntentEvent(@RecentlyNonNull Context context,
                             @RecentlyNonNull Intent intent, @RecentlyNonNull String str,
                             @RecentlyNonNull String str2, @RecentlyNonNull String str3,
                             int n, @RecentlyNonNull String str4) {}

  /**
   * No-op; the boolean and long arguments have no effect.
   */
  @KeepForSdk
  public void logDetailedEvent(@RecentlyNonNull Context context,
                               @RecentlyNonNull String str,
                               @RecentlyNonNull String str2,
                               @RecentlyNonNull String str3, int n,
                               @RecentlyNonNull List<String> strList, boolean x,
                               long k) {}
}
