// Stand-in for Aliyun Player's VidPlayerConfigGen (com.aliyun.player): extra play settings of a vid source.
package com.aliyun.player;

public class VidPlayerConfigGen {

    private int previewTime;

    /** Seconds that may be watched; 0 for all. */
    public int getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }
}
