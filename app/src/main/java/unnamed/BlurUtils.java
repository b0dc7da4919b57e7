/*
 * Blurs a bitmap by the given radius through a new NativeBlurProcess on each call.
 */
package unnamed;

import android.graphics.Bitmap;

import com.enrique.stackblur.NativeBlurProcess;

public class BlurUtils {
    public static Bitmap blur2(Bitmap sentBitmap, int radius) {
        return new NativeBlurProcess().blur(sentBitmap, radius);
    }
}
