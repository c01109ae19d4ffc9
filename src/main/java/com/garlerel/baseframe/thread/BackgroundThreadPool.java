package com.garlerel.baseframe.thread;

/**
 * The framework name of the app's background pool; the pool itself is
 * com.garlerel.h5frame.thread.BackgroundThreadPool, so both names share one set of threads.
 */
public final class BackgroundThreadPool {

    private BackgroundThreadPool() {
    }

    public static void runShortTask(Runnable task) {
        com.garlerel.h5frame.thread.BackgroundThreadPool.runShortTask(task);
    }
}
