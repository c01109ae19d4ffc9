/*
 * Runs Runnables on one of two static ThreadPoolExecutors, a short pool and a long pool, instead
 * of on the caller's thread. Each task is wrapped so that any Throwable is logged rather than
 * thrown out of the worker. DbHelper.release() then runs on the same worker thread after every
 * task, whether it succeeded or failed.
 */
package com.garlerel.h5frame.thread;

import com.garlerel.h5frame.storage.DbHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BackgroundThreadPool {
    private static final String TAG = BackgroundThreadPool.class.getSimpleName();

    private static Executor shortPool;
    private static Executor longPool;

    static {
        // The core size is 0, so idle workers end after 60 milliseconds. The unbounded queue means
        // execute does not reject tasks.
        shortPool = new ThreadPoolExecutor(0,
                2,
                60, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        longPool = new ThreadPoolExecutor(0,
                1,
                60, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

    }

    public static void runShortTask(final Runnable task) {
        // A null task is ignored and nothing is queued.
        if (task != null) {
            shortPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        Timber.tag(TAG).e(e, "error during short task");
                    } finally {
                        // The finally block makes release run even when the task throws, before
                        // the worker takes its next task.
                        DbHelper.release();
                    }
                }
            });
        }
    }


    public static void runLongTask(final Runnable task) {
        // A null task is skipped, just as in runShortTask.
        if (task != null) {
            longPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        Timber.tag(TAG).e(e, "error during short task");
                    } finally {
                        // The long pool gets the same release-after-task step as the short pool.
                        DbHelper.release();
                    }
                }
            });
        }
    }
}
