/*
 * Runs background jobs on one shared thread pool that is reached through a lazily created
 * singleton. The processor count is read once, when the class loads, and it both sizes the pool
 * and answers the single-core check.
 */
package fi.welvofen.android.ekirja.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolHolder {

    private static final int SINGLE_CORE = 1;

    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * The pool keeps one core thread per processor, and idle threads above that count end after 60
     * seconds. The queue has no capacity bound, so jobs wait in it while every core thread is
     * busy.
     */
    private static final ThreadPoolExecutor sThreadPoolExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, 20, 60000, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    private static ThreadPoolHolder sThreadPoolHolder = null;

    private ThreadPoolHolder() {
    }

    public static ThreadPoolHolder getInstance() {
        if (sThreadPoolHolder == null) {
            sThreadPoolHolder = new ThreadPoolHolder();
        }
        return sThreadPoolHolder;
    }

    public void executeJob(Runnable job) {
        sThreadPoolExecutor.execute(job);
    }

    /**
     * @return true on a single core device
     */
    public boolean isSingleCore() {
        return NUMBER_OF_CORES == SINGLE_CORE;
    }
}
