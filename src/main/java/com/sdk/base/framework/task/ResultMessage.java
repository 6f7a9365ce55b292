package com.sdk.base.framework.task;

/**
 * What a task posts to MainHandler: the task and its result (one value) or progress values.
 */
class ResultMessage<Data> {
    final BackgroundTask task;
    final Data[] data;

    @SafeVarargs
    ResultMessage(BackgroundTask task, Data... data) {
        this.task = task;
        // For what=1, data holds exactly one value, the result.
        this.data = data;
    }
}
