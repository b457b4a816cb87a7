/*
 * Checks, without signing in, that the code screen answers an entered code with the request for a
 * correct one.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The redemption code screen: no code is taken, a submit asks for a correct one. */
@RunWith(RobolectricTestRunner.class)
public class CodeTest extends GoodsTest {

    @Test
    public void aCodeIsAnsweredWithTheRequestForACorrectOne() {
        Activity from = caller();
        CodeActivity.start(from);
        CodeActivity code = opened(from);
        ((TextView) code.findViewById(R.id.et_code)).setText("ABC123");
        tap(code, "立即兑换");
        // This toast is read as plain text through ShadowToast, not through its view as toast()
        // reads the app's toasts.
        assertEquals("请输入正确兑换码", ShadowToast.getTextOfLatestToast());
    }
}
