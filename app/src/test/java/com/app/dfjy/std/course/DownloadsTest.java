/*
 * Checks that files fetched the way the app's screens fetch them appear in the download lists,
 * open from there and go away through the list's 管理, 全选, 删除 and confirm steps; it also covers the
 * video cache, the my-files list and the PDF preview. Before each test, startDownloader clears the
 * static file downloader, video downloader and database helper so that each test builds them
 * against its own application. The tests fetch from the test server at server.baseUrl() and then
 * check the lists and the files on disk. The video tests drive AliyunDownloadManager through a
 * Listener that records how the download ended.
 */
package com.app.dfjy.std.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.downloader.DownloaderConfig;
import com.aliyun.player.source.VidAuth;
import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BankDownActivity;
import com.app.dfjy.std.activity.BankDownSLActivity;
import com.app.dfjy.std.activity.CheckPDFActivity;
import com.app.dfjy.std.activity.MyCacheActivity;
import com.app.dfjy.std.activity.MyFileActivity;
import com.app.dfjy.std.activity.SimplePlayerActivity;
import com.app.dfjy.std.apiurl.OssApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.download.DownloadFactory2;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.FileUtils;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadInfoListener;
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadManager;
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo;
import com.app.dfjy.std.utils.aliyunpaly.download.constants.GlobalPlayerConfig;
import com.app.dfjy.std.utils.aliyunpaly.download.database.DatabaseManager;
import com.google.gson.JsonParser;
import com.liulishuo.okdownload.OkDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Downloaded question and essay PDFs, the offline cache, my files and the PDF preview. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends CourseTestBase {

    /**
     * The application of the running test; each file path below is resolved against its external
     * files folder.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The file downloader of this run. It writes through a content-resolver file descriptor, which
     * the JVM under Robolectric lacks, so the tests' downloads write their file directly.
     */
    @Before
    public void startDownloader() throws Exception {
        // Nulling the static singleton makes the next OkDownload use build a fresh instance for
        // this test's application instead of one left by an earlier test.
        Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // the video downloader and its records belong to the application of the test that made them
        reset(AliyunDownloadManager.class, "instance", null);
        // mHelper is an instance field, so the owner passed is the DatabaseManager instance; the
        // tests call createDataBase afterwards to set up a helper again.
        reset(DatabaseManager.class, "mHelper", DatabaseManager.getInstance());
        plainFileDownloader();
    }

    /**
     * Sets the named field to null by reflection; owner is null for a static field and the holding
     * object for an instance field, and a renamed field fails with NoSuchFieldException.
     */
    private static void reset(Class<?> type, String field, Object owner) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }


    /** Downloads a file of the server into the app's folder the way the question screens do. */
    private static File downloadPdf(String serverFile, String name, String dir) {
        // name is both the task map's key and the saved file's name, and the URL points at the
        // test server's files path.
        new DownloadFactory2(BaseAPP.getInstance()).download(server.baseUrl() + "/files/" + serverFile, name, dir, true);
        // The task must be in the map straight after the call, so the wait below cannot pass
        // merely because the download never started.
        assertNotNull(DownloadFactory2.getTaskMap().get(name));
        // a finished task leaves the map of running ones
        idleUntil(() -> !DownloadFactory2.getTaskMap().containsKey(name));
        // For dir "101/201/zsdst" and name "言语理解考点练习.pdf", the file is that name inside the
        // 101/201/zsdst folder of the app's external files folder.
        File file = new File(app().getExternalFilesDir(dir), name);
        assertTrue(file.length() > 0);
        return file;
    }

    /** Deletes every file of the list the way the user does: 管理, 全选, 删除, then confirms. */
    private static void deleteAll(View screen) {
        tap(screen, "管理");
        tap(screen, "全选");
        tap(screen, "删除");
        // The latest dialog is the confirmation that 删除 opened; its tv_confirm button carries out
        // the deletion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_confirm));
    }

    @Test
    public void downloadedQuestionPdfsOpenAndDelete() {
        signIn();
        // The folder's first two parts, 101 and 201, are the projectId and subjectId given to
        // BankDownActivity, which lets the screen find the file; the list shows it without ".pdf".
        File pdf = downloadPdf("handout1701.pdf", "言语理解考点练习.pdf", "101/201/zsdst");
        BankDownActivity down = open(BankDownActivity.class, new Intent(app(), BankDownActivity.class)
                .putExtra("projectId", "101").putExtra("subjectId", "201"));
        awaitShows(down, "言语理解考点练习");

        deleteAll(down.getWindow().getDecorView());
        assertFalse(pdf.exists());
        // The row may leave the list only after further looper passes, so the test waits rather
        // than asserting at once.
        idleUntil(() -> !shows(down, "言语理解考点练习"));
    }

    @Test
    public void downloadedEssayPdfsAreListedByKind() {
        signIn();
        // The folder's 101 and 1 match the projectId and subjectId of the essay download screen
        // below.
        downloadPdf("handout1703.pdf", "申论单题.pdf", "101/1/sldt");
        BankDownSLActivity down = open(BankDownSLActivity.class, new Intent(app(), BankDownSLActivity.class)
                .putExtra("projectId", "101").putExtra("subjectId", "1"));
        awaitShows(down, "申论单题");
    }

    private final List<AliyunDownloadMediaInfo> prepared = new ArrayList<>();

    /** The video downloader, set up as the course screens set it up (its folder and timeouts). */
    private static AliyunDownloadManager manager() {
        // The downloader is a singleton, so the folder and timeouts set here are what any later
        // getInstance call sees: a 3 second connect timeout and a 5000 ms network timeout.
        AliyunDownloadManager manager = AliyunDownloadManager.getInstance(BaseAPP.getInstance());
        manager.setDownloadDir(FileUtils.getDir(BaseAPP.getInstance()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH);
        DownloaderConfig config = new DownloaderConfig();
        config.mConnectTimeoutS = 3;
        config.mNetworkTimeoutMs = 5000;
        manager.setDownloaderConfig(config);
        return manager;
    }

    private static VidAuth auth(String vid) throws Exception {
        // Asks the test server for the play auth through the app's own OssApi client, blocking
        // until it answers, and reads data.playAuth from the JSON body.
        String body = RetrofitFactory.getServices(OssApi.class).getVideoPlayAuthJson(vid).blockingFirst().body().string();
        VidAuth auth = new VidAuth();
        auth.setVid(vid);
        auth.setPlayAuth(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("playAuth").getAsString());
        return auth;
    }

    @Test
    public void theOfflineCacheListsPlaysAndDeletesCachedVideos() throws Exception {
        signIn();
        DatabaseManager.getInstance().createDataBase(app());
        AliyunDownloadManager manager = manager();
        // A one-slot array lets the anonymous listener record the end: null while running, "done"
        // on completion, the error message on failure.
        final String[] end = {null};
        manager.setDownloadInfoListener(new Listener() {
            // The download of the first prepared item starts as soon as preparation reports.
            @Override public void onPrepared(List<AliyunDownloadMediaInfo> infos) { manager.startDownload(infos.get(0)); }
            @Override public void onCompletion(AliyunDownloadMediaInfo info) { end[0] = "done"; }
            @Override public void onError(AliyunDownloadMediaInfo info, com.aliyun.player.bean.ErrorCode code, String msg, String requestId) { end[0] = msg; }
        });
        manager.prepareDownload(auth("1601"), "第一讲 言语理解导学");
        idleUntil(() -> end[0] != null);
        // Comparing with "done" makes a failed download report its error message.
        assertEquals("done", end[0]);
        // The cached file is named after the vid, 1601.mp4.
        File video = new File(FileUtils.getDir(app()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH, "1601.mp4");
        assertTrue(video.exists());

        MyCacheActivity cache = open(MyCacheActivity.class, new Intent(app(), MyCacheActivity.class));
        awaitShows(cache, "第一讲 言语理解导学");
        tap(cache.getWindow().getDecorView(), "第一讲 言语理解导学");
        // A tap on the row starts SimplePlayerActivity with the local file's path as its "source"
        // extra.
        Intent play = shadowOf(cache).getNextStartedActivity();
        assertEquals(SimplePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("source"));

        deleteAll(cache.getWindow().getDecorView());
        assertFalse(video.exists());
    }

    @Test
    public void anInterruptedVideoDownloadGoesOnFromItsRecordWithANewPlayAuth() throws Exception {
        signIn();
        DatabaseManager db = DatabaseManager.getInstance();
        db.createDataBase(app());
        // what a run that ended while downloading left: part of the file and its record
        File dir = new File(FileUtils.getDir(app()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH);
        dir.mkdirs();
        File part = new File(dir, "1602.mp4");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[16]);
        }
        AliyunDownloadMediaInfo record = new AliyunDownloadMediaInfo();
        record.setVid("1602");
        record.setTitle("第二讲 数量关系");
        record.setSavePath(part.getPath());
        record.setSize(1000);
        record.setProgress(40);
        record.setStatus(AliyunDownloadMediaInfo.Status.Start);
        db.insertOrUpdate(record);
        // This call only sets the singleton's folder and timeouts; its return value is not needed.
        manager(); // as the course screen that started the download left it

        MyCacheActivity cache = open(MyCacheActivity.class, new Intent(app(), MyCacheActivity.class));
        awaitShows(cache, "第二讲 数量关系");
        RecyclerView rv = cache.findViewById(R.id.rvCache);
        // A record still in status Start is shown as paused (已暂停) when the cache screen opens.
        assertEquals("已暂停", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_progress_pause)).getText().toString());
        // The play icon resumes the download; the test then waits for the record to reach
        // Complete.
        tapItem(rv, 0, R.id.ivCachePlay);
        idleUntil(() -> {
            for (AliyunDownloadMediaInfo info : db.selectAll()) {
                if (info.getVid().equals("1602") && info.getStatus() == AliyunDownloadMediaInfo.Status.Complete) return true;
            }
            return false;
        });
        // The file must have grown past the 16 bytes written before, so the download went on.
        assertTrue(part.length() > 16);
    }

    @Test
    public void myFilesListTheBoughtGoodsMaterial() {
        signIn();
        MyFileActivity files = open(MyFileActivity.class, new Intent(app(), MyFileActivity.class));
        // The list shows the bought goods' name and their file; the name must not get a second
        // ".pdf", and the essay attachment used by other tests must not appear.
        awaitShows(files, "2026国考行测系统班");
        assertTrue(shows(files, "我的文件"));
        assertTrue(shows(files, "行测讲义.pdf"));
        assertFalse(shows(files, "行测讲义.pdf.pdf"));
        assertFalse(shows(files, "申论范文"));
    }


    @Test
    public void aPdfAttachmentShowsAndCanBeSharedOnceDownloaded() {
        HeadView head = openSavedPdf(server.baseUrl() + "/files/handout1703.pdf");
        // The header's right view shows only after the download; tapping it must open a dialog
        // that is showing.
        tap(head.getRightView());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPdfAttachmentWhoseAddressCarriesAQueryIsSavedAsAPdf() {
        // The query "?v=2" must not end up in the file name; openSavedPdf checks for 申论范文.pdf.
        openSavedPdf(server.baseUrl() + "/files/handout1703.pdf?v=2");
    }

    /** Opens the attachment at url titled 申论范文, waits for its download and checks it is saved as 申论范文.pdf. */
    private HeadView openSavedPdf(String url) {
        signIn();
        CheckPDFActivity pdf = open(CheckPDFActivity.class, new Intent(app(), CheckPDFActivity.class)
                .putExtra("url", url).putExtra("title", "申论范文").putExtra("isShowAgress", true));
        HeadView head = pdf.findViewById(R.id.head);
        // The right view turning visible is what marks the download as finished.
        idleUntil(() -> head.getRightView().getVisibility() == View.VISIBLE);
        assertTrue(new File(app().getExternalFilesDir("PDFAgree"), "申论范文.pdf").length() > 0);
        return head;
    }

    /** The download callbacks a test leaves out. */
    private abstract static class Listener implements AliyunDownloadInfoListener {
        public void onPrepared(List<AliyunDownloadMediaInfo> infos) { }
        public void onAdd(AliyunDownloadMediaInfo info) { }
        public void onStart(AliyunDownloadMediaInfo info) { }
        public void onProgress(AliyunDownloadMediaInfo info, int percent) { }
        public void onStop(AliyunDownloadMediaInfo info) { }
        public void onCompletion(AliyunDownloadMediaInfo info) { }
        public void onError(AliyunDownloadMediaInfo info, com.aliyun.player.bean.ErrorCode code, String msg, String requestId) { }
        public void onWait(AliyunDownloadMediaInfo info) { }
        public void onDelete(AliyunDownloadMediaInfo info) { }
        public void onDeleteAll() { }
        public void onFileProgress(AliyunDownloadMediaInfo info) { }
    }
}
