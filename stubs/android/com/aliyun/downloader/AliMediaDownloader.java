// Stand-in for Aliyun Player's media downloader (com.aliyun.downloader, not served): downloads the
// video of a VidAuth over HTTP. There is no video service here: the play auth the backend
// stand-in issues is base64 JSON that names the video's URL, title and expiry, and that is read.
package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AliMediaDownloader {

    /**
     * The SDK hands over a MediaInfo whose tracks must be picked with selectItem before start();
     * this stub has no selectItem, and its MediaInfo holds only id, title and duration.
     */
    public interface OnPreparedListener {
        void onPrepared(MediaInfo info);
    }

    /**
     * The SDK listener reports a percent and also has onProcessingProgress; here bytes done and
     * the total are passed, with a total of -1 when the length is unknown.
     */
    public interface OnProgressListener {
        void onDownloadingProgress(long downloaded, long total);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * The SDK listener takes one ErrorInfo object; this stub passes the code and the message
     * separately.
     */
    public interface OnErrorListener {
        void onError(ErrorCode code, String msg);
    }

    /** What prepare found out about the video. */
    public static class MediaInfo {
        private final String videoId;
        private final String title;
        private final long duration;

        MediaInfo(String videoId, String title, long duration) {
            this.videoId = videoId;
            this.title = title;
            this.duration = duration;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return title;
        }

        /** Milliseconds, 0 when unknown. */
        public long getDuration() {
            return duration;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String saveDir;
    private DownloaderConfig config = new DownloaderConfig();
    private OnPreparedListener onPrepared;
    private OnProgressListener onProgress;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private String vid;
    private String url;
    private volatile Call call;
    /** Bumped by each start and stop: a download thread of an older run stops writing and telling. */
    private volatile int run;

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setDownloaderConfig(DownloaderConfig config) {
        this.config = config;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnProgressListener(OnProgressListener l) {
        onProgress = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    /** Reads the source; answers through OnPreparedListener or OnErrorListener. */
    public void prepare(VidAuth source) {
        String auth = source == null ? null : source.getPlayAuth();
        if (auth == null || auth.isEmpty()) {
            fail(ErrorCode.DOWNLOAD_ERROR_AUTH_SOURCE_NULL, "play auth is empty");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Base64.decode(auth, Base64.DEFAULT), StandardCharsets.UTF_8));
            if (json.optLong("expireTime", Long.MAX_VALUE) < System.currentTimeMillis()) {
                fail(ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME, "play auth expired");
                return;
            }
            url = json.getString("playUrl");
            vid = source.getVid() == null ? json.optString("videoId") : source.getVid();
            MediaInfo info = new MediaInfo(vid, json.optString("title"), json.optLong("duration") * 1000);
            main.post(() -> {
                if (onPrepared != null) {
                    onPrepared.onPrepared(info);
                }
            });
        } catch (Exception e) {
            fail(ErrorCode.ERROR_PLAYAUTH_WRONG, "play auth cannot be read: " + e.getMessage());
        }
    }

    /** The file the video goes to: the vid's name in the save folder. */
    public String getFilePath() {
        return new File(saveDir, vid + ".mp4").getPath();
    }

    /** Downloads, going on from what an earlier stopped run left in the file. */
    public void start() {
        if (url == null) {
            fail(ErrorCode.DOWNLOAD_ERROR_NOT_SELECT_ITEM, "not prepared");
            return;
        }
        if (saveDir == null) {
            fail(ErrorCode.DOWNLOAD_ERROR_NOT_SET_SAVE_DIR, "no save dir");
            return;
        }
        final int current = ++run;
        new Thread(() -> download(current)).start();
    }

    private void download(int current) {
        File file = new File(getFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            fail(ErrorCode.DOWNLOAD_ERROR_CANNOT_CREATE_SAVE_DIR, "cannot create " + dir);
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Math.max(config.mConnectTimeoutS, 1), TimeUnit.SECONDS)
                .readTimeout(Math.max(config.mNetworkTimeoutMs, 1000), TimeUnit.MILLISECONDS)
                .build();
        long have = file.length();
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try (Response response = (call = client.newCall(request.build())).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(ErrorCode.DOWNLOAD_ERROR_URL_CANNOT_REACH, "HTTP " + response.code());
                return;
            }
            boolean append = response.code() == 206;
            long done = append ? have : 0;
            long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
            long told = -1;
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16384];
                int n;
                while (current == run && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // told at each percent, or each MiB while the length is unknown
                    long step = total > 0 ? done * 100 / total : done >> 20;
                    if (step != told) {
                        told = step;
                        progress(current, done, total);
                    }
                }
            }
            if (current != run) {
                return;
            }
            progress(current, done, done);
            main.post(() -> {
                if (onCompletion != null && current == run) {
                    onCompletion.onCompletion();
                }
            });
        } catch (IOException e) {
            if (current == run) {
                fail(ErrorCode.DOWNLOAD_ERROR_NET_ERROR, String.valueOf(e.getMessage()));
            }
        }
    }

    private void progress(int current, long done, long total) {
        main.post(() -> {
            if (onProgress != null && current == run) {
                onProgress.onDownloadingProgress(done, total);
            }
        });
    }

    /** Stops downloading; the file keeps what has come. */
    public void stop() {
        run++;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /** Stops and removes the file. */
    public void delete() {
        stop();
        if (saveDir != null && vid != null) {
            new File(getFilePath()).delete();
        }
    }

    private void fail(ErrorCode code, String msg) {
        main.post(() -> {
            if (onError != null) {
                onError.onError(code, msg);
            }
        });
    }
}
