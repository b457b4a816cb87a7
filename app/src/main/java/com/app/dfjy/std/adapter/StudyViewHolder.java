/*
 * Holds one row's video player and its controller. The adapter sets the controller when the holder
 * is created, and bindData then sets up the bean's url and starts playback immediately, so every
 * bind begins playing.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.VideoBean;
import com.app.dfjy.std.player.DFJYVideoPlayer;
import com.app.dfjy.std.player.TxVideoPlayerController;

class StudyViewHolder extends RecyclerView.ViewHolder {

    private DFJYVideoPlayer dfjyvideoplayer;
    private TxVideoPlayerController mController;
    private VideoBean videoBean;
    private Context context;

    public StudyViewHolder(View itemView) {
        super(itemView);
        dfjyvideoplayer = itemView.findViewById(R.id.dfjyvideoplayer);
    }

    //初始化控制器
    public void setController(TxVideoPlayerController controller) {
        this.mController = controller;
        dfjyvideoplayer.setController(mController);
    }

    public DFJYVideoPlayer getmVideoPlayer() {
        return dfjyvideoplayer;
    }

    /**
     * Called from onBindViewHolder, so a recycled holder switches to the new url and starts again
     * on each bind; null is passed as setUp's second argument.
     */
    public void bindData(VideoBean videoBean, Context context) {

        this.videoBean = videoBean;
        this.context = context;
        //设置视频地址
        dfjyvideoplayer.setUp(videoBean.getVideoUrl(), null);
        dfjyvideoplayer.start();
    }
}
