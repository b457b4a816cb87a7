/*
 * Opens two module-exam screens the way their own static launchers do, then checks what each one
 * lists. Each launcher is called on a bare Activity, its started intent is read from that
 * Activity's shadow, and the screen is built from that intent. The module list must hold five
 * rows, including 资料分析. The exam pager must hold ten pages and keep its 模块刷题 title on the last
 * page.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExamQuestionActivity;
import com.app.dfjy.std.activity.ModuleExaminationActivity;
import com.app.dfjy.std.application.BaseAPP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The legacy module-exam screens. Nothing in the first commit starts them, so they are opened as their
 * open()/starter() do: the five fixed modules, and the ten-page exam pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankLegacyPagerTest extends BankTest {

    @Test
    public void theModuleListShowsItsFiveModulesAndThePagerItsTenPages() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleExaminationActivity.open(caller);
        // The shadow returns the intent open() started and does not run it, so the screen is built
        // from that intent on the next line.
        Intent open = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        Activity modules = Robolectric.buildActivity(ModuleExaminationActivity.class, open).setup().get();
        RecyclerView list = modules.findViewById(R.id.recyclerview_examinaion);
        assertEquals(5, list.getAdapter().getItemCount());
        assertNotNull(withText(list, "资料分析"));
        assertNotNull(withText(modules.getWindow().getDecorView(), "模块刷题"));

        ExamQuestionActivity.starter(caller);
        // The same caller is reused; its earlier intent was already taken, so this reads the one
        // starter() just sent.
        Intent start = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        Activity pager = Robolectric.buildActivity(ExamQuestionActivity.class, start).setup().get();
        ViewPager pages = pager.findViewById(R.id.viewPager);
        assertEquals(10, pages.getAdapter().getCount());
        // Index 9 is the last of the ten pages; the title check below then runs with that page in
        // place.
        pages.setCurrentItem(9);
        assertNotNull(withText(pager.getWindow().getDecorView(), "模块刷题"));
    }
}
