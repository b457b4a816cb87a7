/*
 * Signs in against the test server, seeds favourites through the app's own Retrofit services,
 * opens each screen from the intent its start method fires, and then checks the shown texts and
 * images. Loads here run asynchronously, so every check on loaded content is preceded by
 * idleUntil, which waits for its condition. Screens keeps each opened activity registered, and
 * closeScreens destroys them after every test.
 */
package com.app.dfjy.std.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.activity.MyCollectActivity;
import com.app.dfjy.std.activity.MyMessageActivity;
import com.app.dfjy.std.activity.PhotoViewActivity;
import com.app.dfjy.std.activity.QRCodeActivity;
import com.app.dfjy.std.activity.QRCodeShareActivity;
import com.app.dfjy.std.dialog.BottomShareDialog;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.ImageUtils;
import com.app.dfjy.std.apiurl.FavoriteApi;
import com.app.dfjy.std.apiurl.QuestionsApi;
import com.app.dfjy.std.net.RetrofitFactory;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My collections, my messages, the QR poster and the full-screen photo. */
@RunWith(RobolectricTestRunner.class)
public class MyContentTest extends ServerTest {

    /**
     * Runs after every test, so activities opened by one test are destroyed before the next test
     * begins.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void collectionsShowTheCollectedPostsVideosAndCourses() {
        signIn();
        // collected as the post, the home feed and the course detail screens do
        JSONObject post = new JSONObject();
        post.put("messageId", "2201");
        // blockingFirst waits for the server's reply, so the favourite exists before the collect
        // screen asks for its list.
        RetrofitFactory.getServices(QuestionsApi.class).doMmcMessageCollect(post).blockingFirst();
        JSONObject video = new JSONObject();
        video.put("openCtnId", "1301");
        RetrofitFactory.getServices(QuestionsApi.class).doOpenCtnCollect(video).blockingFirst();
        JSONObject course = new JSONObject();
        // The course goes through FavoriteApi with an object id, type and operation, all sent as
        // strings, unlike the post and video calls above.
        course.put("favouriteObjectId", "1402");
        course.put("favouriteType", "1");
        course.put("operation", "1");
        RetrofitFactory.getServices(FavoriteApi.class).favourite(course).blockingFirst();

        // startedBy runs MyCollectActivity::start from a plain activity and returns the intent it
        // fires, so the screen is opened through the app's own entry point.
        MyCollectActivity collect = Screens.open(MyCollectActivity.class,
                Screens.startedBy(MyCollectActivity::start));
        View root = collect.getWindow().getDecorView();
        // The first tab's list arrives asynchronously, so the test waits until the collected
        // post's text is shown.
        idleUntil(() -> Screens.texts(root).contains("申论备考心得"));

        TabLayout tabs = collect.findViewById(R.id.tab_coupon);
        // Each tab loads its own list after it is tapped, so each tap is followed by its own wait.
        Screens.tap(tabs, "视频");
        idleUntil(() -> Screens.texts(root).contains("言语理解高分技巧"));
        Screens.tap(tabs, "课程");
        idleUntil(() -> Screens.texts(root).contains("申论写作精品课"));
        // A course title that was never collected must not be listed, which shows the tab lists
        // favourites and not every course.
        assertFalse(Screens.texts(root).contains("2026国考行测系统班"));
        // the grid's card shows the name and the price across its width (100dp and more), not squeezed beside the picture
        TextView name = ScreenTest.withText(root, "申论写作精品课");
        // The price is looked up inside the name's parent, so both views belong to the same card.
        TextView price = ((View) name.getParent()).findViewById(R.id.tvPrice);
        // 100dp in pixels: at density 1.0 this is 100 px, and at density 2.0 it is 200 px.
        float wide = 100 * name.getResources().getDisplayMetrics().density;
        // A positive height proves the name was laid out and not collapsed to nothing.
        assertTrue(name.getWidth() >= wide && name.getHeight() > 0);
        assertTrue(price.getText().toString().contains("699") && price.getWidth() >= wide);
    }

    @Test
    public void myMessagesListItsEntries() {
        signIn();
        MyMessageActivity messages = Screens.open(MyMessageActivity.class,
                Screens.startedBy(MyMessageActivity::open));
        assertEquals("我的消息", ((TextView) messages.findViewById(R.id.tool_bar_title)).getText().toString());
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        // The count comes from the adapter rather than from laid-out children, so rows scrolled
        // out of sight still count toward the four.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void qrPosterShowsTheCodeForTheSharedLink() {
        signIn();
        // The link, the avatar on the test server and the title are passed to the start method,
        // and the title must then appear in tvTodayCourseName.
        Intent intent = Screens.startedBy(from -> QRCodeActivity.start(from, server.baseUrl() + "/share?objectType=5",
                server.baseUrl() + "/files/avatar-zhang.png", "小张同学的推广码"));
        QRCodeActivity qr = Screens.open(QRCodeActivity.class, intent);
        assertEquals("小张同学的推广码", ((TextView) qr.findViewById(R.id.tvTodayCourseName)).getText().toString());
        ImageView code = qr.findViewById(R.id.ivCourseUrl);
        // The code image is set asynchronously, so the test only waits for some drawable to
        // appear.
        idleUntil(() -> code.getDrawable() != null);
    }

    @Test
    public void qrSharePosterIsSavedThenOfferedToTheShareTargets() {
        signIn();
        // Grants both the older storage permissions and the newer media permissions, so saving the
        // poster is not held up by a permission prompt on any API level.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Intent intent = Screens.startedBy(from -> QRCodeShareActivity.start(from, server.baseUrl() + "/share?objectType=6&objectId=10001",
                server.baseUrl() + "/files/avatar-zhang.png", "小张同学", "邀请你一起备考"));
        QRCodeShareActivity qr = Screens.open(QRCodeShareActivity.class, intent);
        ImageView code = qr.findViewById(R.id.ivCourseUrl);
        // Waits for the code to load before saving, so the save acts on a screen whose code is
        // already shown.
        idleUntil(() -> code.getDrawable() != null);

        Screens.tap(((HeadView) qr.findViewById(R.id.head)).getRightView()); // the title bar's save button
        // The share dialog only opens after the save; the file check below proves the poster was
        // written to disk first.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomShareDialog);
        assertTrue(new File(ImageUtils.getFileRoot(qr), "DfwlSharePic.png").length() > 0);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        // No WeChat client is installed under Robolectric, so choosing it shows the install
        // prompt, and the dialog must close.
        idleUntil(() -> Screens.toasts().contains("请先安装微信"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoViewShowsThePhotoItIsGiven() {
        // No sign-in is done here, because the photo screen is opened from a URL alone.
        Intent intent = Screens.startedBy(from -> PhotoViewActivity.start(from, server.baseUrl() + "/files/msg2201.png"));
        PhotoViewActivity photo = Screens.open(PhotoViewActivity.class, intent);
        ImageView view = photo.findViewById(R.id.ptv);
        Drawable placeholder = photo.getDrawable(R.drawable.placeholder_image);
        // The drawable must be a bitmap holding real pixels and must not share a constant state
        // with the placeholder, which rules out a screen still showing the placeholder.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null && view.getDrawable().getConstantState() != placeholder.getConstantState());
        assertTrue(view.isShown());
    }
}
