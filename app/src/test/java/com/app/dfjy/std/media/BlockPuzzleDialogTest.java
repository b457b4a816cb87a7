/*
 * Shows the slider captcha dialog over a bare activity and plays it as a user would: find the seek
 * bar and the puzzle image among the dialog's views, read the gap's x from the background bitmap,
 * move the slider and fire the release callback. A miss must reset the slider and load a new image
 * with no result; a hit must close the dialog and hand a captcha string to the listener. That
 * string is then sent in an SmsCaptchaRequest, and only then does the server record an SMS code
 * for MOBILE.
 */
package com.app.dfjy.std.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.dialog.BlockPuzzleDialog;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.SmsCaptchaRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The slider captcha before an SMS code: a miss brings a new puzzle, a hit hands on a verification the server takes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockPuzzleDialogTest extends ServerTest {

    /**
     * Depth-first walk adding each view of the type in tree order, so index 0 is the first match
     * met; the test takes it as the slider and as the background image.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** The x of the gap in the puzzle's background, as the user sees it. */
    private static int gap(Bitmap background) {
        // Scans columns left to right and returns the first where row 60 or row 100, alpha masked
        // off, has the gap colour.
        for (int x = 0; x < background.getWidth(); x++) {
            if ((background.getPixel(x, 60) & 0xffffff) == 0x1F3B5C || (background.getPixel(x, 100) & 0xffffff) == 0x1F3B5C) {
                return x;
            }
        }
        // A background without that colour fails the test instead of giving a wrong x.
        throw new AssertionError("no gap");
    }

    @Test
    public void slidingThePieceIntoTheGapLetsTheSmsCodeGo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        BlockPuzzleDialog dialog = new BlockPuzzleDialog(activity);
        // Each result the dialog reports is collected; an empty list means no verification passed.
        dialog.setMOnResultsListener(results::add);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        List<SeekBar> sliders = new ArrayList<>();
        collect(root, SeekBar.class, sliders);
        SeekBar slider = sliders.get(0);
        List<ImageView> images = new ArrayList<>();
        collect(root, ImageView.class, images);
        // The slider stays disabled until the first puzzle has loaded.
        idleUntil(slider::isEnabled);

        Bitmap first = ((BitmapDrawable) images.get(0).getDrawable()).getBitmap();
        // An offset of 40 from the gap is a miss here, while 2 counts as a hit below.
        slider.setProgress(gap(first) + 40);
        // Releasing the thumb is simulated by calling the registered listener directly.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // A miss is over when the slider is enabled again and the image holds a different bitmap
        // object.
        idleUntil(() -> slider.isEnabled() && ((BitmapDrawable) images.get(0).getDrawable()).getBitmap() != first);
        assertEquals(0, slider.getProgress());
        assertEquals(List.of(), results);

        // The gap is read again from the new background, not from first.
        slider.setProgress(gap(((BitmapDrawable) images.get(0).getDrawable()).getBitmap()) + 2);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        idleUntil(() -> !results.isEmpty());
        assertFalse(dialog.isShowing());

        SmsCaptchaRequest request = new SmsCaptchaRequest();
        request.setMobile(MOBILE);
        request.setResource("app");
        request.setAction("login");
        request.setCaptchaCode(results.get(0));
        // No SMS code exists before the request, so the one after it comes from this captcha.
        assertNull(server.store().smsCode(MOBILE));
        // The server accepts the dialog's string as captchaCode and answers 200.
        assertEquals(200, RetrofitFactory.getServices(LoginApi.class).captchaAction(request).blockingFirst().code());
        assertNotNull(server.store().smsCode(MOBILE));
    }
}
