/*
 * Inflates a playback control bar and turns taps on its buttons and user drags of its seek bar
 * into calls on a single VideoControlListener. The host pushes state in through setEndTime,
 * setCurrentTime, setIsPlaying and seekChange, and the view reports user intent out through the
 * listener. Each handled click does nothing until setControlListener has been called. Play/pause
 * and full-screen are toggles whose current state lives in mIsPlaying and mIsFull, so the host
 * should keep mIsPlaying in step through setIsPlaying when playback changes elsewhere.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.dfjy.std.R;

/**
 * 视频控制视图
 */
public class VideoControlView extends ConstraintLayout implements View.OnClickListener {

    private ImageView mIvBack;
    private ImageView mIvStart;
    private TextView mTvStartTime;
    private SeekBar mSbVideo;
    private TextView mtvEndTime;
    private TextView mTvAdd10s;
    private TextView mTvSub10s;
    private ImageView mIvFull;
    private VideoControlListener mListener;
    private ImageView mIvPPTLeft;
    private ImageView mIvPPTRight;
    /**
     * Full-screen state as last requested by a tap on ivFull; it flips only while a listener is
     * attached, so taps before setControlListener leave it unchanged.
     */
    private boolean mIsFull;
    private LinearLayout mLlSpeed;
    private ImageView mIvPoint05;
    private ImageView mIvPoint08;
    private ImageView mIvPoint10;
    private ImageView mIvPoint15;
    private ImageView mIvPoint20;
    /**
     * Decides whether a tap on ivStart means pause or start; it is written both by that tap and by
     * setIsPlaying.
     */
    private boolean mIsPlaying;
    private ImageView mIvCurrentSpeed;
    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's views as children of this ConstraintLayout, which must happen
        // before the findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_video_control,this);
        mIvBack = findViewById(R.id.ivBack);
        mIvStart = findViewById(R.id.ivStart);

        mTvStartTime = findViewById(R.id.tvStartTime);
        mSbVideo = findViewById(R.id.sbVideo);
        mtvEndTime = findViewById(R.id.tvEndTime);
        mTvAdd10s = findViewById(R.id.tvAdd10s);
        mTvSub10s = findViewById(R.id.tvSub10s);
        mIvFull = findViewById(R.id.ivFull);
        mIvPPTLeft = findViewById(R.id.ivPPTLeft);
        mIvPPTRight = findViewById(R.id.ivPPTRight);

        mLlSpeed = findViewById(R.id.llSpeed);
        mIvPoint05 = findViewById(R.id.ivPoint05);
        mIvPoint08 = findViewById(R.id.ivPoint08);
        mIvPoint10 = findViewById(R.id.ivPoint10);
        mIvPoint15 = findViewById(R.id.ivPoint15);
        mIvPoint20 = findViewById(R.id.ivPoint20);
        mIvCurrentSpeed = findViewById(R.id.ivCurrentSpeed);


        mIvBack.setOnClickListener(this);
        mIvStart.setOnClickListener(this);
        mTvAdd10s.setOnClickListener(this);
        mTvSub10s.setOnClickListener(this);
        mIvPPTLeft.setOnClickListener(this);
        mIvPPTRight.setOnClickListener(this);
        mIvFull.setOnClickListener(this);

        mIvPoint05.setOnClickListener(this);
        mIvPoint08.setOnClickListener(this);
        mIvPoint10.setOnClickListener(this);
        mIvPoint15.setOnClickListener(this);
        mIvPoint20.setOnClickListener(this);
        mIvCurrentSpeed.setOnClickListener(this);
        mSbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(mListener!=null){
                    // Only drags by the user are forwarded; progress set through seekChange
                    // arrives with fromUser false, so it is not echoed back to the listener as a
                    // seek.
                    if(fromUser){
                        mListener.onDragProgress(progress);

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setControlListener(VideoControlListener listener){
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                if(mListener!=null){
                    mListener.onFinish();
                }
                break;
            case R.id.ivStart:
                if(mListener!=null){
                    // The tap flips mIsPlaying and notifies the listener but leaves the icon as it
                    // is; the image changes only when the host calls setIsPlaying.
                    if(mIsPlaying){
                        mListener.onVideoPause();
                        mIsPlaying = false;
                    }else {
                        mListener.onVideoStart();
                        mIsPlaying = true;
                    }


                }
                break;
            case R.id.tvAdd10s:
                if(mListener!=null){
                    // Jumps are relative to the current position: +10 here and -10 for tvSub10s.
                    mListener.onJumpProgress(10);
                }
                break;
            case R.id.tvSub10s:
                if(mListener!=null){
                    mListener.onJumpProgress(-10);
                }
                break;
            case R.id.ivPPTLeft:
                if(mListener!=null){
                    mListener.onPPTFlip(-1);
                }
                break;
            case R.id.ivPPTRight:
                if(mListener!=null){
                    mListener.onPPTFlip(1);
                }
                break;
            case R.id.ivFull:
                if(mListener!=null){

                    // Toggled before the call so the listener receives the new state: a first tap
                    // sends true, a second sends false.
                    mIsFull = !mIsFull;
                    mListener.ScreenFull(mIsFull);
                }
                break;
            default:
                break;
        }
    }

    public void hideControlView(){

    }
    public void showControlView(){

    }

    public void setEndTime(String endTime){
        mtvEndTime.setText(endTime);
    }

    public void setCurrentTime(String currentTime){
        mTvStartTime.setText(currentTime);
    }


    /**
     * 设置播放暂停播放按钮状态
     */
    public void setIsPlaying(boolean play){
        // Besides storing the state, this swaps the start button's image so a playing video shows
        // icon_stop and a paused one icon_start.
        mIsPlaying = play;
        if(mIsPlaying){

            mIvStart.setImageResource(R.mipmap.icon_stop);
        }else{
            mIvStart.setImageResource(R.mipmap.icon_start);
        }
    }

    /**
     * 设置播放进度
     */
    public void seekChange(int progress){
        // Moves the thumb without notifying the listener, because the change listener above
        // ignores changes not made by the user.
        mSbVideo.setProgress(progress);

    }
    /**
     * 视频播放控制接口
     */
    public interface  VideoControlListener{
        void onPPTFlip(int flipRange);//ppt翻页,flipRange翻页范围
        void onVideoStart();
        void onVideoPause();
        void onDragProgress(int progress);
        void onJumpProgress(int jump);//调整时间
        void ScreenFull(boolean isFull);//设置全屏
        void onFinish();
        void changeVideoSpeed(int speed);

    }
}
