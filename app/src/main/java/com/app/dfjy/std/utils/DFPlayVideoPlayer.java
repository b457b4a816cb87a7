/*
 * Extends the GSY standard player with its own control layout, a speed picker, ten-second jumps,
 * PPT slide jumps, a marquee overlay and a danmaku (scrolling comment) layer that follows
 * playback. init binds the views and both seek bars, then builds the danmaku context and parser.
 * The playback callbacks (onPrepared, onVideoPause, onVideoResume, clickStartIcon, onSeekComplete,
 * onCompletion) then prepare, pause, resume, seek or release that layer. When fullscreen starts,
 * the library supplies a second instance of this class, and cloneParams copies this player's show
 * flags, click handlers, speed and parser onto it. The speed index is a static field, so the
 * normal and fullscreen instances share it; host screens react through the listener interfaces at
 * the end.
 */
package com.app.dfjy.std.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.DanamakuAdapter;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.PPTBean;
import com.app.dfjy.std.bean.SucNoteBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.easefun.polyv.livecommon.module.modules.marquee.PLVMarqueeView;
import com.easefun.polyv.livecommon.module.modules.marquee.model.PLVMarqueeModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;

import org.greenrobot.eventbus.EventBus;

/**
 * Every view looked up in init must exist in the layout named by getLayoutId, because the setters
 * and click handlers below use those fields without null checks.
 */
public class DFPlayVideoPlayer extends StandardGSYVideoPlayer {
    //封面
    String mCoverOriginUrl;
    /**
     * Zero means no resource cover; startWindowFullscreen tries mCoverOriginUrl first, then this
     * id, and copies neither when the URL is null and the id is 0.
     */
    int mCoverOriginId = 0;
    int mDefaultRes;
    private Context mContext;
    /**
     * Seek target in milliseconds, written by both seek bar listeners and by onStartTrackingTouch,
     * and read when the drag ends.
     */
    private long mPosition;
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mCoverImage;
    /**
     * These show flags are kept so that cloneParams can apply the same visibility to the
     * fullscreen instance, whose views start from the layout defaults.
     */
    boolean isshowDowm = true;
    boolean isshowBack = true;
    boolean isshowShare = false;
    boolean isshowSearch = false;
    boolean isshowCourse = true;//目录显示
    /**
     * When true, cloneParams gives the target the wide progress bar, its time labels and the
     * danmaku controls, and resolveFullVideoShow turns off share and catalog before entering
     * fullscreen.
     */
    boolean isCourse = false;//目录
    private TextView mCurrentCourse;
    private ImageView mImgWindow;
    private ImageView mImgShare;
    private ImageView mImgSearch;
    private RelativeLayout mSurfaceContainer;
    private ImageView mStart;
    private ImageView mStart2;//开始或暂停
    private ImageView mTvAdd10s;
    private ImageView mTvSub10s;
    private ConstraintLayout mLayoutControl;
    private TextView mIvDownloadVideo;
    private ImageView mImgFullscreen;
    private RecyclerView mRvVideo;
    private RelativeLayout mLlCourse;
    private View vCourse;
    private View vSpeed;
    private PLVMarqueeView mTvDeng;
    private CourseVideoBean mBean;
    private ImageView mIvSpeed05;
    private ImageView mIvSpeed075;
    private ImageView mIvSpeed10;
    private ImageView mIvSpeed125;
    private ImageView mIvSpeed15;
    private ImageView mIvSpeed175;
    private ImageView mIvSpeed20;
    private TextView mTvSpeedTag;
    private RelativeLayout mLlSpeed;
    private TagFlowLayout flowSpeedTag;

    /**
     * Both bars work in percent from 0 to 100 of getDuration; mProgress serves the normal layout
     * and mProgressAll the course fullscreen layout.
     */
    private SeekBar mProgress;//进度
    private SeekBar mProgressAll;//全屏的进度
    private TextView mCurrent;//时间
    private TextView mTotal;//时间
    private TextView mTotalf;//时间
    private TextView mCurrentAll;//时间
    private TextView mTotalfAll;//时间
    private TextView mTotalAll;//时间

    /**
     * Speed index from 1 to 9, mapping in order to 0.5x, 0.75x, 1.0x, 1.25x, 1.5x, 1.75x, 2.0x,
     * 2.5x and 3.0x; the default 3 is 1.0x. Because it is static, every instance reads and writes
     * the same value.
     */
    private static int mSpeed = 3;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private IDanmakuView mDanmakuView;
    /**
     * Danmaku position in milliseconds waiting for the danmaku view to finish preparing; -1 means
     * none is pending, and the prepared callback resets it to -1 after use.
     */
    private long mDanmakuStartSeekPosition = -1;
    private boolean mDanmaKuShow = true;
    /**
     * Danmaku source file; when null, initDanmaku reads the bundled raw resource instead.
     */
    private File mDumakuFile;
    private TagAdapter mTagAdapter;
    private RelativeLayout mRlTanM;
    private ImageView mImgTanM;
    private TextView mTvTanM;
    /**
     * True only while a finger drags a seek bar, so code-driven progress updates do not open the
     * seek dialog.
     */
    boolean isShowProgress = false;
    /**
     * Label of the selected speed tag; the default "1.0X" matches tag index 2, which setSpeedTag
     * preselects.
     */
    private String mSelect = "1.0X";
    private TextView mIvCurrentSpeed;
    private ImageView mIvPPTLeft;
    private ImageView mIvPPTRight;
    private List<PPTBean> mPPTList;
    /**
     * Index into mPPTList of the slide last jumped to; setPPTList resets it to 0.
     */
    private int mCurrentPPTPosition;

    private WindowVideoListener mWindowVideoListener;
    private ShareListener mShareListener;
    private SearchListener mSearchListener;
    private DownloadVideoListener mDownloadListener;
    private CourseListener mCourseListener;
    private SpeedListener mSpeedListener;
    private DanmakuListener mDanmakuListener;

    public DFPlayVideoPlayer(Context context, Boolean fullFlag) {
        super(context, false);
    }

    public DFPlayVideoPlayer(Context context) {
        super(context, false);
    }

