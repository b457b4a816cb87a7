package com.app.dfjy.std.utils.aliyunpaly.download;

import android.content.Context;

import com.aliyun.downloader.AliMediaDownloader;
import com.aliyun.downloader.DownloaderConfig;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;
import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.aliyunpaly.download.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads course videos for offline viewing. A video (vid and play auth) is first prepared,
 * which tells the listener what can be downloaded; the screen then starts an entry. At most
 * {@link #MAX_DOWNLOADING} run at once, later ones wait. Stopped and failed tasks are kept in the
 * stopped list to be started again; a task is known by its vid, so a record read back from the
 * database starts the same task. Every callback goes to the one listener last set. The record of a
 * task is kept in the download database as it starts, moves on, stops and ends, and goes with its file.
 */
public class AliyunDownloadManager {

    static final int MAX_DOWNLOADING = 3;

    private static AliyunDownloadManager instance;

    private final Context mContext;
    private String mDownloadDir;
    private DownloaderConfig mDownloaderConfig;
    private AliyunDownloadInfoListener mListener;
    private VidAuth mVidAuth;

    private final List<AliyunDownloadMediaInfo> mDownloadingList = new ArrayList<>();
    private final List<AliyunDownloadMediaInfo> mWaitedList = new ArrayList<>();
    private final List<AliyunDownloadMediaInfo> mStopedList = new ArrayList<>();
    private final List<AliyunDownloadMediaInfo> mCompletedList = new ArrayList<>();
    /** The SDK downloader of each vid that has been prepared. */
    private final Map<String, AliMediaDownloader> mDownloaders = new HashMap<>();

    private AliyunDownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager(context);
        }
        return instance;
    }

    public void setDownloadDir(String downloadDir) {
        mDownloadDir = downloadDir;
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void setDownloaderConfig(DownloaderConfig config) {
        mDownloaderConfig = config;
    }

    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        mListener = listener;
    }

    /** The play auth a task of the same vid starts with when it has not been prepared in this run. */
    public void setmVidAuth(VidAuth vidAuth) {
        mVidAuth = vidAuth;
    }

    /** Tasks running now. */
    public List<AliyunDownloadMediaInfo> getDownloadingList() {
        return Collections.unmodifiableList(new ArrayList<>(mDownloadingList));
    }

    /** Tasks stopped by the user or by an error. */
    public List<AliyunDownloadMediaInfo> getStopedList() {
        return Collections.unmodifiableList(new ArrayList<>(mStopedList));
    }

    /**
     * Looks up the video of {@code vidAuth}; the listener's onPrepared gets its entry, titled
     * {@code title} (or the video's own title when null), or onError says why not.
     */
    public void prepareDownload(VidAuth vidAuth, String title) {
        final AliMediaDownloader downloader = newDownloader();
        downloader.setOnPreparedListener(media -> {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.setVid(media.getVideoId());
            info.setTitle(title != null ? title : media.getTitle());
            info.setDuration(media.getDuration());
            info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
            if (find(mDownloadingList, info.getVid()) == null && find(mWaitedList, info.getVid()) == null) {
                // a running task keeps its downloader
                mDownloaders.put(info.getVid(), downloader);
            }
            List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
            infos.add(info);
            if (mListener != null) {
                mListener.onPrepared(infos);
            }
        });
        downloader.setOnErrorListener((code, msg) -> {
            AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
            info.setVid(vidAuth.getVid());
            info.setTitle(title);
            info.setStatus(AliyunDownloadMediaInfo.Status.Error);
            if (mListener != null) {
                mListener.onError(info, code, msg, "");
            }
        });
        downloader.prepare(vidAuth);
    }

    /** Starts (or goes on with) the task of {@code info}'s vid. */
    public void startDownload(AliyunDownloadMediaInfo info) {
        String vid = info.getVid();
        if (find(mDownloadingList, vid) != null || find(mWaitedList, vid) != null) {
            return;
        }
        AliyunDownloadMediaInfo task = known(vid);
        if (task == null) {
            task = info;
            if (Global.mDownloadMediaLists != null) {
                Global.mDownloadMediaLists.add(task);
            }
            if (mListener != null) {
                mListener.onAdd(task);
            }
        } else if (task != info) {
            task.setTitle(info.getTitle() != null ? info.getTitle() : task.getTitle());
        }
        mStopedList.remove(task);
        mCompletedList.remove(task);
        AliMediaDownloader downloader = mDownloaders.get(vid);
        if (downloader == null) {
            if (mVidAuth != null && vid != null && vid.equals(mVidAuth.getVid())) {
                // known from an earlier run: prepare it again with the auth at hand, then start;
                // it stays known as stopped until then
                mStopedList.add(task);
                prepareAndStart(task);
                return;
            }
            stopWithError(task, ErrorCode.ERROR_UNKNOWN,
                    mContext.getString(R.string.alivc_player_video_download_sts_and_auth_is_empty));
            return;
        }
        if (mDownloadingList.size() >= MAX_DOWNLOADING) {
            task.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            mWaitedList.add(task);
            if (mListener != null) {
                mListener.onWait(task);
            }
            return;
        }
        run(task, downloader);
    }

    private void prepareAndStart(final AliyunDownloadMediaInfo task) {
        final AliMediaDownloader downloader = newDownloader();
        downloader.setOnPreparedListener(media -> {
            mDownloaders.put(task.getVid(), downloader);
            startDownload(task);
        });
        downloader.setOnErrorListener((code, msg) -> stopWithError(task, code, msg));
        downloader.prepare(mVidAuth);
    }

    private void run(final AliyunDownloadMediaInfo task, AliMediaDownloader downloader) {
        mDownloadingList.add(task);
        task.setStatus(AliyunDownloadMediaInfo.Status.Start);
        task.setSavePath(downloader.getFilePath());
        DatabaseManager.getInstance().insertOrUpdate(task);
        downloader.setOnProgressListener((done, total) -> {
            if (total > 0) {
                task.setSize(total);
                task.setProgress((int) (done * 100 / total));
            }
            DatabaseManager.getInstance().insertOrUpdate(task);
            if (mListener != null) {
                mListener.onProgress(task, task.getProgress());
            }
        });
        downloader.setOnCompletionListener(() -> {
            mDownloadingList.remove(task);
            task.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            task.setProgress(100);
            mCompletedList.add(task);
            DatabaseManager.getInstance().insertOrUpdate(task);
            if (mListener != null) {
                mListener.onCompletion(task);
            }
            startNextWaiting();
        });
        downloader.setOnErrorListener((code, msg) -> {
            mDownloadingList.remove(task);
            stopWithError(task, code, msg);
            startNextWaiting();
        });
        if (mListener != null) {
            mListener.onStart(task);
        }
        downloader.start();
    }

    /** Stops the task of {@code info}'s vid; it moves to the stopped list. */
    public void stopDownload(AliyunDownloadMediaInfo info) {
        String vid = info.getVid();
        AliyunDownloadMediaInfo task = find(mDownloadingList, vid);
        if (task != null) {
            mDownloadingList.remove(task);
            AliMediaDownloader downloader = mDownloaders.get(vid);
            if (downloader != null) {
                downloader.stop();
            }
        } else {
            task = find(mWaitedList, vid);
            if (task == null) {
                return;
            }
            mWaitedList.remove(task);
        }
        task.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        mStopedList.add(task);
        DatabaseManager.getInstance().insertOrUpdate(task);
        if (mListener != null) {
            mListener.onStop(task);
        }
        startNextWaiting();
    }

    /** Ends the task of {@code info}'s vid and deletes its file. */
    public void deleteFile(AliyunDownloadMediaInfo info) {
        String vid = info.getVid();
        AliyunDownloadMediaInfo task = known(vid);
        boolean wasRunning = find(mDownloadingList, vid) != null;
        AliMediaDownloader downloader = mDownloaders.remove(vid);
        if (downloader != null) {
            downloader.delete();
        } else if (info.getSavePath() != null) {
            new File(info.getSavePath()).delete();
        }
        if (task != null) {
            mDownloadingList.remove(task);
            mWaitedList.remove(task);
            mStopedList.remove(task);
            mCompletedList.remove(task);
            if (Global.mDownloadMediaLists != null) {
                Global.mDownloadMediaLists.remove(task);
            }
        }
        AliyunDownloadMediaInfo deleted = task != null ? task : info;
        deleted.setStatus(AliyunDownloadMediaInfo.Status.Delete);
        DatabaseManager.getInstance().delete(vid);
        if (mListener != null) {
            mListener.onDelete(deleted);
        }
        if (wasRunning) {
            startNextWaiting();
        }
    }

    private void startNextWaiting() {
        if (mWaitedList.isEmpty() || mDownloadingList.size() >= MAX_DOWNLOADING) {
            return;
        }
        AliyunDownloadMediaInfo next = mWaitedList.remove(0);
        run(next, mDownloaders.get(next.getVid()));
    }

    private void stopWithError(AliyunDownloadMediaInfo task, ErrorCode code, String msg) {
        task.setStatus(AliyunDownloadMediaInfo.Status.Error);
        if (!mStopedList.contains(task)) {
            mStopedList.add(task);
        }
        if (mListener != null) {
            mListener.onError(task, code, msg, "");
        }
    }

    private AliMediaDownloader newDownloader() {
        AliMediaDownloader downloader = new AliMediaDownloader();
        downloader.setSaveDir(mDownloadDir);
        if (mDownloaderConfig != null) {
            downloader.setDownloaderConfig(mDownloaderConfig);
        }
        return downloader;
    }

    /** The task of {@code vid} in any list, or null. */
    private AliyunDownloadMediaInfo known(String vid) {
        for (List<AliyunDownloadMediaInfo> list : Arrays.asList(mDownloadingList, mWaitedList, mStopedList, mCompletedList)) {
            AliyunDownloadMediaInfo info = find(list, vid);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    private static AliyunDownloadMediaInfo find(List<AliyunDownloadMediaInfo> list, String vid) {
        for (AliyunDownloadMediaInfo info : list) {
            if (info.getVid() != null && info.getVid().equals(vid)) {
                return info;
            }
        }
        return null;
    }
}
