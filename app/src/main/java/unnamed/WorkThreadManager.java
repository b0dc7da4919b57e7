/*
 * Provides one process-wide, lazily built thread pool for background work. getInstance and getPool
 * use double-checked locking on volatile fields, so concurrent first calls create a single object,
 * and the pool builds its ThreadPoolExecutor only on the first execute. The static thread factory
 * is shared, so thread names keep counting up across pools.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkThreadManager {
    private static volatile WorkThreadManager instance;
    private volatile ManagedThreadPool pool;
    private final Byte[] lock = new Byte[0];
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(@NonNull Runnable step) {
            return new Thread(step, "WorkThreadManager :" + counter.getAndIncrement());
        }
    };

    private WorkThreadManager() {

    }

    public static WorkThreadManager getInstance() {

        if (instance == null) {
            synchronized (WorkThreadManager.class) {
                if (instance == null) {
                    instance = new WorkThreadManager();
                }
            }
        }

        return instance;
    }

    public ManagedThreadPool getPool() {

        if (pool == null) {
            synchronized (lock) {
                if (pool == null) {
                    int cpuCount = CoreCountHelper.getCpuCount();

                    // Sizes come from the CPU count: with 4 CPUs the pool keeps 5 core threads,
                    // grows to 9, and idle extra threads end after 30 seconds.
                    pool = new ManagedThreadPool(cpuCount + 1, cpuCount * 2 + 1, 30000L);
                }
            }
        }

        return pool;
    }

    public static class ManagedThreadPool {
        private long keepAliveTime;
        private int corePoolSize;
        private int maxPoolSize;
        private volatile ThreadPoolExecutor executor;

        ManagedThreadPool(int core, int max, long d) {
            corePoolSize = core;
            maxPoolSize = max;
            keepAliveTime = d;
        }

        public synchronized void remove(Runnable task) {
            // Removal is skipped before the first execute or after shutdown; only tasks still
            // waiting in the queue can be taken out.
            if (task != null && executor != null && !executor.isShutdown() && !executor.isTerminated()) {
                executor.remove(task);
            }
        }

        public synchronized void execute(Runnable task) {
            if (executor == null) {
                // Tasks beyond the core threads wait in a 128-slot queue, and extra threads start
                // only once it is full. When all threads are busy and the queue is full, the
                // oldest waiting task is dropped without notice.
                executor = new ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        keepAliveTime,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(128),
                        threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
            }
            executor.execute(task);
        }
    }
}
