// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (com.shuyu.gsyvideoplayer): player state, playback clock and full screen.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * No media is decoded: a started player goes through preparing to playing, and its position is a clock that
 * runs at the set speed while playing. The duration of the media is not known (0). The views come from
 * getLayoutId(); the ones with these id names are used: start, back, title, fullscreen, surface_container,
 * layout_top, layout_bottom, thumb, progress, lock_screen, bottom_progressbar.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final String FULLSCREEN_TAG = "GSYBaseVideoPlayer.fullscreen";

    /** -1 until a state is set. */
    protected int mCurrentState = -1;
    /** The position in ms when it was last read. */
    protected long mCurrentPosition;
    protected boolean mHadPlay;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mShowFullAnimation = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mAutoFullWithSize;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateWithSystem = true;

    protected View mStartButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected ViewGroup mSurfaceContainer;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected SeekBar mProgressBar;
    protected View mLockScreen;
    protected View mBottomProgressBar;

    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected long mSeekOnStart = -1;
    protected float mSpeed = 1f;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYStateUiListener mGSYStateUiListener;
    protected LockClickListener mLockClickListener;

    /** Shared by a player and its full-screen copy, so both tell the same position. */
    private Playback mPlayback = new Playback();
    private GSYBaseVideoPlayer mFullPlayer;
    private GSYBaseVideoPlayer mOriginPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the player; 0 for the plain built-in one. */
    public abstract int getLayoutId();

    /** Builds the plain views when getLayoutId() is 0. */
    protected abstract void inflateDefaultLayout(Context context);

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        } else {
            inflateDefaultLayout(context);
        }
        mStartButton = find("start", View.class);
        mBackButton = find("back", ImageView.class);
        mTitleTextView = find("title", TextView.class);
        mFullscreenButton = find("fullscreen", ImageView.class);
        mSurfaceContainer = find("surface_container", ViewGroup.class);
        mTopContainer = find("layout_top", ViewGroup.class);
        mBottomContainer = find("layout_bottom", ViewGroup.class);
        mThumbImageViewLayout = find("thumb", ViewGroup.class);
        mProgressBar = find("progress", SeekBar.class);
        mLockScreen = find("lock_screen", View.class);
        mBottomProgressBar = find("bottom_progressbar", View.class);
        if (mSurfaceContainer != null && mSurfaceContainer.getBackground() == null) {
            mSurfaceContainer.setBackgroundColor(Color.BLACK);
        }
    }

    /** The view with this id name (or tag), if it is of that type. */
    private <V extends View> V find(String idName, Class<V> type) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        if (view == null) {
            view = findViewWithTag(idName);
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    // ---- state and UI hooks ----

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mCurrentPosition = getCurrentPositionWhenPlaying();
        showUiOfState();
        if (mGSYStateUiListener != null) {
            mGSYStateUiListener.onStateChanged(state);
        }
    }

    /** Shows the controls as the current state has them. */
    void showUiOfState() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
        updateStartImage();
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    protected abstract void updateStartImage();

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    // ---- playback ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        mPlayback.stop();
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            callback().onPlayError(mUrl, mTitle, this);
            return;
        }
        mPlayback.stop();
        mPlayback.seekTo(Math.max(mSeekOnStart, 0));
        mSeekOnStart = -1;
        GSYVideoManager.addPlayer(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        callback().onStartPrepared(mUrl, mTitle, this);
        mHandler.post(() -> {
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                onPrepared();
            }
        });
    }

    /** The media is ready: playback starts. */
    public void onPrepared() {
        mHadPlay = true;
        mPlayback.setSpeed(mSpeed);
        mPlayback.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        callback().onPrepared(mUrl, mTitle, this);
    }

    /** The media was released. */
    public void onCompletion() {
    }

    public void onSeekComplete() {
    }

    /** Start button: starts, pauses or resumes, as the state asks. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onVideoPause();
                if (mIfCurrentIsFullscreen) {
                    callback().onClickStopFullscreen(mUrl, mTitle, this);
                } else {
                    callback().onClickStop(mUrl, mTitle, this);
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mIfCurrentIsFullscreen) {
                    callback().onClickResumeFullscreen(mUrl, mTitle, this);
                } else {
                    callback().onClickResume(mUrl, mTitle, this);
                }
                onVideoResume(false);
                break;
            case CURRENT_STATE_ERROR:
                callback().onClickStartError(mUrl, mTitle, this);
                startPlayLogic();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                callback().onClickStartIcon(mUrl, mTitle, this);
                startPlayLogic();
                break;
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mPlayback.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * The seek argument is ignored in this stub, which only restarts the clock from where it
     * paused; the library's player, when seek is true, first seeks the media back to the position
     * saved at pause.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mPlayback.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        long target = Math.max(0, position);
        if (getDuration() > 0) {
            target = Math.min(target, getDuration());
        }
        mPlayback.seekTo(target);
        mCurrentPosition = target;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mHandler.post(this::onSeekComplete);
        }
    }

    /** Where a later startPlayLogic begins, in ms. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** The position in ms while playing or paused, else 0. */
    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            return mPlayback.position();
        }
        return 0;
    }

    /** The length of the media in ms; 0 while not known. */
    public long getDuration() {
        return mPlayback.duration;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        mPlayback.setSpeed(speed);
    }

    public void release() {
        boolean started = mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != -1;
        mPlayback.stop();
        GSYVideoManager.removePlayer(this);
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (started) {
            onCompletion();
        }
    }

    protected VideoAllCallBack callback() {
        return mVideoAllCallBack != null ? mVideoAllCallBack : NO_CALLBACK;
    }

    private static final VideoAllCallBack NO_CALLBACK = new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack();

    // ---- settings ----

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYStateUiListener(GSYStateUiListener listener) {
        mGSYStateUiListener = listener;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setBottomProgressBarDrawable(android.graphics.drawable.Drawable drawable) {
        if (mBottomProgressBar instanceof android.widget.ProgressBar) {
            ((android.widget.ProgressBar) mBottomProgressBar).setProgressDrawable(drawable);
        }
    }

    // ---- full screen ----

    /** The player on screen: the full-screen copy while there is one, else this. */
    public GSYVideoPlayer getCurrentPlayer() {
        return (GSYVideoPlayer) (mFullPlayer != null ? mFullPlayer : this);
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return (GSYVideoPlayer) mFullPlayer;
    }

    /** Shows a copy of this player over the whole window; the copy goes on from where this one is. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = findActivity(context != null ? context : getContext());
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(FULLSCREEN_TAG);
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.setTag(FULLSCREEN_TAG);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(copy, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        copy.mIfCurrentIsFullscreen = true;
        copy.mOriginPlayer = this;
        mFullPlayer = copy;
        cloneParams(this, copy);
        resolveFullVideoShow(activity, copy, frame);
        callback().onEnterFullscreen(mUrl, mTitle, copy);
        return copy;
    }

    /** Gives the copy what this player has: source, playback, state and listeners. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mSpeed = from.mSpeed;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mHadPlay = from.mHadPlay;
        to.mPlayback = from.mPlayback;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYStateUiListener = from.mGSYStateUiListener;
        to.mLockClickListener = from.mLockClickListener;
        if (to.mTitleTextView != null) {
            to.mTitleTextView.setText(from.mTitle);
        }
        to.setStateAndUi(from.mCurrentState);
    }

    /** Called once the full-screen copy is on screen. */
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
    }

    /** Takes the full-screen copy off the window; this player goes on from where the copy was. */
    protected void clearFullscreenLayout() {
        GSYBaseVideoPlayer full = mFullPlayer;
        if (full == null) {
            return;
        }
        Activity activity = findActivity(getContext());
        mFullPlayer = null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View frame = content.findViewWithTag(FULLSCREEN_TAG);
        if (frame != null) {
            content.removeView(frame);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
        resolveNormalVideoShow(frame, content, (GSYVideoPlayer) full);
    }

    /** Called with the copy that was just taken off the window. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (gsyVideoPlayer != null) {
            GSYBaseVideoPlayer full = gsyVideoPlayer;
            mSpeed = full.mSpeed;
            mHadPlay = full.mHadPlay;
            mLockCurScreen = false;
            setStateAndUi(full.mCurrentState);
        }
        callback().onQuitFullscreen(mUrl, mTitle, this);
    }

    /** For GSYVideoManager: leaves full screen if this activity shows one; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        View frame = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(FULLSCREEN_TAG);
        if (frame instanceof ViewGroup && ((ViewGroup) frame).getChildAt(0) instanceof GSYBaseVideoPlayer) {
            GSYBaseVideoPlayer full = (GSYBaseVideoPlayer) ((ViewGroup) frame).getChildAt(0);
            if (full.mOriginPlayer != null) {
                full.mOriginPlayer.clearFullscreenLayout();
                return true;
            }
        }
        return false;
    }

    /** Rotation: landscape shows the full-screen copy, portrait takes it away. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullPlayer == null && !mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mFullPlayer != null) {
            clearFullscreenLayout();
        }
    }

    protected static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // so that touch handlers (e.g. a dragged seek bar) read a fresh position
        mCurrentPosition = getCurrentPositionWhenPlaying();
        return super.dispatchTouchEvent(ev);
    }

    /** The playback clock: the position moves at the speed while running. */
    private static final class Playback {
        long duration;
        private long basePosition;
        private long startedAt = -1;
        private float speed = 1f;

        long position() {
            if (startedAt < 0) {
                return basePosition;
            }
            long now = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
            return duration > 0 ? Math.min(now, duration) : now;
        }

        void start() {
            if (startedAt < 0) {
                startedAt = SystemClock.uptimeMillis();
            }
        }

        void pause() {
            basePosition = position();
            startedAt = -1;
        }

        void stop() {
            basePosition = 0;
            startedAt = -1;
        }

        void seekTo(long position) {
            boolean running = startedAt >= 0;
            basePosition = position;
            startedAt = running ? SystemClock.uptimeMillis() : -1;
        }

        void setSpeed(float newSpeed) {
            boolean running = startedAt >= 0;
            basePosition = position();
            startedAt = running ? SystemClock.uptimeMillis() : -1;
            speed = newSpeed;
        }
    }
}
