/*
 * Base class for a one-shot asynchronous task. A subclass implements doInBackground. execute
 * stores the parameters in a worker, wraps it in a FutureTask and schedules it on one executor
 * shared by every task. Progress and results are posted as ResultMessage objects to one shared
 * handler, with message code 2 for progress and 1 for a result. cancel marks the task cancelled
 * and cancels the future, and after that publishProgress sends nothing.
 */
package com.sdk.base.framework.task;

import com.sdk.base.framework.config.Defaults;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * This executor is static, so every task instance schedules its work on the same one.
     */
    private static Executor defaultExecutor = new DefaultExecutor();

    private static final MainHandler handler = new MainHandler();

    final AtomicBoolean cancelled = new AtomicBoolean();
    final AtomicBoolean delivered = new AtomicBoolean();

    /**
     * Runnable
     */
    private final FutureTask<Result> future;
    private final Worker<Params, Result> worker;

    /**
     * 是否执行过
     */
    private volatile boolean executed = false;

    protected Boolean defaultFlag = Defaults.defaultFlag;

    public BackgroundTask() {
        this.worker = new TaskWorker(this);
        this.future = new Future(this, this.worker);
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    public void cancel() {
        cancel(true);
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled.set(true);
        return this.future.cancel(true);
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Only the first call runs; a second call throws IllegalStateException. The parameters are
     * stored in the worker before the future is scheduled, so they are in place when it runs.
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... p) {
        if (executed)
            throw new IllegalStateException("Cannot execute task:"
                    + " the task is already executed.");
        executed = true;
        worker.params = p;
        defaultExecutor.execute(new ExecuteRunnable(0, future));
        return this;
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            handler.obtainMessage(2, new ResultMessage(this,
                    values)).sendToTarget();
        }
    }

    /**
     * Returns the result unchanged after posting it with code 1.
     */
    Result postResult(Result result) {
        handler.obtainMessage(1, new ResultMessage(this, result))
                .sendToTarget();
        return result;
    }

    /**
     * Posts the result only while the delivered flag is still false.
     */
    void postResultIfNotInvoked(Result result) {
        if (!delivered.get()) {
            postResult(result);
        }
    }

    // 结束时只读取取消状态，不做其他处理
    void finish(Result result) {
        cancelled.get();
    }

}
