package com.app.dfjy.std.utils.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * The one voice recorder and player of the app. A recording goes to a new file in the given
 * folder ({@link #getPath()}); {@link #resetPlay} loads it for playback, {@link #startPlay} plays
 * a file or URL at once. {@link #getDuration()} is the length in milliseconds of the last loaded
 * audio and stays after {@link #stopPlay()}.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    /** Told when playback ends: true when the audio played to its end, false when it was stopped. */
    public interface PlayListener {
        void onPlayEnd(boolean completed);
    }

    /** Told when a recording ends: true when it reached its time limit. */
    public interface RecordListener {
        void onRecordEnd(boolean limitReached);
    }

    private static AudioPlayer instance;

    private MediaRecorder recorder;
    private RecordListener recordListener;
    private MediaPlayer player;
    private PlayListener playListener;
    /** The loaded audio has been paused, or loaded and not yet started: {@link #playRecord()} resumes it. */
    private boolean resumable;
    private String path = "";
    private int duration;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Records from the microphone into a new AAC file in {@code dir}, for at most {@code maxMs}
     * milliseconds; at the limit the recording stops by itself and {@code listener} hears true.
     */
    public void startRecord(String dir, long maxMs, RecordListener listener) {
        stopPlay();
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        path = new File(folder, System.currentTimeMillis() + ".m4a").getPath();
        duration = 0;
        recordListener = listener;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.setMaxDuration((int) maxMs);
            r.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    finishRecord(true);
                }
            });
            r.prepare();
            r.start();
            recorder = r;
        } catch (Exception e) {
            Log.e(TAG, "startRecord", e);
            r.release();
            path = "";
            recordListener = null;
            if (listener != null) {
                listener.onRecordEnd(false);
            }
        }
    }

    /** Ends the recording in progress; its file stays at {@link #getPath()}. */
    public void stopRecord() {
        finishRecord(false);
    }

    private void finishRecord(boolean limitReached) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio arrived: the file is empty
            Log.w(TAG, "stopRecord", e);
        }
        recorder.release();
        recorder = null;
        RecordListener listener = recordListener;
        recordListener = null;
        if (listener != null) {
            listener.onRecordEnd(limitReached);
        }
    }

    /** Loads {@code source} (a file path or URL) ready to play, without starting it. */
    public void resetPlay(String source, PlayListener listener) {
        if (load(source, listener)) {
            resumable = true;
        }
    }

    /** Plays {@code source} (a file path or URL) from its start. */
    public void startPlay(String source, PlayListener listener) {
        if (load(source, listener)) {
            player.start();
            resumable = false;
        }
    }

    private boolean load(String source, PlayListener listener) {
        stopPlay();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(source);
            p.prepare();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + source, e);
            p.release();
            return false;
        }
        p.setOnCompletionListener(mp -> {
            resumable = false;
            PlayListener l = playListener;
            playListener = null;
            if (l != null) {
                l.onPlayEnd(true);
            }
        });
        player = p;
        playListener = listener;
        duration = p.getDuration();
        return true;
    }

    /**
     * Resumes the loaded audio where it was paused (or starts it when it was only loaded).
     * Returns false when there is nothing to resume: then the caller starts a new playback.
     */
    public boolean playRecord() {
        if (player == null || !resumable) {
            return false;
        }
        player.start();
        resumable = false;
        return true;
    }

    /** Pauses the playback in progress; {@link #playRecord()} resumes it. */
    public void pauseRecord() {
        if (player != null && player.isPlaying()) {
            player.pause();
            resumable = true;
        }
    }

    /** Moves the loaded audio to {@code ms} milliseconds. */
    public void palySeekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    /**
     * Ends playback and any recording, and frees both; a playback listener still waiting hears
     * false.
     */
    public void stopPlay() {
        stopRecord();
        resumable = false;
        if (player == null) {
            return;
        }
        MediaPlayer p = player;
        PlayListener l = playListener;
        player = null;
        playListener = null;
        try {
            if (p.isPlaying()) {
                p.stop();
            }
        } catch (IllegalStateException ignored) {
            // already stopped
        }
        p.release();
        if (l != null) {
            l.onPlayEnd(false);
        }
    }

    /** Length in milliseconds of the last loaded audio, 0 before any. */
    public int getDuration() {
        return duration;
    }

    /** File of the last recording. */
    public String getPath() {
        return path;
    }
}
