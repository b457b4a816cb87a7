package com.app.dfjy.std;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;

import com.app.dfjy.server.StubServer;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.reclaim.AppStatus;
import com.app.dfjy.std.utils.reclaim.AppStatusManager;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.DownloadOutputStream;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the backend stand-in: one server per test,
 * started in-process on a free port and named by the dfjy.server setting, as the app's start does.
 */
public abstract class ServerTest {
    /** The seed's account. */
    protected static final String USER_ID = "10001";
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected static StubServer server;

    /** A fresh server, from the seed, for each test: one test's orders and answers do not reach the next. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(RetrofitFactory.SERVER_PROPERTY);
        if (server != null) server.stop();
    }

    @Before
    public void freshServices() throws Exception {
        RetrofitFactory.setInstanceNull();
        // A fresh event bus: screens of earlier tests stay registered on the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife's double-tap guard opens again through the main looper; a test that ended
        // right after a tap has left it closed.
        Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.setBoolean(null, true);
        // As after the splash ran: the essay answering screens set up only then.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
    }

    /** The manifest's content providers, started as the system starts them with the app's process (Robolectric starts none). */
    @Before
    @SuppressWarnings("unchecked")
    public void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers) Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
    }

    /** Stores a session of the seed's account, as a finished login leaves it. */
    protected void signIn() {
        SPUtil.putString(SPUtil.TOKEN, server.store().signIn(USER_ID));
        SPUtil.putUserId(USER_ID);
    }

    /**
     * Runs the main looper a frame at a time until the condition holds (requests finish on other threads), at most
     * 30 s (a loaded machine is slow). The clock moves a frame each round, as on a device, so that a list that got
     * its rows lays them out.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (holds(condition)) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the condition holds; a read of the store while the server changes it is tried again in the next round. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /**
     * The file downloader as the system starts it (its provider hands it the context, which Robolectric does not
     * start), writing plain files: its own output stream writes through a file descriptor, which the JVM lacks.
     */
    protected static void plainFileDownloader() {
        // free room on the device's storage, which the downloader checks before it sizes a file
        ShadowStatFs.registerStats(new File("/"), 1 << 20, 1 << 20, 1 << 20);
        OkDownload.setSingletonInstance(new OkDownload.Builder(
                RuntimeEnvironment.getApplication()).outputStreamFactory(new DownloadOutputStream.Factory() {
            public DownloadOutputStream create(Context context, File file, int buffer) throws FileNotFoundException {
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                return new DownloadOutputStream() {
                    public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
                    public void close() throws IOException { out.close(); }
                    public void flushAndSync() throws IOException { out.getFD().sync(); }
                    public void seek(long offset) throws IOException { out.seek(offset); }
                    public void setLength(long length) throws IOException { out.setLength(length); }
                };
            }
            public DownloadOutputStream create(Context context, Uri uri, int buffer) throws FileNotFoundException {
                return create(context, new File(uri.getPath()), buffer);
            }
            public boolean supportSeek() {
                return true;
            }
        }).build());
    }
}
