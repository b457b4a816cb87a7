/*
 * Tests what the mock-exam screen does with QR codes it scans. The scan helper opens
 * MockExamNewActivity, taps its scan icon, builds the CaptureActivity it asked for with the code
 * in EXTRA_RESULT, feeds that activity's result back to the list, and returns the screen the list
 * then starts. Codes are a two-character type, ten characters, "DFWL" and a payload; the tests use
 * "02" for an answer card, "01" for a website login and "03" for a coupon. Each test then checks
 * the server store's attempts, webLogins or userCoupons.
 */
package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CodeCardActivity;
import com.app.dfjy.std.activity.CodeWebLoginActivity;
import com.app.dfjy.std.activity.CouponCodeActivity;
import com.app.dfjy.std.activity.ExamReportNewActivity;
import com.app.dfjy.std.activity.MockExamNewActivity;
import com.app.dfjy.std.widgets.Zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** QR scans from the mock-exam screen: an answer card, the website login, a coupon (jobs 9, 10, 15). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends ExamTest {

    /** Scans the code from the mock-exam screen: the scanner stand-in hands the text back, the screen acts on it. */
    private Activity scan(String code) {
        signIn();
        // Camera and storage permissions are granted up front so the scan icon starts the scanner
        // instead of asking for them.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MockExamNewActivity list = open(c -> MockExamNewActivity.start(c, "101", "公务员", "201"));
        tap(list.findViewById(R.id.ivHeadRight2)); // 扫一扫
        // The scanner intent is kept so the result can be delivered against the same request.
        Intent toScanner = shadowOf(list).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(toScanner).putExtra(CaptureActivity.EXTRA_RESULT, code)).setup().get();
        while (shadowOf(list).getNextStartedActivity() != null) continue;
        // Hands the scanner's result code and intent back to the list as an activity result.
        shadowOf(list).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The list may first ask the server about the code, so the test waits until it starts the
        // next screen.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return follow(list);
    }

    /** A web-login code: "01", ten characters, "DFWL", the session key, and the time it expires (yyyyMMddHHmmss). */
    private static String webLoginCode(long expires) {
        // The expiry is formatted in the default time zone; passing now plus 600,000 ms gives a
        // code that expires ten minutes from now.
        return "01" + "0000000001" + "DFWL" + "K7Q2M9X4T1B8C3D6F5G0H2J" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(expires));
    }

    /** Taps an option of a question's row in the answer card. */
    private static void choose(RecyclerView questions, int question, int option) {
        // The outer list is scrolled first, since a question row has no view holder, and so no
        // option list, until it is laid out.
        questions.scrollToPosition(question);
        idleUntil(() -> questions.findViewHolderForAdapterPosition(question) != null);
        RecyclerView options = questions.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.rvCardItem);
        try {
            idleUntil(() -> options.findViewHolderForAdapterPosition(option) != null);
        } catch (AssertionError e) {
            // On a timeout the view tree is dumped before the assertion is rethrown, so the
            // failure still surfaces with the layout logged.
            dump(questions.getRootView(), "");
            throw e;
        }
        tap(options.findViewHolderForAdapterPosition(option).itemView);
    }

    @Test
    public void answerCardIsFilledAndHandedIn() {
        CodeCardActivity card = (CodeCardActivity) scan("02" + "0000000001" + "DFWL" + "702");
        RecyclerView questions = card.findViewById(R.id.rvCardCheck);
        // Paper 702 has four questions, so a count of four shows that the card has loaded.
        idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 4);
        JsonObject stored = server.store().find("attempts", "examId", "702");
        // Scanning alone already creates the attempt on the server, of kind "card", before any
        // answer is chosen.
        assertEquals("card", stored.get("kind").getAsString());
        // 601 (single choice): A, the right one; 604 (single choice): C, a wrong one
        choose(questions, 0, 0);
        // Positions are zero-based: row 2 is the third question and option 2 is its third option,
        // C.
        choose(questions, 2, 2);
        tap(card, "交卷");
        // The confirmation dialog appears asynchronously after 交卷, so the test waits for it to be
        // showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        idleUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        assertEquals(ExamReportNewActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        JsonObject handedIn = attempt(stored.get("studentExamId").getAsString());
        assertEquals("2", handedIn.get("status").getAsString());
        JsonObject answers = handedIn.getAsJsonObject("answers");
        // Answers are stored as lists of the chosen option ids, keyed by question id.
        assertEquals("[\"6010\"]", answers.getAsJsonObject("601").get("selected").toString());
        assertEquals("[\"6042\"]", answers.getAsJsonObject("604").get("selected").toString());
        // Only the two questions that were answered are stored; the unanswered ones leave no
        // entry.
        assertEquals(2, answers.size());
    }

    @Test
    public void anAnswerCardWithNothingChosenIsNotHandedIn() {
        CodeCardActivity card = (CodeCardActivity) scan("02" + "0000000001" + "DFWL" + "702");
        RecyclerView questions = card.findViewById(R.id.rvCardCheck);
        idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 4);
        tap(card, "交卷");
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        long tapped = System.currentTimeMillis();
        // The test waits one second of wall-clock time, since it is checking that something never
        // happens and so has no event to wait for.
        idleUntil(() -> System.currentTimeMillis() - tapped > 1000); // a hand-in would have reached the report by now
        assertNull(shadowOf(card).peekNextStartedActivity());
        JsonObject stored = server.store().find("attempts", "examId", "702");
        assertEquals("1", stored.get("status").getAsString());
        // The attempt stays at status "1" with no answers, so nothing was sent.
        assertEquals(0, stored.getAsJsonObject("answers").size());
    }

    @Test
    public void websiteLoginIsConfirmed() {
        String code = webLoginCode(System.currentTimeMillis() + 600_000);
        CodeWebLoginActivity login = (CodeWebLoginActivity) scan(code);
        // The scan alone registers the key on the server, before the user confirms.
        idleUntil(() -> server.store().find("webLogins", "key", code) != null);
        tap(login, "确认登录");
        shows(login, "登录成功");
        JsonObject stored = server.store().find("webLogins", "key", code);
        assertEquals(USER_ID, stored.get("userId").getAsString());
        // Confirming binds the key to this user and stores a token with it.
        assertTrue(stored.has("token"));
    }

    @Test
    public void anExpiredWebsiteCodeLogsNothingIn() {
        // A code that expired a minute ago.
        String code = webLoginCode(System.currentTimeMillis() - 60_000);
        CodeWebLoginActivity login = (CodeWebLoginActivity) scan(code);
        // The error panel stays hidden, so the expiry shows only as the message checked next.
        assertEquals(View.GONE, login.findViewById(R.id.rlErrorAna).getVisibility());
        assertNotNull(withText(login, "二维码已过期，请刷新网页后重新扫码"));
        // An expired code is never registered on the server.
        assertNull(server.store().find("webLogins", "key", code));
    }

    @Test
    public void couponIsClaimed() {
        CouponCodeActivity coupon = (CouponCodeActivity) scan("03" + "0000000001" + "DFWL" + "CPN1501");
        shows(coupon, "职测立减50元");
        tap(coupon.findViewById(R.id.iv_coupon_right));
        // The claim reaches the server asynchronously; the stored coupon is looked up by discount
        // id 1501.
        idleUntil(() -> server.store().find("userCoupons", "discountId", "1501") != null);
        assertEquals(USER_ID, server.store().find("userCoupons", "discountId", "1501").get("userId").getAsString());
    }
}
