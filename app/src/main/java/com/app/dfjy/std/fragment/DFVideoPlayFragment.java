/*
 * Plays one course video and reports viewing progress to the server, working from either a
 * CourseVideoBean or a VideoRecordBean passed as arguments and reconciled by getVideoBean. The
 * BaseFragment hooks split the work: initBundleData reads the arguments, initView configures and
 * starts the player, and initData fetches the slide list for the same object id and hands it to
 * the player. initPlayer reads the bean through getVideoBean, so the arguments must already be
 * loaded by then. onStart stamps the entry time, and onStop posts both the playback position and
 * the elapsed viewing time; onDestroy releases the player and the orientation listener.
 */
package com.app.dfjy.std.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.GoodsPPTApi;
import com.app.dfjy.std.apiurl.LastTimeApi;
import com.app.dfjy.std.apiurl.LearningApi;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.EmptyBean;
import com.app.dfjy.std.bean.PPTBean;
import com.app.dfjy.std.bean.VideoRecordBean;
import com.app.dfjy.std.fragment.base.BaseFragment;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.DFVideoPlayer;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class DFVideoPlayFragment extends BaseFragment implements VideoAllCallBack, GSYStateUiListener {

    /**
     * Log tag shared by every player callback in this fragment.
     */
    private static final String VIDEO_PLAYER = "videoPlayer";
    /**
     * Argument keys; each factory writes only one of them, so the other reads back as null in
     * initBundleData.
     */
    private static final String VIDEO_BEAN = "videoBean";
    private static final String RECORD_BEAN = "recordBean";
    /**
     * Player view bound in findViews and used by every lifecycle method below.
     */
    private DFVideoPlayer mDfVideoPlayer;

    /**
     * Created in initPlayer with sensor rotation disabled; the full-screen button rotates through
     * it, and onDestroy releases its listener.
     */
    OrientationUtils mOrientationUtils;

    /**
     * Assigned only when the server returns a non-empty slide list.
     */
    private List<PPTBean> mPPTList;

    /**
     * Wall-clock milliseconds at the latest onStart, so each start-to-stop span is reported as its
     * own learning session.
     */
    private long mIntoTime;

    /**
     * At most one of these two is non-null, depending on which factory built the fragment.
     */
    private CourseVideoBean mVideoBean;
    private VideoRecordBean mRecordBean;

    /**
     * Builds a fragment that plays from the beginning, because no record bean is set.
     */
    public static DFVideoPlayFragment newInstance(CourseVideoBean videoBean) {
        Bundle args = new Bundle();
        args.putSerializable(VIDEO_BEAN, videoBean);
        DFVideoPlayFragment fragment = new DFVideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment that resumes at the record's saved position; the video itself comes from
     * the record's getGoodsVideoVo.
     */
    public static DFVideoPlayFragment newInstance(VideoRecordBean recordBean) {
        Bundle args = new Bundle();
        args.putSerializable(RECORD_BEAN, recordBean);
        DFVideoPlayFragment fragment = new DFVideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_df_video_play;
    }

    @Override
    protected void findViews(View contentView) {
        super.findViews(contentView);
        mDfVideoPlayer = contentView.findViewById(R.id.dfVideoPlayer);
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        // A key the factory did not set reads back as null, which getVideoBean relies on to pick
        // the source.
        mVideoBean = (CourseVideoBean) getArguments().getSerializable(VIDEO_BEAN);
        mRecordBean = (VideoRecordBean) getArguments().getSerializable(RECORD_BEAN);
    }

    @Override
    protected void initView() {
        super.initView();
        initPlayer();
    }

    @Override
    protected void initData() {
        super.initData();
        getGoodsPPT();
    }

    /**
     * Loads the slide list for the current video's object id and pushes the result into the player
     * asynchronously.
     */
    private void getGoodsPPT() {
        String objectId = getVideoBean().getObjectId();

        GoodsPPTApi goodsPPTApi = RetrofitFactory.getServices(GoodsPPTApi.class);
        HttpConnect.networkRequest(goodsPPTApi.getGoodsPPT(objectId), new BaseObserver<Response<BaseBean<ArrayList<PPTBean>>>>(getContext(), null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<ArrayList<PPTBean>>> t) {
                try {
                    if (t.code() == 200) {
                        final BaseBean<ArrayList<PPTBean>> body = t.body();
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.getCode(), body.getMsg())){
                                // A null or empty list clears the player's slides; a body that
                                // fails checkCode leaves the player untouched.
                                if (body.getData() != null && body.getData().size() > 0) {
                                    mPPTList = body.getData();
                                    mDfVideoPlayer.setPPTList(mPPTList);
                                } else {
                                    mDfVideoPlayer.setPPTList(null);
                                }
                            }
                        } else {
                            mDfVideoPlayer.setPPTList(null);
                        }
                    } else {
                        // On a non-200 status the raw error body is read as text and turned into a
                        // toast message.
                        String result = new String(t.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), result));
                    }
                } catch (Exception e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    /**
     * Configures the player, wires the callbacks and buttons, then starts playback unless the URL
     * is empty.
     */
    private void initPlayer() {
        // These factories are static settings, so they apply to every GSY player in the process
        // and must be set before setUp.
        PlayerFactory.setPlayManager(AliPlayerManager.class);//阿里播放器
        CacheFactory.setCacheManager(ProxyCacheManager.class);//代理缓存模式

        mDfVideoPlayer.setVideoAllCallBack(this);
        mDfVideoPlayer.setGSYStateUiListener(this);

        mOrientationUtils = new OrientationUtils(getActivity(), mDfVideoPlayer);
        //初始化不打开外部的旋转
        mOrientationUtils.setEnable(false);

        // Landscape is not locked, so automatic rotation below can follow the device.
        mDfVideoPlayer.setLockLand(false);
        //设置自动旋转
        mDfVideoPlayer.setRotateViewAuto(true);

        //设置全屏按键功能
        mDfVideoPlayer.getFullscreenButton().setOnClickListener((view) -> {
            mOrientationUtils.resolveByClick();
            mDfVideoPlayer.startWindowFullscreen(getActivity(), true, true);
        });

        mDfVideoPlayer.getBackButton().setOnClickListener((view) -> {
            // The boolean result is ignored here; the call only leaves window full screen if it is
            // active.
            onBackPressed();
        });

        String url = getVideoBean().getVideoUrl();
        // With no URL the method returns after the listeners are attached, so the view shows but
        // nothing plays.
        if (TextUtils.isEmpty(url)){
            return;
        }
        String escapedUrl = Uri.encode(url, "-![.:/,%?&=]");
        // Arguments are URL, no caching while playing, and an empty title.
        mDfVideoPlayer.setUp(escapedUrl, false, "");

        if (mRecordBean != null){
            // The saved position is in seconds and the seek is in milliseconds, e.g. 90 becomes
            // 90000; saveLastTime divides by 1000 to match.
            mDfVideoPlayer.setSeekOnStart(mRecordBean.getLastTime() * 1000);
        }

        mDfVideoPlayer.startPlayLogic();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start so the duration posted in onStop covers only the visible period.
        mIntoTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDfVideoPlayer.onVideoResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDfVideoPlayer.onVideoPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The position is read here after onPause has already paused the player; both requests are
        // sent asynchronously and their results only affect logs or toasts.
        saveLastTime();
        saveLearningTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getCurrentPlayer returns the full-screen player when one is active, so that instance is
        // the one released.
        mDfVideoPlayer.getCurrentPlayer().release();
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
    }

    /**
     * Posts one learning-session record covering the span from mIntoTime to now.
     */
    private void saveLearningTime() {
        //观看时长 秒
        long timeLong = (System.currentTimeMillis() - mIntoTime)/1000;
        // Integer.parseInt throws NumberFormatException if the stored account text is not numeric.
        int accountId = Integer.parseInt(SPUtil.getAgentAccount());

        JSONObject params = new JSONObject();
        params.put("accountId", accountId);
        params.put("goodsId", getVideoBean().getGoodsId());
        params.put("beginTime", DateUtil.formatLong(mIntoTime));
        // The clock is read again here, so endTime can be a few milliseconds past the value used
        // for length.
        params.put("endTime", DateUtil.formatLong(System.currentTimeMillis()));
        params.put("length", timeLong);
        params.put("objectId", getVideoBean().getObjectId());
        params.put("objectType", getVideoBean().getObjectType());

        LearningApi learningApi = RetrofitFactory.getServices(LearningApi.class);
        HttpConnect.networkRequest(learningApi.saveLearnTime(params), new BaseObserver<Response<BaseBean<EmptyBean>>>(getActivity(), null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<EmptyBean>> t) {
                try {
                    if (t.code() == 200) {
                        final BaseBean<EmptyBean> body = t.body();
                        if (body != null) {
                            StatusCodeUtil.checkCode(body.getCode(), body.getMsg());
                        }
                    } else {
                        String result = new String(t.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), result));
                    }
                } catch (Exception e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    /**
     * Posts the current playback position in whole seconds so a later VideoRecordBean can resume
     * from it.
     */
    private void saveLastTime() {
        int accountId = Integer.parseInt(SPUtil.getAgentAccount());

        JSONObject params = new JSONObject();
        params.put("accountId", accountId);
        params.put("goodsId", getVideoBean().getGoodsId());
        // Truncates milliseconds to seconds, e.g. 61,500 becomes 61; initPlayer multiplies by 1000
        // when resuming.
        params.put("lastTime", mDfVideoPlayer.getCurrentPositionWhenPlaying() / 1000);
        Log.e("record","获取到当前播放位置："+mDfVideoPlayer.getCurrentPositionWhenPlaying());
        params.put("objectId", getVideoBean().getObjectId());
        params.put("objectType", getVideoBean().getObjectType());
        // topGoodsId is sent with the position only, not with the learning time.
        params.put("topGoodsId", getVideoBean().getTopGoodsId());

        LastTimeApi lastTimeApi = RetrofitFactory.getServices(LastTimeApi.class);
        HttpConnect.networkRequest(lastTimeApi.saveLastTime(params), new BaseObserver<Response<BaseSuccessBean>>(getActivity(), null) {
            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> t) {
                try {
                    if (t.code() == 200) {
                        final BaseSuccessBean body = t.body();
                        if (body != null
                                && StatusCodeUtil.checkCode(body.getCode(), body.getMsg())) {
                            LogHelper.d("保存成功");
                        }
                    } else {
                        String result = new String(t.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), result));
                    }
                } catch (Exception e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    /**
     * 获取当前对象
     */
    private CourseVideoBean getVideoBean(){
        if (mVideoBean != null){
            return mVideoBean;
        }
        if (mRecordBean != null){
            return mRecordBean.getGoodsVideoVo();
        }
        return null;
    }

    /**
     * Each VideoAllCallBack method below only logs the URL under the shared tag and changes no
     * state.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onStartPrepared: " + url);

    }

    @Override
    public void onPrepared(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onPrepared: " + url);
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickStartIcon: " + url);
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickStartError: " + url);
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickStop: " + url);
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickStopFullscreen: " + url);
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickResume: " + url);
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickResumeFullscreen: " + url);
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickSeekbar: " + url);
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickSeekbarFullscreen: " + url);
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onAutoComplete: " + url);
    }

    @Override
    public void onComplete(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onComplete: " + url);
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onEnterFullscreen: " + url);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onQuitFullscreen: " + url);
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onQuitSmallWidget: " + url);
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onEnterSmallWidget: " + url);
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onTouchScreenSeekVolume: " + url);
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onTouchScreenSeekPosition: " + url);
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onTouchScreenSeekLight: " + url);
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onPlayError: " + url);
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickStartThumb: " + url);
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickBlank: " + url);
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
        Log.e(VIDEO_PLAYER, "onClickBlankFullscreen: " + url);
    }

    /**
     * GSYStateUiListener hook; logs the numeric player state only.
     */
    @Override
    public void onStateChanged(int state) {
        Log.e(VIDEO_PLAYER, "onStateChanged: " + state);
    }

    /**
     * Returns true when the player was in window full screen and GSYVideoManager left it, so the
     * caller should consume the back press; false lets the caller handle it.
     */
    public boolean onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            return true;
        }
        return false;
    }
}
