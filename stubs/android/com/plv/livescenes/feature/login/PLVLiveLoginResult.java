// Stand-in for Polyv's PLVLiveLoginResult (com.plv.livescenes.feature.login): a successful live channel login.
package com.plv.livescenes.feature.login;

import com.plv.livescenes.config.PLVLiveChannelType;

public class PLVLiveLoginResult {

    private final PLVLiveChannelType channelTypeNew;
    private final String langType;

    public PLVLiveLoginResult(PLVLiveChannelType channelTypeNew, String langType) {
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
