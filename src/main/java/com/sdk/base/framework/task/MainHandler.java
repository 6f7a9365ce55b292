package com.sdk.base.framework.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a task's messages on the main thread: what=1 the result, what=2 progress.
 */
class MainHandler extends Handler {

    MainHandler() {
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // posts them.
        super(Looper.getMainLooper());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        ResultMessage message = (ResultMessage) msg.obj;
        if (msg.what == 1) {
            // A result message carries exactly one value. Progress passes all of its values on.
            message.task.finish(message.data[0]);
        } else if (msg.what == 2) {
            message.task.onProgressUpdate(message.data);
        }
    }
}
