package com.sdk.base.framework.task;

/**
 * A task's future with the priority DefaultExecutor orders waiting work by.
 */
class ExecuteRunnable implements Runnable {
    /**
     * The queue comparator reads this value, and it is final so the order of waiting work can't
     * shift.
     */
    final int priority;
    private final Runnable runnable;

    ExecuteRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
