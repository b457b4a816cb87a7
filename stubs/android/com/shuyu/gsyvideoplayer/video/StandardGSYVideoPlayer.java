// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer): a plain box with title and controls.
package com.shuyu.gsyvideoplayer.video;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * The built-in layout (getLayoutId() 0) is a black box with the title and back button on top, a start
 * button in the middle and a bar with the seek bar and the full-screen button at the bottom.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    protected Dialog mProgressDialog;
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns 0, so inflateDefaultLayout builds the views in code. GSYVideoPlayer's own
     * StandardGSYVideoPlayer returns its bundled standard XML layout instead.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void inflateDefaultLayout(Context context) {
        FrameLayout surface = new FrameLayout(context);
        surface.setTag("surface_container");
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setTag("layout_top");
        top.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setTag("back");
        back.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(back);
        TextView title = new TextView(context);
        title.setTag("title");
        title.setTextColor(Color.WHITE);
        top.addView(title);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView start = new ImageView(context);
        start.setTag("start");
        start.setImageResource(android.R.drawable.ic_media_play);
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setTag("layout_bottom");
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        SeekBar progress = new SeekBar(context);
        progress.setTag("progress");
        bottom.addView(progress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView fullscreen = new ImageView(context);
        fullscreen.setTag("fullscreen");
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreen);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows only a play or a pause icon. GSYVideoPlayer also drives its animated play view and
     * shows an error icon in the error state, which this stub does not.
     */
    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /**
     * No loading indicator or bottom progress bar is shown or hidden here. In GSYVideoPlayer, the
     * preparing and buffering states show a loading view.
     */
    private void showControls(int start, int thumb) {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, start);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
    }

    private void hideControls(int start) {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, start);
    }

    @Override
    protected void changeUiToNormal() {
        showControls(VISIBLE, VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        showControls(INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        hideControls(INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        showControls(VISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingClear() {
        hideControls(INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        showControls(INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        hideControls(INVISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        showControls(VISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseClear() {
        hideControls(INVISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        showControls(VISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteClear() {
        hideControls(VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        showControls(VISIBLE, INVISIBLE);
    }

    /** Hides every control. */
    @Override
    protected void changeUiToClear() {
        hideControls(INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    /**
     * Shows where a seek goes: seekTime of totalTime, and seekTimePosition / totalTimeDuration on the bar.
     */
    protected void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime,
                                      long totalTimeDuration) {
        // The dialog is built in code on the first call and reused after that. GSYVideoPlayer
        // inflates its own progress dialog layout instead.
        if (mProgressDialog == null) {
            Context context = getContext();
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(0xCC000000);
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            box.setPadding(padding, padding, padding, padding);
            LinearLayout times = new LinearLayout(context);
            mDialogSeekTime = new TextView(context);
            mDialogSeekTime.setTextColor(Color.WHITE);
            mDialogTotalTime = new TextView(context);
            mDialogTotalTime.setTextColor(Color.LTGRAY);
            times.addView(mDialogSeekTime);
            times.addView(mDialogTotalTime);
            box.addView(times);
            mDialogProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mDialogProgressBar.setMax(100);
            box.addView(mDialogProgressBar, new LinearLayout.LayoutParams(padding * 10,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mProgressDialog = new Dialog(context);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(box);
        }
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(totalTime == null || totalTime.isEmpty() ? "" : " / " + totalTime);
        mDialogProgressBar.setProgress(totalTimeDuration > 0 ? (int) (seekTimePosition * 100 / totalTimeDuration) : 0);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
