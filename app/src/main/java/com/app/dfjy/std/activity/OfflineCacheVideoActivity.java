/*
 * Plays one fixed video. initUI asks the application's proxy for a URL derived from VIDEO_URL,
 * attaches a TxVideoPlayerController to the bound player, sets the player up with the proxy URL
 * and starts playback at once. getLayoutId names the layout, and initVariables and loadData do
 * nothing.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.player.DFJYVideoPlayer;
import com.app.dfjy.std.player.TxVideoPlayerController;

public class OfflineCacheVideoActivity extends BaseActivity {

    @BindView(R.id.video_player)
    DFJYVideoPlayer videoPlayer;

    /**
     * The remote source address. The player never receives it directly, only the proxy URL built
     * from it.
     */
    private String VIDEO_URL="https://video.example/video/20200702/1593677735074652970.mp4";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offlinecache_video;
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, OfflineCacheVideoActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initUI() {
        String proxyUrl = BaseAPP.getInstance().getProxy().getProxyUrl(VIDEO_URL);
        TxVideoPlayerController txVideoPlayerController = new TxVideoPlayerController(this);
        videoPlayer.setController(txVideoPlayerController);
        videoPlayer.setUp(proxyUrl, null);
        // Playback starts as soon as the screen is built, with no user action.
        videoPlayer.start();
    }

    @Override
    protected void loadData() {

    }
}
