/*
 * Takes a goods that needs an agreement from its detail page through reading, signing and
 * confirming, and checks the agreement rows the server keeps. The first test reaches the agreement
 * from the buy button. A confirm with an empty pad must be refused, and a signed confirm must
 * finish the screen and start order confirmation. The second test opens the agreement screen
 * directly, signs and previews it. The preview must load the server's signed copy while the stored
 * agreement stays at status "0". sign feeds the pad a synthetic stroke of touch events.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.AgreementActivity;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.fragment.AgPreFragment;
import com.app.dfjy.std.fragment.AgSignFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A goods that asks for the purchase agreement: read it, sign on the pad, confirm, then order. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends GoodsTest {

    @Test
    public void theAgreementIsSignedBeforeTheOrder() {
        signIn();
        // the user's earlier order of this goods was cancelled: the detail offers buying again
        server.store().find("orders", "orderId", "1962").addProperty("payStatus", "5");
        Activity from = caller();
        GoodDetailActivity.start(from, "1405");
        GoodDetailActivity detail = opened(from);
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tvConfirm)).getText().toString().equals("立即购买"));
        tap(detail, "立即购买");
        AgreementActivity agreement = opened(detail);
        // The PDF is not loaded directly: the web view opens a bundled viewer page, with the
        // agreement's address as its file parameter.
        String shown = shadowOf((WebView) agreement.findViewById(R.id.webAgContent)).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("file:///android_asset/viewer.html?file=") && shown.contains("agreement1405.pdf"));

        tap(agreement, "同意并签署"); // agree: on to signing
        // Agreeing swaps the fragment in fm_content for the signing one. The page view is read
        // only after that swap.
        idleUntil(() -> agreement.getSupportFragmentManager().findFragmentById(R.id.fm_content) instanceof AgSignFragment);
        View page = agreement.getSupportFragmentManager().findFragmentById(R.id.fm_content).requireView();
        tap(page, "确认签署");
        idleUntil(() -> toast().equals("请先签名"));
        // A confirm with an empty pad sends nothing, so no agreement row exists yet.
        assertTrue(rows("agreements", a -> true).isEmpty());

        sign(page.findViewById(R.id.signPad));
        // The second confirm must clear the double-tap guard, or it is ignored and the screen
        // never finishes.
        tapGuard();
        tap(page, "确认签署");
        idleUntil(agreement::isFinishing);
        assertEquals(1, rows("agreements", a -> f(a, "userId").equals(USER_ID) && f(a, "goodsId").equals("1405") && f(a, "status").equals("1")).size());
        // The confirmed agreement leads on to the order: the next screen started is order
        // confirmation.
        assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSignatureIsPreviewedInTheAgreement() {
        signIn();
        Activity from = caller();
        // The file address points at the test server, so the agreement loads without the detail
        // page.
        AgreementActivity.start(from, server.baseUrl() + "/files/agreement1405.pdf", "1405");
        AgreementActivity agreement = opened(from);
        tap(agreement, "同意并签署");
        idleUntil(() -> agreement.getSupportFragmentManager().findFragmentById(R.id.fm_content) instanceof AgSignFragment);
        View page = agreement.getSupportFragmentManager().findFragmentById(R.id.fm_content).requireView();
        sign(page.findViewById(R.id.signPad));
        tap(page, "预览");
        idleUntil(() -> agreement.getSupportFragmentManager().findFragmentById(R.id.fm_content) instanceof AgPreFragment);
        // the server's copy of the agreement with the signature in it, shown as the preview; nothing is signed yet
        String preview = f(rows("agreements", a -> f(a, "userId").equals(USER_ID)).get(0), "agreementSignatureUrl");
        assertEquals("0", f(rows("agreements", a -> f(a, "userId").equals(USER_ID)).get(0), "status"));
        WebView web = agreement.getSupportFragmentManager().findFragmentById(R.id.fm_content).requireView().findViewById(R.id.webAgContent);
        // The viewer gets the signed copy's address URL-encoded in its query, so the loaded URL
        // must end with the encoded form.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(Uri.encode(preview)));
    }

    /** A stroke across the pad. */
    private static void sign(View pad) {
        // All events share down time t, and each move is 20 ms and (30, 15) px after the last one.
        // The stroke starts at (10,10); for example, the third move is at (100,55) at t+60. It
        // lifts at (200,100) at t+200.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 6; i++) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 30, 10 + i * 15, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 100, 0));
    }
}
