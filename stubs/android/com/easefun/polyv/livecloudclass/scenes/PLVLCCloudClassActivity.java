// Stand-in for Polyv's PLVLCCloudClassActivity (com.easefun.polyv.livecloudclass.scenes): the live class room screen.
package com.easefun.polyv.livecloudclass.scenes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.easefun.polyv.livecommon.module.utils.result.PLVLaunchResult;
import com.plv.livescenes.config.PLVLiveChannelType;
import com.plv.livescenes.playback.video.PLVPlaybackListType;

/**
 * A plain screen that names the channel, the replay and the viewer; no live video is played. It must be
 * declared in the manifest, or a launch answers with an error.
 */
public class PLVLCCloudClassActivity extends Activity {

    private static final String EXTRA_CHANNEL_ID = "channelId";
    private static final String EXTRA_VID = "vid";
    private static final String EXTRA_VIEWER_NAME = "viewerName";

    public static PLVLaunchResult launchLive(Activity activity, String channelId, PLVLiveChannelType channelType,
                                             String viewerId, String viewerName, String viewerAvatar,
                                             String langType) {
        // viewerAvatar and langType are dropped here, while the library's room uses them.
        return launch(activity, channelId, channelType, viewerId, viewerName, null);
    }

    public static PLVLaunchResult launchPlayback(Activity activity, String channelId, PLVLiveChannelType channelType,
                                                 String vid, String vodListId, String viewerId, String viewerName,
                                                 String viewerAvatar, PLVPlaybackListType playbackListType,
                                                 String langType) {
        if (TextUtils.isEmpty(vid)) {
            return PLVLaunchResult.error("回放不存在");
        }
        // vodListId and playbackListType are dropped here, while the library's room uses them to
        // find the replay.
        return launch(activity, channelId, channelType, viewerId, viewerName, vid);
    }

    private static PLVLaunchResult launch(Activity activity, String channelId, PLVLiveChannelType channelType,
                                          String viewerId, String viewerName, String vid) {
        if (activity == null) {
            return PLVLaunchResult.error("无法打开直播间");
        }
        if (TextUtils.isEmpty(channelId) || channelType == null || TextUtils.isEmpty(viewerId)) {
            return PLVLaunchResult.error("直播信息不全");
        }
        Intent intent = new Intent(activity, PLVLCCloudClassActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_VID, vid)
                .putExtra(EXTRA_VIEWER_NAME, viewerName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return PLVLaunchResult.error("直播间暂不可用");
        }
        activity.startActivity(intent);
        return PLVLaunchResult.success();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String vid = intent.getStringExtra(EXTRA_VID);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText((vid == null ? "直播 " : "回放 " + vid + " · 直播 ") + intent.getStringExtra(EXTRA_CHANNEL_ID)
                + "\n" + intent.getStringExtra(EXTRA_VIEWER_NAME));
        setContentView(text);
    }
}
