package com.app.dfjy.std.utils.aliyunpaly;

/**
 * The player kernel the GSY players are switched to (PlayerFactory.setPlayManager) before a
 * course video is set up: in the app it plays the VideoTypeBean source, a URL or a vid with its
 * play auth, on the Aliyun player. This build has neither that player nor GSY's: the GSY
 * stand-in plays no media and creates no kernel, so the screens only name this class.
 */
public class AliPlayerManager {
}
