package com.sdk.base.framework.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * When the work ends, posts its result unless the worker already did (it was cancelled before it ran);
 * the result is null when cancelled or failed.
 */
class Future<Result> extends FutureTask<Result> {
    private final BackgroundTask<?, ?, Result> task;

    Future(BackgroundTask<?, ?, Result> task, Callable<Result> worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        Result result = null;
        try {
            // get throws when the task was cancelled or the worker threw. Either way, result stays
            // null.
            result = get();
        } catch (Exception e) {
        }
        // done runs on every ending, including a cancel before the worker started.
        task.postResultIfNotInvoked(result);
    }
}
