/*
 * Walks one refund request, for the order the store marks refundable, through RefundNewActivity:
 * toasts for missing proof and a missing card number, a gallery image attached through the picture
 * selector's result intent, and the stored refund record. Each visit goes through refundScreen()
 * from the order list's first tab. The second visit shows the stored request and cancels it, which
 * removes the record.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.activity.RefundNewActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A refund the school agreed to: proof, remark and bank card are asked for, the request is stored, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest extends GoodsTest {

    /**
     * Opens the order list and waits until its first tab, fragment f0, exists and shows the refund
     * button, then taps that button and returns the screen it opens.
     */
    private static RefundNewActivity refundScreen() {
        Activity from = caller();
        MyOrderActivity.Companion.open(from);
        MyOrderActivity orders = opened(from);
        idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("f0") != null
                && texts(orders.getSupportFragmentManager().findFragmentByTag("f0").requireView()).contains("申请退款"));
        tap(orders.getSupportFragmentManager().findFragmentByTag("f0").requireView(), "申请退款");
        return opened(orders);
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aRefundIsAskedWithProofAndBankCardThenCancelled() throws Exception {
        signIn();
        // the protocol class's order: the school agrees to its refund (the seed's refundable order)
        RefundNewActivity refund = refundScreen();
        // Waits until the picture list has its adapter, so the screen has finished setting up
        // before the first submit.
        idleUntil(() -> ((androidx.recyclerview.widget.RecyclerView) refund.findViewById(R.id.rvPic2)).getAdapter() != null);
        // With no proof image attached, submitting must stop at the proof toast.
        tap(refund, "提交申请");
        idleUntil(() -> toast().equals("请上传退款凭证资料"));

        // the proof, from the gallery
        BaseAPP.getInstance().SetInit(); // as after the privacy consent of the first start
        // The permissions are granted before the tap, so tapping the add-image button opens the
        // gallery rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        tap(refund.findViewById(R.id.imgAdd1));
        // The gallery launch is caught as the next activity started for a result, and the test
        // answers it itself through receiveResult.
        ShadowActivity.IntentForResult gallery = shadowOf(refund).getNextStartedActivityForResult();
        File picture = new File(refund.getCacheDir(), "receipt.png");
        // The file holds only the PNG signature bytes; the media entry's path and image/png type
        // point at it.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        shadowOf(refund).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        // The image list growing to one entry shows the screen took in the gallery result.
        idleUntil(() -> refund.getMImagePaths().size() == 1);

        set(refund, R.id.etTitle, "上课时间冲突");
        scrollTo(refund.findViewById(R.id.radio_btn_2));
        // Choosing the bank-card refund shows the card section, RlCard.
        tap(refund, "退到银行卡");
        assertEquals(View.VISIBLE, refund.findViewById(R.id.RlCard).getVisibility());
        tapGuard();
        tap(refund, "提交申请");
        // With the card section shown, an empty card number is refused.
        idleUntil(() -> toast().equals("请输入银行卡号"));
        set(refund, R.id.et_card_content, "6222020200112233445");
        set(refund, R.id.et_name_content, "张三");
        set(refund, R.id.et_bank_content, "工商银行天河支行");
        tapGuard();
        tap(refund, "提交申请");
        // The screen finishes once the request is stored.
        idleUntil(refund::isFinishing);
        JsonObject asked = server.store().find("refunds", "orderId", "1963");
        assertEquals("6222020200112233445", f(asked, "cardNumber"));
        assertEquals("上课时间冲突", f(asked, "refundReason"));
        // The bank-card choice is stored as refundStyle 1.
        assertEquals("1", f(asked, "refundStyle"));
        // The attachment's stored URL starts with refunds/, which shows the proof image was stored
        // with the request.
        assertTrue(asked.toString(), f(asked.getAsJsonArray("lmmOrderRefundAttachVoList").get(0).getAsJsonObject(), "attachUrl").startsWith("refunds/"));

        // the order's refund again: the request shows, and is cancelled
        RefundNewActivity again = refundScreen();
        // The reopened screen is filled from the stored request, and the reason text shows it has
        // loaded.
        idleUntil(() -> ((EditText) again.findViewById(R.id.etTitle)).getText().toString().equals("上课时间冲突"));
        tap(again, "取消退款");
        idleUntil(again::isFinishing);
        // Cancelling removes the refund record, so looking it up by the order id returns null.
        assertEquals(null, server.store().find("refunds", "orderId", "1963"));
    }
}
