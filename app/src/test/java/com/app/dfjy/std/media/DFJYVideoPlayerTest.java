/*
 * Builds players directly on the application context, each with a TxVideoPlayerController and a
 * URL registered in Robolectric's media player shadow as 60 s long with a 10 ms preparation delay.
 * Starting a second player must send the first back to idle, the manager's release must idle the
 * one playing, and a URL with no registered media must end in the error state. Looper time is
 * advanced after each start so the shadow's preparation can complete.
 */
package com.app.dfjy.std.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.app.dfjy.std.player.DFJYVideoPlayer;
import com.app.dfjy.std.player.DFJYVideoPlayerManager;
import com.app.dfjy.std.player.TxVideoPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** Study videos: one plays at a time, the main screen's close releases it, a bad source shows an error. */
@RunWith(RobolectricTestRunner.class)
public class DFJYVideoPlayerTest {

    /**
     * The controller is set before setUp, which gets the URL and null.
     */
    private DFJYVideoPlayer player(Application app, String url) {
        DFJYVideoPlayer player = new DFJYVideoPlayer(app);
        player.setController(new TxVideoPlayerController(app));
        player.setUp(url, null);
        return player;
    }

    @Test
    public void onlyOnePlaysAndClosingReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        for (String url : new String[] {"http://127.0.0.1/a.mp4", "http://127.0.0.1/b.mp4"}) {
            // Registers each URL with the shadow from the same context and Uri, 60000 ms long and
            // 10 ms to prepare.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                    new ShadowMediaPlayer.MediaInfo(60000, 10));
        }
        DFJYVideoPlayer first = player(app, "http://127.0.0.1/a.mp4");
        DFJYVideoPlayer second = player(app, "http://127.0.0.1/b.mp4");

        first.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(DFJYVideoPlayer.STATE_PLAYING, first.getState());

        second.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Starting the second leaves the first idle, not paused, so only one plays.
        assertEquals(DFJYVideoPlayer.STATE_IDLE, first.getState());
        assertEquals(DFJYVideoPlayer.STATE_PLAYING, second.getState());

        // Releasing through the manager returns the playing one to idle at once, with no looper
        // time.
        DFJYVideoPlayerManager.instance().releaseBanjoyVideoPlayer();
        assertEquals(DFJYVideoPlayer.STATE_IDLE, second.getState());

        // missing.mp4 was never registered, so preparation fails and the player reports
        // STATE_ERROR.
        DFJYVideoPlayer broken = player(app, "http://127.0.0.1/missing.mp4");
        broken.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(DFJYVideoPlayer.STATE_ERROR, broken.getState());
    }
}
