/*
 * Runs a plain Runnable on AsyncTask's shared thread pool without creating a task.
 */
package com.meta.android.mpg.cm.util;

import android.os.AsyncTask;

public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	public static void execute(Runnable runnable) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
	}
}
