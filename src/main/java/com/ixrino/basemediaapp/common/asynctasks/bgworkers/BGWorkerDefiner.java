package com.ixrino.basemediaapp.common.asynctasks.bgworkers;

/**
 * The work BGWorkerExecutor runs: performInBackground on the worker thread, then callback with
 * its result and finalResult on the UI thread.
 */
public interface BGWorkerDefiner {
    Object performInBackground();

    void callback(Object result);

    void finalResult();
}
