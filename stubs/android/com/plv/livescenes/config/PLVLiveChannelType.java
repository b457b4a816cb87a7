// Stand-in for Polyv's PLVLiveChannelType (com.plv.livescenes.config): the kind of a live channel.
package com.plv.livescenes.config;

public enum PLVLiveChannelType {
    /** Video only. */
    ALONE,
    /** Video with slides. */
    PPT,
    /** A meeting room. */
    SEMINAR
}
