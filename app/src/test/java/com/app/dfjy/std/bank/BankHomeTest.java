/*
 * Robolectric UI tests of the bank tab, each opening a fresh tab through the shared base's
 * openBankTab and reading the seeded server data back through its views. They check the seeded
 * project's tab, its two subject tabs, the entry labels and their counts, the banner, and that an
 * entry label is not cut off. They also check which screen each entry starts, swiping the entry
 * row to its second page, and choosing a project or region in a popup. Choosing a project is
 * checked both in the tab strip and in the server store's user record.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BankDownActivity;
import com.app.dfjy.std.activity.MyExamClearActivity;
import com.app.dfjy.std.activity.MyExamNewActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.fragment.BankFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The bank tab: exam projects, subjects, their practice entries and counts, banners, and the project choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
// text is measured as drawn, so a line that does not fit wraps
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankHomeTest extends BankTest {

    @Test
    public void theBankTabShowsTheChosenProjectItsSubjectsEntriesCountsAndBanner() {
        // The window's decor view is the search root, so the lookups reach every fragment on the
        // main screen.
        View root = openBankTab().getWindow().getDecorView();
        TabLayout projects = root.findViewById(R.id.tab_bank);
        // Project tabs use a custom view, so the name is read from its tv_tab text rather than
        // from the tab's own text.
        assertEquals("公务员", ((TextView) projects.getTabAt(0).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        TabLayout subjects = root.findViewById(R.id.tabSubject);
        assertEquals(2, subjects.getTabCount());
        assertNotNull(withText(root, "模块练习"));
        assertNotNull(withText(root, "套卷模考"));
        assertNotNull(withText(root, "政治理论（每月更新）"));
        // the seed's subject 行测 holds 8 questions, none practised yet, and 3 papers
        assertNotNull(withText(root, "0/3"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_banner).getVisibility());
        // the entry row's labels show whole
        TextView label = withText(root, "错题巩固");
        android.graphics.Rect shown = new android.graphics.Rect();
        label.getGlobalVisibleRect(shown);
        // A label clipped by its row has a visible rectangle shorter than its laid-out text
        // height; the failure message prints both numbers.
        assertTrue(shown.height() + " of " + label.getLayout().getHeight(), shown.height() >= label.getLayout().getHeight());
    }

    @Test
    public void theEntryRowOpensTheBooksAndItsSecondPageTheExcludedQuestions() {
        Activity main = openBankTab();
        View root = main.getWindow().getDecorView();
        tap(root, "错题巩固");
        assertNotNull(started(main, MyExamNewActivity.class));
        tap(root, "下载试卷");
        assertNotNull(started(main, BankDownActivity.class));
        // a finger swipes the row to its second page
        View row = main.findViewById(R.id.bannerProjectItem);
        // Dragging from 80% to 10% of the row's width at mid-height is a leftward swipe, which
        // moves the pager forward one page.
        drag(row, row.getWidth() * 0.8f, row.getHeight() / 2f, row.getWidth() * 0.1f);
        // The row is taken to hold its ViewPager2 as its first child.
        ViewPager2 pages = (ViewPager2) ((ViewGroup) row).getChildAt(0);
        // The wait is on both page 1 and an idle scroll, because a tap while the page is still
        // settling could land on the first page's views.
        idleUntil(() -> pages.getCurrentItem() == 1 && pages.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
        tap(root, "已排除题");
        assertNotNull(started(main, MyExamClearActivity.class));
    }

    @Test
    public void choosingASecondProjectStoresItAndAddsItsTab() {
        Activity main = openBankTab();
        View root = main.getWindow().getDecorView();
        tap(main.findViewById(R.id.img_project_check));
        // The bank fragment is found by its tag so that the test can reach its popup.
        BankFragment bank = (BankFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("fragment_bank");
        PopupWindow popup = bank.getMPopup();
        assertTrue(popup.isShowing());
        // The tap goes to the label's parent, the row holding the project name, rather than to the
        // text view itself.
        tap(((View) withText(popup.getContentView(), "事业单位").getParent()));
        tap(popup.getContentView().findViewById(R.id.tv_action));
        TabLayout projects = root.findViewById(R.id.tab_bank);
        idleUntil(() -> projects.getTabCount() == 2);
        // each project's name on one line
        for (int i = 0; i < 2; i++) assertEquals(1, ((TextView) projects.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getLineCount());
        // The seeded project 101 and the chosen one are stored in one comma-joined field, here
        // "101,102".
        assertEquals("101,102", server.store().find("users", "userId", USER_ID).get("projectId").getAsString());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void choosingARegionStoresItForTheBank() {
        Activity main = openBankTab();
        tap(main.findViewById(R.id.rlProvince));
        // The region picker is not held by a field, so it is taken as the application's latest
        // popup window.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming without scrolling keeps the picker's preset region; the shown name then joins
        // its parts with "·".
        tap(withText(picker.getContentView(), "确定"));
        TextView province = main.findViewById(R.id.tvProvince);
        assertTrue(province.getText().toString().contains("·"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_masking).getVisibility());
    }
}
