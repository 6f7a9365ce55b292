package com.sdk.base.framework.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool tasks run on: background threads, waiting tasks taken by ExecuteRunnable priority
 * (higher first). Idle threads end after a second.
 */
class DefaultExecutor extends ThreadPoolExecutor {

    DefaultExecutor() {
        // Core and max are both 5, so extra work waits in the unbounded queue. 11 is only its
        // initial capacity.
        super(5, 5, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11,
                (a, b) -> priority(b) - priority(a)));
        allowCoreThreadTimeOut(true);
    }

    private static int priority(Runnable r) {
        return r instanceof ExecuteRunnable ? ((ExecuteRunnable) r).priority : 0;
    }
}
