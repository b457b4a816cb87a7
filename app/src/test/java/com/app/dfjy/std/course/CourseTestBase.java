package com.app.dfjy.std.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.SPUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;


/** What the course-area tests share: opening a screen as its caller does and reading what it shows. */
abstract class CourseTestBase extends ScreenTest {

    /** The seed's account signed in, with the institution account a finished login has chosen. */
    @Override
    protected void signIn() {
        super.signIn();
        SPUtil.putAgentAccount("1");
    }

    /**
     * Lets the requests the screens still have on their way be answered and handled before the test
     * ends: a reply that lands after it would lay out a screen of this test inside the next one.
     */
    @After
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** The app's requests under way. */
    private static int running() throws Exception {
        int n = 0;
        for (String name : new String[] {"sRetrofit", "sRetrofitNoToken"}) {
            Field field = RetrofitFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(null);
            if (retrofit != null) n += ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
        }
        return n;
    }

    /** Another seed account signed in. */
    static void signInAs(String userId) {
        SPUtil.putString(SPUtil.TOKEN, server.store().signIn(userId));
        SPUtil.putUserId(userId);
        SPUtil.putAgentAccount("1");
    }

    /** Scrolls the list to its item at {@code position} as a user would and taps the item's view {@code id} (0: the row). */
    static void tapItem(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("item " + position + " is not laid out");
        tapShown(id == 0 ? holder.itemView : holder.itemView.findViewById(id));
    }

    /** Taps the first view under {@code root} that shows {@code text}, scrolling it into the screen first. */
    static void tapText(View root, String text) {
        View view = viewShowing(root, text);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        tapShown(view);
    }

    /** Scrolls the view's page until the view is on the screen (as a finger would), then taps it. */
    static void tapShown(View view) {
        bringIntoView(view);
        tap(view);
    }

    /** The class name of the screen started next, taken off the queue. */
    static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the last tap started, opened as Android would open it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return open(type, next);
    }

    /** Runs the main looper until the screen shows the text; says what it shows instead when it never does. */
    static void awaitShows(Activity activity, String text) {
        awaitShows(activity.getWindow().getDecorView(), text);
    }

    static void awaitShows(View root, String text) {
        try {
            // a frame at a time: a list lays out its rows (and shows their texts) on the next frame
            idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return shows(root, text);
            });
        } catch (AssertionError e) {
            StringBuilder sb = new StringBuilder();
            dump(root, "", sb);
            throw new AssertionError("'" + text + "' is not shown; shown: " + texts(root) + "\nDUMP\n" + sb);
        }
    }

    static void dump(View v, String ind, StringBuilder sb) {
        String name = "";
        try { name = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        sb.append(ind).append(v.getClass().getSimpleName()).append(' ').append(name).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(" vis=").append(v.getVisibility());
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) sb.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
        sb.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
    }

}
