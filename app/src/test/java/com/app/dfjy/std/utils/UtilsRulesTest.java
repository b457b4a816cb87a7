/*
 * Unit checks of the helpers that forms, lists and posts depend on, run under Robolectric without
 * any test server. Tests that need views build a plain activity for their context and measure and
 * lay out views by hand with layOut. The QR test runs in native graphics mode so that the
 * generated bitmap holds real pixels.
 */
package com.app.dfjy.std.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.bean.PathItem;
import com.app.dfjy.std.utils.flowlayout.ZFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rules the forms, lists and posts rest on: sign-in input checks, count and text helpers, QR
 * codes, styled price text, load-more at the end of a list, folding tag lines, the scratch pad's
 * undo and redo, and mention ranges in the post editor.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void signInChecksAcceptOnlyMobileNumbersAndSixDigitCodes() {
        // An 11-digit number starting with "13" is accepted, while "120…" and a 10-digit number
        // are refused; null returns false rather than throwing.
        assertTrue(VerifyHelper.checkMobileNumber1("13812345678"));
        assertFalse(VerifyHelper.checkMobileNumber1("12012345678"));
        assertFalse(VerifyHelper.checkMobileNumber1("1381234567"));
        assertFalse(VerifyHelper.checkMobileNumber1(null));
        // The code must be exactly six digits: five digits or a letter fails.
        assertTrue(VerifyHelper.checkVerifyPassWord("123456"));
        assertFalse(VerifyHelper.checkVerifyPassWord("12345"));
        assertFalse(VerifyHelper.checkVerifyPassWord("12345a"));
    }

    @Test
    public void textRules() {
        // 12345 becomes "1.2" (12345 / 10000 = 1.2345), and 50000 becomes "5" without a trailing
        // ".0"; the unit passed is empty, so only the number is returned.
        assertEquals("1.2", CommonUtil.getToNumW(12345, ""));
        assertEquals("5", CommonUtil.getToNumW(50000, ""));
        // 199999999 / 100000000 = 1.99999999 gives "1.9", so the digits are cut rather than
        // rounded up to "2.0".
        assertEquals("1.9", CommonUtil.getToNumY(199999999L, ""));
        // The index is zero-based: position 3 of "xDxF" is 'F'. An index past the end gives false
        // instead of throwing.
        assertTrue(CommonUtil.isCharAtPosition("xDxF", 3, 'F'));
        assertFalse(CommonUtil.isCharAtPosition("xD", 3, 'F'));
        // Tags are stripped but their text is kept; the script block is removed along with its
        // content; entities such as &nbsp; stay as written.
        assertEquals("a（&nbsp; &nbsp; ）b", CommonUtil.delHTMLTag("<p>a<span>（&nbsp; &nbsp; ）</span>b</p><script>x()</script>"));
        // "a+b" is matched literally and found twice, so '+' does not act as a regex quantifier.
        Spanned found = CommonUtil.matcherSearchText(Color.RED, "a+b a+b", "a+b");
        assertEquals(2, found.getSpans(0, found.length(), ForegroundColorSpan.class).length);
        // The extension comes from the last dot of the file name, not of the directory, and is
        // lowercased; a name with no dot gives "".
        assertEquals(".jpg", FileUtils.getFileType("dir.v2/Photo.JPG"));
        assertEquals("", FileUtils.getFileType("dir.v2/noext"));
        assertTrue(FileUtils.getMIMEType(new File("clip.mp4")).startsWith("video"));
        // Matching ignores case and the query string after the name.
        assertTrue(FileUtils.isGif("http://h/a.GIF?x=1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeCarriesBothColoursAndTheLogoInTheMiddle() {
        // A 200×200 code; row 30 must hold both black and non-black pixels, which shows both
        // colours were drawn.
        Bitmap code = QrCodeUtil.createQRCodeBitmap("https://h/good?id=1", 200, 200, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        assertEquals(200, code.getWidth());
        int black = 0;
        for (int x = 0; x < 200; x++) {
            if (code.getPixel(x, 30) == Color.BLACK) black++;
        }
        assertTrue(black > 0 && black < 200);
        Bitmap logo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        // A 10×10 red logo, scaled by 0.2 of the 200 px code to about 40 px and centred, so pixel
        // (100, 100) is red.
        Bitmap withLogo = QrCodeUtil.createQRCodeBitmap("x", 200, 200, "UTF-8", "H", "1", Color.BLACK, Color.WHITE, logo, 0.2f);
        assertEquals(Color.RED, withLogo.getPixel(100, 100));
        // Empty content yields null instead of a bitmap.
        assertEquals(null, QrCodeUtil.createQRCodeBitmap("", 200, 200, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
    }

    @Test
    public void spannableWrapStylesTheLastPieceAndMakesLinksTappable() {
        TextView tv = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        View.OnClickListener link = v -> { };
        // size and textColor style the piece most recently added, and append(null) adds nothing,
        // so "99" gets size 18 and the link covers only 《协议》.
        SpannableWrap.setText("¥").size(10, true).textColor(Color.RED)
                .append(null).append("99").size(18, true)
                .append("《协议》").onclick(link, false)
                .into(tv);
        // Passing a null view is accepted without throwing.
        SpannableWrap.setText("x").into(null);
        Spanned text = (Spanned) tv.getText();
        assertEquals("¥99《协议》", text.toString());
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        // Two size spans: [0,1) over "¥" and [1,3) over "99".
        assertEquals(2, sizes.length);
        assertEquals(0, text.getSpanStart(sizes[0]));
        assertEquals(1, text.getSpanEnd(sizes[0]));
        assertEquals(1, text.getSpanStart(sizes[1]));
        assertEquals(3, text.getSpanEnd(sizes[1]));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The link starts at 3, right after "¥99".
        assertEquals(3, text.getSpanStart(links[0]));
        // A LinkMovementMethod is set, so taps on the link span reach its click listener.
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void loadMoreFiresOnlyWhenAnUpwardSwipeStopsAtTheLastItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Twenty rows of 100 px in a 500 px-tall list: only about five fit, so the first layout
        // does not reach the last row.
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        final int[] loads = {0};
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        layOut(rv);

        // A scroll from the top of the list ends idle before the last row, so nothing loads.
        listener.onScrolled(rv, 0, 100);
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("not at the end yet", 0, loads[0]);

        // Jumps to row 19 and lays out again, so the last row is now visible.
        rv.scrollToPosition(19);
        layOut(rv);
        // With the last row shown, a negative dy followed by idle still loads nothing, because the
        // direction of the last scroll matters.
        listener.onScrolled(rv, 0, -50);
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("a downward swipe loads nothing", 0, loads[0]);
        // A positive dy, then a drag, then idle gives exactly one load.
        listener.onScrolled(rv, 0, 50);
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_DRAGGING);
        listener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
    }

    private static void layOut(View v) {
        // Measures at exactly 400×500 and lays out at that size, so children get positions without
        // any window.
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 500);
    }

    @Test
    public void flowLayoutWrapsAndCountsTheFirstTwoLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZFlowLayout flow = new ZFlowLayout(activity);
        List<View> tags = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View tag = new View(activity);
            // Five 150×40 tags in a 400 px width: two fit per line (300 ≤ 400, 450 > 400), so the
            // lines hold 2, 2 and 1, giving three lines with four views in the first two.
            tag.setLayoutParams(new ViewGroup.MarginLayoutParams(150, 40));
            tags.add(tag);
        }
        flow.setChildren(tags);
        final int[] clicked = {-1};
        flow.setOnTagClickListener((view, position) -> clicked[0] = position);
        layOut(flow);
        assertEquals(3, flow.getLineCount());
        assertEquals(4, flow.getTwoLineViewCount());
        // Tag 3 is second on line two, so its left is 150 and its top is 40.
        assertEquals(150, tags.get(3).getLeft());
        assertEquals(40, tags.get(3).getTop());
        // A click on tag 2 reports position 2 to the listener.
        tags.get(2).performClick();
        assertEquals(2, clicked[0]);
    }

    @Test
    public void scratchPadKeepsStrokesWithUndoAndRedo() {
        DrawView pad = new DrawView(Robolectric.buildActivity(Activity.class).setup().get());
        // isLast is true on a new pad before anything is drawn.
        assertTrue(pad.isLast());
        for (int stroke = 0; stroke < 2; stroke++) {
            // Each stroke is a down, a move and an up, so the loop draws two strokes.
            pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 50, 60, 0));
            pad.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 80, 90, 0));
        }
        List<PathItem> strokes = pad.getData();
        assertEquals(2, strokes.size());
        // undo drops one stroke, leaving one, and isNext is then false; redo makes isNext true
        // again.
        pad.undo();
        assertEquals(1, pad.getData().size());
        assertFalse(pad.isNext());
        pad.redo();
        assertTrue(pad.isNext());
        // clean makes both isLast and isNext true.
        pad.clean();
        assertTrue(pad.isLast() && pad.isNext());
        // The list read before undo is set back, giving two strokes again.
        pad.setData(strokes);
        assertEquals(2, pad.getData().size());
    }

    @Test
    public void mentionRangesFollowTheTextAndReportABrokenMention() {
        TMentionEditText et = new TMentionEditText(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> heard = new ArrayList<>();
        et.setOnMentionInputListener(heard::add);
        // The first map is set before the text, so "@Ann " at index 3 ("hi " is three characters)
        // is recorded as u1.
        et.setMentionMap(Collections.singletonMap("u1", "@Ann "));
        et.setText("hi @Ann and #T#");
        // The second map adds "#T#" as t1 while the earlier range stays, giving two ranges.
        et.setMentionMap(Collections.singletonMap("t1", "#T#"));
        assertEquals(2, et.getRangeList().size());
        assertEquals("u1", et.getRangeList().get(0).getId());
        assertEquals(3, et.getRangeList().get(0).getFrom());
        assertEquals("#", et.getRangeList().get(1).getType());

        // Typing "@" reports "@" to the listener and shifts the u1 range from 3 to 4.
        et.getText().insert(0, "@");
        assertEquals("@", heard.get(heard.size() - 1));
        assertEquals(4, et.getRangeList().get(0).getFrom());

        // The text is now "@hi @Ann and #T#"; removing index 5 deletes the 'A' of the mention,
        // which reports "[]" and drops the u1 range, so only t1 remains.
        et.getText().delete(5, 6);
        assertEquals("[]", heard.get(heard.size() - 1));
        assertEquals(1, et.getRangeList().size());
        assertEquals("t1", et.getRangeList().get(0).getId());
    }

    @Test
    public void aToastWithoutTextLetsTheNextToastShow() {
        // A toast with null text comes first; the later text must still show, once the main looper
        // has been idled to run the posted toast.
        ToastHelper.show((String) null);
        ToastHelper.show("请稍后再试");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍后再试", ScreenTest.texts(ShadowToast.getLatestToast().getView()).get(0));
    }
}
