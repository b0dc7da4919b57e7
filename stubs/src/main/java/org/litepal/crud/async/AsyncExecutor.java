/*
 * Stand-in for LitePal's async executors: runs the work on its own thread at once and hands the
 * result to the listener on the main thread.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class AsyncExecutor<T> {

    /** Receives the result of the work on the main thread. */
    public interface Callback<T> {
        void onFinish(T result);
    }

    private volatile Callback<T> callback;

    public AsyncExecutor(final Callable<T> work) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final T result;
            try {
                result = work.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            main.post(() -> {
                if (callback != null) {
                    callback.onFinish(result);
                }
            });
        }).start();
    }

    public void listen(Callback<T> callback) {
        this.callback = callback;
    }
}
