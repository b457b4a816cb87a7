/*
 * Runs the download manager singleton against the test server: each video is prepared with a play
 * auth fetched from the server's OssApi endpoint, then started, and the listener set in manager()
 * turns each callback of interest into a "kind:vid" string in events. The tests assert on that
 * exact event order, on each media info's status and saved file, and on the manager's downloading
 * and stopped lists. Preparation is asynchronous, so each test waits on the prepared list before
 * starting anything.
 */
package com.app.dfjy.std.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;
import com.app.dfjy.std.R;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.apiurl.OssApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadInfoListener;
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadManager;
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Offline course videos: prepare, download to the cache folder, queue, stop, and re-auth of a saved task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class AliyunDownloadManagerTest extends ServerTest {

    /**
     * Callbacks as "kind:vid" in arrival order; progress, file-progress and delete-all callbacks
     * are not logged, so the sequence can be compared exactly.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Infos from onPrepared in arrival order; the second test takes index 3 as 1605, so it relies
     * on this order following the prepareDownload calls.
     */
    private final List<AliyunDownloadMediaInfo> prepared = new ArrayList<>();
    /**
     * Message of the latest onError, compared with the missing-auth string.
     */
    private String lastError;

    private AliyunDownloadManager manager(File dir) {
        // getInstance gives a shared manager, so each call sets the folder and the listener again.
        AliyunDownloadManager manager = AliyunDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setDownloadDir(dir.getPath());
        manager.setDownloadInfoListener(new AliyunDownloadInfoListener() {
            public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
                // Only the first info's vid is logged, though every info is kept.
                events.add("prepared:" + infos.get(0).getVid());
                prepared.addAll(infos);
            }
            public void onAdd(AliyunDownloadMediaInfo info) { events.add("add:" + info.getVid()); }
            public void onStart(AliyunDownloadMediaInfo info) { events.add("start:" + info.getVid()); }
            public void onProgress(AliyunDownloadMediaInfo info, int percent) { }
            public void onStop(AliyunDownloadMediaInfo info) { events.add("stop:" + info.getVid()); }
            public void onCompletion(AliyunDownloadMediaInfo info) { events.add("done:" + info.getVid()); }
            public void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId) {
                events.add("error:" + info.getVid() + ":" + code);
                lastError = msg;
            }
            public void onWait(AliyunDownloadMediaInfo info) { events.add("wait:" + info.getVid()); }
            public void onDelete(AliyunDownloadMediaInfo info) { events.add("delete:" + info.getVid()); }
            public void onDeleteAll() { }
            public void onFileProgress(AliyunDownloadMediaInfo info) { }
        });
        return manager;
    }

    /** The play auth the cache screen fetches for a video (OssApi.getVideoPlayAuthJson). */
    private static VidAuth auth(String vid) throws Exception {
        // Calls the endpoint the app uses and blocks for the reply; the auth string is read from
        // data.playAuth in the JSON body.
        String body = RetrofitFactory.getServices(OssApi.class).getVideoPlayAuthJson(vid).blockingFirst().body().string();
        VidAuth auth = new VidAuth();
        auth.setVid(vid);
        auth.setPlayAuth(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("playAuth").getAsString());
        return auth;
    }

    @Test
    public void aPreparedVideoDownloadsIntoTheCacheFolder() throws Exception {
        signIn();
        // The saved file must land directly in this folder under the files dir.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "aliyunDownload");
        AliyunDownloadManager manager = manager(dir);
        manager.prepareDownload(auth("1601"), "第一讲");
        idleUntil(() -> !prepared.isEmpty());
        manager.startDownload(prepared.get(0));
        // Once done arrives, the exact list shows one start gives add, start, done, with no wait
        // or error in between.
        idleUntil(() -> events.contains("done:1601"));

        assertEquals(List.of("prepared:1601", "add:1601", "start:1601", "done:1601"), events);
        AliyunDownloadMediaInfo info = prepared.get(0);
        assertEquals(AliyunDownloadMediaInfo.Status.Complete, info.getStatus());
        assertEquals(100, info.getProgress());
        File file = new File(info.getSavePath());
        assertEquals(dir, file.getParentFile());
        assertTrue(file.getName().contains("1601"));
        // The file length equals the size the manager reported, so the whole video was written.
        assertEquals(info.getSize(), file.length());
        // A completed task is no longer in the downloading list.
        assertTrue(manager.getDownloadingList().isEmpty());
    }

    @Test
    public void threeRunTheRestWaitAStoppedTaskCanStartAgainAndASavedOneAsksForAuth() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        AliyunDownloadManager manager = manager(new File(app.getFilesDir(), "aliyunDownload"));
        for (String vid : new String[] {"1602", "1603", "1604", "1605"}) {
            // A null title is accepted; four prepares yield four infos, one per vid.
            manager.prepareDownload(auth(vid), null);
        }
        idleUntil(() -> prepared.size() == 4);
        for (AliyunDownloadMediaInfo info : prepared) {
            manager.startDownload(info);
        }
        // Three of the four run; the fourth start gives wait:1605 and keeps it out of the
        // downloading list.
        assertEquals(3, manager.getDownloadingList().size());
        assertTrue(events.contains("wait:1605"));

        // Stopping 1602 frees a slot that the waiting 1605 takes at once, before any looper time
        // passes.
        manager.stopDownload(prepared.get(0));
        // the stopped task goes to the stopped list, the waiting one takes its place
        assertEquals(List.of(prepared.get(0)), manager.getStopedList());
        assertEquals(AliyunDownloadMediaInfo.Status.Stop, prepared.get(0).getStatus());
        assertTrue(manager.getDownloadingList().contains(prepared.get(3)));
        // A stopped task can be started again and runs to the end with the rest.
        manager.startDownload(prepared.get(0));
        idleUntil(() -> events.contains("done:1602") && events.contains("done:1605"));

        // a task read back from the database, with no auth in this run, asks for one
        AliyunDownloadMediaInfo saved = new AliyunDownloadMediaInfo();
        saved.setVid("1606");
        saved.setTitle("第六讲");
        manager.startDownload(saved);
        // Without auth the start fails at once with ERROR_UNKNOWN and the missing-auth message,
        // and the task is put on the stopped list.
        assertEquals("error:1606:" + ErrorCode.ERROR_UNKNOWN, events.get(events.size() - 1));
        assertEquals(app.getString(R.string.alivc_player_video_download_sts_and_auth_is_empty), lastError);
        assertTrue(manager.getStopedList().contains(saved));
        // with the new auth set, the same task prepares and downloads
        manager.setmVidAuth(auth("1606"));
        manager.startDownload(saved);
        idleUntil(() -> events.contains("done:1606"));
        assertTrue(manager.getStopedList().isEmpty());
    }
}
