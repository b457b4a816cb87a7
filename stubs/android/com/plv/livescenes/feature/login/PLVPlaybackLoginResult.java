// Stand-in for Polyv's PLVPlaybackLoginResult (com.plv.livescenes.feature.login): a successful replay login.
package com.plv.livescenes.feature.login;

import com.plv.livescenes.config.PLVLiveChannelType;

public class PLVPlaybackLoginResult {

    private final PLVLiveChannelType channelTypeNew;
    private final String langType;

    public PLVPlaybackLoginResult(PLVLiveChannelType channelTypeNew, String langType) {
        this.channelTypeNew = channelTypeNew;
        this.langType = langType;
    }

    public PLVLiveChannelType getChannelTypeNew() {
        return channelTypeNew;
    }

    public String getLangType() {
        return langType;
    }
}
