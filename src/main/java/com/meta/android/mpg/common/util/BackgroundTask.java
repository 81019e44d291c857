/*
 * Runs a plain Runnable on AsyncTask's shared thread pool, so submitted tasks may run
 * concurrently.
 */
package com.meta.android.mpg.common.util;

import android.os.AsyncTask;

/**
 * 基于线程池执行轻量任务。
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static void execute(Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }
}
