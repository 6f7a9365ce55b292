package com.sdk.base.framework.task;

import android.os.Process;

/**
 * Runs the task's doInBackground on a background-priority thread and posts its result.
 */
class TaskWorker<Params, Result> extends Worker<Params, Result> {
    private final BackgroundTask<Params, ?, Result> task;

    TaskWorker(BackgroundTask<Params, ?, Result> task) {
        this.task = task;
    }

    @Override
    public Result call() {
        // Set before the work runs, so Future.done knows the result is posted here and doesn't
        // post it again.
        task.delivered.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // The result is posted from the worker thread, and MainHandler delivers it on the main
        // thread.
        return task.postResult(task.doInBackground(params));
    }
}
