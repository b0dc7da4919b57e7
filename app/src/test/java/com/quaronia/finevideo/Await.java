package com.quaronia.finevideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits in real time for work that lands off the main thread, running the main looper between looks. */
public final class Await {
    private Await() {
    }

    /** Up to tries pauses of 10 ms, running what the main looper holds after each. */
    public static void idling(int tries, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The same, moving the main looper's clock on by 100 ms each time, for posts with a delay. */
    public static void ticking(int tries, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
