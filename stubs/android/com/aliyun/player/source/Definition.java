// Stand-in for Aliyun Player's Definition (com.aliyun.player.source): a video quality.
package com.aliyun.player.source;

public enum Definition {
    DEFINITION_AUTO
}
