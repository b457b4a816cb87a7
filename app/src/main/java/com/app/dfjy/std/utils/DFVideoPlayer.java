/*
 * Extends the GSY standard player with a course-video control layer: playback speed chosen from a
 * tag list or fixed buttons, ten-second skips, PPT-chapter jumps, a drag-to-seek bar with a time
 * preview, a cover image, a watermark marquee and buttons that forward share, search, download,
 * course and picture-in-picture taps to listeners set by the host. init looks up every view and
 * wires clicks to onClick, which routes them either to the listeners or to the private speed and
 * seek helpers. The speed index is a static field, so every instance reads and writes the same
 * value. When the player goes fullscreen, the base class builds a second DFVideoPlayer, and
 * cloneParams copies this instance's visibility flags, marquee data, listeners and speed onto it.
 * Call the visibility setters, setCourseVideoBean and setPPTList before going fullscreen, because
 * cloneParams reads their stored values at that moment.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.PPTBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.easefun.polyv.livecommon.module.modules.marquee.PLVMarqueeView;
import com.easefun.polyv.livecommon.module.modules.marquee.model.PLVMarqueeModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DFVideoPlayer extends StandardGSYVideoPlayer {


    /**
     * Bottom control bar, found in init; the other view fields below are filled the same way.
     */
    private ConstraintLayout mLayoutControl;//底部容器
    private ImageView mImgFullscreen;//全屏
    private SeekBar mProgress;//进度条
    private TextView mIvDownloadVideo;
    private RelativeLayout mSurfaceContainer;//视频外层
    /**
     * Holds the nine speed labels built by setSpeedTag; at most one label can be selected.
     */
    private TagFlowLayout flowSpeedTag;//倍速选项
    /**
     * Also used by setSpeed(int, DFVideoPlayer) to move the selection on the fullscreen copy.
     */
    private TagAdapter mTagAdapter;
    private TextView mTvSpeedTag;//速度item

    private ImageView mCoverImage;//封面
    /**
     * Kept so startWindowFullscreen can load the same cover on the fullscreen copy; it takes
     * priority over mCoverOriginId.
     */
    String mCoverOriginUrl;
    /**
     * Zero means no resource cover was set, and startWindowFullscreen then skips loadCoverImageBy.
     */
    int mCoverOriginId = 0;
    /**
     * Error and placeholder drawable passed again when the cover is reloaded on the fullscreen
     * copy.
     */
    int mDefaultRes;

    private ImageView mBack;
    private TextView mTitle;
    private ImageView mImgShare;//分享
    private ImageView mImgSearch;//搜索
    private ImageView mImgWindow;
    private ImageView mStart;
    private ImageView mTvAdd10s;//快进10s
    private ImageView mTvSub10s;//快退10s
    private TextView mIvCurrentSpeed;
    private TextView mCurrentCourse;//用于切换课程
    private RelativeLayout mLlCourse;//课程列表布局
    private RecyclerView mRvVideo;//课程列表
    private RelativeLayout mLlSpeed;//速度控制布局
    private ImageView mIvSpeed05;
    private ImageView mIvSpeed075;
    private ImageView mIvSpeed10;
    private ImageView mIvSpeed125;
    private ImageView mIvSpeed15;
    private ImageView mIvSpeed175;
    private ImageView mIvSpeed20;


    private ImageView mIvPPTLeft;
    private ImageView mIvPPTRight;
    private PLVMarqueeView mTvDeng;
    private TextView mCurrent;
    private View vCourse;
    private View vSpeed;

    /**
     * Visibility choices recorded by the setIs... methods, so cloneParams can apply them to the
     * fullscreen copy, whose views start from the layout defaults.
     */
    boolean isshowDowm = true;
    boolean isshowBack = true;
    boolean isshowShare = false;
    boolean isshowSearch = false;
    boolean isshowCourse = true;
    /**
     * When true, resolveFullVideoShow hides share and the course button before entering
     * fullscreen, and cloneParams shows the course button on the copy if isshowCourse is set.
     */
    boolean isCourse = false;
    /**
     * True between resolveFullVideoShow and clearFullscreenLayout; only read to pick a log
     * message.
     */
    boolean isFullShow = false;
    /**
     * True only while the user drags the seek bar, so progress changes made by playback do not
     * open the time preview dialog.
     */
    boolean isShowProgress = false;


    //PPT列表
    private List<PPTBean> mPPTList;
    /**
     * Index into mPPTList that the PPT arrows step from; it changes only through the arrow
     * buttons, not through playback or the seek bar.
     */
    private int mCurrentPPTPosition;

    /**
     * Source of the download flag and marquee settings that cloneParams applies to the fullscreen
     * copy.
     */
    private CourseVideoBean mBean;//跑马灯用
    /**
     * Must be an Activity, because the back button casts it and calls finish().
     */
    private Context mContext;
    /**
     * Speed index from 1 to 9 (1 = 0.5x, 3 = 1.0x, 9 = 3.0x), shared by all instances because it
     * is static, so a speed picked in one player carries into the next one created.
     */
    private static int mSpeed = 3;
    /**
     * Label of the selected speed tag, in the "1.0X" form the tag list uses.
     */
    private String mSelect = "1.0X";
    /**
     * Seek target in milliseconds, computed from the bar while dragging and applied when the drag
     * ends.
     */
    private long mPosition;


    private WindowVideoListener mWindowVideoListener;//画中画
    private ShareListener mShareListener;
    private SearchListener mSearchListener;
    private CourseListener mCourseListener;//课程接口
    private SpeedListener mSpeedListener;//倍速播放接口
    private DownloadVideoListener mDownloadListener;//下载视频接口

    public DFVideoPlayer(Context context, Boolean fullFlag) {
        // The fullFlag argument is ignored; this always passes false to the parent.
        super(context, false);
    }

    public DFVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DFVideoPlayer(Context context) {
        super(context, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.standard_gsy_video_view;
    }

    /**
     * Runs during construction, through the parent constructors, so every view field is assigned
     * before any public setter can be called.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mContext = context;
        mCoverImage = findViewById(R.id.thumbImage);
        mTitle = findViewById(R.id.title);
        mBack = findViewById(R.id.back);
        mIvCurrentSpeed = findViewById(R.id.ivCurrentSpeed);
        mIvPPTLeft = findViewById(R.id.ivPPTLeft);
        mIvPPTRight = findViewById(R.id.ivPPTRight);
        mStart = findViewById(R.id.start);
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
        mImgSearch = findViewById(R.id.img_Search);
        mImgFullscreen = findViewById(R.id.fullscreen);
        mTvDeng = findViewById(R.id.tv_deng);//跑马灯
        mSurfaceContainer = findViewById(R.id.surface_container);//视频外层布局
        mCurrentCourse = findViewById(R.id.CurrentCourse);
        mRvVideo = findViewById(R.id.rvVideo);//RecyclerView
        mLlCourse = findViewById(R.id.llCourse);//课程列表布局
        vCourse = findViewById(R.id.vCourse);//white空白view
        vSpeed = findViewById(R.id.vSpeed);//white空白view
        flowSpeedTag = findViewById(R.id.flowSpeedTag);//倍速选项
        mProgress = findViewById(R.id.progress);
        mCurrent = findViewById(R.id.current);

        // Each view registered here is handled by this class's onClick, which routes by view id.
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

        //初始、未播放或出错时显示封面
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // Must follow the flowSpeedTag lookup above, because it sets that view's adapter.
        setSpeedTag();

        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogHelper.d("onProgressChanged" + "  progress=" + progress + "--mPlayPosition=" + getDuration() + "");
                // Progress is a percentage, so the target is duration * progress / 100; for
                // example, a 600000 ms video at progress 25 gives 150000 ms.
                mPosition = getDuration() * progress / 100;

                // Clamped to the range from 0 to the duration.
                if (mPosition < 0)
                    mPosition = 0;
                if (mPosition > getDuration())
                    mPosition = getDuration();

                // Only a user drag shows the preview dialog and updates the current-time label;
                // playback-driven progress only recomputes mPosition.
                if (isShowProgress) {
                    showProgressDialog(0, DateUtil.getVideoDurationPalyTime(mPosition), Long.valueOf(progress), "", 100L);
                    // On API 29 and above the dialog gets a larger time text and a 12 dp high bar;
                    // SeekBar setMinHeight and setMaxHeight exist only from that level.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (mDialogSeekTime != null)
                            mDialogSeekTime.setTextSize(40);
                        if (mDialogProgressBar != null) {
                            mDialogProgressBar.setMinHeight(DpPxHelper.dip2px(mContext, 12));
                            mDialogProgressBar.setMaxHeight(DpPxHelper.dip2px(mContext, 12));
                        }
                    }
                    mCurrent.setText(DateUtil.getVideoDurationPalyTime(mPosition));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isShowProgress = true;
                LogHelper.d("onStartTrackingTouch");
                // Starts from the current playback position, so a tap with no movement still has a
                // sensible target.
                mPosition = mCurrentPosition;
                // The skip and play buttons are hidden during the drag so they do not sit under
                // the preview dialog; onStopTrackingTouch shows them again.
                mTvSub10s.setVisibility(INVISIBLE);
                mTvAdd10s.setVisibility(INVISIBLE);
                mStart.setVisibility(INVISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogHelper.d("onStopTrackingTouch---" + mPosition);
                dismissProgressDialog();
                isShowProgress = false;
                mTvSub10s.setVisibility(VISIBLE);
                mTvAdd10s.setVisibility(VISIBLE);
                mStart.setVisibility(VISIBLE);
                // A target of zero or less seeks to 1 ms instead of 0.
                if (mPosition <= 0) {
                    seekTo(1);
                } else {
                    seekTo(mPosition);
                }
                // Dropping the thumb also resumes playback when the player was paused or stopped.
                if (mCurrentState != CURRENT_STATE_PLAYING) {
                    clickStartIcon();
                }

            }
        });
    }

    /*========================= 设置 Tag(开始) =========================== */
    public void setSpeedTag() {
        // The order sets the tag position: position p stands for speed index p + 1, matching the
        // mapping in ToSpeed and setSpeed(int, DFVideoPlayer).
        final List<String> mSpeedTag = new ArrayList<>();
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
            public View getView(FlowLayout parent, int position, String o) {
                // Each call inflates a new tag view and keeps only the most recent one in
                // mTvSpeedTag.
                mTvSpeedTag = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_paly_tv,
                        flowSpeedTag, false);
                mTvSpeedTag.setText(o);
                return mTvSpeedTag;
            }
        };

        flowSpeedTag.setAdapter(mTagAdapter);
        // Single selection, so mSelect ends up as one label.
        flowSpeedTag.setMaxSelectCount(1);
        // Position 2 is "1.0X", the default selection, matching the static default index 3.
        mTagAdapter.setSelectedList(2);

        flowSpeedTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagFlowLayout t = (TagFlowLayout) parent;
                Set<Integer> selectedList = t.getSelectedList();
                int size = selectedList.size();

                // An empty selection means the tap cleared the only selected tag; the tapped
                // position is selected again so one speed always stays chosen.
                if (size < 1) {
                    TagAdapter tA = t.getAdapter();
                    tA.setSelectedList(position);
                    Set<Integer> selected = t.getSelectedList();
                    Iterator sets = selected.iterator();
                    mSelect = "";
                    while (sets.hasNext()) {
                        // Each label is followed by a comma that the substring call below removes;
                        // with single selection the result is one label, for example "1.25X".
                        mSelect = mSelect + mSpeedTag.get((Integer) sets.next()) + ",";
                    }
                    if (!TextUtils.isEmpty(mSelect)) {
                        mSelect = mSelect.substring(0, mSelect.length() - 1);
                    }

                } else if (size == 1) {
                    mSelect = "";
                    Iterator sets = selectedList.iterator();
                    while (sets.hasNext()) {
                        mSelect = mSelect + mSpeedTag.get((Integer) sets.next()) + ",";
                    }
                    if (!TextUtils.isEmpty(mSelect)) {
                        mSelect = mSelect.substring(0, mSelect.length() - 1);
                    }
                }
                // Applies the chosen label, which also hides the speed panel and notifies the
                // speed listener.
                ToSpeed(mSelect);
                LogHelper.d("mSelect=" + mSelect);
                return true;
            }
        });
    }

    /**
     * Returns true when mCurSpeed is the rate that the shared index stands for (0.5f needs index 1
     * and so on up to 3.0f needing index 9), and also for any value outside the nine rates.
     */
    private boolean isToSpeed(float mCurSpeed) {
        LogHelper.d("mSelect=" + mSelect + "---mCurSpeed=" + mCurSpeed + "---mSpeed=" + mSpeed);
        if (mCurSpeed == 0.5f) {
            if (mSpeed == 1)
                return true;
            else
                return false;
        } else if (mCurSpeed == 0.75f) {
            if (mSpeed == 2)
                return true;
            else
                return false;
        } else if (mCurSpeed == 1.0f) {
            if (mSpeed == 3)
                return true;
            else
                return false;
        } else if (mCurSpeed == 1.25f) {
            if (mSpeed == 4)
                return true;
            else
                return false;
        } else if (mCurSpeed == 1.5f) {
            if (mSpeed == 5)
                return true;
            else
                return false;
        } else if (mCurSpeed == 1.75f) {
            if (mSpeed == 6)
                return true;
            else
                return false;
        } else if (mCurSpeed == 2.0f) {
            if (mSpeed == 7)
                return true;
            else
                return false;
        } else if (mCurSpeed == 2.5f) {
            if (mSpeed == 8)
                return true;
            else
                return false;
        } else if (mCurSpeed == 3.0f) {
            if (mSpeed == 9)
                return true;
            else
                return false;
        } else {
            return true;
        }

    }

    /*========================= 设置 Tag(结束) =========================== */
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

    /**
     * Loads a URL cover with Glide; frame(1000000) asks for the video frame at one second, because
     * Glide takes that time in microseconds, and the fallback res is used both while loading and
     * on error.
     */
    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        // The application context keeps the load from being tied to a single Activity's lifecycle.
        Glide.with(getContext().getApplicationContext()).setDefaultRequestOptions(new RequestOptions().frame(1000000).centerCrop().error(res).placeholder(res)).load(url).into(mCoverImage);
    }


    /**
     * Sets a drawable resource as the cover and remembers both ids for the fullscreen copy.
     */
    public void loadCoverImageBy(int ResId, int res) {
        mCoverOriginId = ResId;
        mDefaultRes = res;
        mCoverImage.setImageResource(ResId);
    }

    /**
     * position is in seconds and may be negative; the target is clamped to the range 0 to the
     * duration, so -10 from 5000 ms gives 0 and +10 near the end stops at the duration.
     */
    private void seek10s(int position) {
        long mTargetPosition = getCurrentPositionWhenPlaying() + (long) (position * 1000);
        if (mTargetPosition < 0) {
            mTargetPosition = 0;
        }
        if (mTargetPosition > getDuration()) {
            mTargetPosition = getDuration();
        }
        seekTo(mTargetPosition);
        // A skip while paused or stopped also starts playback.
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            clickStartIcon();
        }
    }


    /**
     * Lets the base class create the fullscreen player, then gives it the same cover: the URL
     * cover first, otherwise the resource cover, otherwise none.
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        DFVideoPlayer df = (DFVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        if (mCoverOriginUrl != null) {
            df.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        } else if (mCoverOriginId != 0) {
            df.loadCoverImageBy(mCoverOriginId, mDefaultRes);
        }
        return df;
    }


    /**
     * Swaps the centre button image by state: pause while playing, an error image on error, and
     * play in every other state.
     */
    @Override
    protected void updateStartImage() {
        ImageView imageView = (ImageView) mStartButton;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.drawable.sel_video_pause);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.drawable.sel_video_error);
        } else {
            imageView.setImageResource(R.drawable.sel_video_play);
        }
    }

    @Override
    public void setBottomProgressBarDrawable(Drawable drawable) {
        super.setBottomProgressBarDrawable(drawable);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        DFVideoPlayer sf = (DFVideoPlayer) from;
        DFVideoPlayer st = (DFVideoPlayer) to;
        st.mShowFullAnimation = sf.mShowFullAnimation;
        // Applies this instance's marquee settings to the copy's own download button and marquee
        // view.
        if (mBean != null && st.mIvDownloadVideo != null && st.mTvDeng != null) {
            SetMarquee(mBean, st.mIvDownloadVideo, st.mTvDeng);
        }
        // Download is only hidden here, never shown, so the copy keeps the visibility that
        // SetMarquee just gave it when downloads are allowed.
        if (!isshowDowm && st.mIvDownloadVideo != null) {
            st.mIvDownloadVideo.setVisibility(View.GONE);
        }
        if (!isshowShare && st.mImgShare != null) {
            st.mImgShare.setVisibility(View.GONE);
        } else if (isshowShare && st.mImgShare != null) {
            st.mImgShare.setVisibility(View.VISIBLE);
        }
        if (!isshowSearch && st.mImgSearch != null) {
            st.mImgSearch.setVisibility(View.GONE);
        } else if (isshowSearch && st.mImgSearch != null) {
            st.mImgSearch.setVisibility(View.VISIBLE);
        }

        // The course button appears on the copy only when both isshowCourse and isCourse are true.
        if (isshowCourse && st.mCurrentCourse != null) {
            if (isCourse) {
                st.mCurrentCourse.setVisibility(View.VISIBLE);
            } else {
                st.mCurrentCourse.setVisibility(View.GONE);
            }
            LogHelper.d("----------全屏---11--------" + isCourse);
        } else if (!isshowCourse && st.mCurrentCourse != null) {
            st.mCurrentCourse.setVisibility(View.GONE);
            LogHelper.d("----------全屏---22--------" + isCourse);
        }
        LogHelper.d("----------全屏-----------" + isshowCourse + "--" + st.mCurrentCourse + "--" + isCourse);
        // The back button is made INVISIBLE, not GONE, so it still takes up its space in the
        // layout.
        if (!isshowBack && st.mBack != null) {
            st.mBack.setVisibility(View.INVISIBLE);
        }

        //下载点击
        st.mIvDownloadVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadListener != null) {
                    mDownloadListener.download();
                }
            }
        });


        //分享点击
        st.mImgShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareListener != null) {
                    mShareListener.Share();
                }
            }
        });

        //搜索点击
        st.mImgSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.Search();
                }
            }
        });

        //画中画
        st.mImgWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWindowVideoListener != null) {
                    mWindowVideoListener.window();
                }
            }
        });

        //课程点击
        st.mCurrentCourse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the copy's controls first, then opens the copy's course list and passes
                // the copy's list and player to the host.
                if (st.mBottomContainer.getVisibility() == VISIBLE) {
                    st.changeUiToClear();
                }
                st.mLlCourse.setVisibility(VISIBLE);//课程列表显示
                st.mImgWindow.setVisibility(GONE);//画中画影藏
                if (mCourseListener != null) {
                    mCourseListener.Course(st.mRvVideo, st);
                }
            }
        });

        //隐藏课程列表
        st.vCourse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                st.mLlCourse.setVisibility(GONE);

            }
        });

        //隐藏播放速度布局
        st.vSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the llSpeed handling in onClick, this closes the speed panel without
                // showing the window button again.
                st.mLlSpeed.setVisibility(GONE);
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(true);
                }
            }
        });
        // Brings the copy's tag selection, playback rate and speed label in line with the shared
        // index.
        setSpeed(mSpeed, st);
        setSpeedWH(st);
    }

    /**
     * When isCourse is set, share and the course button are turned off on this player before the
     * base class shows fullscreen; these calls also clear the isshowShare and isshowCourse flags.
     */
    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        if (isCourse) {
            setIsShowShareGone(false);
            setIsShowCourse(false);
        }
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);
        LogHelper.d("----------全屏-----------" + isshowCourse);
        isFullShow = true;
        setSpeedWH(0);
    }

    /**
     * Runs when fullscreen ends; only isFullShow and a log message change here.
     */
    @Override
    protected void clearFullscreenLayout() {
        super.clearFullscreenLayout();
        LogHelper.d("----------退出全屏-----------" + isshowCourse);
        isFullShow = false;
        setSpeedWH(1);
    }


    /*========================= 设置 PPT(开始) =========================== */

    /**
     * 准备PPT列表
     *
     * @param list
     */
    public void setPPTList(List<PPTBean> list) {
        // Always restarts from the first PPT entry and hides the window button; the arrows are
        // shown only for a non-empty list.
        mPPTList = list;
        mCurrentPPTPosition = 0;
        if (mPPTList == null || mPPTList.size() == 0) {
            mIvPPTLeft.setVisibility(GONE);
            mIvPPTRight.setVisibility(GONE);
        } else {
            mIvPPTLeft.setVisibility(VISIBLE);
            mIvPPTRight.setVisibility(VISIBLE);
        }
        mImgWindow.setVisibility(GONE);
    }

    /*========================= 设置 下载 =========================== */
    public void setDownloadListener(DownloadVideoListener mDownloadListener) {
        this.mDownloadListener = mDownloadListener;
    }

    /*========================= 设置 画中画(开始) =========================== */
    public void setWindowVideoListener(WindowVideoListener mWindowVideoListener) {
        this.mWindowVideoListener = mWindowVideoListener;
    }

    /*========================= 设置 画中画(结束) =========================== */

    /*========================= 设置 分享(开始) =========================== */
    public void setShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }
    /*========================= 设置 分享(结束) =========================== */

    /*========================= 设置 搜索(开始) =========================== */
    public void setSearchListener(SearchListener mSearchListener) {
        this.mSearchListener = mSearchListener;
    }
    /*========================= 设置 搜索(结束) =========================== */

    /**
     * 设置课程接口
     */
    public void setCourseListener(CourseListener mCourseListener) {
        this.mCourseListener = mCourseListener;
    }
    /*========================= 设置 课程(结束) =========================== */

    /*========================= 设置 倍速(开始) =========================== */

    /**
     * 设置倍速接口
     */
    public void setSpeedListener(SpeedListener mSpeedListener) {
        this.mSpeedListener = mSpeedListener;
    }
    /*========================= 设置 倍速(结束) =========================== */


    /**
     * 单击切换控件显示
     */
    @Override
    protected void onClickUiToggle(MotionEvent watch) {

        LogHelper.d("---------------------");
        // When the fullscreen screen is locked, a tap only shows the lock button and leaves the
        // other controls as they are.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPrepareingClear();
                } else {
                    // In the preparing, playing and pause states, a tap does not bring back the
                    // controls while the speed panel is open; the complete and buffering states do
                    // not check this.
                    if (mLlSpeed.getVisibility() != VISIBLE) {
                        changeUiToPreparingShow();
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    if (mLlSpeed.getVisibility() != VISIBLE) {
                        changeUiToPlayingShow();
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPauseClear();
                } else {
                    if (mLlSpeed.getVisibility() != VISIBLE) {
                        changeUiToPauseShow();
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
            }
        }
    }

    /*========================== 底部控制栏 ==============================*/


    /**
     * 控件单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                ((Activity) mContext).finish();
                break;
            case R.id.ivCurrentSpeed: //当前速度
                // Hides the controls before opening the speed panel, then tells the listener with
                // false that the panel is open.
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToClear();
                }
                mLlSpeed.setVisibility(VISIBLE);//播放速度布局显示
                mImgWindow.setVisibility(GONE);//画中画影藏
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(false);
                }
                break;
            case R.id.ivPPTLeft: //PPT左
                if (mPPTList == null) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                // Stops at the first entry with a toast instead of moving below index 0.
                if (mCurrentPPTPosition == 0) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                mCurrentPPTPosition--;//向左走，ppt减1
                // Entry start times are in seconds and seekTo takes milliseconds; an entry
                // starting at 75 seconds seeks to 75000.
                seekTo(mPPTList.get(mCurrentPPTPosition).getStartSecond() * 1000);
                break;
            case R.id.ivPPTRight:
                if (mPPTList == null) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                // Stops at the last entry with the same toast.
                if (mCurrentPPTPosition == mPPTList.size() - 1) {
                    ToastHelper.show(R.string.no_ppt_resource);
                    return;
                }
                mCurrentPPTPosition++;
                seekTo(mPPTList.get(mCurrentPPTPosition).getStartSecond() * 1000);
                break;
            case R.id.tvAdd10s://+10s
                seek10s(10);
                break;
            case R.id.tvSub10s://-10s
                seek10s(-10);
                break;
            // Each fixed speed button passes its index (1 = 0.5x up to 7 = 2.0x); these buttons do
            // not offer 2.5x or 3.0x.
            case R.id.ivSpeed05: //准备0.5
                setSpeed(1);
                break;
            case R.id.ivSpeed075://准备0.75
                setSpeed(2);
                break;
            case R.id.ivSpeed10://准备1.0
                setSpeed(3);
                break;
            case R.id.ivSpeed125: //准备1.25
                setSpeed(4);
                break;
            case R.id.ivSpeed15: //准备1.5
                setSpeed(5);
                break;
            case R.id.ivSpeed175: //准备1.75
                setSpeed(6);
                break;
            case R.id.ivSpeed20: //准备2.0
                setSpeed(7);
                break;
            case R.id.img_window: //画中画
                if (mWindowVideoListener != null) {
                    mWindowVideoListener.window();
                }
                break;
            case R.id.img_share://分享
                if (mShareListener != null) {
                    mShareListener.Share();
                }
                break;
            case R.id.img_Search://搜索
                if (mSearchListener != null) {
                    mSearchListener.Search();
                }
                break;
            case R.id.CurrentCourse://课程
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToClear();
                }
                mLlCourse.setVisibility(VISIBLE);//课程列表显示
                mImgWindow.setVisibility(GONE);//画中画影藏
                if (mCourseListener != null) {
                    mCourseListener.Course(mRvVideo, this);
                }
                break;
            // Tapping the panel background closes it and shows the window button again; vSpeed
            // closes it without that step.
            case R.id.llSpeed://播放速度布局
                mLlSpeed.setVisibility(GONE);//播放速度布局影藏
                mImgWindow.setVisibility(VISIBLE);//画中画显示
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(true);
                }
                break;
            case R.id.vSpeed://播放速度布局
                mLlSpeed.setVisibility(GONE);//播放速度布局影藏
                if (mSpeedListener != null) {
                    mSpeedListener.Speed(true);
                }
                break;
            case R.id.ivDownloadVideo:
                if (mDownloadListener != null) {
                    mDownloadListener.download();
                }
                break;
            // Start and any unlisted id fall through to the base class handling.
            case R.id.start://开始
                super.onClick(v);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 设置速度
     *
     * @param msSpeed 速度
     */
    private void setSpeed(int msSpeed) {
        // Stores the index in the shared static field, closes the speed panel, shows the window
        // button, applies the rate and label, and tells the listener with true. An index outside 1
        // to 9 is stored, but the rate and label stay as they were.
        mSpeed = msSpeed;
        mLlSpeed.setVisibility(GONE);//播放速度布局影藏
        mImgWindow.setVisibility(VISIBLE);//画中画显示
        if (msSpeed == 1) {
            setSpeed(0.5f);
            // The button label uses a lowercase "x", unlike the "X" labels in the tag list.
            mIvCurrentSpeed.setText("0.5x");
        } else if (msSpeed == 2) {
            setSpeed(0.75f);
            mIvCurrentSpeed.setText("0.75x");
        } else if (msSpeed == 3) {
            setSpeed(1.0f);
            mIvCurrentSpeed.setText("1.0x");
        } else if (msSpeed == 4) {
            setSpeed(1.25f);
            mIvCurrentSpeed.setText("1.25x");
        } else if (msSpeed == 5) {
            setSpeed(1.5f);
            mIvCurrentSpeed.setText("1.5x");
        } else if (msSpeed == 6) {
            setSpeed(1.75f);
            mIvCurrentSpeed.setText("1.75x");
        } else if (msSpeed == 7) {
            setSpeed(2.0f);
            mIvCurrentSpeed.setText("2.0x");
        } else if (msSpeed == 8) {
            setSpeed(2.5f);
            mIvCurrentSpeed.setText("2.5x");
        } else if (msSpeed == 9) {
            setSpeed(3.0f);
            mIvCurrentSpeed.setText("3.0x");
        }
        if (mSpeedListener != null) {
            mSpeedListener.Speed(true);
        }
    }

    /**
     * 设置速度
     *
     * @param msSpeed 速度
     */
    private void setSpeed(int msSpeed, DFVideoPlayer st) {
        // Applies the index to another player: the tag at position index - 1 is selected (index 5
        // selects "1.5X"), and that player's rate and label are set. It neither touches the speed
        // panel nor notifies the listener.
        mSpeed = msSpeed;
        st.mTagAdapter.setSelectedList(msSpeed - 1);
        if (msSpeed == 1) {
            st.setSpeed(0.5f);
            st.mIvCurrentSpeed.setText("0.5x");
        } else if (msSpeed == 2) {
            st.setSpeed(0.75f);
            st.mIvCurrentSpeed.setText("0.75x");
        } else if (msSpeed == 3) {
            st.setSpeed(1.0f);
            st.mIvCurrentSpeed.setText("1.0x");
        } else if (msSpeed == 4) {
            st.setSpeed(1.25f);
            st.mIvCurrentSpeed.setText("1.25x");
        } else if (msSpeed == 5) {
            st.setSpeed(1.5f);
            st.mIvCurrentSpeed.setText("1.5x");
        } else if (msSpeed == 6) {
            st.setSpeed(1.75f);
            st.mIvCurrentSpeed.setText("1.75x");
        } else if (msSpeed == 7) {
            st.setSpeed(2.0f);
            st.mIvCurrentSpeed.setText("2.0x");
        } else if (msSpeed == 8) {
            st.setSpeed(2.5f);
            st.mIvCurrentSpeed.setText("2.5x");
        } else if (msSpeed == 9) {
            st.setSpeed(3.0f);
            st.mIvCurrentSpeed.setText("3.0x");
        }
    }

    /**
     * Only logs: 1 when leaving fullscreen and 0 when entering it.
     */
    private void setSpeedWH(int i) {
        if (i == 1) {
            LogHelper.d("设置SpeedWH=--11");
        } else {
            LogHelper.d("设置SpeedWH=--22");
        }

    }

    /**
     * Only logs, choosing the message by isFullShow.
     */
    private void setSpeedWH(DFVideoPlayer sp) {
        if (!isFullShow) {

            LogHelper.d("设置SpeedWH=st--11");
        } else {
            LogHelper.d("设置SpeedWH=st--22");
        }
    }


    /**
     * Has an empty body; the URL is not stored or played.
     */
    public void setVideoUrl(String videoUrl) {
    }

    /*========================= 跑马灯 =========================== */
    public void SetMarquee(CourseVideoBean bean, TextView down, PLVMarqueeView deng) {
        // Download is shown only when the flag is exactly "1"; an empty or null flag hides it.
        if (!TextUtils.isEmpty(bean.getAllowDownloadFlag()) && bean.getAllowDownloadFlag().equals("1")) {
            down.setVisibility(VISIBLE);
        } else {
            down.setVisibility(View.GONE);
        }
        // Both branches build the same marquee model; the draw flag only decides whether the view
        // is shown and started or hidden and stopped.
        if (!TextUtils.isEmpty(bean.getDrawMarqueeFlag()) && bean.getDrawMarqueeFlag().equals("1")) {
            deng.setVisibility(View.VISIBLE);
            PLVMarqueeModel model = new PLVMarqueeModel();
            // The watermark text is the saved "name" preference, or the user id when that
            // preference is empty.
            model.setUserName(TextUtils.isEmpty(SPUtil.getString("name")) ? SPUtil.getUserId() : SPUtil.getString("name"));
            // Defaults to size 15; Integer.parseInt throws NumberFormatException for a non-numeric
            // size.
            model.setFontSize(!TextUtils.isEmpty(bean.getFontSize()) ? Integer.parseInt(bean.getFontSize()) : 15);
            // Defaults to #333333; Color.parseColor throws IllegalArgumentException for a color
            // string it cannot parse.
            model.setFontColor(TextUtils.isEmpty(bean.getFontColor()) ?
                    Color.parseColor("#333333") : Color.parseColor(bean.getFontColor()));
            if (TextUtils.isEmpty(bean.getTransparence())) {
                model.setFontAlpha(255);
            } else {
                // Transparence is a 0 to 1 fraction scaled to an alpha of 0 to 255; "0.5" gives
                // (int) 127.5 = 127.
                model.setFontAlpha((int) (Float.parseFloat(bean.getTransparence()) * 255));
            }
            model.setFilter(false);
            // The setting follows two flags: displayType "0" gives 1 or, with a double marquee, 6;
            // any other displayType gives 2 or 7. An empty value for either flag falls back to 1.
            if (!TextUtils.isEmpty(bean.getDisplayType()) && !TextUtils.isEmpty(bean.getDoubleMarquee())) {
                if (bean.getDisplayType().equals("0")) {
                    if (bean.getDoubleMarquee().equals("0")) {
                        model.setSetting(1);
                    } else {
                        model.setSetting(6);
                    }
                } else {
                    if (bean.getDoubleMarquee().equals("0")) {
                        model.setSetting(2);
                    } else {
                        model.setSetting(7);
                    }
                }
            } else {
                model.setSetting(1);
            }
            model.setSpeed(200);
            deng.setPLVMarqueeModel(model);
            deng.start();
        } else {
            deng.setVisibility(View.GONE);
            PLVMarqueeModel model = new PLVMarqueeModel();
            model.setUserName(TextUtils.isEmpty(SPUtil.getString("name")) ? SPUtil.getUserId() : SPUtil.getString("name"));
            model.setFontSize(!TextUtils.isEmpty(bean.getFontSize()) ? Integer.parseInt(bean.getFontSize()) : 15);
            model.setFontColor(TextUtils.isEmpty(bean.getFontColor()) ?
                    Color.parseColor("#333333") : Color.parseColor(bean.getFontColor()));
            if (TextUtils.isEmpty(bean.getTransparence())) {
                model.setFontAlpha(255);
            } else {
                model.setFontAlpha((int) (Float.parseFloat(bean.getTransparence()) * 255));
            }
            model.setFilter(false);
            if (!TextUtils.isEmpty(bean.getDisplayType()) && !TextUtils.isEmpty(bean.getDoubleMarquee())) {
                if (bean.getDisplayType().equals("0")) {
                    if (bean.getDoubleMarquee().equals("0")) {
                        model.setSetting(1);
                    } else {
                        model.setSetting(6);
                    }
                } else {
                    if (bean.getDoubleMarquee().equals("0")) {
                        model.setSetting(2);
                    } else {
                        model.setSetting(7);
                    }
                }
            } else {
                model.setSetting(1);
            }
            model.setSpeed(200);
            deng.setPLVMarqueeModel(model);
            deng.stop();

        }
    }

    /**
     * INVISIBLE keeps the back button's space in the layout; the flag is reapplied to the
     * fullscreen copy only when false.
     */
    public void setIsShowBack(boolean isQuit) {
        isshowBack = isQuit;
        if (isQuit) {
            mBack.setVisibility(VISIBLE);
        } else {
            mBack.setVisibility(INVISIBLE);
        }
    }

    public void setIsShowDowm(boolean isDowm) {
        isshowDowm = isDowm;
        if (isDowm) {
            mIvDownloadVideo.setVisibility(VISIBLE);
        } else {
            mIvDownloadVideo.setVisibility(GONE);
        }
    }

    /**
     * Behaves the same as setIsShowShareGone; both update the flag that cloneParams reads.
     */
    public void setIsShowShare(boolean isShow) {
        isshowShare = isShow;
        if (isShow) {
            mImgShare.setVisibility(VISIBLE);
        } else {
            mImgShare.setVisibility(GONE);
        }
    }

    public void setIsShowShareGone(boolean isShow) {
        isshowShare = isShow;
        if (isShow) {
            mImgShare.setVisibility(VISIBLE);
        } else {
            mImgShare.setVisibility(GONE);
        }
    }

    public boolean getIsShowShare() {
        return isshowShare;
    }

    public void setIsShowSearch(boolean isSearch) {
        isshowSearch = isSearch;
        if (isSearch) {
            mImgSearch.setVisibility(VISIBLE);
        } else {
            mImgSearch.setVisibility(GONE);
        }
    }

    /**
     * Hides or shows the course button now and records the choice for the fullscreen copy.
     */
    public void setIsShowCourse(boolean isCoure) {
        isshowCourse = isCoure;
        if (isCoure) {
            mCurrentCourse.setVisibility(VISIBLE);
        } else {
            mCurrentCourse.setVisibility(GONE);
        }
    }

    /**
     * Shows or hides the course list panel directly; no flag is stored, so the fullscreen copy is
     * not affected.
     */
    public void setIsShowLlCourse(boolean isShow) {
        if (isShow) {
            mLlCourse.setVisibility(VISIBLE);
        } else {
            mLlCourse.setVisibility(GONE);
        }
    }

    /**
     * Only records the flag; resolveFullVideoShow and cloneParams read it when going fullscreen.
     */
    public void setIsCourse(boolean isCoure) {
        isCourse = isCoure;
    }

    public void setImgWindow(boolean isShow) {
        if (isShow) {
            mImgWindow.setVisibility(VISIBLE);
        } else {
            mImgWindow.setVisibility(GONE);
        }
    }

    public void setIsSpeed(boolean isShow) {
        if (isShow) {
            mIvCurrentSpeed.setVisibility(VISIBLE);
        } else {
            mIvCurrentSpeed.setVisibility(GONE);
        }
    }

    public void setImgFullscreen(boolean isShow) {
        if (isShow) {
            mImgFullscreen.setVisibility(VISIBLE);
        } else {
            mImgFullscreen.setVisibility(GONE);
        }
    }


    public void setImgLeft(boolean isShow) {
        if (isShow) {
            mTvSub10s.setVisibility(VISIBLE);
        } else {
            mTvSub10s.setVisibility(GONE);
        }
    }

    public void setImgRight(boolean isShow) {
        if (isShow) {
            mTvAdd10s.setVisibility(VISIBLE);
        } else {
            mTvAdd10s.setVisibility(GONE);
        }
    }

    /*========================= Get(开始) =========================== */

    public float getCurSpeed() {
        if (mSpeed == 1) {
            return 0.5f;
        } else if (mSpeed == 2) {
            return 0.75f;
        } else if (mSpeed == 3) {
            return 1.0f;
        } else if (mSpeed == 4) {
            return 1.25f;
        } else if (mSpeed == 5) {
            return 1.5f;
        } else if (mSpeed == 6) {
            return 1.75f;
        } else if (mSpeed == 7) {
            return 2.0f;
        } else if (mSpeed == 8) {
            return 2.5f;
        } else if (mSpeed == 9) {
            return 3.0f;
        } else {
            return 1.0f;
        }
    }

    /**
     * Writes the shared static index without changing the playback rate, label or tag selection;
     * those follow at the next setSpeed call or cloneParams.
     */
    public void setmSpeed(int mSpeed) {
        DFVideoPlayer.mSpeed = mSpeed;
    }

    public PLVMarqueeView getDeng() {
        return mTvDeng;
    }

    public void setCourseVideoBean(CourseVideoBean mBean) {
        this.mBean = mBean;
    }

    public TextView getDownloadVideo() {
        return mIvDownloadVideo;
    }

    public RelativeLayout getSurfaceContainer() {
        return mSurfaceContainer;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /*========================= Get(结束) =========================== */
    /*========================= 接口(开始) =========================== */

    //画中画
    public interface WindowVideoListener {
        void window();
    }

    //分享
    public interface ShareListener {
        void Share();
    }

    //搜索
    public interface SearchListener {
        void Search();
    }

    //课程
    public interface CourseListener {
        /**
         * Receives the RecyclerView to fill with courses and the player whose list was opened,
         * which may be the fullscreen copy.
         */
        void Course(RecyclerView mRvVideo, DFVideoPlayer mDF);
    }

    //倍速
    public interface SpeedListener {
        /**
         * Called with false when the speed panel opens and with true when it closes or a speed is
         * applied.
         */
        void Speed(boolean isSpeed);
    }

    //下载视频
    public interface DownloadVideoListener {
        void download();
    }
}