    public DFPlayVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library inflates this layout, and every id looked up in init comes from it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.standard_gsy_paly_video_view;
    }

    @Override
    protected void init(Context context) {
        // super.init runs before the lookups, which read views from the layout returned by
        // getLayoutId.
        super.init(context);
        mContext = context;

        mCoverImage = findViewById(R.id.thumbImage);
        mTitle = findViewById(R.id.title);
        mBack = findViewById(R.id.back);
        mIvCurrentSpeed = findViewById(R.id.ivCurrentSpeed);
        mIvPPTLeft = findViewById(R.id.ivPPTLeft);
        mIvPPTRight = findViewById(R.id.ivPPTRight);
        mStart = findViewById(R.id.start);
        mStart2 = findViewById(R.id.start2);
        mTvAdd10s = findViewById(R.id.tvAdd10s);
        mTvSub10s = findViewById(R.id.tvSub10s);
        mLayoutControl = findViewById(R.id.layout_bottom);
        mLlSpeed = findViewById(R.id.llSpeed);
        mIvSpeed05 = findViewById(R.id.ivSpeed05);
        mIvSpeed075 = findViewById(R.id.ivSpeed075);
        mIvSpeed10 = findViewById(R.id.ivSpeed10);
        mIvSpeed125 = findViewById(R.id.ivSpeed125);
        mIvSpeed15 = findViewById(R.id.ivSpeed15);
        mIvSpeed175 = findViewById(R.id.ivSpeed175);
        mIvSpeed20 = findViewById(R.id.ivSpeed20);
        mIvDownloadVideo = findViewById(R.id.ivDownloadVideo);
        mImgWindow = findViewById(R.id.img_window);
        mImgShare = findViewById(R.id.img_share);
        mImgSearch = findViewById(R.id.img_search);
        mImgFullscreen = findViewById(R.id.fullscreen);
        mTvDeng = findViewById(R.id.tv_deng);
        mSurfaceContainer = findViewById(R.id.surface_container);
        mCurrentCourse = findViewById(R.id.CurrentCourse);
        mRvVideo = findViewById(R.id.rvVideo);
        mLlCourse = findViewById(R.id.llCourse);
        vCourse = findViewById(R.id.vCourse);
        vSpeed = findViewById(R.id.vSpeed);
        flowSpeedTag = findViewById(R.id.flowSpeedTag);

        mProgress = findViewById(R.id.progress);
        mProgressAll = findViewById(R.id.progressAll);
        mCurrent = findViewById(R.id.current);//时间
        mDanmakuView = findViewById(R.id.danmaku_view);
        mRlTanM = findViewById(R.id.rl_tanM);
        mImgTanM = findViewById(R.id.img_tanM);
        mTvTanM = findViewById(R.id.tv_tanM);
        mCurrentAll = findViewById(R.id.currentAll);//时间
        mTotalfAll = findViewById(R.id.totalfAll);//时间
        mTotalAll = findViewById(R.id.totalAll);//时间
        mTotal = findViewById(R.id.total);//时间
        mTotalf = findViewById(R.id.totalf);//时间

        mBack.setOnClickListener(this);
        mIvCurrentSpeed.setOnClickListener(this);
        mIvPPTLeft.setOnClickListener(this);
        mIvPPTRight.setOnClickListener(this);
        mTvAdd10s.setOnClickListener(this);
        mTvSub10s.setOnClickListener(this);
        mLlSpeed.setOnClickListener(this);
        mIvSpeed05.setOnClickListener(this);
        mIvDownloadVideo.setOnClickListener(this);
        mIvSpeed075.setOnClickListener(this);
        mIvSpeed10.setOnClickListener(this);
        mIvSpeed125.setOnClickListener(this);
        mIvSpeed15.setOnClickListener(this);
        mIvSpeed175.setOnClickListener(this);
        mIvSpeed20.setOnClickListener(this);
        mImgWindow.setOnClickListener(this);
        mImgShare.setOnClickListener(this);
        mImgSearch.setOnClickListener(this);
        mCurrentCourse.setOnClickListener(this);
        vSpeed.setOnClickListener(this);
        // The cover stays visible when the state is -1 (not yet set), normal or error, that is
        // before playback starts and after a failure.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // Needs flowSpeedTag, which is bound above.
        setSpeedTag();

        //滑动快进
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogHelper.d("onProgressChanged  progress=" + progress + "--mPlayPosition=" + getDuration());

                // Casting progress to long makes the product a long before dividing. For example,
                // progress 25 with a 240000 ms duration gives 60000 ms, and the result is then
                // clamped to the range 0 to duration.
                mPosition = (long) progress * getDuration() / 100;
                if (mPosition < 0) {
                    mPosition = 0;
                }
                if (mPosition > getDuration()) {
                    mPosition = getDuration();
                }

                // SeekBar calls onProgressChanged for progress set in code as well as for drags,
                // so the dialog and the current-time label change only while isShowProgress is
                // true.
                if (isShowProgress) {
                    showProgressDialog(0, DateUtil.getVideoDurationPalyTime(mPosition), progress, "", 100);
                    // From Android Q onward, the dialog's time text is set to 40 and its bar to a
                    // fixed 12 dp height.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (mDialogSeekTime != null) {
                            mDialogSeekTime.setTextSize(40);
                        }
                        if (mDialogProgressBar != null) {
                            mDialogProgressBar.setMinHeight(DpPxHelper.dip2px(mContext, 12));
                            mDialogProgressBar.setMaxHeight(DpPxHelper.dip2px(mContext, 12));
                        }
                    }

                    mCurrent.setText(DateUtil.getVideoDurationPalyTime(mPosition));
                }

                // The wide bar and its labels are updated on every change, including those set in
                // code, so they match this bar when the course layout is shown.
                mCurrentAll.setText(DateUtil.getVideoDurationPalyTime(mPosition));//全屏进度
                mTotalAll.setText(mTotal.getText().toString());//全屏总时长
                mProgressAll.setProgress(progress);//全屏拖动
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogHelper.d("onStartTrackingTouch");

                // Danmaku on screen would be out of time after the seek, so the layer is paused
                // and cleared until the seek completes.
                mDanmakuView.pause();
                mDanmakuView.removeAllDanmakus(true);

                isShowProgress = true;
                // Starting from the current position means a touch that never moves still seeks
                // back to where playback was.
                mPosition = mCurrentPosition;
                mTvSub10s.setVisibility(INVISIBLE);
                mTvAdd10s.setVisibility(INVISIBLE);
                mStart.setVisibility(INVISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogHelper.d("onStopTrackingTouch---" + mPosition + "----" + mDanmakuListener);

                dismissProgressDialog();
                isShowProgress = false;
                mTvSub10s.setVisibility(VISIBLE);
                mTvAdd10s.setVisibility(VISIBLE);
                mStart.setVisibility(VISIBLE);

                // A target of 0 or less is sent as 1 ms instead of 0.
                if (mPosition <= 0) {
                    seekTo(1);
                } else {
                    seekTo(mPosition);
                }

                // If playback was not running, a seek also starts it.
                if (mCurrentState != CURRENT_STATE_PLAYING) {
                    clickStartIcon();
                }
                // Type 0 reports a seek together with the new position; type 1 comes from the send
                // button set up in cloneParams, with position 0.
                if (mDanmakuListener != null) {
                    mDanmakuListener.Danmaku(mPosition, 0);
                }
            }
        });
        //滑动快进全屏
        mProgressAll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogHelper.d("onProgressChanged  progress=" + progress + "--mPlayPosition=" + getDuration());

                mPosition = (long) progress * getDuration() / 100;
                if (mPosition < 0) {
                    mPosition = 0;
                }
                if (mPosition > getDuration()) {
                    mPosition = getDuration();
                }

                if (isShowProgress) {
                    showProgressDialog(0, DateUtil.getVideoDurationPalyTime(mPosition), progress, "", 100);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (mDialogSeekTime != null) {
                            mDialogSeekTime.setTextSize(40);
                        }
                        if (mDialogProgressBar != null) {
                            mDialogProgressBar.setMinHeight(DpPxHelper.dip2px(mContext, 12));
                            mDialogProgressBar.setMaxHeight(DpPxHelper.dip2px(mContext, 12));
                        }
                    }

                    mCurrentAll.setText(DateUtil.getVideoDurationPalyTime(mPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogHelper.d("onStartTrackingTouch");

                mDanmakuView.pause();
                mDanmakuView.removeAllDanmakus(true);

                isShowProgress = true;
                mPosition = mCurrentPosition;
                mTvSub10s.setVisibility(INVISIBLE);
                mTvAdd10s.setVisibility(INVISIBLE);
                mStart.setVisibility(INVISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogHelper.d("onStopTrackingTouch---" + mPosition + "----" + mDanmakuListener);

                dismissProgressDialog();
                isShowProgress = false;
                mTvSub10s.setVisibility(VISIBLE);
                mTvAdd10s.setVisibility(VISIBLE);
                mStart.setVisibility(VISIBLE);

                if (mPosition <= 0) {
                    seekTo(1);
                } else {
                    seekTo(mPosition);
                }

                if (mCurrentState != CURRENT_STATE_PLAYING) {
                    clickStartIcon();
                }
                if (mDanmakuListener != null) {
                    mDanmakuListener.Danmaku(mPosition, 0);
                }
            }
        });
        // Runs last, after mDanmakuView has been bound above.
        initDanmaku();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Prepares the danmaku view only if it has a parser and is not already prepared; see
        // onPrepareDanmaku.
        onPrepareDanmaku(DFPlayVideoPlayer.this);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        danmakuOnPause();
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        danmakuOnResume();
    }

    @Override
    protected void clickStartIcon() {
        // super toggles playback first, so the state read afterwards tells which way the danmaku
        // layer should go.
        super.clickStartIcon();
        if(mCurrentState == CURRENT_STATE_PLAYING) {
            danmakuOnResume();
        } else if(mCurrentState == CURRENT_STATE_PAUSE) {
            danmakuOnPause();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        LogHelper.d("onCompletion");
        // The danmaku view is released when the video completes.
        releaseDanmaku(DFPlayVideoPlayer.this);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        // Position from the library's progress bar percent; for example, 50 with a 100000 ms
        // duration gives 50000 ms.
        long time = (mProgressBar.getProgress() * getDuration() / 100);
        // A prepared view is seeked now; otherwise the time is saved so that the prepared callback
        // in initDanmaku can apply it. Both branches run only after playback has started
        // (mHadPlay).
        if (mHadPlay && getDanmakuView() != null && getDanmakuView().isPrepared()) {
            resolveDanmakuSeek(DFPlayVideoPlayer.this, time);
        } else if (mHadPlay && getDanmakuView() != null && !getDanmakuView().isPrepared()) {
            setDanmakuStartSeekPosition(time);
        }
    }

    //设置倍速按钮
    public void setSpeedTag() {
        // Tag index plus one equals the speed index used by ToSpeed and setSpeed, so this list
        // order must match those mappings.
        List<String> mSpeedTag = new ArrayList<>();
        mSpeedTag.add("0.5X");
        mSpeedTag.add("0.75X");
        mSpeedTag.add("1.0X");
        mSpeedTag.add("1.25X");
        mSpeedTag.add("1.5X");
        mSpeedTag.add("1.75X");
        mSpeedTag.add("2.0X");
        mSpeedTag.add("2.5X");
        mSpeedTag.add("3.0X");
        mTagAdapter = new TagAdapter<String>(mSpeedTag) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                mTvSpeedTag = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_paly_tv, flowSpeedTag, false);
                mTvSpeedTag.setText(s);
                return mTvSpeedTag;
            }
        };
        flowSpeedTag.setAdapter(mTagAdapter);
        // At most one tag can be selected, and index 2 ("1.0X") starts selected, matching mSpeed's
        // default of 3.
        flowSpeedTag.setMaxSelectCount(1);
        mTagAdapter.setSelectedList(2);
        flowSpeedTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagFlowLayout mFlowLayout = (TagFlowLayout) parent;
                Set<Integer> selectedList = mFlowLayout.getSelectedList();
                // If the selection comes back empty, the clicked tag is selected again, so one
                // speed always stays selected. With one entry, that label becomes mSelect.
                int size = selectedList.size();
                if (size < 1) {
                    mFlowLayout.getAdapter().setSelectedList(position);
                    Set<Integer> selectedList1 = mFlowLayout.getSelectedList();
                    // Labels are joined with commas and the last comma removed; with a single
                    // selection this leaves one label such as "1.5X".
                    mSelect = "";
                    for (Integer integer : selectedList1) {
                        mSelect += mSpeedTag.get(integer) + ",";
                    }
                    if (!TextUtils.isEmpty(mSelect)) {
                        mSelect = mSelect.substring(0, mSelect.length() - 1);
                    }
                } else if (size == 1) {
                    mSelect = "";
                    for (Integer integer : selectedList) {
                        mSelect += mSpeedTag.get(integer) + ",";
                    }
                    if (!TextUtils.isEmpty(mSelect)) {
                        mSelect = mSelect.substring(0, mSelect.length() - 1);
                    }
                }

                // The label is turned into a speed index and applied to this player.
                ToSpeed(mSelect);
                LogHelper.d("mSelect=" + mSelect);
                return true;
            }
        });
    }

    //根据播放速度筛选
    private boolean isToSpeed(float mCurSpeed) {
        // Returns whether the static index matches the given rate; for example, 1.25F is true only
        // when mSpeed is 4. The exact float compares work because every listed rate is exactly
        // representable in binary. A rate not in the list returns true.
        LogHelper.d("mSelect=" + mSelect + "---mCurSpeed=" + mCurSpeed + "---mSpeed=" + mSpeed);
        if (mCurSpeed == 0.5F) {
            return mSpeed == 1;
        } else if (mCurSpeed == 0.75F) {
            return mSpeed == 2;
        } else if (mCurSpeed == 1.00F) {
            return mSpeed == 3;
        } else if (mCurSpeed == 1.25F) {
            return mSpeed == 4;
        } else if (mCurSpeed == 1.5F) {
            return mSpeed == 5;
        } else if (mCurSpeed == 1.75F) {
            return mSpeed == 6;
        } else if (mCurSpeed == 2.0F) {
            return mSpeed == 7;
        } else if (mCurSpeed == 2.5F) {
            return mSpeed == 8;
        } else if (mCurSpeed == 3.0F) {
            return mSpeed == 9;
        }
        return true;
    }

    /**
     * Maps an uppercase "X" tag label to its index. A label that matches nothing leaves mSpeed
     * unchanged, and the old index is applied again.
     */
    private void ToSpeed(String mSelect) {
        if (mSelect.equals("0.5X")) {
            mSpeed = 1;
        } else if (mSelect.equals("0.75X")) {
            mSpeed = 2;
        } else if (mSelect.equals("1.0X")) {
            mSpeed = 3;
        } else if (mSelect.equals("1.25X")) {
            mSpeed = 4;
        } else if (mSelect.equals("1.5X")) {
            mSpeed = 5;
        } else if (mSelect.equals("1.75X")) {
            mSpeed = 6;
        } else if (mSelect.equals("2.0X")) {
            mSpeed = 7;
        } else if (mSelect.equals("2.5X")) {
            mSpeed = 8;
        } else if (mSelect.equals("3.0X")) {
            mSpeed = 9;
        }
        setSpeed(mSpeed);
    }

    //设置封面
    public void loadCoverImage(final String url, int defaultRes) {
        // The URL and fallback resource are kept so that startWindowFullscreen can load the same
        // cover into the fullscreen instance.
        this.mCoverOriginUrl = url;
        this.mDefaultRes = defaultRes;
        // frame takes microseconds, so 1000000 asks Glide for the frame at one second when the URL
        // points to a video; defaultRes serves as both placeholder and error image.
        RequestOptions options = new RequestOptions()
                .frame(1000000)
                .centerCrop()
                .error(defaultRes)
                .placeholder(defaultRes);
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(options)
                .load(url)
                .into(mCoverImage);
    }

    //设置封面
    public void loadCoverImageBy(final int url, int defaultRes) {
        // A nonzero id is what startWindowFullscreen checks when no cover URL is set.
        this.mCoverOriginId = url;
        this.mDefaultRes = defaultRes;
        mCoverImage.setImageResource(url);
    }

    // 快进
    private void seek10s(int time) {
        // time is in seconds. For example, 5 s into playback with -10 gives -5000 ms, which is
        // clamped to 0; a result past the end is clamped to the duration.
        long currentPosition = getCurrentPositionWhenPlaying() + time * 1000;

        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (currentPosition > getDuration()) {
            currentPosition = getDuration();
        }

        seekTo(currentPosition);
        // As with the seek bars, a jump while not playing also starts playback.
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            clickStartIcon();
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // super returns the fullscreen instance, which is of this class, so the cast lets this
        // method reach its cover and danmaku members.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        DFPlayVideoPlayer fullscreenPlayer = (DFPlayVideoPlayer) gsyBaseVideoPlayer;
        if (mCoverOriginUrl != null) {
            fullscreenPlayer.loadCoverImage(mCoverOriginUrl, mDefaultRes);//封面
        } else if (mCoverOriginId != 0) {
            fullscreenPlayer.loadCoverImageBy(mCoverOriginId, mDefaultRes);//封面
        }

        if (gsyBaseVideoPlayer != null) {
            // The current position is saved as the clone's pending danmaku seek, so its layer
            // lines up once the prepared callback runs. Its show flag is copied, and it is
            // prepared with the parser that cloneParams passed over.
            fullscreenPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            fullscreenPlayer.setDanmaKuShow(getDanmaKuShow());
            onPrepareDanmaku(fullscreenPlayer);
        }

        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // On return from fullscreen, gsyVideoPlayer is the fullscreen instance. Its danmaku show
        // flag is copied back, and if its layer was prepared, this player's layer seeks to its
        // position and shows or hides.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DFPlayVideoPlayer fullscreenPlayer = (DFPlayVideoPlayer) gsyVideoPlayer;
            setDanmaKuShow(fullscreenPlayer.getDanmaKuShow());
            if (fullscreenPlayer.getDanmakuView() != null && fullscreenPlayer.getDanmakuView().isPrepared()) {
                resolveDanmakuSeek(this, fullscreenPlayer.getCurrentPositionWhenPlaying());
                resolveDanmakuShow();
                LogHelper.d("resolveNormalVideoShow");
            }
        }
    }

    //重新设置播放按钮
    @Override
    protected void updateStartImage() {
        // The state is saved under "PalyCurrentState" because the mStart2 click handler set in
        // cloneParams reads that saved value, not the player's field. In the error state mStart2
        // keeps its previous icon.
        LogHelper.d("updateStartImage=" + mCurrentState);
        SPUtil.putInt("PalyCurrentState", mCurrentState);
        ImageView imageView = (ImageView) mStartButton;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.drawable.sel_video_pause);
            mStart2.setImageResource(R.mipmap.ic_stop_all);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.drawable.sel_video_error);
        } else {
            imageView.setImageResource(R.drawable.sel_video_play);
            mStart2.setImageResource(R.mipmap.ic_start_all);
        }
    }

    @Override
    public void setBottomProgressBarDrawable(Drawable bottomProgressBarDrawable) {
        super.setBottomProgressBarDrawable(bottomProgressBarDrawable);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        // Copies state from the source player to the target. The show flags, course mode, bean and
        // listeners read below are this instance's fields, not sf's.
        super.cloneParams(from, to);
        DFPlayVideoPlayer sf = (DFPlayVideoPlayer) from;
        DFPlayVideoPlayer st = (DFPlayVideoPlayer) to;
        st.mShowFullAnimation = sf.mShowFullAnimation;
        // The download button and marquee are set on the target from the stored CourseVideoBean;
        // with no bean set, they keep their layout defaults.
        if (mBean != null && st.mIvDownloadVideo != null && st.mTvDeng != null) {//下载
            SetMarquee(mBean, st.mIvDownloadVideo, st.mTvDeng);
        }

        if (!isshowDowm && st.mIvDownloadVideo != null) {//下载
            st.mIvDownloadVideo.setVisibility(GONE);
        }

        if (!isshowShare && st.mImgShare != null) {//分享
            st.mImgShare.setVisibility(GONE);
        } else if (isshowShare && st.mImgShare != null) {//分享
            st.mImgShare.setVisibility(VISIBLE);
        }

        if (!isshowSearch && st.mImgSearch != null) {//搜索
            st.mImgSearch.setVisibility(GONE);
        } else if (isshowSearch && st.mImgSearch != null) {//搜索
            st.mImgSearch.setVisibility(VISIBLE);
        }

        // In course mode, the wide bar, its three time labels and the danmaku controls replace the
        // normal bar and labels; outside course mode the reverse holds.
        if (isshowCourse && st.mCurrentCourse != null) {//目录
            if (isCourse) {
                st.mCurrentCourse.setVisibility(GONE);
                st.mProgressAll.setVisibility(VISIBLE);
                st.mProgress.setVisibility(GONE);
                st.mRlTanM.setVisibility(VISIBLE);
                st.mCurrentAll.setVisibility(VISIBLE);//时间
                st.mTotalfAll.setVisibility(VISIBLE);//时间
                st.mTotalAll.setVisibility(VISIBLE);//时间
                st.mCurrent.setVisibility(GONE);//时间
                st.mTotalf.setVisibility(GONE);//时间
                st.mTotal.setVisibility(GONE);//时间

                // The total-time text is copied because the target's label has not been filled in
                // yet.
                st.mTotalAll.setText(sf.mTotalAll.getText().toString());//全屏总时长

                // Any state other than pause gets the stop icon, which matches updateStartImage
                // for the playing state.
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    st.mStart2.setImageResource(R.mipmap.ic_start_all);
                } else {
                    st.mStart2.setImageResource(R.mipmap.ic_stop_all);
                }

                // The saved "PalyTM" value 0 hides the send button and shows the off icon; any
                // other value shows both as on.
                if (SPUtil.getInt("PalyTM") == 0) {
                    st.mTvTanM.setVisibility(GONE);
                    st.mImgTanM.setImageResource(R.mipmap.ic_course_tan_w_n);
                } else {
                    st.mTvTanM.setVisibility(VISIBLE);
                    st.mImgTanM.setImageResource(R.mipmap.ic_course_tan_w_p);
                }
            } else {
                st.mCurrentCourse.setVisibility(GONE);
                st.mProgressAll.setVisibility(GONE);
                st.mProgress.setVisibility(VISIBLE);
                st.mRlTanM.setVisibility(GONE);
                st.mCurrentAll.setVisibility(GONE);//时间
                st.mTotalfAll.setVisibility(GONE);//时间
                st.mTotalAll.setVisibility(GONE);//时间
                st.mCurrent.setVisibility(VISIBLE);//时间
                st.mTotalf.setVisibility(VISIBLE);//时间
                st.mTotal.setVisibility(VISIBLE);//时间
            }
            LogHelper.d("----------全屏---11--------" + isCourse);
        } else if (!isshowCourse && st.mCurrentCourse != null) {
            st.mCurrentCourse.setVisibility(GONE);
            st.mProgressAll.setVisibility(GONE);
            st.mProgress.setVisibility(VISIBLE);
            st.mRlTanM.setVisibility(GONE);
            LogHelper.d("----------全屏---22--------" + isCourse);
        }
        LogHelper.d("----------全屏-----------" + isshowCourse + "--" + st.mCurrentCourse + "--" + isCourse);
        if (!isshowBack && st.mBack != null) {//返回
            st.mBack.setVisibility(INVISIBLE);
        }

        // Each handler reads this instance's listener field when clicked, so listeners set later
        // on this player still reach clicks in the clone.
        st.mIvDownloadVideo.setOnClickListener(new OnClickListener() {//下载
            @Override
            public void onClick(View v) {
                if (mDownloadListener != null) {
                    mDownloadListener.download();
                }
            }
        });
        st.mImgShare.setOnClickListener(new OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                if (mShareListener != null) {
                    mShareListener.Share();
                }
            }
        });
        st.mImgSearch.setOnClickListener(new OnClickListener() {//搜索
            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.Search();
                }
            }
        });
        st.mImgWindow.setOnClickListener(new OnClickListener() {//悬浮
            @Override
            public void onClick(View v) {
                if (mWindowVideoListener != null) {
                    mWindowVideoListener.window();
                }
            }
        });
        // Opens the catalog panel in the target and passes the target's list and player to the
        // listener, so the host fills the list that is on screen.
        st.mCurrentCourse.setOnClickListener(new OnClickListener() {//目录
            @Override
            public void onClick(View v) {
                if (st.mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToClear();
                }
                st.mLlCourse.setVisibility(VISIBLE);
                st.mImgWindow.setVisibility(GONE);
                if (mCourseListener != null) {
                    mCourseListener.Course(st.mRvVideo, st);
                }
            }
        });
        st.vCourse.setOnClickListener(new OnClickListener() {//关闭班级目录
            @Override
            public void onClick(View v) {
                st.mLlCourse.setVisibility(GONE);
            }
        });
        st.vSpeed.setOnClickListener(new OnClickListener() {//关闭速度
            @Override
            public void onClick(View v) {
                st.mLlSpeed.setVisibility(GONE);
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(true);
                }
            }
        });

        // Asks the host to send a danmaku, using type 1 and position 0.
        st.mTvTanM.setOnClickListener(new OnClickListener() {//弹幕发送
            @Override
            public void onClick(View v) {
                if (mDanmakuListener != null) {
                    mDanmakuListener.Danmaku(0, 1);
                }
            }
        });
        // Switches the saved "PalyTM" flag between 0 and 1, updates the button and icon to match,
        // and posts a SucNoteBean with the key and the new value on the default EventBus.
        st.mImgTanM.setOnClickListener(new OnClickListener() {//弹幕点击
            @Override
            public void onClick(View v) {
                if (SPUtil.getInt("PalyTM") == 0) {
                    SPUtil.putInt("PalyTM", 1);
                    st.mTvTanM.setVisibility(VISIBLE);
                    st.mImgTanM.setImageResource(R.mipmap.ic_course_tan_w_p);
                    EventBus.getDefault().post(new SucNoteBean("视频PalyTM", "1"));
                } else {
                    SPUtil.putInt("PalyTM", 0);
                    st.mTvTanM.setVisibility(GONE);
                    st.mImgTanM.setImageResource(R.mipmap.ic_course_tan_w_n);
                    EventBus.getDefault().post(new SucNoteBean("视频PalyTM", "0"));
                }
            }
        });
        st.mStart2.setOnClickListener(new OnClickListener() {//播放
            @Override
            public void onClick(View v) {
                // The choice uses the state saved by updateStartImage: a saved pause resumes the
                // target, and anything else pauses it.
                if (SPUtil.getInt("PalyCurrentState") == CURRENT_STATE_PAUSE) {
                    st.onVideoResume();
                    st.mStart2.setImageResource(R.mipmap.ic_stop_all);
                } else {
                    st.onVideoPause();
                    st.mStart2.setImageResource(R.mipmap.ic_start_all);
                }
            }
        });

        // Applies the shared speed index to the target, including its tag selection and speed
        // label.
        setSpeed(mSpeed, st);
        setSpeedWH(st);

        // The listener and parser are passed over; startWindowFullscreen then prepares the clone's
        // danmaku view through its getParser, which returns this parser unless it is null.
        st.mDanmakuListener = sf.mDanmakuListener;
        st.mParser = sf.mParser;
    }


    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyBaseVideoPlayer, FrameLayout frameLayout) {
        // In course mode, share and catalog are turned off and this player returns to the normal
        // bar before super builds the fullscreen view, so cloneParams reads the updated flags.
        if (isCourse) {
            setIsShowShareGone(false);
            setIsShowCourse(false);
            setIsShowAll();
        }
        super.resolveFullVideoShow(context, gsyBaseVideoPlayer, frameLayout);
        LogHelper.d("----------全屏-----------" + isshowCourse);
        // Set after super returns; setSpeedWH(DFPlayVideoPlayer) reads it when cloneParams runs
        // later.
        isFullShow = true;
        setSpeedWH(0);
    }

    /**
     * Static, so all instances see one fullscreen state.
     */
    static boolean isFullShow;//当前全屏状态

    //退出全屏
    @Override
    protected void clearFullscreenLayout() {
        // Clears the shared fullscreen state after super removes the fullscreen layout.
        super.clearFullscreenLayout();
        LogHelper.d("----------退出全屏-----------" + isshowCourse);
        isFullShow = false;
        setSpeedWH(1);
    }

    //PPT
    public void setPPTList(List<PPTBean> list) {
        // The slide position restarts at 0 with each new list. Null or empty hides both arrows,
        // and the window button is hidden in every case.
        this.mPPTList = list;
        mCurrentPPTPosition = 0;
        if (list == null || list.size() == 0) {
            mIvPPTLeft.setVisibility(GONE);
            mIvPPTRight.setVisibility(GONE);
        } else {
            mIvPPTLeft.setVisibility(VISIBLE);
            mIvPPTRight.setVisibility(VISIBLE);
        }
        mImgWindow.setVisibility(GONE);
    }

    public void setDownloadListener(DownloadVideoListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    public void setWindowVideoListener(WindowVideoListener windowVideoListener) {
        mWindowVideoListener = windowVideoListener;
    }


    public void setShareListener(ShareListener shareListener) {
        mShareListener = shareListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        mSearchListener = searchListener;
    }

    public void setCourseListener(CourseListener courseListener) {
        mCourseListener = courseListener;
    }

    public void setSpeedListener(SpeedListener speedListener) {
        mSpeedListener = speedListener;
    }

    public void setDanmakuListener(DanmakuListener danmakuListener) {
        mDanmakuListener = danmakuListener;
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        LogHelper.d("---------------------");
        // With a locked fullscreen, a tap only shows the lock button.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPrepareingClear();
                } else {
                    if (mLlSpeed.getVisibility() != VISIBLE) {
                        changeUiToPreparingShow();
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    if (mLlSpeed.getVisibility() != VISIBLE) {
                        changeUiToPlayingShow();
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPauseClear();
                } else {
                    if (mLlSpeed.getVisibility() != VISIBLE) {
                        changeUiToPauseShow();
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the controls registered in init; ids not listed here go to the library's
        // handler.
        int i = view.getId();
        switch (i) {
            case R.id.back:
                ((Activity) mContext).finish();
                break;
            case R.id.img_window://悬浮
                if (mWindowVideoListener != null) {
                    mWindowVideoListener.window();
                }
                break;
            case R.id.img_share://分享
                if (mShareListener != null) {
                    mShareListener.Share();
                }
                break;
            case R.id.img_search://搜索
                if (mSearchListener != null) {
                    mSearchListener.Search();
                }
                break;
            case R.id.CurrentCourse://目录
                // Hides the controls before opening the catalog panel and the window button, then
                // lets the host fill the list.
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToClear();
                }
                mLlCourse.setVisibility(VISIBLE);
                mImgWindow.setVisibility(GONE);
                if (mCourseListener != null) {
                    mCourseListener.Course(mRvVideo, this);
                }
                break;
            case R.id.ivCurrentSpeed://速度
                // Opening the speed panel reports false to SpeedListener; closing it or choosing a
                // speed reports true.
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToClear();
                }
                mLlSpeed.setVisibility(VISIBLE);
                mImgWindow.setVisibility(GONE);
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(false);
                }
                break;
            case R.id.ivPPTLeft://PPT上一个
                // Going back from the first slide, or with no list, shows a toast and does not
                // seek.
                if (mPPTList == null) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                if (mCurrentPPTPosition == 0) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                mCurrentPPTPosition--;
                // Slides hold start times in seconds; for example, a startSecond of 90 seeks to
                // 90000 ms.
                seekTo(mPPTList.get(mCurrentPPTPosition).getStartSecond() * 1000);
                break;
            case R.id.ivPPTRight://PPT下一个
                if (mPPTList == null) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                // Going forward from the last slide shows a toast instead of moving past the end.
                if (mCurrentPPTPosition == mPPTList.size() - 1) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                mCurrentPPTPosition++;
                seekTo(mPPTList.get(mCurrentPPTPosition).getStartSecond() * 1000);
                break;
            case R.id.start://暂停
                super.onClick(view);
                break;
            case R.id.tvSub10s://快退
                seek10s(-10);
                break;
            case R.id.tvAdd10s://快进
                seek10s(10);
                break;
            // These buttons cover indices 1 to 7; 2.5x and 3.0x are reachable only through the tag
            // list.
            case R.id.ivSpeed05://0.5
                setSpeed(1);
                break;
            case R.id.ivSpeed075://0.75
                setSpeed(2);
                break;
            case R.id.ivSpeed10://1.00
                setSpeed(3);
                break;
            case R.id.ivSpeed125://1.25
                setSpeed(4);
                break;
            case R.id.ivSpeed15://1.5
                setSpeed(5);
                break;
            case R.id.ivSpeed175://1.75
                setSpeed(6);
                break;
            case R.id.ivSpeed20://2.0
                setSpeed(7);
                break;
            case R.id.ivDownloadVideo://下载
                if (mDownloadListener != null) {
                    mDownloadListener.download();
                }
                break;
            // Tapping the panel's background or the vSpeed area closes the panel and reports true;
            // only the llSpeed case brings back the window button.
            case R.id.llSpeed://速度
                mLlSpeed.setVisibility(GONE);
                mImgWindow.setVisibility(VISIBLE);
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(true);
                }
                break;
            case R.id.vSpeed://速度
                mLlSpeed.setVisibility(GONE);
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(true);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }


    private void setSpeed(int mSpeed) {
        // Closes the speed panel and shows the window button before applying the speed.
        mLlSpeed.setVisibility(GONE);
        mImgWindow.setVisibility(VISIBLE);
        // The parameter hides the static field, so the field is written through the class name. An
        // index outside 1 to 9 is stored but leaves the speed and label unchanged, and the tag
        // selection is not touched here.
        DFPlayVideoPlayer.mSpeed = mSpeed;
        if (mSpeed == 1) {
            setSpeed(0.5F);//0.5倍放速
            mIvCurrentSpeed.setText("0.5x");
        } else if (mSpeed == 2) {
            setSpeed(0.75F);//0.75倍放速
            mIvCurrentSpeed.setText("0.75x");
        } else if (mSpeed == 3) {
            setSpeed(1.00F);//1 倍放速
            mIvCurrentSpeed.setText("1.0x");
        } else if (mSpeed == 4) {
            setSpeed(1.25F);//1.25倍放速
            mIvCurrentSpeed.setText("1.25x");
        } else if (mSpeed == 5) {
            setSpeed(1.5F);//1.5倍放速
            mIvCurrentSpeed.setText("1.5x");
        } else if (mSpeed == 6) {
            setSpeed(1.75F);//1.75倍放速
            mIvCurrentSpeed.setText("1.75x");
        } else if (mSpeed == 7) {
            setSpeed(2.0F);//2 倍放速
            mIvCurrentSpeed.setText("2.0x");
        } else if (mSpeed == 8) {
            setSpeed(2.5F);//2.5 倍放速
            mIvCurrentSpeed.setText("2.5x");
        } else if (mSpeed == 9) {
            setSpeed(3.0F);//3.0 倍放速
            mIvCurrentSpeed.setText("3.0x");
        }
        if (mSpeedListener != null) {
            mSpeedListener.Speed(true);
        }
    }

    //设置速度
    private void setSpeed(int mSpeed, DFPlayVideoPlayer st) {
        // Writes the shared static index, then selects tag mSpeed - 1 in st (for example, 7
        // selects tag 6, "2.0X") and applies the matching rate and label to st, not to this
        // player.
        this.mSpeed = mSpeed;
        st.mTagAdapter.setSelectedList(mSpeed - 1);
        if (mSpeed == 1) {
            st.setSpeed(0.5F);//0.5倍放速
            st.mIvCurrentSpeed.setText("0.5x");
        } else if (mSpeed == 2) {
            st.setSpeed(0.75F);//0.75倍放速
            st.mIvCurrentSpeed.setText("0.75x");
        } else if (mSpeed == 3) {
            st.setSpeed(1.00F);//1 倍放速
            st.mIvCurrentSpeed.setText("1.0x");
        } else if (mSpeed == 4) {
            st.setSpeed(1.25F);//1.25倍放速
            st.mIvCurrentSpeed.setText("1.25x");
        } else if (mSpeed == 5) {
            st.setSpeed(1.5F);//1.5倍放速
            st.mIvCurrentSpeed.setText("1.5x");
        } else if (mSpeed == 6) {
            st.setSpeed(1.75F);//1.75倍放速
            st.mIvCurrentSpeed.setText("1.75x");
        } else if (mSpeed == 7) {
            st.setSpeed(2.0F);//2 倍放速
            st.mIvCurrentSpeed.setText("2.0x");
        } else if (mSpeed == 8) {
            st.setSpeed(2.5F);//2.5 倍放速
            st.mIvCurrentSpeed.setText("2.5x");
        } else if (mSpeed == 9) {
            st.setSpeed(3.0F);//3.0 倍放速
            st.mIvCurrentSpeed.setText("3.0x");
        }
    }

    private void setSpeedWH(int type) {
        // Only logs: 1 is passed when fullscreen is cleared, 0 when it starts.
        if (type == 1) {
            LogHelper.d("设置SpeedWH=--11");
        } else {
            LogHelper.d("设置SpeedWH=--22");
        }
    }

    private void setSpeedWH(DFPlayVideoPlayer st) {
        // Only logs which branch applies, based on the shared fullscreen state.
        if (!isFullShow) {
            LogHelper.d("设置SpeedWH=st--11");
        } else {
            LogHelper.d("设置SpeedWH=st--22");
        }
    }

    public void SetMarquee(CourseVideoBean mBean, TextView mIvDownloadVideo, PLVMarqueeView mTvDeng) {
        // The download button shows only when the bean's flag is exactly "1".
        if (!TextUtils.isEmpty(mBean.getAllowDownloadFlag()) && mBean.getAllowDownloadFlag().equals("1")) {//是否可以下载
            mIvDownloadVideo.setVisibility(VISIBLE);
        } else {
            mIvDownloadVideo.setVisibility(GONE);
        }

        // Both branches build the same marquee model; they differ only in visibility and in
        // stopping or starting the view. The model is filled even when hidden.
        if (TextUtils.isEmpty(mBean.getDrawMarqueeFlag()) || !mBean.getDrawMarqueeFlag().equals("1")) {//是否显示跑马灯
            mTvDeng.setVisibility(GONE);
            PLVMarqueeModel data = new PLVMarqueeModel();
            // The text is the stored "name" value, or the user id when the name is empty.
            data.setUserName(TextUtils.isEmpty(SPUtil.getString("name")) ?
                    SPUtil.getUserId() : SPUtil.getString("name"));//设置主内容，即显示于播放器中的内容
            // fontSize must be an integer string and fontColor a string that Color.parseColor
            // accepts, or these calls throw; the defaults are 15 and #333333.
            data.setFontSize(!TextUtils.isEmpty(mBean.getFontSize()) ?
                    Integer.parseInt(mBean.getFontSize()) : 15);//其中包括文字大小

            data.setFontColor(TextUtils.isEmpty(mBean.getFontColor()) ?
                    Color.parseColor("#333333") : Color.parseColor(mBean.getFontColor()));

            if (TextUtils.isEmpty(mBean.getTransparence())) {
                data.setFontAlpha(255);//内部是按 0至255进行处理
            } else {
                // Transparence is a fraction scaled to 0–255; for example, "0.5" gives (int) 127.5
                // = 127.
                float fontAlpha = Float.parseFloat(mBean.getTransparence());
                data.setFontAlpha((int) (fontAlpha * 255));//内部是按 0至255进行处理
            }

            data.setFilter(false);
            // Style 1 is used when either field is empty. displayType "0" chooses 1 or 6 and any
            // other value chooses 2 or 7, depending on whether doubleMarquee is "0".
            if (TextUtils.isEmpty(mBean.getDisplayType()) || TextUtils.isEmpty(mBean.getDoubleMarquee())) {
                data.setSetting(1);
            } else if (mBean.getDisplayType().equals("0")) {
                if (mBean.getDoubleMarquee().equals("0")) {
                    data.setSetting(1);//其中包括动画样式
                } else {
                    data.setSetting(6);//其中包括动画样式
                }
            } else if (mBean.getDoubleMarquee().equals("0")) {
                data.setSetting(2);//其中包括动画样式
            } else {
                data.setSetting(7);//其中包括动画样式
            }
            data.setSpeed(200);//控制跑马灯播放速度
            mTvDeng.setPLVMarqueeModel(data);
            mTvDeng.stop();
        } else {
            mTvDeng.setVisibility(VISIBLE);
            PLVMarqueeModel data = new PLVMarqueeModel();
            data.setUserName(TextUtils.isEmpty(SPUtil.getString("name")) ?
                    SPUtil.getUserId() : SPUtil.getString("name"));//设置主内容，即显示于播放器中的内容
            data.setFontSize(!TextUtils.isEmpty(mBean.getFontSize()) ?
                    Integer.parseInt(mBean.getFontSize()) : 15);//其中包括文字大小

            data.setFontColor(TextUtils.isEmpty(mBean.getFontColor()) ?
                    Color.parseColor("#333333") : Color.parseColor(mBean.getFontColor()));

            if (TextUtils.isEmpty(mBean.getTransparence())) {
                data.setFontAlpha(255);//内部是按 0至255进行处理
            } else {
                float fontAlpha = Float.parseFloat(mBean.getTransparence());
                data.setFontAlpha((int) (fontAlpha * 255));//内部是按 0至255进行处理
            }

            data.setFilter(false);
            if (TextUtils.isEmpty(mBean.getDisplayType()) || TextUtils.isEmpty(mBean.getDoubleMarquee())) {
                data.setSetting(1);
            } else if (mBean.getDisplayType().equals("0")) {
                if (mBean.getDoubleMarquee().equals("0")) {
                    data.setSetting(1);//其中包括动画样式
                } else {
                    data.setSetting(6);//其中包括动画样式
                }
            } else if (mBean.getDoubleMarquee().equals("0")) {
                data.setSetting(2);//其中包括动画样式
            } else {
                data.setSetting(7);//其中包括动画样式
            }
            data.setSpeed(200);//控制跑马灯播放速度
            mTvDeng.setPLVMarqueeModel(data);
            mTvDeng.start();
        }
    }

    protected void danmakuOnPause() {
        // Pause and resume act only on a prepared view; before that, the prepared callback starts
        // the layer.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            LogHelper.d("----------danmakuOnPause-----------");
            mDanmakuView.pause();
        }
    }

    protected void danmakuOnResume() {
        // Resume also requires the view to be paused, so an already running layer is left as it
        // is.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            LogHelper.d("----------resume-----------");
            mDanmakuView.resume();
        }
    }

    //设置弹幕流
    public void setDanmaKuStream(File mDumakuFile) {
        // Acts only if the danmaku view is not yet prepared. Clearing mParser when a file is given
        // makes getParser build a new parser from that file, and the player getCurrentPlayer
        // returns is then prepared.
        this.mDumakuFile = mDumakuFile;
        if (!getDanmakuView().isPrepared()) {
            if (mDumakuFile != null) {
                mParser = null;
            }
            onPrepareDanmaku(((DFPlayVideoPlayer) getCurrentPlayer()));
        }
    }

    public void initDanmaku() {
        // Sets up the danmaku context and parser once. The view starts only later, when prepare
        // finishes and calls the prepared callback below.
        LogHelper.d("----------initDanmaku-----------" + mDanmakuListener);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Scrolling and top-fixed danmaku are each limited to three lines, and both types are
        // marked in the overlap map.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        maxLinesPair.put(BaseDanmaku.TYPE_FIX_TOP, 3); // 顶部弹幕最大显示3行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        // Stroke style with width 3, no merging of duplicates, and 1.2 times both scroll speed and
        // text size.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SimpleTextCacheStuffer(), danamakuAdapter) // 图文混排使用SimpleTextCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {
            if (mDumakuFile != null) {
                // The file is used when set; otherwise comments come from the bundled raw
                // resource. A file that cannot be read gives a null stream, and createParser turns
                // that into an empty parser.
                mParser = createParser(getIsStream(mDumakuFile));
            } else {
                mParser = createParser(getResources().openRawResource(R.raw.comments));
            }
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // Once prepared, the layer starts, applies any pending seek, clears the
                    // pending value back to -1, and then shows or hides according to mDanmaKuShow.
                    if(getDanmakuView() != null) {
                        getDanmakuView().start();
                        if (getDanmakuStartSeekPosition() != -1) {
                            resolveDanmakuSeek(DFPlayVideoPlayer.this, getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
                        resolveDanmakuShow();
                    }
                }
            });
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    private InputStream getIsStream(File mDumakuFile) {
        // Reads the file line by line, joins the lines without newlines, and wraps them in an <i>
        // root; for example, lines A and B become "<i>AB</i>". Both the reader and getBytes use
        // the platform's default charset.
        try {
            InputStream fileStream = new FileInputStream(mDumakuFile);
            InputStreamReader isr = new InputStreamReader(fileStream);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            StringBuilder sb = new StringBuilder();
            sb.append("<i>");
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            sb.append("</i>");
            LogHelper.d("3333333=" + sb.toString());
            fileStream.close();
            return new ByteArrayInputStream(sb.toString().getBytes());
        } catch (FileNotFoundException e) {
            LogHelper.d("The File doesn't not exist.");
        } catch (IOException e) {
            LogHelper.d(e.getMessage());
        }
        return null;
    }

    private void onPrepareDanmaku(DFPlayVideoPlayer st) {
        // Prepares only a view that exists, is not already prepared and has a parser. st.getParser
        // may build a parser from st's file.
        if (st.getDanmakuView() != null && !st.getDanmakuView().isPrepared() && st.getParser() != null) {
            st.getDanmakuView().prepare(st.getParser(), st.getDanmakuContext());
        }
    }

    private void resolveDanmakuSeek(DFPlayVideoPlayer st, long time) {
        // mHadPlay is read from this player, while the view comes from st.
        if (mHadPlay && st.getDanmakuView() != null && st.getDanmakuView().isPrepared()) {
            st.getDanmakuView().seekTo(time);
        }
    }

    private BaseDanmakuParser createParser(InputStream stream) {
        // A null stream still gets a parser that yields an empty Danmakus, so prepare can complete
        // with no comments.
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // The stream is loaded with the library's TAG_BILI loader. An IllegalDataException is only
        // printed, and its data source is still passed to the BiliDanmukuParser.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }

    private void releaseDanmaku(DFPlayVideoPlayer st) {
        // Called from onCompletion; after release, the view's prepared state decides whether
        // onPrepareDanmaku prepares it again.
        if (st != null && st.getDanmakuView() != null) {
            LogHelper.d("release Danmaku!");
            st.getDanmakuView().release();
        }
    }

    public BaseDanmakuParser getParser() {
        // Builds a parser from the file on first use, or again after setDanmaKuStream clears it.
        if (mParser == null && mDumakuFile != null) {
            mParser = createParser(getIsStream(mDumakuFile));
        }
        return mParser;
    }

    public void addDanmaku(boolean isLive, Long time, boolean isNow, String mContent, boolean isBorder) {
        // Needs initDanmaku to have run so that mDanmakuContext exists, and mParser to be set for
        // the text size below.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            LogHelper.d("addDanmaku---return" + danmaku + "---" + mDanmakuContext + "---" + mDanmakuContext.mDanmakuFactory);
            return;
        }
        danmaku.text = mContent;
        danmaku.padding = 5;
        danmaku.priority = 8;// 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = isLive;// 是否是直播弹幕
        // isNow places the item 1000 ms after the view's current time; otherwise it goes time ms
        // later, so time must be non-null in that case. For example, a view time of 30000 and a
        // time of 2000 give 32000.
        if (isNow) {
            long currentTime = mDanmakuView.getCurrentTime() + 1000;
            danmaku.setTime(currentTime);
        } else {
            long currentTime = mDanmakuView.getCurrentTime() + time;
            danmaku.setTime(currentTime);
        }
        // Text size is 16 × (display density − 0.6); a density of 3.0 gives 38.4.
        danmaku.textSize = (16 * (mParser.getDisplayer().getDensity() - 0.6f));
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.WHITE;
        if (isBorder) {
            danmaku.borderColor = Color.WHITE;
        }
        mDanmakuView.addDanmaku(danmaku);
        LogHelper.d("addDanmaku----content=" + mContent + "time=" + time);
    }

    private void resolveDanmakuShow() {
        // Posted so it runs on the view's message queue after the current work, and it calls show
        // or hide only when the visibility actually has to change.
        post(new Runnable() {
            @Override
            public void run() {
                if (mDanmaKuShow) {
                    if (!getDanmakuView().isShown())
                        getDanmakuView().show();
                } else {
                    if (getDanmakuView().isShown()) {
                        getDanmakuView().hide();
                    }
                }
            }
        });
    }

    public boolean getDanmaKuShow() {
        return mDanmaKuShow;
    }

    public void setDanmaKuShow(boolean danmaKuShow) {
        this.mDanmaKuShow = danmaKuShow;
    }

    /**
     * Setting -1 cancels a pending seek.
     */
    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.mDanmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    public DanmakuContext getDanmakuContext() {
        return mDanmakuContext;
    }

    public IDanmakuView getDanmakuView() {
        return mDanmakuView;
    }

    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }

    public interface WindowVideoListener {
        public void window();
    }

    public interface ShareListener {
        public void Share();
    }

    public interface SearchListener {
        public void Search();
    }

    public interface DownloadVideoListener {
        public void download();
    }

    /**
     * Receives the catalog list and the player it belongs to, which is the fullscreen clone when
     * opened from there.
     */
    public interface CourseListener {
        public void Course(RecyclerView rvVideo, DFPlayVideoPlayer mVideoPlayer);
    }

    /**
     * false when the speed panel opens, and true when it closes or a speed is applied.
     */
    public interface SpeedListener {
        public void Speed(boolean isType);
    }


    /**
     * type 0 follows a seek bar release with the new position in ms; type 1 comes from the send
     * button, with position 0.
     */
    public interface DanmakuListener {
        public void Danmaku(long mPosition, int type);
    }

    public void setIsShowBack(boolean isShow) {
        // INVISIBLE keeps the button's space in the layout; the flag also reaches the fullscreen
        // instance through cloneParams.
        isshowBack = isShow;
        mBack.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setIsShowDowm(boolean isShow) {
        isshowDowm = isShow;
        mIvDownloadVideo.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setIsShowShare(boolean isShow) {
        isshowShare = isShow;
        mImgShare.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setIsShowShareGone(boolean isShow) {
        // Same effect as setIsShowShare; resolveFullVideoShow calls this one.
        isshowShare = isShow;
        mImgShare.setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean getIsShowShare() {
        return isshowShare;
    }

    public void setIsShowSearch(boolean isShow) {
        isshowSearch = isShow;
        mImgSearch.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setIsShowCourse(boolean isShow) {
        // Sets only the flag; the visible change happens when cloneParams applies it to the
        // target.
        isshowCourse = isShow;
    }

    public void setIsShowAll() {
        // Returns this player to the normal bar and hides the danmaku controls; its time labels
        // are left as they are.
        mProgressAll.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        mRlTanM.setVisibility(GONE);
    }

    //设置目录
    public void setIsShowLlCourse(boolean b) {
        // Opens or closes the catalog panel directly, without calling CourseListener.
        mLlCourse.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setIsCourse(boolean isShow) {
        // Takes effect at the next fullscreen switch, in resolveFullVideoShow and cloneParams.
        isCourse = isShow;
    }

    //设置悬浮按钮
    public void setImgWindow(boolean b) {
        mImgWindow.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    //设置倍速按钮
    public void setIsSpeed(boolean b) {
        mIvCurrentSpeed.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    //设置全屏
    public void setImgFullscreen(boolean b) {
        mImgFullscreen.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    //设置左右结
    public void setImgLeft(boolean b) {
        mTvSub10s.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setImgRight(boolean b) {
        mTvAdd10s.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public float getCurSpeed() {
        // Turns the shared index into a playback rate; an index outside 1 to 9 gives 1.0.
        float mCurSpeed = 1.00F;
        if (mSpeed == 1) {
            mCurSpeed = 0.5F;//0.5倍放速
        } else if (mSpeed == 2) {
            mCurSpeed = 0.75F;//0.75倍放速
        } else if (mSpeed == 3) {
            mCurSpeed = 1.00F;//1 倍放速
        } else if (mSpeed == 4) {
            mCurSpeed = 1.25F;//1.25倍放速
        } else if (mSpeed == 5) {
            mCurSpeed = 1.5F;//1.5倍放速
        } else if (mSpeed == 6) {
            mCurSpeed = 1.75F;//1.75倍放速
        } else if (mSpeed == 7) {
            mCurSpeed = 2.0F;//2 倍放速
        } else if (mSpeed == 8) {
            mCurSpeed = 2.5F;//2.5 倍放速
        } else if (mSpeed == 9) {
            mCurSpeed = 3.0F;//3.0 倍放速
        }
        return mCurSpeed;
    }

    public void setmSpeed(int mSpeed) {
        // Stores the shared index without changing the playback rate or any label; getCurSpeed and
        // the next cloneParams read it.
        this.mSpeed = mSpeed;
    }

    public PLVMarqueeView getDeng() {
        return mTvDeng;
    }

    public void setCourseVideoBean(CourseVideoBean courseVideoBean) {
        // The bean is only stored; cloneParams later applies it to the target through SetMarquee.
        this.mBean = courseVideoBean;
    }

    public TextView getDownloadVideo() {
        return mIvDownloadVideo;
    }

    public void setVideoUrl(String s) {
    }

    public RelativeLayout getSurfaceContainer() {
        return mSurfaceContainer;
    }

    public GestureDetector getGestureDetector() {
        // Exposes the inherited gesture detector so callers can pass touch events to it.
        return gestureDetector;
    }
}
