/*
 * Tests searching questions by photo from the bank tab's search screen, through the camera screen,
 * cropping and upload. Each test first opens the search screen and grants the camera and storage
 * permissions, then opens the camera screen from the search screen's photo entry. One test feeds a
 * shot from the camera surface and checks that a non-empty image file reaches the crop screen. The
 * other picks a picture through PictureSelector's result, answers the crop as uCrop would, and
 * follows the upload to the offered questions. Because no text is read from the picture, the list
 * shows the bank's first page of questions, and its first row opens question 601's analysis.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CameraTestActivity;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.activity.MyUCropTestActivity;
import com.app.dfjy.std.activity.SearchQuestionActivity;
import com.app.dfjy.std.activity.SearchQuestionPicActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Searching questions by photo: the search screen's camera entry, a shot or a picture picked through PictureSelector,
 * uCrop's crop (its result handed back as uCrop hands it), the upload of the cropped picture and the questions the
 * server offers for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankPhotoSearchTest extends BankTest {
    /**
     * Set by openCamera, so the pick test can later read the picture search screen's intent from
     * the search screen.
     */
    private Activity search;

    /** The camera screen as the search screen's photo entry opens it, the camera permissions granted. */
    private Activity openCamera() {
        Activity main = openBankTab();
        tap(main.findViewById(R.id.img_search));
        search = Robolectric.buildActivity(SearchQuestionActivity.class, started(main, SearchQuestionActivity.class)).setup().get();
        // The permissions are granted before the photo entry is tapped, so the camera screen opens
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(search.findViewById(R.id.tv_search));
        Intent shoot = started(search, CameraTestActivity.class);
        // The camera screen is expected to be opened with type 0.
        assertEquals(0, shoot.getIntExtra("type", -1));
        return Robolectric.buildActivity(CameraTestActivity.class, shoot).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theShotIsHandedToTheCropScreen() {
        Activity camera = openCamera();
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        // Calling surfaceCreated on every registered callback of the fake holder runs the camera
        // screen's setup, as a real surface would.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        tap(camera.findViewById(R.id.tvHeadRight));
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MyUCropTestActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri shot = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The shot must be written to disk before the crop screen is started, so its file is
        // non-empty.
        assertTrue(new File(shot.getPath()).length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureIsCroppedUploadedAndAnOfferedQuestionOpensItsAnalysis() throws Exception {
        Activity camera = openCamera();
        tap(camera.findViewById(R.id.tvFootRight));
        ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
        File picture = new File(camera.getCacheDir(), "picked.jpg");
        // A 40×40 JPEG is written through desktop ImageIO so that the picked path points to a real
        // image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        picked.setRealPath(picture.getPath());
        // PictureSelector.putIntentResult builds the result intent the gallery screen would return
        // with the one picked item.
        shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));

        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MyUCropTestActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture.getPath(), ((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        // uCrop writes the cropped picture to the output and hands the output back
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File cropped = new File(output.getPath());
        // The output's folder may not exist yet, so it is created before the cropped file is
        // written.
        cropped.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        // The result is delivered to the camera screen with the crop intent, under which the
        // camera screen started uCrop.
        shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // The picture search screen is started from the search screen, not from the camera screen.
        Intent found = started(search, SearchQuestionPicActivity.class);
        assertEquals(cropped.getPath(), found.getStringExtra("imgPath"));
        Activity pic = Robolectric.buildActivity(SearchQuestionPicActivity.class, found).setup().get();
        RecyclerView list = pic.findViewById(R.id.rvSearch);
        idleUntil(() -> list.getChildCount() > 0);
        // no text is read from the picture here: the bank's questions are offered, a page of them
        assertEquals(10, list.getAdapter().getItemCount());
        // each row names its question's module
        assertTrue(shows(list.getChildAt(0), "【言语理解与表达】"));
        tap(list.getChildAt(0));
        idleUntil(() -> started(pic, ExerciseAnalyseActivity.class) != null);
        // The first offered row is question 601, and opening it makes that question the first in
        // the shared exercise bean.
        assertEquals("601", StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId());
    }
}
