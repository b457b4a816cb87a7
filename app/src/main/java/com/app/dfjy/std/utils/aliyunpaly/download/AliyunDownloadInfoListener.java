package com.app.dfjy.std.utils.aliyunpaly.download;

import com.aliyun.player.bean.ErrorCode;

import java.util.List;

/**
 * What {@link AliyunDownloadManager} tells the screen that registered with it, on the main thread.
 */
public interface AliyunDownloadInfoListener {

    /** The video of a prepareDownload is known; the screen picks the entry to start. */
    void onPrepared(List<AliyunDownloadMediaInfo> infos);

    /** A new task joined the manager. */
    void onAdd(AliyunDownloadMediaInfo info);

    void onStart(AliyunDownloadMediaInfo info);

    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onStop(AliyunDownloadMediaInfo info);

    void onCompletion(AliyunDownloadMediaInfo info);

    void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId);

    /** The task waits until a running download ends. */
    void onWait(AliyunDownloadMediaInfo info);

    void onDelete(AliyunDownloadMediaInfo info);

    void onDeleteAll();

    void onFileProgress(AliyunDownloadMediaInfo info);
}
