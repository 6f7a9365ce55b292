/*
 * Three callbacks an implementer supplies: a prepare step, a success that takes a String, and a
 * failure that takes a Throwable.
 */
package com.dormerel.fiftytone.utils.download;

public interface AndroidDownloadManagerListener {

    void onPrepare();
    void onSuccess(String listener);
    void onFailed(Throwable throwable);
}
