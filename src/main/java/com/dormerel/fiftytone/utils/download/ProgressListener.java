package com.dormerel.fiftytone.utils.download;

public interface ProgressListener {
    /**
     * @description 下载进度监听
     * @param bytesWritten 已完成长度
     * @param contentLength 总长度
     * @param done 是否完成
     */
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
