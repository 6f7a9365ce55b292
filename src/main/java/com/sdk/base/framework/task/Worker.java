package com.sdk.base.framework.task;

import java.util.concurrent.Callable;

/**
 * The work of a task, holding the params execute() was given.
 */
abstract class Worker<Params, Result> implements Callable<Result> {
    /**
     * Passed to doInBackground as it stands.
     */
    Params[] params;
}
