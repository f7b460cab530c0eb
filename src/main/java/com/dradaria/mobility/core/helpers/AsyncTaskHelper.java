package com.dradaria.mobility.core.helpers;

import android.os.AsyncTask;

public class AsyncTaskHelper {
    /**
     * Runs the task on the shared thread pool, so the downloads of several channels run side by
     * side instead of one after another.
     */
    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
