// Stand-in for Polyv's PLVLiveChannelConfigFiller (com.easefun.polyv.livecommon.module.config): the live account.
package com.easefun.polyv.livecommon.module.config;

public final class PLVLiveChannelConfigFiller {

    private static String userId;
    private static String appId;
    private static String appSecret;

    private PLVLiveChannelConfigFiller() {
    }

    /**
     * Only stores the three values; nothing in this stub reads them back, while the library hands
     * them to the channel config.
     */
    public static void setupAccount(String userId, String appId, String appSecret) {
        PLVLiveChannelConfigFiller.userId = userId;
        PLVLiveChannelConfigFiller.appId = appId;
        PLVLiveChannelConfigFiller.appSecret = appSecret;
    }
}
