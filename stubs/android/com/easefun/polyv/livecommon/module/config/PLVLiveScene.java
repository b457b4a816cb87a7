// Stand-in for Polyv's PLVLiveScene (com.easefun.polyv.livecommon.module.config): which channels the class room shows.
package com.easefun.polyv.livecommon.module.config;

import com.plv.livescenes.config.PLVLiveChannelType;

public final class PLVLiveScene {

    private PLVLiveScene() {
    }

    /** The cloud class room shows video-only and video-with-slides channels. */
    public static boolean isCloudClassSceneSupportType(PLVLiveChannelType channelType) {
        return channelType == PLVLiveChannelType.ALONE || channelType == PLVLiveChannelType.PPT;
    }
}
