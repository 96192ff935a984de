package com.renvadex.insurance.util;

import android.os.AsyncTask;

public class AsyncTaskExecutor {

    /**
     * Runs the task on AsyncTask's thread pool, so it does not wait behind other tasks as
     * execute() would.
     */
    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeConcurrently(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
