/*
 * Plays one video URL through the system MediaPlayer onto the TextureView's surface and keeps
 * mState in step with the player's callbacks. start() moves IDLE or ERROR to PREPARING, and the
 * prepared callback moves it to PLAYING. pause() leads to PAUSED and the end of the video to
 * COMPLETED, and start() resumes from either; releasePlayer() goes back to IDLE. Every change
 * passes through setState, so the controller on top relabels itself. Starting from scratch
 * registers this view with DFJYVideoPlayerManager, which releases the player that was current
 * before. The surface may arrive before or after the MediaPlayer, so whichever comes second
 * attaches it.
 */
package com.app.dfjy.std.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video view: plays one URL with the system MediaPlayer onto a TextureView, and shows its
 * {@link TxVideoPlayerController} on top, which it keeps told of the playing state. Only one
 * player plays at a time ({@link DFJYVideoPlayerManager}).
 */
public class DFJYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "DFJYVideoPlayer";

    /**
     * Values of mState, also handed to TxVideoPlayerController.onPlayStateChanged; setState is
     * only ever called with these constants.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private final TextureView mTextureView;
    private TxVideoPlayerController mController;
    private MediaPlayer mMediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture while it exists; null before it becomes available and
     * after it is destroyed.
     */
    private Surface mSurface;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mState = STATE_IDLE;

    public DFJYVideoPlayer(Context context) {
        this(context, null);
    }

    public DFJYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Without a fixed height the player is 16:9 to its width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a height that is not exact is replaced: a width of 1080 px gives 1080 * 9 / 16 =
        // 607, since integer division drops the .5.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Puts {@code controller} over the video in place of the previous one. */
    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Labels the new controller at once; otherwise it would show its constructor's idle label
        // until the next state change.
        controller.onPlayStateChanged(mState);
    }

    /** The video to play and the request headers to send for it (null for none). */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /** Starts the video set up, or resumes it when paused or finished. */
    public void start() {
        // MediaPlayer.start() resumes from a pause and, after completion, plays again from the
        // beginning, so no new player is built.
        if (mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        // PREPARING and PLAYING ignore the call, so repeated taps while loading do not open a
        // second MediaPlayer.
        if (mState != STATE_IDLE && mState != STATE_ERROR) {
            return;
        }
        // Registering first makes the manager release the previously current player, if it is
        // another view, before this one opens its own.
        DFJYVideoPlayerManager.instance().setCurrentPlayer(this);
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mp.start();
            setState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        // Returning true marks the error as handled, so MediaPlayer does not also fire the
        // completion listener and the state stays ERROR.
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "error " + what + "/" + extra + " playing " + mUrl);
            setState(STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            // When the TextureView has no surface yet, onSurfaceTextureAvailable attaches it
            // later.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            // Set before prepareAsync so the controller shows its loading label until the prepared
            // listener moves the state to PLAYING.
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + mUrl, e);
            releaseMediaPlayer();
            setState(STATE_ERROR);
        }
    }

    /** Plays the video set up again from its beginning. */
    public void restart() {
        // Releasing first drops the state to IDLE, so start() builds a fresh MediaPlayer instead
        // of resuming or ignoring the call.
        releasePlayer();
        start();
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public int getState() {
        return mState;
    }

    /** Stops the video and frees the MediaPlayer; {@link #start()} begins again from the start. */
    public void releasePlayer() {
        // clear() forgets this view only if it is the manager's current player, so releasing a
        // player that is not current leaves the manager alone.
        releaseMediaPlayer();
        DFJYVideoPlayerManager.instance().clear(this);
        setState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * All state changes go through here, so mState and the controller's label cannot drift apart.
     */
    private void setState(int state) {
        mState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Attaches the surface to a player that is already preparing or playing, so its picture
        // appears once the view is laid out.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the surface from the player before releasing it, so the player no longer draws
        // to it.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
