/*
 * Opens question search from the bank tab's search icon, types a text and fires the keyboard's
 * search action on the field. It then checks the result list, the empty view, the toast and the
 * analysis a result opens. The text field is found inside the EvSearch view by a depth-first walk,
 * so the tests do not depend on how that view nests its EditText. A found question is opened in
 * the analysis screen as a set of one.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.activity.SearchQuestionActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Searching questions by text from the bank tab's search icon, and opening a found question's analysis. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankSearchTest extends BankTest {

    private Activity openSearch() {
        Activity main = openBankTab();
        tap(main.findViewById(R.id.img_search));
        // started() consumes the intent that the search icon's tap queued.
        Intent next = started(main, SearchQuestionActivity.class);
        return Robolectric.buildActivity(SearchQuestionActivity.class, next).setup().get();
    }

    /** Types the text into the search bar and presses the keyboard's search key. */
    static void search(Activity screen, String text) {
        // EvSearch may be a container, so its first EditText in depth-first order is used.
        EditText field = firstEditText(screen.findViewById(R.id.EvSearch));
        field.setText(text);
        // Calls the field's editor action as the search key would, without a keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static EditText firstEditText(View v) {
        // Children are tried in order, and the first EditText found anywhere below one of them
        // wins over later siblings.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        // Null for a leaf that is not an EditText, so the loop above goes on to the next sibling.
        return null;
    }

    @Test
    public void aFoundQuestionOpensItsAnalysis() {
        Activity search = openSearch();
        search(search, "工程");
        RecyclerView list = search.findViewById(R.id.rvSearch);
        idleUntil(() -> list.getChildCount() > 0);
        // Exactly one question holds "工程".
        assertEquals(1, list.getAdapter().getItemCount());
        String module = ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvModuleName)).getText().toString();
        // "【数量关系】" is six characters, so the first six of the module label must be that module
        // name in its brackets.
        assertEquals("【数量关系】", module.substring(0, 6));
        tap(list.getChildAt(0));
        idleUntil(() -> started(search, ExerciseAnalyseActivity.class) != null);
        // The tapped result becomes the bean's only question, 604, as the size check below
        // confirms.
        assertEquals("604", StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId());
        assertEquals(1, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
    }

    @Test
    public void anEmptyTextIsRefusedAndATextNothingHoldsShowsTheEmptyView() {
        Activity search = openSearch();
        search(search, "");
        // An empty text starts no search; only the toast appears.
        assertEquals("请输入搜索试题内容", lastToast());
        search(search, "没有这道题");
        // The empty view shows while tv_search hides once the search for a missing text has
        // answered.
        idleUntil(() -> search.findViewById(R.id.ev_empty).getVisibility() == View.VISIBLE
                && search.findViewById(R.id.tv_search).getVisibility() == View.GONE);
        assertEquals(View.GONE, search.findViewById(R.id.rvSearch).getVisibility());
        // Nothing was tapped, so no analysis screen may have been queued.
        assertNull(started(search, ExerciseAnalyseActivity.class));
    }
}
