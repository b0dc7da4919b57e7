/*
 * Wraps a Runnable so that any Exception it throws is logged together with a stack trace taken
 * when the wrapper was built, and is then swallowed.
 */
package unnamed;

import android.util.Log;

public class ExceptionLoggingRunnable implements Runnable {
    public final Runnable delegate;
    public final String name;
    public final String stackTrace;

    public ExceptionLoggingRunnable(Runnable runnable, String name) {
        this.delegate = runnable;
        this.name = name;
        // Taken at construction, on the creating thread, so the log shows where the task was made
        // and not only where it failed.
        this.stackTrace = Log.getStackTraceString(new RuntimeException("origin stacktrace"));
    }

    @Override
    public void run() {
        try {
            this.delegate.run();
        } catch (Exception e) {
            e.printStackTrace();
            // Log exception with current stackTrace and origin invocation stacktrace
            LogUtils.error("TrackerDr", "Thread:" + this.name + " exception\n" + this.stackTrace, e);

        }
    }
}
