/*
 * Drives the real-name info screen for a course. Saving without an ID number shows a toast and
 * keeps the screen open. Saving again with one typed closes the screen, and the fake server's user
 * record then holds that ID number and the name passed at start.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.SelfInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real-name info of a purchased course: each field is asked for, then saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class SelfInfoTest extends GoodsTest {

    @Test
    public void theRealNameInfoIsCheckedAndSaved() {
        signIn();
        Activity from = caller();
        SelfInfoActivity.start(from, "2026国考行测系统班", "", MOBILE, "张三");
        SelfInfoActivity info = opened(from);
        tap(info, "保存");
        // The first save is refused because the ID field is empty, so the screen must still be
        // open.
        idleUntil(() -> toast().equals("请输入身份证号"));
        assertFalse(info.isFinishing());

        ((EditText) info.findViewById(R.id.et_code_content)).setText("440101199001011234");
        tapGuard();
        tap(info, "保存");
        idleUntil(info::isFinishing);
        com.google.gson.JsonObject user = server.store().find("users", "userId", USER_ID);
        assertEquals("440101199001011234", f(user, "idCard"));
        assertEquals("张三", f(user, "userName"));
    }
}
