/*
 * Exercises the AudioPlayer singleton end to end: a recording made into a folder under the files
 * dir is given a 4000 ms length in Robolectric's media player shadow, then played through
 * resetPlay and startPlay. End callbacks collect in ends, true when playback ran to its end and
 * false when stopPlay cut it off.
 */
package com.app.dfjy.std.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.dfjy.std.utils.audio.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The voice answer: record, replay with pause and resume, hand on path and length. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void recordingReplaysPausesResumesAndKeepsItsLength() {
        AudioPlayer player = AudioPlayer.getInstance();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DfwlAudio");
        // The folder is passed with a trailing separator, the limit as 180000, and a limit
        // callback that does nothing.
        player.startRecord(dir.getPath() + File.separator, 180000, limit -> { });
        player.stopRecord();
        String path = player.getPath();
        assertTrue(path.startsWith(dir.getPath()));
        // The shadow media player plays only sources registered like this: 4000 ms long, no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));

        List<Boolean> ends = new ArrayList<>();
        player.resetPlay(path, ends::add);
        assertEquals(4000, player.getDuration());
        // loaded, not started: the first play resumes it
        assertTrue(player.playRecord());
        player.pauseRecord();
        assertTrue(player.playRecord());
        // Five seconds of looper time passes the 4000 ms length, so the end callback fires with
        // true.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of(true), ends);
        // played to its end: nothing to resume, the caller starts it again
        assertFalse(player.playRecord());

        // startPlay then stopPlay reports false, and length and path stay those of the same
        // recording.
        player.startPlay(path, ends::add);
        player.stopPlay();
        assertEquals(List.of(true, false), ends);
        assertEquals(4000, player.getDuration());
        assertEquals(path, player.getPath());
    }
}
