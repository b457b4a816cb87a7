/*
 * Tests the exam position picker opened from the interview order's form. The row helper waits
 * until the picker's list shows a code and returns that row's tappable part, failing with the
 * list's text if no row holds it. pick is shared with OrderEditTest and runs the whole open,
 * choose and confirm path in one call. The test taps a taken position, sees the refusal and then
 * the empty-confirm toast, then picks a free position and checks the three fields it fills on the
 * form.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.OrderEditActivity;
import com.app.dfjy.std.activity.PostCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The exam position picker: a protected class refuses a position another student already took. */
@RunWith(RobolectricTestRunner.class)
public class PostCodeTest extends GoodsTest {

    /** The picker's row showing this position code. */
    private static View row(PostCodeActivity picker, String code) {
        RecyclerView list = picker.findViewById(R.id.rv_func);
        // The wait covers the list loading its positions, since rows are read right after the
        // picker opens.
        idleUntil(() -> texts(list).contains(code));
        for (int i = 0; i < list.getChildCount(); i++) {
            // The returned view is the row's rl_questions child, which is where the tap is taken,
            // not the row itself.
            if (texts(list.getChildAt(i)).contains(code)) return list.getChildAt(i).findViewById(R.id.rl_questions);
        }
        throw new AssertionError(code + " not in\n" + texts(list));
    }

    /** Opens the picker from the form's position field, picks the position and confirms. */
    static void pick(Activity form, View field, String code) {
        tap(field);
        PostCodeActivity picker = opened(form);
        tap(row(picker, code));
        tap(picker.findViewById(R.id.tv_confirm));
        // If the chosen position is refused, the picker stays open and this assertion fails, as
        // the test below shows.
        assertEquals(true, picker.isFinishing());
    }

    @Test
    public void aTakenPositionIsRefusedAndAFreeOneFillsTheForm() {
        signIn();
        OrderEditActivity edit = OrderEditTest.orderEdit();
        View field = edit.findViewById(R.id.tvInterviewCodeCheck);
        scrollTo(field);
        tap(field);
        PostCodeActivity picker = opened(edit);
        tap(row(picker, "44010002")); // its one place is taken
        idleUntil(() -> toast().equals("该岗位已被对手报名了，请联系客服沟通协调"));
        tap(picker.findViewById(R.id.tv_confirm));
        // A refused position is not kept as the choice, so confirming right after it gives the
        // pick-a-position toast and the picker stays open.
        idleUntil(() -> toast().equals("请选取一个岗位"));
        assertFalse(picker.isFinishing());

        tap(row(picker, "44010001"));
        // tapGuard keeps this confirm from being dropped as a repeat of the earlier confirm tap.
        tapGuard();
        tap(picker.findViewById(R.id.tv_confirm));
        assertEquals(true, picker.isFinishing());
        assertEquals("44010001", ((TextView) edit.findViewById(R.id.tvInterviewCodeCheck)).getText().toString());
        assertEquals("综合管理岗", ((TextView) edit.findViewById(R.id.tvInterviewPostCheck)).getText().toString());
        // Besides the code and the post name, the form's people field gets 2, the figure that
        // comes with position 44010001.
        assertEquals("2", ((TextView) edit.findViewById(R.id.tvInterviewPeopleCheck)).getText().toString());
    }
}
