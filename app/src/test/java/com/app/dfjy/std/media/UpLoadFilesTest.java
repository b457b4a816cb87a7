/*
 * Signs in, writes a small file to the cache dir and sends it through UpLoadFiles twice; each
 * upload reports through a BaseObserver whose success handler stores the envelope's data in an
 * AtomicReference. The first upload's profile picture URL must serve back exactly the bytes
 * written; the second, a question search, must return a non-empty records list. Both calls are
 * asynchronous, so the test idles until each reference is set.
 */
package com.app.dfjy.std.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.bean.QuesSearchBean;
import com.app.dfjy.std.downvideo.UpLoadFiles;
import com.app.dfjy.std.net.BaseObserver;
import com.example.verificationcodedemo.model.BaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

/** A new profile picture is stored and served back; a photographed question finds questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class UpLoadFilesTest extends ServerTest {

    @Test
    public void theProfilePictureIsStoredAndAPhotoSearchFindsQuestions() throws Exception {
        signIn();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // A few bytes written as the picture; the same bytes must come back from the served URL.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);

        AtomicReference<ProfileBean> profile = new AtomicReference<>();
        // Only success is handled, so a failed upload never sets profile and the wait below does
        // not end by it.
        UpLoadFiles.uploadFile(picture.getPath(), new BaseObserver<Response<BaseBean<ProfileBean>>>(null, false) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<ProfileBean>> response) {
                profile.set(response.body().getData());
            }
        });
        idleUntil(() -> profile.get() != null);
        // Reads the returned URL over HTTP, so the file must be stored and served, not just
        // accepted.
        try (InputStream in = new URL(profile.get().getProfilePicture()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        AtomicReference<QuesSearchBean.DataBean> found = new AtomicReference<>();
        // The same file goes to the question-search upload.
        UpLoadFiles.uploadFileBank(picture.getPath(), new BaseObserver<Response<BaseBean<QuesSearchBean.DataBean>>>(null, false) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<QuesSearchBean.DataBean>> response) {
                found.set(response.body().getData());
            }
        });
        idleUntil(() -> found.get() != null);
        // The search must find at least one record.
        assertNotNull(found.get().getRecords());
        assertFalse(found.get().getRecords().isEmpty());
    }
}
