/*
 * Contract for an ad SDK: a type code, one-time setup with the Application, and per-position
 * checks.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public interface SdkAdapter {

    int getType();

    void init(Application application);

    boolean isSupported(Context context, String adPositionId);

    boolean isAvailable(Context context, String adPositionId);
}
