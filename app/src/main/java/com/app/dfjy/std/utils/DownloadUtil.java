/*
 * Downloads one file over HTTP with a single shared OkHttpClient and reports progress through
 * OnDownloadListener. get lazily creates the one instance. download enqueues the request, and its
 * callback resolves a pdf folder under the app's external files directory, streams the body into a
 * fixed file name there and calls the listener. Every listener call happens on OkHttp's worker
 * thread, not on the caller's thread.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：下载 附件 utils
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private Context mContext;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url              下载连接
     * @param saveDir          存储路径
     * @param listener         下载监听
     */
    public void download(final Context context, final String url, final String saveDir, final OnDownloadListener listener) {
        // Returns at once; outcomes arrive only through the listener, which must not be null.
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // The folder is resolved only after a response arrives, so a network failure never
                // creates it.
                final File savePath = isExistDir(context, saveDir);
                // When the folder cannot be made, the response is closed and the failure is
                // reported.
                if (savePath == null) {
                    Log.e("download", "onResponse: 为空");
                    response.body().close();
                    listener.onDownloadFailed();
                    return;
                }
                // A status outside 200 to 299 is reported as a failure without writing a file.
                if (!response.isSuccessful()) {
                    response.body().close();
                    listener.onDownloadFailed();
                    return;
                }
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    // Every download writes the same name, so a new download replaces the previous
                    // file.
                    File file = new File(savePath, "alibaba.pdf");

                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is the percentage of contentLength received, so 1024 of 4096
                        // bytes gives 25; when the length is unknown, OkHttp reports -1 and the
                        // value goes negative.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();

                } catch (Exception e) {
                    // A failure may come after earlier progress calls, and a partly written file
                    // stays in place.
                    listener.onDownloadFailed();
                } finally {

                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * @param subDir 外部存储中的子目录
     * @return 该子目录下的 pdf 文件夹，不存在时创建，创建失败返回 null
     */
    private File isExistDir(Context context, String subDir) throws IOException {

        // mkdir below creates only the last level and relies on getExternalFilesDir having created
        // the subDir folder.
        File downloadFile = context.getExternalFilesDir(subDir);

        File mFolder = new File(downloadFile, "pdf");
        if (mFolder.exists()) {
            return mFolder;
        } else {
            boolean mkdirs = mFolder.mkdir();
            if (mkdirs) {
                return mFolder;
            }
        }
        return null;
    }

    /***
     * 保存
     */
    public void saveFile(Context context) {
        File projectRDir = context.getExternalFilesDir("downloadFile");
        File parent = new File("downloadFile/img");
        //存在
        if (parent.exists()) {
            File file = new File("downloadFile/img/file");
        }
    }

    /**
     * @param url
     * @return 截取url最后一段作为附件名
     */
    private String getNameFromUrl(String url) {
        // Returns the text after the last slash, so a/b/report.pdf gives report.pdf; with no slash
        // the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Callbacks come from OkHttp's worker thread, so UI work must be posted to the main thread.
     */
    public interface OnDownloadListener {

        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();

    }
}
