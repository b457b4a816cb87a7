package com.app.dfjy.std.bean;

public class SlFModeBean {
    private String content;
    private String mediaList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaList() {
        return mediaList;
    }

    public void setMediaList(String mediaList) {
        this.mediaList = mediaList;
    }
}
