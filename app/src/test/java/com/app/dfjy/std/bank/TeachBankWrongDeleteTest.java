package com.app.dfjy.std.bank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.app.dfjy.std.R;

import org.junit.Test;

/** Managing the teacher wrong questions: a module chosen in the selection mode and deleted from the book. */
public class TeachBankWrongDeleteTest extends TeachBankTest {

    @Test
    public void aChosenModulesWrongQuestionsAreDeleted() throws Exception {
        answeredWrong();
        assertTrue(server.store().has("wrong", USER_ID, "611"));
        View[] page = new View[1];
        Activity wrong = openWrong(1, page);
        tap(wrong.findViewById(R.id.tvCheck));
        idleUntil(() -> page[0].findViewById(R.id.ll_foot).getVisibility() == View.VISIBLE);
        tap(page[0], "删除");
        // nothing chosen yet: nothing to delete
        assertTrue(lastToast().contains("请选择要删除的题目"));
        tap(withText(page[0], "教育学"));
        // the delete button takes one tap in 1.5 s
        Thread.sleep(1600);
        tap(page[0], "删除");
        tap(withText(dialogWith("是否确定删除").getWindow().getDecorView(), "确定"));
        idleUntil(() -> !server.store().has("wrong", USER_ID, "611"));
        // the list is asked again and is empty now
        idleUntil(() -> page[0].findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertFalse(server.store().has("wrong", USER_ID, "611"));
    }
}
