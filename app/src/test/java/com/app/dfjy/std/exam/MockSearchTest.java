package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.MockExamNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mock-exam events' search dialog: the name typed is sent with the list request, which keeps the events so named (job 5). */
@RunWith(RobolectricTestRunner.class)
public class MockSearchTest extends ExamTest {

    private static void search(MockExamNewActivity list, String name) {
        tap(list.findViewById(R.id.ivHeadRight3)); // 搜索
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nicename)).setText(name);
        tap(withText(dialog.getWindow().getDecorView(), "确定"));
    }

    @Test
    public void searchKeepsTheEventsOfTheName() {
        signIn();
        MockExamNewActivity list = open(c -> MockExamNewActivity.start(c, "101", "公务员", "201"));
        shows(list, "2026年国考行测万人模考（第一期）");
        search(list, "省考");
        idleUntil(() -> withText(list, "2026年国考行测万人模考（第一期）") == null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ev_questions).getVisibility());
        long searched = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - searched > 1500); // the icon and the dialog take one tap per 1.5 s
        search(list, "万人模考");
        shows(list, "2026年国考行测万人模考（第一期）");
    }
}
