/*
 * Pairs a content string with a list of LocalMedia items from the imported picture library; the
 * list is stored by reference as passed, and either field may be null.
 */
package com.app.dfjy.std.bean;

import com.luck.picture.lib.entity.LocalMedia;
import java.util.List;

public class SlFModeBean {
    private String content;
    private List<LocalMedia> mediaList;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }
}
