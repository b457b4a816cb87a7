package com.app.dfjy.std.adapter;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Cache proxy of the player's danmaku view. The comments are plain text, so there is no picture
 * to load before a danmaku is drawn or to free after it left the screen.
 */
public class DanamakuAdapter extends BaseCacheStuffer.Proxy {

    private final IDanmakuView mDanmakuView;

    public DanamakuAdapter(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }
}
