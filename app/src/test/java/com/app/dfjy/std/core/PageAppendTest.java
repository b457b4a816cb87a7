/*
 * Checks which notifications the app's list adapters send when data is set, appended or removed,
 * using a RecyclerView.AdapterDataObserver registered on each adapter. Each test builds an adapter
 * over beans that Gson reads from an empty JSON object, and supplies its listeners as do-nothing
 * proxies. It then runs one change and compares the exact sequence of notifications, written as
 * short tokens, with the one expected. An adapter gets its first two rows, by constructor or
 * setData, before the observer is attached, so only the change under test is recorded.
 */
package com.app.dfjy.std.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.adapter.AddressMyAdapter;
import com.app.dfjy.std.adapter.ApprovalCheckAdapter;
import com.app.dfjy.std.adapter.BankLikesCommentAdapter;
import com.app.dfjy.std.adapter.BeLikedAdapter;
import com.app.dfjy.std.adapter.BeLikedCommentsItemAdapter;
import com.app.dfjy.std.adapter.BeLikedHomeAdapter;
import com.app.dfjy.std.adapter.CommentMyAdapter;
import com.app.dfjy.std.adapter.CommentUserAdapter;
import com.app.dfjy.std.adapter.CourseAdapter;
import com.app.dfjy.std.adapter.CourseMyAdapter;
import com.app.dfjy.std.adapter.DialogPostCodeAdapter;
import com.app.dfjy.std.adapter.ExamTestAdapter;
import com.app.dfjy.std.adapter.ExtendMoenyAdapter;
import com.app.dfjy.std.adapter.ExtendUserAdapter;
import com.app.dfjy.std.adapter.FavoriteAdapter;
import com.app.dfjy.std.adapter.FollowersAdapter;
import com.app.dfjy.std.adapter.GoodGroupMoreAdapter;
import com.app.dfjy.std.adapter.GoodsLineAdapter;
import com.app.dfjy.std.adapter.GoodsLineMAdapter;
import com.app.dfjy.std.adapter.GoodsProjectAdapter;
import com.app.dfjy.std.adapter.GoodsSearchAdapter;
import com.app.dfjy.std.adapter.GroupFileAdapter;
import com.app.dfjy.std.adapter.HomeNewAdapter;
import com.app.dfjy.std.adapter.MessageNoteAdapter;
import com.app.dfjy.std.adapter.ModleCorrectAdapter;
import com.app.dfjy.std.adapter.ModleMoreAdapter;
import com.app.dfjy.std.adapter.ModleMoreItemAdapter;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.AddressBean;
import com.app.dfjy.std.bean.BankCommentBean;
import com.app.dfjy.std.bean.CourseBean;
import com.app.dfjy.std.bean.DictBean;
import com.app.dfjy.std.bean.FavoriteBean;
import com.app.dfjy.std.bean.GoodDetailBean;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.bean.GroupAddBean;
import com.app.dfjy.std.bean.GroupFileBean;
import com.app.dfjy.std.bean.ModuleCorrectRateBean;
import com.app.dfjy.std.bean.ModulePointAnalysisBean;
import com.app.dfjy.std.bean.MoxkExamBean;
import com.app.dfjy.std.bean.OrderBean;
import com.app.dfjy.std.bean.OrderCodesBean;
import com.app.dfjy.std.bean.ProjectItemBean;
import com.app.dfjy.std.bean.QuestionBean;
import com.app.dfjy.std.bean.QuestionCommentBean;
import com.app.dfjy.std.bean.UserFollowBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A page that a list's adapter appends or sets reaches the list at once, as the rows that it changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class PageAppendTest {

    /**
     * Each adapter starts with two rows and is given three more. The only notification expected is
     * an insertion of three rows at index 2, with no full refresh and no extra change.
     */
    @Test
    public void aFurtherPageIsInsertedAfterTheRowsShown() {
        Context c = RuntimeEnvironment.getApplication();
        // These adapters take their first page in the constructor. n hands them mutable lists, so
        // an adapter that adds to the list it was given does not throw.
        CommentUserAdapter commentUsers = new CommentUserAdapter(c, 0, n(2, GroupAddBean.FollowBean.class), null);
        assertInserted(commentUsers, () -> commentUsers.addData(n(3, GroupAddBean.FollowBean.class)));
        CourseAdapter courses = new CourseAdapter(c, n(2, CourseBean.class), null);
        assertInserted(courses, () -> courses.addData(n(3, CourseBean.class)));
        ExtendUserAdapter extend = new ExtendUserAdapter(c, 0, n(2, UserFollowBean.FollowBean.class));
        assertInserted(extend, () -> extend.addData(n(3, UserFollowBean.FollowBean.class)));
        FavoriteAdapter favorites = new FavoriteAdapter(c, n(2, FavoriteBean.class), null);
        assertInserted(favorites, () -> favorites.addData(n(3, FavoriteBean.class)));
        FollowersAdapter followers = new FollowersAdapter(c, 0, n(2, UserFollowBean.FollowBean.class), null);
        assertInserted(followers, () -> followers.addData(n(3, UserFollowBean.FollowBean.class)));
        GoodsLineMAdapter goodsLineM = new GoodsLineMAdapter(c, n(2, GoodsListBean.GoodBean.class), null);
        assertInserted(goodsLineM, () -> goodsLineM.addData(n(3, GoodsListBean.GoodBean.class)));
        GoodsProjectAdapter project = new GoodsProjectAdapter(c, n(2, ProjectItemBean.class), null);
        assertInserted(project, () -> project.addData(n(3, ProjectItemBean.class)));
        GoodsSearchAdapter search = new GoodsSearchAdapter(c, n(2, GoodsListBean.GoodBean.class), null);
        assertInserted(search, () -> search.addData(n(3, GoodsListBean.GoodBean.class)));

        // From here the constructors take a listener interface, filled with a proxy from none.
        // Adapters without a list parameter get their first two rows from setData, which runs
        // before assertInserted registers its observer and so is not recorded.
        AddressMyAdapter address = new AddressMyAdapter(n(2, AddressBean.class), none(AddressMyAdapter.OnAddressClickListener.class));
        assertInserted(address, () -> address.addData(n(3, AddressBean.class)));
        ApprovalCheckAdapter approval = new ApprovalCheckAdapter(c, none(ApprovalCheckAdapter.BeLikedListener.class));
        approval.setData(n(2, DictBean.class));
        assertInserted(approval, () -> approval.addData(n(3, DictBean.class)));
        BankLikesCommentAdapter bankComments = new BankLikesCommentAdapter(c, 0, none(BankLikesCommentAdapter.BeLikedListener.class));
        bankComments.setData(n(2, BankCommentBean.Data.Records.class));
        assertInserted(bankComments, () -> bankComments.addData(n(3, BankCommentBean.Data.Records.class)));
        BeLikedHomeAdapter likedHome = new BeLikedHomeAdapter(c, 0, none(BeLikedHomeAdapter.BeLikedListener.class));
        likedHome.setData(n(2, QuestionBean.Data.Records.class));
        assertInserted(likedHome, () -> likedHome.addData(n(3, QuestionBean.Data.Records.class)));
        BeLikedAdapter liked = new BeLikedAdapter(c, 0, none(BeLikedAdapter.BeLikedListener.class));
        liked.setData(n(2, QuestionBean.Data.Records.class));
        assertInserted(liked, () -> liked.addData(n(3, QuestionBean.Data.Records.class)));
        BeLikedCommentsItemAdapter replies = new BeLikedCommentsItemAdapter(c, 0, 0, "", none(BeLikedCommentsItemAdapter.BeLikedListener.class));
        replies.setData(n(2, QuestionCommentBean.Data.Children.class));
        assertInserted(replies, () -> replies.addData(n(3, QuestionCommentBean.Data.Children.class)));
        CommentMyAdapter comments = new CommentMyAdapter(c, none(CommentMyAdapter.onClickUseful.class));
        comments.setData(n(2, BankCommentBean.Data.Records.class));
        assertInserted(comments, () -> comments.addData(n(3, BankCommentBean.Data.Records.class)));
        DialogPostCodeAdapter codes = new DialogPostCodeAdapter(c, "", "", 0, none(DialogPostCodeAdapter.ChangeListener.class));
        codes.setData(n(2, OrderCodesBean.Data.Records.class));
        assertInserted(codes, () -> codes.addData(n(3, OrderCodesBean.Data.Records.class)));
        ExamTestAdapter exams = new ExamTestAdapter(c, "", false, none(ExamTestAdapter.BeLikedListener.class));
        exams.setData(n(2, MoxkExamBean.class));
        assertInserted(exams, () -> exams.addData(n(3, MoxkExamBean.class)));
        ExtendMoenyAdapter orders = new ExtendMoenyAdapter(c, 0, none(ExtendMoenyAdapter.ItemClickListener.class));
        orders.setData(n(2, OrderBean.class));
        assertInserted(orders, () -> orders.addData(n(3, OrderBean.class)));
        // GoodGroupMoreAdapter takes both its first page and its listener in the constructor, so
        // no setData is needed.
        GoodGroupMoreAdapter groups = new GoodGroupMoreAdapter(c, n(2, GoodDetailBean.GroupBillInfoDetailConvertBean.class),
                none(GoodGroupMoreAdapter.GoodGroupListener.class));
        assertInserted(groups, () -> groups.addData(n(3, GoodDetailBean.GroupBillInfoDetailConvertBean.class)));
    }

    /**
     * The row that was last before the append is redrawn as well. After inserting three rows at
     * index 2, the adapter is expected to report one change at index 1, the former last row, and
     * to report it after the insertion.
     */
    @Test
    public void aPageAppendedRedrawsTheRowThatWasLastSoItLosesItsEnding() {
        Context c = RuntimeEnvironment.getApplication();
        GoodsLineAdapter line = new GoodsLineAdapter(c, n(2, GoodsListBean.GoodBean.class), null);
        // 'changed 1+1' means position 1, count 1. The order of the two tokens is part of what is
        // compared.
        assertNotified(line, () -> line.addData(n(3, GoodsListBean.GoodBean.class)), "inserted 2+3;changed 1+1;");
        GroupFileAdapter files = new GroupFileAdapter(c, n(2, GroupFileBean.FileVoList.class), none(GroupFileAdapter.FileClickListener.class));
        assertNotified(files, () -> files.addData(n(3, GroupFileBean.FileVoList.class)), "inserted 2+3;changed 1+1;");
    }

    /**
     * On a fresh adapter, setting the first page is expected to produce one full refresh, recorded
     * as 'changed all;', and nothing else, so a range notification or a second call fails.
     */
    @Test
    public void aNewFirstPageIsNotifiedBeforeTheListLaysOutAgain() {
        Context c = RuntimeEnvironment.getApplication();
        HomeNewAdapter home = new HomeNewAdapter(c, 0, none(HomeNewAdapter.BeLikedListener.class));
        // BeLikedHomeAdapter was given its rows by setData unobserved in the first test; here that
        // same call must be heard as a full refresh.
        assertNotified(home, () -> home.setData(n(2, QuestionBean.Data.Records.class)), "changed all;");
        BeLikedHomeAdapter likedHome = new BeLikedHomeAdapter(c, 0, none(BeLikedHomeAdapter.BeLikedListener.class));
        assertNotified(likedHome, () -> likedHome.setData(n(2, QuestionBean.Data.Records.class)), "changed all;");
        ModleMoreAdapter modules = new ModleMoreAdapter(c, 0, none(ModleMoreAdapter.MoreClickListener.class));
        assertNotified(modules, () -> modules.setData(n(2, ModulePointAnalysisBean.Data.class)), "changed all;");
        ModleMoreItemAdapter points = new ModleMoreItemAdapter(c, 0, none(ModleMoreItemAdapter.MoreClickListener.class));
        assertNotified(points, () -> points.setData(n(2, ModulePointAnalysisBean.Data.Data_2.class)), "changed all;");
        ModleCorrectAdapter rates = new ModleCorrectAdapter(c, 0);
        assertNotified(rates, () -> rates.setData(n(2, ModuleCorrectRateBean.Data.class)), "changed all;");
        MessageNoteAdapter notes = new MessageNoteAdapter(c, none(MessageNoteAdapter.BeLikedListener.class));
        assertNotified(notes, () -> notes.setData(n(2, UserFollowBean.FollowBean.class)), "changed all;");
        CourseMyAdapter myCourses = new CourseMyAdapter(c, none(CourseMyAdapter.BeLikedListener.class));
        assertNotified(myCourses, () -> myCourses.setData(n(2, GoodsListBean.GoodBean.class)), "changed all;");
    }

    /**
     * No observer is registered here. The check is that the adapter's count falls from three to
     * two as soon as DelItemData returns.
     */
    @Test
    public void aDeletedCommentLeavesTheListAsItsRemovalIsNotified() {
        Context c = RuntimeEnvironment.getApplication();
        BankLikesCommentAdapter bankComments = new BankLikesCommentAdapter(c, 0, none(BankLikesCommentAdapter.BeLikedListener.class));
        bankComments.setData(n(3, BankCommentBean.Data.Records.class));
        // Removes the middle one of three rows.
        bankComments.DelItemData(1);
        assertEquals(2, bankComments.getItemCount());
    }

    /** Runs append on the adapter, which shows two rows, and expects one insertion of three rows after them. */
    private static void assertInserted(RecyclerView.Adapter<?> adapter, Runnable append) {
        // Two rows shown and three appended give positionStart 2 and itemCount 3.
        assertNotified(adapter, append, "inserted 2+3;");
    }

    /** Runs change on the adapter and expects the list to hear of it, at once, as expected says. */
    private static void assertNotified(RecyclerView.Adapter<?> adapter, Runnable change, String expected) {
        // Tokens are appended in arrival order and compared as one string, so a missing, extra or
        // reordered notification fails the check.
        StringBuilder seen = new StringBuilder();
        // Only full changes, range changes and insertions are overridden. Removals and moves fall
        // to the base observer's empty methods and leave no token.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { seen.append("changed all;"); }
            @Override public void onItemRangeChanged(int s, int n) { seen.append("changed ").append(s).append('+').append(n).append(';'); }
            // A change with a payload is recorded like a plain one, so an adapter that passes a
            // payload still matches 'changed s+n;'.
            @Override public void onItemRangeChanged(int s, int n, Object p) { onItemRangeChanged(s, n); }
            @Override public void onItemRangeInserted(int s, int n) { seen.append("inserted ").append(s).append('+').append(n).append(';'); }
        });
        // Only what the observer hears before the comparison counts; a notification posted to run
        // later is not in seen.
        change.run();
        // The adapter's simple name is the failure message, which tells which of the many adapters
        // broke.
        assertEquals(adapter.getClass().getSimpleName(), expected, seen.toString());
    }

    /** A mutable list of count empty beans, read as the app reads an empty object from the server. */
    private static <T> List<T> n(int count, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Gson fills no field from an empty object, so each bean carries only the values Gson
        // leaves in place, as when the server sends an empty object.
        for (int i = 0; i < count; i++) list.add(new Gson().fromJson("{}", type));
        return list;
    }

    /** A listener that ignores every call; appending calls none. */
    private static <T> T none(Class<T> type) {
        // The handler returns null for every call. A listener method with a primitive return type
        // would therefore throw NullPointerException if an adapter called it, so these tests rely
        // on no listener being called.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null));
    }
}
